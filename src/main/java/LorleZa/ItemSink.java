package LorleZa;

import java.util.ArrayList;

/**
 * Receives items, one record at a time or as a batch.
 */
interface ItemSink {
    void accept(ItemRecord record) throws ItemException;

    void acceptAll(ArrayList<LineItem> records) throws ItemException;
}
