package LorleZa;

/**
 * An unchecked failure with a numeric code and a message, raised by the OCSP, key store and
 * accounting parts. A code of 0 means none was given.
 */
class OcspException extends RuntimeException {
    private final int code;

    public OcspException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public OcspException(final String message) {
        this(0, message);
    }

    public OcspException(final Exception cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    public int getCode() {
        return this.code;
    }
}
