package LorleZa;

/**
 * One record found by a SearchQuery: its ListID or TxnID, its name (empty for transactions) and
 * the record's XML as QuickBooks sent it.
 */
public class SearchResultItem {
    private final String id;
    private final String name;
    private final String xml;

    public SearchResultItem(final String id, final String name, final String xml) {
        this.id = id;
        this.name = name;
        this.xml = xml;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getXml() {
        return this.xml;
    }
}
