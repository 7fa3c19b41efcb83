package LorleZa;

/**
 * A failure reported by QuickBooks or met while building, sending or reading a qbXML request:
 * the status code and its message.
 */
public class QbxmlException extends OcspException {
    public QbxmlException(final int code, final String message) {
        super(code, message);
    }

    /**
     * The detail, when not empty, follows the message after a colon.
     */
    public QbxmlException(final int code, final String message, final String detail) {
        super(code, (detail == null || detail.length() == 0) ? message : message + ": " + detail);
    }
}
