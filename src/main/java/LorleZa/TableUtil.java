package LorleZa;

import java.util.Hashtable;

/**
 * Static helpers over an object table's Hashtable, whose keys are the oids as Long.
 */
final class TableUtil {
    static void put(final Hashtable<Long, Object> table, final long id, final Object value) {
        table.put(Long.valueOf(id), value);
    }

    static Object get(final Hashtable<Long, Object> table, final long id) {
        return table.get(Long.valueOf(id));
    }

    static KeyIterator keys(final Hashtable<Long, Object> table) {
        return new KeyIterator(table.keys());
    }
}
