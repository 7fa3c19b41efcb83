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
        items.addAll(records);
    }
}
