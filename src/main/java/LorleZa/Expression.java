package LorleZa;

/**
 * A SQL expression; its toString() gives it as SQL text.
 */
public interface Expression {
}
