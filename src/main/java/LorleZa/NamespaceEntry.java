package LorleZa;

/**
 * A namespace URI and the prefix it was first declared with in a multistatus body.
 */
class NamespaceEntry {
    private final String uri;
    private final String prefix;

    NamespaceEntry(final String uri, final String prefix) {
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri() {
        return this.uri;
    }

    public String getPrefix() {
        return this.prefix;
    }
}
