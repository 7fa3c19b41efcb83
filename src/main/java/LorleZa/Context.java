package LorleZa;

/**
 * The scope in which items are saved and looked up by name. Each context owns one item store,
 * and each thread has one current context, made on first use unless another is made current.
 */
public class Context {
    private static final ThreadLocal<Context> CURRENT = ThreadLocal.withInitial(Context::new);

    private final ItemStore store = new ItemStore(this);

    public static Context current() {
        return CURRENT.get();
    }

    /**
     * Makes this the current context of the calling thread.
     */
    public void makeCurrent() {
        CURRENT.set(this);
    }

    public ItemStore getStore() {
        return this.store;
    }
}
