package LorleZa;

/**
 * One attribute of the element being parsed, as written in its start tag. The value keeps its
 * entity references until it is read; getValue resolves them through the parser's resolveEntity,
 * so a bad reference is found only then.
 */
class ParsedAttribute {
    private final XmlParserBase parser;
    private final String prefix;
    private final String name;
    private final String rawValue;

    /** colon is the index of the ':' that ends the prefix, or -1 to keep qName whole. */
    ParsedAttribute(final XmlParserBase parser, final String qName, final int colon, final String rawValue) {
        this.parser = parser;
        this.prefix = (colon < 0) ? "" : qName.substring(0, colon);
        this.name = qName.substring(colon + 1);
        this.rawValue = rawValue;
    }

    /** The local name: "lang" for xml:lang. */
    public String getName() throws XmlParseException {
        return this.name;
    }

    /** The prefix: "xml" for xml:lang, "" when there is none. */
    public String getPrefix() throws XmlParseException {
        return this.prefix;
    }

    /** The value with its entity and character references resolved. */
    public String getValue() throws XmlParseException {
        final StringBuffer value = new StringBuffer();
        int i = 0;
        while (i < this.rawValue.length()) {
            final char ch = this.rawValue.charAt(i);
            if (ch != '&') {
                value.append(ch);
                ++i;
                continue;
            }
            final int end = this.rawValue.indexOf(';', i);
            if (end < 0) {
                throw new XmlParseException("Unterminated reference in attribute " + this.name);
            }
            final StringBuffer replacement = new StringBuffer();
            this.parser.resolveEntity(this.rawValue.substring(i + 1, end), replacement);
            value.append(replacement);
            i = end + 1;
        }
        return value.toString();
    }
}
