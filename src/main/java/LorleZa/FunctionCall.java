package LorleZa;

/**
 * A call of a SQL function by name, with its arguments and an optional qualifier such as a
 * schema name.
 */
public class FunctionCall implements ExpressionNode {
    private final String name;
    private final String qualifier;
    private final ExpressionList<Expression> arguments;

    public FunctionCall(final String name, final ExpressionList<Expression> arguments) {
        this(name, null, arguments);
    }

    public FunctionCall(final String name, final String qualifier, final ExpressionList<Expression> arguments) {
        this.name = name;
        this.qualifier = qualifier;
        this.arguments = arguments;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getQualifier() {
        return this.qualifier;
    }

    @Override
    public boolean hasQualifier() {
        return this.qualifier != null;
    }

    public ExpressionList<Expression> getArguments() {
        return this.arguments;
    }
}
