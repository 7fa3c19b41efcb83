package LorleZa;

/**
 * One item as it is delivered to a sink, together with the store it is to be saved in.
 */
public class ItemRecord {
    private final ItemStore store;
    private final LineItem lineItem;

    public ItemRecord(final ItemStore store, final LineItem lineItem) {
        this.store = store;
        this.lineItem = lineItem;
    }

    public LineItem getLineItem() {
        return this.lineItem;
    }

    public ItemStore getStore() {
        return this.store;
    }
}
