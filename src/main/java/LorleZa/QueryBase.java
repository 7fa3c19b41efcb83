package LorleZa;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The base of the QuickBooks requests: the settings shared by every request (QBXMLVersion,
 * SignonXML, AllowSignonError), the qbXML envelope, sending through the SessionManager and the
 * handling of QuickBooks' status codes. Settings are read and written by name through config.
 */
public abstract class QueryBase {
    private static final Logger LOG = Logger.getLogger(QueryBase.class.getName());

    private static final String[] ON_ERROR = {"", "continueOnError", "rollbackOnError", "stopOnError"};

    private static final String[] REQUEST_KINDS = {"", "Add", "Modify", "Delete", "Query"};

    /**
     * The connection requests are sent through; null when none is set.
     */
    protected SessionManager sessionManager;

    /**
     * Whether a signon status of 530 is let through so the response is still read.
     */
    protected boolean allowSignonError = false;

    private String qbxmlVersion = "6.0";

    private String signonXml = "";

    protected QueryBase(final Object owner) {
    }

    /**
     * Reads a setting ("QBXMLVersion") or writes one ("QBXMLVersion=5.0"); a read gives the value,
     * a write gives "".
     */
    public String config(final String setting) throws OcspException {
        final int eq = setting.indexOf('=');
        if (eq < 0) {
            return handleElement(new XmlElement(setting.trim(), null));
        }
        return handleElement(new XmlElement(setting.substring(0, eq).trim(), setting.substring(eq + 1)));
    }

    /**
     * Reads or writes one of the base's settings; an unknown name throws.
     */
    protected String handleElement(final XmlElement element) throws OcspException {
        if (element.isNamed("QBXMLVersion")) {
            if (!element.isGet()) {
                this.qbxmlVersion = element.getValue().trim();
            }
            return element.isGet() ? this.qbxmlVersion : "";
        }
        if (element.isNamed("AllowSignonError")) {
            if (!element.isGet()) {
                this.allowSignonError = element.getBooleanValue();
            }
            return element.isGet() ? (this.allowSignonError ? "True" : "False") : "";
        }
        if (element.isNamed("SignonXML")) {
            if (!element.isGet()) {
                this.signonXml = element.getValue();
            }
            return element.isGet() ? this.signonXml : "";
        }
        throw new QbxmlException(201, "Unknown setting: " + element.getName());
    }

    /**
     * Compares the QBXMLVersion setting with a version such as "5.0", part by part as numbers.
     */
    protected boolean isVersionAtLeast(final String version) {
        final String[] have = this.qbxmlVersion.replaceAll("[^0-9.]", "").split("\\.");
        final String[] want = version.split("\\.");
        for (int i = 0; i < Math.max(have.length, want.length); ++i) {
            final int h = i < have.length && have[i].length() > 0 ? Integer.parseInt(have[i]) : 0;
            final int w = i < want.length ? Integer.parseInt(want[i]) : 0;
            if (h != w) {
                return h > w;
            }
        }
        return true;
    }

    /**
     * A request starts with a signon message set when the SignonXML setting holds one.
     */
    protected boolean isSignonFirst() {
        return this.signonXml.length() > 0;
    }

    /**
     * Whether the host pages every query with an iterator whatever the QBXMLVersion; QuickBooks
     * desktop does not.
     */
    protected boolean iteratorsAlwaysSupported() {
        return false;
    }

    /**
     * The prefix of the message set names, as in QBXMLMsgsRq.
     */
    protected String getMessagePrefix() {
        return "QBXML";
    }

    /**
     * The envelope up to the message set's start tag; onError is 1 continueOnError, 2
     * rollbackOnError, 3 stopOnError.
     */
    protected String buildRequestHeader(final int onError) {
        String header = "<?xml version=\"1.0\"?>\n<?qbxml version=\"" + this.qbxmlVersion + "\"?>\n<QBXML>";
        if (isSignonFirst()) {
            header = header + "<SignonMsgsRq>" + this.signonXml + "</SignonMsgsRq>";
        }
        return header + "<" + getMessagePrefix() + "MsgsRq onError=\"" + ON_ERROR[onError] + "\">";
    }

    protected String buildRequestFooter() {
        return "</" + getMessagePrefix() + "MsgsRq></QBXML>";
    }

    protected String sendRequest(final String requestXml) throws OcspException {
        logMessage("Sending request to QuickBooks.");
        return this.sessionManager.sendRequest(requestXml);
    }

    protected void logMessage(final String message) {
        LOG.fine(message);
    }

    /**
     * The error for a status code; kind is the request's kind (1 Add, 2 Modify,
     * 3 Delete, 4 Query), named in the log.
     */
    protected QbxmlException createError(final int code, final String message, final int kind) {
        logMessage(REQUEST_KINDS[kind] + " request answered with status " + code + ": " + message);
        return new QbxmlException(code, message);
    }

    /**
     * qbXML status codes 500 to 999 are warnings; from 1000 up they are errors.
     */
    protected boolean isWarning(final int code) {
        return code >= 500 && code < 1000;
    }

    protected void fireWarning(final int code, final String message) {
        LOG.log(Level.WARNING, "QuickBooks warning {0}: {1}", new Object[]{code, message});
    }

    /**
     * The index of word in text without regard to case, or -1.
     */
    protected int findIndex(final String text, final String word) {
        return text.toLowerCase().indexOf(word.toLowerCase());
    }
}
