package LorleZa;

/**
 * A checked failure raised while XML text is parsed: a malformed tag, a mismatched end tag, an
 * unknown entity or an attribute that cannot be read.
 */
class XmlParseException extends Exception {
    public XmlParseException(final String message) {
        super(message);
    }
}
