package LorleZa;

/**
 * A failure caused by an input value that cannot be used, or by a destination that cannot be
 * written.
 */
public class InvalidInputException extends ItemException {
    public InvalidInputException(final String message) {
        super("Invalid input", message);
    }

    public InvalidInputException(final Exception cause) {
        super("Invalid input", ItemStore.messageOf(cause));
        this.initCause(cause);
    }
}
