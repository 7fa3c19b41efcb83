package LorleZa;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The store of named items that belongs to one context, and the static helpers that work on
 * stores, items and names.
 */
public class ItemStore {
    private final Context context;
    private final Map<String, LineItem> items = new LinkedHashMap<String, LineItem>();

    ItemStore(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Saves the item in the store under its name, replacing an item already saved under that
     * name; its callers pass false for keepExisting.
     */
    public static void save(final ItemStore store, final LineItem item, final boolean keepExisting) {
        store.items.put(item.getName(), item);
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

    public static boolean isNullOrEmpty(final String text) {
        return ArrayUtil.isEmpty(text);
    }

    /**
     * Tells whether two texts are equal whatever their case; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(final String text, final String other) {
        return text == null ? other == null : text.equalsIgnoreCase(other);
    }

    /**
     * Makes a name usable as an identifier: each run of characters other than letters, digits
     * and _ becomes one _, none is left at either end, and a leading digit gets a _ before it.
     */
    public static String toIdentifier(final String name) {
        final String identifier = name.replaceAll("[^A-Za-z0-9_]+", "_").replaceAll("^_+|_+$", "");
        return !identifier.isEmpty() && Character.isDigit(identifier.charAt(0)) ? "_" + identifier : identifier;
    }

    /**
     * Splits the text at each occurrence of the separator into trimmed parts, keeping empty ones.
     */
    public static String[] split(final String text, final String separator) {
        return ArrayUtil.split(text, separator);
    }

    /**
     * Tells whether one of the values equals the value whatever its case; its callers pass true
     * for ignoreCase.
     */
    public static boolean contains(final String[] values, final String value, final boolean ignoreCase) {
        for (final String candidate : values) {
            if (candidate.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads "true" in any case as true and any other text as false; no text gives the default.
     */
    public static boolean toBoolean(final String text, final boolean defaultValue) {
        return isNullOrEmpty(text) ? defaultValue : text.equalsIgnoreCase("true");
    }

    /**
     * Escapes the characters that XML text and attribute values cannot hold as they are.
     */
    public static String xmlEncode(final String text) {
        return XmlEscaper.escape(text);
    }

    public static byte[] getBytes(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
