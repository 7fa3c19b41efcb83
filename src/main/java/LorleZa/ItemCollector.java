package LorleZa;

import java.util.ArrayList;
import java.util.Vector;

class ItemCollector implements ItemSink, ItemSource {
    private Vector<LineItem> items = new Vector<LineItem>();

    public Vector<LineItem> getItems() { return items; }

    @Override
    public void accept(ItemRecord record) throws ItemException {
        LineItem item = record.getLineItem();
        // Each item is saved before it is added to the list.
        ItemStore.save(record.getStore(), item, false);
        items.add(item);
    }

    @Override
    public void acceptAll(ArrayList<LineItem> records) throws ItemException {
        // A batch has no record, so each item is saved in the current context's store.
        for (LineItem item : records) {
            ItemStore.save(Context.current().getStore(), item, false);
        }
        items.addAll(records);
    }
}
