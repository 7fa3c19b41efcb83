package LorleZa;

/**
 * The SQL type of a constant value.
 */
public enum ValueType {
    STRING
}
