package LorleZa;

import java.util.Vector;

/**
 * Offers the items it holds.
 */
interface ItemSource {
    Vector<LineItem> getItems();
}
