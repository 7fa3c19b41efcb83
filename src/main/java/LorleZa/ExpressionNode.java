package LorleZa;

/**
 * A SQL expression that has a name, such as a function call, and may have a qualifier.
 */
public interface ExpressionNode extends Expression {
    String getName();

    boolean hasQualifier();
}
