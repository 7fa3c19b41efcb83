package LorleZa;

/**
 * A failure while handling items. Its message names the source, such as a function, and then the
 * cause.
 */
public class ItemException extends Exception {
    public ItemException(final String source, final String message) {
        super(source + ": " + message);
    }
}
