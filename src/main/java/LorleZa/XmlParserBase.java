package LorleZa;

import java.util.Vector;

/**
 * A push parser for XML text. characters(String) takes the input in pieces of any size, down to
 * one character, and each event fires as the character that completes it arrives: a start or end
 * tag at its '>', text at the '<' that follows it, an entity reference at its ';'. Subclasses
 * receive the events by overriding the hooks. The parser does not validate; declarations up to
 * their first '>' outside quotes, comments and processing instructions are skipped.
 */
class XmlParserBase {
    private static final int TEXT = 0;
    private static final int REFERENCE = 1;
    private static final int MARKUP = 2;

    /** The ParsedAttribute objects of the element whose start tag came last. */
    protected Vector attributes;
    /** When false, a text run of whitespace only (no references) is not passed to appendText. */
    protected boolean preserveWhitespace;
    private boolean processNamespaces;
    private int mode;
    private StringBuffer text;
    private boolean textHasContent;
    private StringBuffer reference;
    private StringBuffer markup;
    private char quote;
    private Vector openElements;
    private Vector declarationCounts;
    private Vector bindings;

    /** handler and owner are for subclasses that need them; this class uses neither. */
    XmlParserBase(final Object handler, final Object owner) {
        this.clear();
    }

    /** Validation is not offered; its callers pass false. */
    public void setValidation(final boolean validation) {
    }

    /**
     * When true, xmlns attributes become addNamespace and removeNamespace calls and are left out
     * of attributes, and element names are split into namespace URI and local name.
     */
    public void setProcessNamespaces(final boolean processNamespaces) {
        this.processNamespaces = processNamespaces;
    }

    /** Forgets any half-read input and open elements, to start a new document. */
    public void reset() {
        this.clear();
    }

    private void clear() {
        this.attributes = new Vector();
        this.mode = TEXT;
        this.text = new StringBuffer();
        this.textHasContent = false;
        this.reference = new StringBuffer();
        this.markup = new StringBuffer();
        this.quote = 0;
        this.openElements = new Vector();
        this.declarationCounts = new Vector();
        this.bindings = new Vector();
    }

    /** Parses the next piece of the input. */
    public void characters(final String input) throws XmlParseException {
        for (int i = 0; i < input.length(); ++i) {
            this.parseChar(input.charAt(i));
        }
    }

    private void parseChar(final char ch) throws XmlParseException {
        if (this.mode == MARKUP) {
            this.markup.append(ch);
            if (this.markupComplete(ch)) {
                final String complete = this.markup.toString();
                this.markup.setLength(0);
                this.mode = TEXT;
                this.handleMarkup(complete);
            }
        }
        else if (this.mode == REFERENCE) {
            if (ch == ';') {
                final StringBuffer replacement = new StringBuffer();
                this.resolveEntity(this.reference.toString(), replacement);
                this.text.append(replacement);
                this.textHasContent = true;
                this.mode = TEXT;
            }
            else if (ch == '<' || ch == '&' || Character.isWhitespace(ch)) {
                throw new XmlParseException("Unterminated reference &" + this.reference);
            }
            else {
                this.reference.append(ch);
            }
        }
        else if (ch == '<') {
            this.flushText();
            this.markup.append(ch);
            this.mode = MARKUP;
        }
        else if (ch == '&') {
            this.reference.setLength(0);
            this.mode = REFERENCE;
        }
        else {
            this.text.append(ch);
            this.textHasContent |= !Character.isWhitespace(ch);
        }
    }

    /** Tells whether ch, just added to markup, ends the tag, comment, CDATA section or declaration. */
    private boolean markupComplete(final char ch) {
        if (this.markupHas("<!--", false)) {
            return this.markup.length() >= 7 && this.markupHas("-->", true);
        }
        if (this.markupHas("<![CDATA[", false)) {
            return this.markup.length() >= 12 && this.markupHas("]]>", true);
        }
        if (this.markupHas("<?", false)) {
            return this.markup.length() >= 4 && this.markupHas("?>", true);
        }
        if (this.markup.length() < 9 && ("<![CDATA[".startsWith(this.markup.toString()) || "<!--".startsWith(this.markup.toString()))) {
            return false;
        }
        if (this.quote != 0) {
            if (ch == this.quote) {
                this.quote = 0;
            }
            return false;
        }
        if (ch == '"' || ch == '\'') {
            this.quote = ch;
        }
        return ch == '>';
    }

    /** Tells whether markup starts, or with atEnd ends, with s; without copying markup. */
    private boolean markupHas(final String s, final boolean atEnd) {
        final int start = atEnd ? this.markup.length() - s.length() : 0;
        if (start < 0 || s.length() > this.markup.length()) {
            return false;
        }
        for (int k = 0; k < s.length(); ++k) {
            if (this.markup.charAt(start + k) != s.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    private void flushText() throws XmlParseException {
        if (this.text.length() > 0 && (this.textHasContent || this.preserveWhitespace)) {
            this.appendText(this.text.toString());
        }
        this.text.setLength(0);
        this.textHasContent = false;
    }

    private void handleMarkup(final String m) throws XmlParseException {
        if (m.startsWith("<![CDATA[")) {
            this.appendAttributeValue("CDATA", m.substring(9, m.length() - 3));
        }
        else if (m.startsWith("</")) {
            this.endTag(m.substring(2, m.length() - 1).trim(), false);
        }
        else if (!m.startsWith("<!") && !m.startsWith("<?")) {
            this.startTag(m);
        }
    }

    private void startTag(final String m) throws XmlParseException {
        final boolean isEmpty = m.endsWith("/>");
        final String body = m.substring(1, m.length() - (isEmpty ? 2 : 1));
        int i = 0;
        while (i < body.length() && !Character.isWhitespace(body.charAt(i))) {
            ++i;
        }
        final String qName = body.substring(0, i);
        if (qName.length() == 0 || qName.indexOf('<') >= 0) {
            throw new XmlParseException("Bad start tag " + m);
        }
        final Vector parsed = new Vector();
        int declared = 0;
        while (true) {
            while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
                ++i;
            }
            if (i >= body.length()) {
                break;
            }
            final int nameStart = i;
            while (i < body.length() && body.charAt(i) != '=' && !Character.isWhitespace(body.charAt(i))) {
                ++i;
            }
            final String name = body.substring(nameStart, i);
            while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
                ++i;
            }
            if (i >= body.length() || body.charAt(i) != '=') {
                throw new XmlParseException("Attribute without value in " + m);
            }
            ++i;
            while (i < body.length() && Character.isWhitespace(body.charAt(i))) {
                ++i;
            }
            final int close = (i < body.length()) ? body.indexOf(body.charAt(i), i + 1) : -1;
            if (name.length() == 0 || close < 0 || (body.charAt(i) != '"' && body.charAt(i) != '\'')) {
                throw new XmlParseException("Bad attribute in " + m);
            }
            final String value = body.substring(i + 1, close);
            if (value.indexOf('<') >= 0) {
                throw new XmlParseException("'<' in attribute value in " + m);
            }
            i = close + 1;
            final ParsedAttribute attribute = new ParsedAttribute(this, name, this.processNamespaces ? name.indexOf(':') : -1, value);
            if (this.processNamespaces && (name.equals("xmlns") || name.startsWith("xmlns:"))) {
                final String prefix = name.equals("xmlns") ? "" : attribute.getName();
                this.bindings.addElement(new String[] { prefix, attribute.getValue() });
                ++declared;
            }
            else {
                parsed.addElement(attribute);
            }
        }
        for (int j = this.bindings.size() - declared; j < this.bindings.size(); ++j) {
            final String[] binding = (String[])this.bindings.elementAt(j);
            this.addNamespace(binding[0], binding[1]);
        }
        this.attributes = parsed;
        final String namespace = this.namespaceOf(qName);
        this.openElements.addElement(new String[] { qName, namespace });
        this.declarationCounts.addElement(declared);
        this.startElement(namespace, this.localNameOf(qName), qName, isEmpty);
        if (isEmpty) {
            this.endTag(qName, true);
        }
    }

    private void endTag(final String qName, final boolean isEmpty) throws XmlParseException {
        final int last = this.openElements.size() - 1;
        if (last < 0 || !((String[])this.openElements.elementAt(last))[0].equals(qName)) {
            throw new XmlParseException("Unexpected end tag </" + qName + ">");
        }
        this.endElement(((String[])this.openElements.elementAt(last))[1], this.localNameOf(qName), qName, isEmpty);
        this.openElements.removeElementAt(last);
        final int declared = (Integer)this.declarationCounts.remove(last);
        for (int j = 0; j < declared; ++j) {
            final String[] binding = (String[])this.bindings.remove(this.bindings.size() - 1);
            this.removeNamespace(binding[0]);
        }
    }

    private String localNameOf(final String qName) {
        return this.processNamespaces ? qName.substring(qName.indexOf(':') + 1) : qName;
    }

    /** The URI bound to qName's prefix, innermost first; "" for an unbound or absent prefix. */
    private String namespaceOf(final String qName) {
        if (!this.processNamespaces) {
            return "";
        }
        final int colon = qName.indexOf(':');
        final String prefix = (colon < 0) ? "" : qName.substring(0, colon);
        for (int j = this.bindings.size() - 1; j >= 0; --j) {
            final String[] binding = (String[])this.bindings.elementAt(j);
            if (binding[0].equals(prefix)) {
                return binding[1];
            }
        }
        if (prefix.equals("xml")) {
            return "http://www.w3.org/XML/1998/namespace";
        }
        if (colon >= 0) {
            this.reportError(new XmlParseException("Undeclared prefix " + prefix + " in " + qName));
        }
        return "";
    }

    /** Called at the end of each start tag; isEmpty is true for a tag closed with "/>". */
    public void startElement(final String namespace, final String localName, final String qName, final boolean isEmpty) throws XmlParseException {
    }

    /** Called at the end of each end tag, and right after startElement for an empty element. */
    public void endElement(final String namespace, final String localName, final String qName, final boolean isEmpty) throws XmlParseException {
    }

    /** Called with each run of text, references resolved, when the '<' after it arrives. */
    public void appendText(final String text) throws XmlParseException {
    }

    /** Called with type "CDATA" and the content of each CDATA section. */
    public void appendAttributeValue(final String type, final String value) throws XmlParseException {
    }

    /** Called as an element's xmlns declaration comes into scope, before its startElement. */
    public void addNamespace(final String prefix, final String uri) throws XmlParseException {
    }

    /** Called as an xmlns declaration goes out of scope, after its element's endElement. */
    public void removeNamespace(final String prefix) throws XmlParseException {
    }

    /** Puts into sb the replacement text of the reference &name;. */
    public void resolveEntity(final String name, final StringBuffer sb) throws XmlParseException {
        sb.setLength(0);
        switch (name) {
            case "lt": sb.append('<'); return;
            case "gt": sb.append('>'); return;
            case "amp": sb.append('&'); return;
            case "apos": sb.append('\''); return;
            case "quot": sb.append('"'); return;
            default: break;
        }
        try {
            if (name.startsWith("#x")) {
                sb.appendCodePoint(Integer.parseInt(name.substring(2), 16));
                return;
            }
            if (name.startsWith("#")) {
                sb.appendCodePoint(Integer.parseInt(name.substring(1)));
                return;
            }
        }
        catch (IllegalArgumentException e) {
            throw new XmlParseException("Bad character reference &" + name + ";");
        }
        throw new XmlParseException("Unknown entity &" + name + ";");
    }

    /** Called for a fault that does not stop the parse; this default writes it to System.err. */
    public void reportError(final XmlParseException e) {
        System.err.println("XML: " + e.getMessage());
    }
}
