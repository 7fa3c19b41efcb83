package LorleZa;

/**
 * An XmlParserBase that hands its events to an XmlHandler and reads a whole document at once.
 * Text reaches the handler as it stands in the document: references stay unresolved and CDATA
 * content comes escaped, so the handler can copy it into XML as it is. Comments, processing
 * instructions and declarations are skipped, so only the element and text callbacks fire.
 */
class XmlReader extends XmlParserBase {
    private final XmlHandler handler;

    XmlReader(final XmlHandler handler, final Object owner) {
        super(handler, owner);
        this.handler = handler;
    }

    public void setValidating(final boolean validating) {
        setValidation(validating);
    }

    public void setPreserveWhitespace(final boolean preserveWhitespace) {
        this.preserveWhitespace = preserveWhitespace;
    }

    /**
     * Parses a whole document; malformed markup throws 901.
     */
    public void parse(final String xml) throws OcspException {
        reset();
        try {
            characters(xml);
        }
        catch (XmlParseException e) {
            throw new QbxmlException(901, "XML Parser Error", e.getMessage());
        }
    }

    /**
     * The value of the named attribute of the element that started last; an absent one throws.
     */
    public String getAttribute(final String name) throws XmlParseException {
        for (int i = 0; i < this.attributes.size(); ++i) {
            final ParsedAttribute attribute = (ParsedAttribute) this.attributes.elementAt(i);
            if (attribute.getName().equals(name)) {
                return XmlEscaper.unescape(attribute.getValue());
            }
        }
        throw new XmlParseException("No attribute " + name);
    }

    @Override
    public void startElement(final String namespace, final String localName, final String qName, final boolean isEmpty) {
        this.handler.startElement(namespace, localName, qName, this.attributes.size() > 0);
    }

    @Override
    public void endElement(final String namespace, final String localName, final String qName, final boolean isEmpty) {
        this.handler.endElement(namespace, localName, qName, false);
    }

    @Override
    public void appendText(final String text) {
        this.handler.characters(text);
    }

    @Override
    public void appendAttributeValue(final String type, final String value) {
        this.handler.characters(XmlEscaper.escape(value));
    }

    /**
     * Keeps each reference as written; getAttribute resolves those of attribute values.
     */
    @Override
    public void resolveEntity(final String name, final StringBuffer sb) {
        sb.setLength(0);
        sb.append('&').append(name).append(';');
    }
}
