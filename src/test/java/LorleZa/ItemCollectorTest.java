package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemCollectorTest {

    private static LineItem item(final String name, final String attribute, final String... values) {
        LineItem item = new LineItem(name);
        for (String value : values) {
            item.addValue(attribute, value);
        }
        return item;
    }

    @Test
    void savesDeliveredItemsAndResolvesThemByName() throws Exception {
        Context context = new Context();
        LineItem order = item("order", "total", "42.50", "7");
        LineItem customer = item("customer", "name", "Ann");
        ItemCollector collector = new ItemCollector();
        collector.accept(new ItemRecord(context.getStore(), order));
        collector.accept(new ItemRecord(context.getStore(), customer));
        assertEquals(List.of(order, customer), collector.getItems());

        ResolvingFunction function = new ResolvingFunction();
        context.makeCurrent();
        try {
            assertEquals("42.50", function.evaluate("order", new String[] {"total"}));
            assertEquals("order", function.evaluate("order", null));
            assertEquals("order", function.evaluate("order", new String[0]));
            ItemException e = assertThrows(ItemException.class,
                    () -> function.evaluate("invoice", new String[] {"total"}));
            assertEquals("ResolvingFunction: no item named 'invoice'", e.getMessage());
        } finally {
            new Context().makeCurrent();
        }
    }

    @Test
    void acceptAllSavesAndKeepsTheWholeBatch() throws Exception {
        ItemCollector collector = new ItemCollector();
        collector.accept(new ItemRecord(new Context().getStore(), new LineItem("first")));
        ArrayList<LineItem> batch = new ArrayList<LineItem>(
                List.of(new LineItem("a"), item("b", "total", "5"), new LineItem("c")));
        Context context = new Context();
        context.makeCurrent();
        try {
            collector.acceptAll(batch);
            assertEquals("5", new ResolvingFunction().evaluate("b", new String[] {"total"}));
        } finally {
            new Context().makeCurrent();
        }
        assertEquals(4, collector.getItems().size());
        assertEquals(batch, collector.getItems().subList(1, 4));
    }
}
