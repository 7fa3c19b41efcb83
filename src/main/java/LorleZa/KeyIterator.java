package LorleZa;

import java.util.Enumeration;

/**
 * Walks the oids of an object table, one Long at a time.
 */
final class KeyIterator {
    private final Enumeration<Long> keys;

    KeyIterator(final Enumeration<Long> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return this.keys.hasMoreElements();
    }

    public Long next() {
        return this.keys.nextElement();
    }
}
