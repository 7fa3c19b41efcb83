package LorleZa;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The store of named items that belongs to one context, and the static helpers that work on
 * stores, items and names.
 */
public class ItemStore {
    private final Context context;
    private final Map<String, LineItem> items = Collections.synchronizedMap(new LinkedHashMap<String, LineItem>());

    ItemStore(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Saves the item in the store under its name. An item already saved under that name is
     * replaced, unless keepExisting is true, in which case it stays and the new one is dropped.
     */
    public static void save(final ItemStore store, final LineItem item, final boolean keepExisting) {
        if (keepExisting) {
            store.items.putIfAbsent(item.getName(), item);
        } else {
            store.items.put(item.getName(), item);
        }
    }

    /**
     * Gives the item saved under the name in the context's store.
     *
     * @throws NoSuchElementException when no item has that name
     */
    public static LineItem lookup(final String name, final Context context) {
        final LineItem item = context.getStore().items.get(name);
        if (item == null) {
            throw new NoSuchElementException("no item named '" + name + "'");
        }
        return item;
    }

    /**
     * Gives the simple class name of the object, as used to name a function in a message.
     */
    public static String nameOf(final Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * Gives the exception's message, or its class name when it has none.
     */
    public static String messageOf(final Exception exception) {
        final String message = exception.getMessage();
        return message != null ? message : exception.getClass().getName();
    }

    /**
     * Tells whether two SQL names match, whatever their case.
     */
    public static boolean namesMatch(final String name, final String other) {
        return name.equalsIgnoreCase(other);
    }

    /**
     * Gives the URL of a resource of the class path, such as "/resources/table.png", or null
     * when there is none.
     */
    public static URL getResource(final String name) {
        return ItemStore.class.getResource(name);
    }
}
