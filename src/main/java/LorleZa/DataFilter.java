package LorleZa;

/**
 * A step that reads its context's input and writes what it makes of it to the context's output.
 */
abstract class DataFilter {
    protected final FilterContext source;
    protected final FilterContext target;

    protected DataFilter(final FilterContext context) {
        this.source = context;
        this.target = context;
    }

    public DataFormat getFormat() {
        return this.source.getFormat();
    }

    public abstract void run() throws ProcessingException;

    public abstract void setOptions(byte[] data);
}
