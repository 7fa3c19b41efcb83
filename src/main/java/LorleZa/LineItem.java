package LorleZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A named item of attributes. An attribute may hold several values, kept in the order they were
 * added.
 */
public class LineItem {
    private final String name;
    private final LinkedHashMap<String, ArrayList<String>> attributes = new LinkedHashMap<String, ArrayList<String>>();

    public LineItem(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Adds a value to the attribute, after the values it already holds.
     */
    public void addValue(final String attribute, final String value) {
        this.attributes.computeIfAbsent(attribute, key -> new ArrayList<String>()).add(value);
    }

    /**
     * Gives the attribute's first value, or null when the item has no such attribute. A null
     * attribute stands for the item itself and gives its name.
     */
    public String valueFor(final String attribute) {
        if (attribute == null) {
            return this.name;
        }
        final ArrayList<String> values = this.attributes.get(attribute);
        return values == null ? null : values.get(0);
    }

    /**
     * Gives the attribute's first value, as valueFor does.
     */
    public String getValue(final String attribute) {
        return this.valueFor(attribute);
    }

    /**
     * Gives the number of values the attribute holds, 0 when the item has no such attribute.
     */
    public int getCount(final String attribute) {
        final ArrayList<String> values = this.attributes.get(attribute);
        return values == null ? 0 : values.size();
    }

    /**
     * Gives the attribute's value at the index, or null when the item has no such attribute.
     */
    public String getValueAt(final String attribute, final int index) {
        final ArrayList<String> values = this.attributes.get(attribute);
        return values == null ? null : values.get(index);
    }
}
