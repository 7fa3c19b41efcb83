/*
 * Parses a WebDAV multistatus XML reply and feeds its results into a WebDavClient. The parser base
 * calls the element, text and namespace hooks in document order. state tracks the nesting of
 * multistatus (1), response (2), propstat (3) and prop (4). depth counts elements being passed
 * over or, in state 4, the level inside prop. When the client's listingMode is set, the handler
 * collects the standard resource properties and named custom properties for each propstat and
 * reports each through addResource. Otherwise it records each property's raw text, attributes and
 * namespace as a DavProperty, stamps the properties with the propstat status and reports each
 * response through addResponse.
 */
package LorleZa;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

class DavMultistatusHandler extends XmlParserBase
{
    private StringBuffer hrefText;
    private StringBuffer statusText;
    private StringBuffer responseDescText;
    private StringBuffer displayNameText;
    private StringBuffer contentLanguageText;
    private StringBuffer contentLengthText;
    private StringBuffer contentTypeText;
    private StringBuffer lastModifiedText;
    private boolean isCollection;
    /**
     * Receives the results and owns the property list and the document-wide namespace list, which
     * the handler reads and appends to.
     */
    private WebDavClient resultSink;
    private int state;
    /**
     * Outside state 4, a nonzero depth means the handler is inside an element it ignores, and it
     * only counts until depth drops back to zero. In state 4, 0 means directly inside prop and 1
     * means inside a property element.
     */
    private int depth;
    /**
     * Index in the client's property list where the current propstat's properties start, or -1
     * outside a propstat.
     */
    private int propStatusIndex;
    /**
     * Buffer that receives text for the element just opened; it is cleared on every start tag, so
     * text after a nested element's start is dropped.
     */
    private StringBuffer currentText;
    /**
     * In non-listing mode, the start tag and text of the current property element.
     */
    private StringBuffer rawXml;
    /**
     * The response start tag plus every character seen while a response is open; it is passed to
     * addResponse.
     */
    private TextBuilder xmlWriter;
    /**
     * nsPrefixes and nsUris are parallel lists of the prefixes currently bound and their URIs.
     */
    private Vector nsPrefixes;
    private Vector nsUris;
    /**
     * Attributes of the last start tag passed to startTagAttributes, later formatted into the
     * property's attribute string.
     */
    private Vector nsAttributes;

    DavMultistatusHandler(final WebDavClient resultSink, final Object o) {
        super(null, o);
        this.hrefText = new StringBuffer();
        this.statusText = new StringBuffer();
        this.responseDescText = new StringBuffer();
        this.displayNameText = new StringBuffer();
        this.contentLanguageText = new StringBuffer();
        this.contentLengthText = new StringBuffer();
        this.contentTypeText = new StringBuffer();
        this.lastModifiedText = new StringBuffer();
        this.isCollection = false;
        this.state = 0;
        this.propStatusIndex = -1;
        this.nsPrefixes = new Vector();
        this.nsUris = new Vector();
        this.nsAttributes = new Vector();
        this.resultSink = resultSink;
        this.setValidation(false);
        // Namespace processing delivers each element with its URI, which is joined to the local
        // name, so "D:multistatus" bound to "DAV:" is matched as "DAV:multistatus".
        this.setProcessNamespaces(true);
    }

    /**
     * Passes the text on one character at a time, first copying each character into rawXml and
     * xmlWriter when they exist.
     */
    @Override
    public void characters(final String text) throws XmlParseException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            if (this.rawXml != null) {
                this.rawXml.append(ch);
            }
            if (this.xmlWriter != null) {
                this.xmlWriter.appendChar(ch);
            }
            super.characters(StringHelper.substring(text, i, i + 1));
        }
    }

    /**
     * Only state goes back to 0; depth and the text buffers keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        this.state = 0;
    }

    /**
     * Rebuilds a start tag's attribute text: an xmlns declaration for every prefix currently
     * bound, then the element's own attributes. It also snapshots the attributes into nsAttributes
     * for endElement to use.
     */
    private String startTagAttributes() {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.nsPrefixes.size(); ++i) {
            try {
                sb.append(" xmlns:").append((String)this.nsPrefixes.elementAt(i)).append("=\"").append((String)this.nsUris.elementAt(i)).append("\"");
            }
            catch (Exception ex) {}
        }
        for (int i = 0; i < this.attributes.size(); ++i) {
            final ParsedAttribute attribute = (ParsedAttribute)this.attributes.elementAt(i);
            try {
                sb.append(" ").append(attribute.getName()).append("=\"").append(attribute.getValue()).append("\"");
            }
            catch (XmlParseException e) {
                this.reportError(e);
            }
        }
        this.nsAttributes = (Vector)this.attributes.clone();
        return sb.toString();
    }

    /**
     * Outside state 4, every start tag seen while depth is nonzero only deepens the skip, so an
     * unknown subtree and its children never change state.
     */
    @Override
    public void startElement(final String namespace, final String localName, final String qName, final boolean isEmpty) {
        this.currentText = null;
        if (this.depth > 0 && this.state != 4) {
            ++this.depth;
            return;
        }
        final String qualifiedName = namespace + localName;
        switch (this.state) {
            // Before multistatus, any other element starts a skipped subtree.
            case 0: {
                if (qualifiedName.equals("DAV:multistatus")) {
                    this.state = 1;
                    break;
                }
                ++this.depth;
                break;
            }
            case 1: {
                // A new response clears the client's properties and starts a fresh href buffer and
                // response text.
                if (qualifiedName.equals("DAV:response")) {
                    this.state = 2;
                    this.resultSink.resetProperties();
                    this.xmlWriter = new TextBuilder();
                    this.hrefText = new StringBuffer();
                    this.xmlWriter.append("<").append(qName).append(this.startTagAttributes()).append(">");
                    break;
                }
                ++this.depth;
                break;
            }
            case 2: {
                // The href text is captured while depth is raised, so the endElement skip check
                // consumes href's end tag instead of it closing the response.
                if (qualifiedName.equals("DAV:href")) {
                    this.currentText = this.hrefText;
                    ++this.depth;
                    break;
                }
                if (qualifiedName.equals("DAV:propstat")) {
                    this.state = 3;
                    // Properties added from here on belong to this propstat and later receive its
                    // status.
                    this.propStatusIndex = this.resultSink.getPropertyCount();
                    this.statusText = new StringBuffer();
                    break;
                }
                ++this.depth;
                break;
            }
            case 3: {
                // status and responsedescription choose a buffer and then fall through to the skip
                // increment like any other child, so their end tags only lower depth; prop
                // switches to state 4 without touching depth.
                if (qualifiedName.equals("DAV:status")) {
                    this.currentText = this.statusText;
                }
                else if (qualifiedName.equals("DAV:prop")) {
                    this.state = 4;
                    break;
                }
                else if (qualifiedName.equals("DAV:responsedescription")) {
                    this.currentText = this.responseDescText;
                }
                ++this.depth;
                break;
            }
            case 4: {
                // Only children directly under prop start a capture; deeper elements only raise
                // depth.
                if (this.depth == 0) {
                    if (this.resultSink.listingMode) {
                        if (qualifiedName.equals("DAV:displayname")) {
                            this.currentText = new StringBuffer();
                        }
                        else if (qualifiedName.equals("DAV:getcontentlanguage")) {
                            this.currentText = new StringBuffer();
                        }
                        else if (qualifiedName.equals("DAV:getcontentlength")) {
                            this.currentText = new StringBuffer();
                        }
                        else if (qualifiedName.equals("DAV:getcontenttype")) {
                            this.currentText = new StringBuffer();
                        }
                        else if (qualifiedName.equals("DAV:getlastmodified")) {
                            this.currentText = new StringBuffer();
                        }
                        else if (this.resultSink.customProperties.indexOf(localName) >= 0) {
                            this.currentText = new StringBuffer();
                        }
                    }
                    else {
                        this.rawXml = new StringBuffer();
                        // The raw tag is closed with "/>" when the base reports an empty element.
                        this.rawXml.append("<").append(qName).append(this.startTagAttributes()).append(isEmpty ? "/>" : ">");
                    }
                }
                ++this.depth;
                break;
            }
        }
    }

    /**
     * Mirrors startElement: outside state 4, a nonzero depth just unwinds a skipped element;
     * otherwise each closing tag steps the state back one level.
     */
    @Override
    public void endElement(final String namespace, final String localName, final String qName, final boolean isEmpty) {
        if (this.depth > 0 && this.state != 4) {
            --this.depth;
            return;
        }
        switch (this.state) {
            case 1: {
                this.state = 0;
                break;
            }
            case 2: {
                this.state = 1;
                if (!this.resultSink.listingMode) {
                    // In listing mode nothing is reported per response; results go out per
                    // propstat instead.
                    this.resultSink.addResponse(this.hrefText.toString(), this.xmlWriter.toString());
                }
                this.hrefText = null;
                this.xmlWriter = null;
                break;
            }
            case 3: {
                this.state = 2;
                if (this.resultSink.listingMode) {
                    // Every field of a resource comes from one propstat, paired with the href of
                    // the enclosing response.
                    this.resultSink.addResource(this.hrefText.toString(), this.displayNameText.toString(), this.contentLanguageText.toString(), this.contentLengthText.toString(), this.contentTypeText.toString(), this.lastModifiedText.toString(), this.isCollection);
                }
                else {
                    try {
                        // For "HTTP/1.1 404 Not Found" the code is "404" and the message "Not
                        // Found"; a non-200 code with a response description gives "Not Found: "
                        // followed by that description.
                        final String statusCode = this.parseStatusCode(this.statusText.toString());
                        String statusMessage = this.parseStatusMessage(this.statusText.toString());
                        if (!statusCode.equals("200") && this.responseDescText.length() > 0) {
                            statusMessage = statusMessage + ": " + this.responseDescText.toString();
                        }
                        // A propstat without a status leaves its properties' status untouched;
                        // otherwise each property added since the propstat began gets the message.
                        if (this.propStatusIndex > -1 && this.statusText.length() > 0) {
                            for (int i = this.propStatusIndex; i < this.resultSink.getPropertyCount(); ++i) {
                                this.resultSink.getProperty(i).setStatus(statusMessage);
                            }
                        }
                    }
                    catch (XmlParseException e) {}
                }
                this.displayNameText = new StringBuffer();
                this.contentLanguageText = new StringBuffer();
                this.contentLengthText = new StringBuffer();
                this.contentTypeText = new StringBuffer();
                this.lastModifiedText = new StringBuffer();
                this.isCollection = false;
                // When custom properties are configured in listing mode, the client's list is
                // cleared after every propstat, so custom values from one propstat do not carry
                // into the next.
                if (this.resultSink.customProperties.size() > 0 && this.resultSink.listingMode) {
                    this.resultSink.resetProperties();
                }
                this.propStatusIndex = -1;
                this.statusText = new StringBuffer();
                this.responseDescText = new StringBuffer();
                break;
            }
            case 4: {
                // depth 0 in state 4 means prop itself is closing.
                if (this.depth == 0) {
                    this.state = 3;
                    break;
                }
                --this.depth;
                // depth back at 0 means a direct child of prop has just closed, and its captured
                // text goes to the matching field.
                if (this.depth == 0) {
                    final String qualifiedName = namespace + localName;
                    try {
                        if (this.resultSink.listingMode) {
                            if (qualifiedName.equals("DAV:displayname")) {
                                this.displayNameText = this.currentText;
                                break;
                            }
                            if (qualifiedName.equals("DAV:getcontentlanguage")) {
                                this.contentLanguageText = this.currentText;
                                break;
                            }
                            if (qualifiedName.equals("DAV:getcontentlength")) {
                                this.contentLengthText = this.currentText;
                                break;
                            }
                            if (qualifiedName.equals("DAV:getcontenttype")) {
                                this.contentTypeText = this.currentText;
                                break;
                            }
                            if (qualifiedName.equals("DAV:getlastmodified")) {
                                this.lastModifiedText = this.currentText;
                                break;
                            }
                            if (this.resultSink.customProperties.indexOf(localName) >= 0) {
                                final int propertyIndex = this.resultSink.getPropertyCount();
                                this.resultSink.setPropertyCount(propertyIndex + 1);
                                final DavProperty property = this.resultSink.getProperty(propertyIndex);
                                property.setName(localName);
                                property.setNamespace(namespace);
                                property.setValue((this.currentText == null) ? "" : this.currentText.toString());
                                break;
                            }
                            break;
                        }
                        else {
                            // In raw mode every direct child of prop becomes a new property,
                            // whatever its name.
                            final int propertyIndex = this.resultSink.getPropertyCount();
                            this.resultSink.setPropertyCount(propertyIndex + 1);
                            final DavProperty property = this.resultSink.getProperty(propertyIndex);
                            String attributeString = "";
                            for (int i = 0; i < this.nsAttributes.size(); ++i) {
                                if (i > 0) {
                                    attributeString += " ";
                                }
                                final ParsedAttribute attribute = (ParsedAttribute)this.nsAttributes.get(i);
                                // Each attribute is written as prefix:name="value", with pairs
                                // joined by single spaces.
                                attributeString = attributeString + attribute.getPrefix() + ":" + attribute.getName() + "=\"" + attribute.getValue() + "\"";
                            }
                            this.nsAttributes.clear();
                            String prefix = "";
                            if (qName.indexOf(":") >= 0) {
                                prefix = qName.substring(0, qName.indexOf(":"));
                            }
                            property.setAttributes(attributeString);
                            property.setName(localName);
                            // The namespace comes from the prefix of the tag's qualified name,
                            // with "" for an unprefixed tag.
                            property.setNamespace(this.findNamespaceUri(prefix));
                            final String rawText = this.rawXml.toString();
                            final int contentStart = rawText.indexOf(">") + 1;
                            final int contentEnd = rawText.lastIndexOf("<");
                            // The value is the text between the first '>' and the last '<' in
                            // rawXml; if no '<' follows the first '>', no value is set.
                            if (contentStart > 0 && contentEnd > contentStart) {
                                property.setValue(rawText.substring(contentStart, contentEnd));
                            }
                            this.rawXml = null;
                            break;
                        }
                    }
                    catch (XmlParseException e) {
                        break;
                    }
                }
                // A DAV:collection closing at depth 1 lies directly inside a property such as
                // resourcetype: its start raised depth to 2 and this end lowered it back to 1.
                if (this.depth == 1 && this.resultSink.listingMode && (namespace + localName).equals("DAV:collection")) {
                    this.isCollection = true;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Replaces sb's content with one of the five predefined entities or a decimal character
     * reference, so "#65" gives "A". Hexadecimal references such as "#x41" fail to parse; they and
     * unknown names are kept as "&name;".
     */
    @Override
    public void resolveEntity(final String name, final StringBuffer sb) {
        sb.setLength(0);
        if (name.equals("lt")) {
            sb.append("<");
        }
        else if (name.equals("gt")) {
            sb.append(">");
        }
        else if (name.equals("amp")) {
            sb.append("&");
        }
        else if (name.equals("apos")) {
            sb.append("'");
        }
        else if (name.equals("quot")) {
            sb.append("\"");
        }
        else if (name.startsWith("#")) {
            try {
                sb.append((char)Integer.parseInt(name.substring(1)));
            }
            catch (Exception ex) {}
        }
        if (sb.length() == 0) {
            sb.append("&" + name + ";");
        }
    }

    /**
     * Returns the URI bound to this prefix in scope, else that of the first entry with this
     * prefix, or "" if none matches. A prefix bound to a URI that the list already holds under
     * another prefix (as "lp1" for "DAV:") is found only in scope.
     */
    private String findNamespaceUri(final String prefix) {
        final int index = this.nsPrefixes.indexOf(prefix);
        if (index >= 0) {
            return (String)this.nsUris.elementAt(index);
        }
        for (int i = 0; i < this.resultSink.getNamespaces().size(); ++i) {
            final NamespaceEntry entry = (NamespaceEntry)this.resultSink.getNamespaces().get(i);
            if (entry.getPrefix().equals(prefix)) {
                return entry.getUri();
            }
        }
        return "";
    }

    /**
     * Returns the second whitespace-separated token, so "HTTP/1.1 200 OK" gives "200"; fewer than
     * two tokens give "200".
     */
    protected String parseStatusCode(final String s) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s);
        try {
            stringTokenizer.nextToken();
            return stringTokenizer.nextToken();
        }
        catch (NoSuchElementException ex) {
            return "200";
        }
    }

    /**
     * Returns the rest of the line, starting one character after the first occurrence of the code.
     * For "HTTP/1.1 200", 9 + 3 + 1 = 13 is past the length of 12, so the result is "OK"; fewer
     * than two tokens also give "OK".
     */
    protected String parseStatusMessage(final String s) {
        final StringTokenizer stringTokenizer = new StringTokenizer(s);
        try {
            stringTokenizer.nextToken();
            final String token = stringTokenizer.nextToken();
            final int messageStart = s.indexOf(token) + token.length() + 1;
            if (messageStart >= s.length()) {
                return "OK";
            }
            return s.substring(messageStart);
        }
        catch (NoSuchElementException ex) {
            return "OK";
        }
    }

    /**
     * The client's namespace list keeps one entry per URI, under the first prefix seen for it. The
     * scoped lists bind prefix to URI and overwrite the URI when a prefix is declared again.
     */
    @Override
    public void addNamespace(final String prefix, final String uri) {
        final Vector namespaces = this.resultSink.getNamespaces();
        boolean found = false;
        for (int i = 0; i < namespaces.size(); ++i) {
            if (((NamespaceEntry)namespaces.get(i)).getUri().equals(uri)) {
                found = true;
            }
        }
        if (!found) {
            this.resultSink.getNamespaces().add(new NamespaceEntry(uri, prefix));
        }
        final int index = this.nsPrefixes.indexOf(prefix);
        if (index < 0) {
            this.nsPrefixes.addElement(prefix);
            this.nsUris.addElement(uri);
        }
        else {
            this.nsUris.setElementAt(uri, index);
        }
    }

    @Override
    public void removeNamespace(final String prefix) {
        final int index = this.nsPrefixes.indexOf(prefix);
        if (index > -1) {
            this.nsPrefixes.removeElementAt(index);
            this.nsUris.removeElementAt(index);
        }
    }

    @Override
    public void appendText(final String s) {
        // Text goes only to the buffer chosen by the latest start tag; when none is chosen, the
        // text is dropped.
        if (this.currentText != null) {
            this.currentText.append(s);
        }
    }

    @Override
    public void appendAttributeValue(final String type, final String value) {
        // Only CDATA-typed values are appended.
        if (this.currentText != null && type.equals("CDATA")) {
            this.currentText.append(value);
        }
    }
}
