package LorleZa;

import java.util.LinkedHashMap;

/**
 * The inputs handed to an operation, by name, in the order they were set.
 */
class OperationParams extends LinkedHashMap<String, String> {
    public void set(final String name, final String value) {
        this.put(name, value);
    }
}
