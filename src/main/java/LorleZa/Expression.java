package LorleZa;

/**
 * A SQL expression: a constant or a named node such as a function call.
 */
public interface Expression {
}
