package LorleZa;

/**
 * One WebDAV property of a resource: its local name, namespace URI, value, attributes written as
 * prefix:name="value", and the status message of the propstat it came in ("OK", "Not Found").
 */
class DavProperty {
    private String name = "";
    private String namespace = "";
    private String value = "";
    private String attributes = "";
    private String status = "";

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getAttributes() {
        return this.attributes;
    }

    public void setAttributes(final String attributes) {
        this.attributes = attributes;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
