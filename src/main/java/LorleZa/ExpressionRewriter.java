package LorleZa;

/**
 * Rewrites the SQL expressions it matches into other expressions.
 */
public interface ExpressionRewriter {
    boolean matches(ExpressionNode x);

    Expression rewrite(ExpressionNode x) throws Exception;
}
