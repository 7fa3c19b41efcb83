package LorleZa;

import java.util.Vector;

/**
 * The results of a WebDAV PROPFIND: parseMultistatus hands the multistatus body to a
 * DavMultistatusHandler, which fills them in. In listingMode each propstat becomes one Resource
 * of the known properties plus those named in customProperties (local names); otherwise each
 * response becomes one Response with its href, raw XML and every property.
 */
class WebDavClient {
    /** One listed resource; properties holds the custom properties found. */
    record Resource(String href, String displayName, String language, String length, String type, String lastModified, boolean isCollection, Vector properties) {
    }

    /** One response: its href, its XML as received, and its properties. */
    record Response(String href, String xml, Vector properties) {
    }

    public boolean listingMode;
    public Vector customProperties = new Vector();
    private Vector properties = new Vector();
    private final Vector namespaces = new Vector();
    private final Vector resources = new Vector();
    private final Vector responses = new Vector();

    /** Parses a multistatus body, replacing the results of any earlier one. */
    public void parseMultistatus(final String body) throws XmlParseException {
        this.resources.clear();
        this.responses.clear();
        this.namespaces.clear();
        this.resetProperties();
        new DavMultistatusHandler(this, this).characters(body);
    }

    public Vector getResources() {
        return this.resources;
    }

    public Vector getResponses() {
        return this.responses;
    }

    public Vector getNamespaces() {
        return this.namespaces;
    }

    public void resetProperties() {
        this.properties = new Vector();
    }

    public int getPropertyCount() {
        return this.properties.size();
    }

    /** Adds empty properties up to count; its callers only raise it. */
    public void setPropertyCount(final int count) {
        while (this.properties.size() < count) {
            this.properties.addElement(new DavProperty());
        }
    }

    public DavProperty getProperty(final int i) throws XmlParseException {
        return (DavProperty)this.properties.elementAt(i);
    }

    public void addResponse(final String href, final String xml) {
        this.responses.addElement(new Response(href, xml, new Vector(this.properties)));
    }

    public void addResource(final String href, final String displayName, final String language, final String length, final String type, final String lastModified, final boolean isCollection) {
        this.resources.addElement(new Resource(href, displayName, language, length, type, lastModified, isCollection, new Vector(this.properties)));
    }
}
