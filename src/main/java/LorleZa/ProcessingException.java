package LorleZa;

/**
 * An unchecked failure while filtering, encoding or decoding data.
 */
class ProcessingException extends RuntimeException {

    public ProcessingException(final String message) {
        super(message);
    }

    public ProcessingException(final Exception cause) {
        super(cause.getMessage(), cause);
    }
}
