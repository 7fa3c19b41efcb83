package LorleZa;

/**
 * The base of a SQL scalar function: its name and the least and most arguments it
 * takes.
 */
public abstract class ScalarFunction {
    private final String name;
    private final int minArgs;
    private final int maxArgs;

    protected ScalarFunction(final String name, final int id, final int minArgs, final int maxArgs) {
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    /**
     * Refuses a count of arguments outside minArgs to maxArgs.
     *
     * @throws IllegalArgumentException when the count is refused
     */
    protected void checkArguments(final Object[] args) {
        final int count = args.length;
        if (count < this.minArgs || count > this.maxArgs) {
            throw new IllegalArgumentException(this.name + " takes " + this.minArgs + " to " + this.maxArgs
                    + " arguments, not " + count);
        }
    }

    /**
     * Tells whether the value is SQL NULL.
     */
    protected boolean isNull(final Object value) {
        return value == null;
    }

    public abstract Object evaluate(EvaluationContext ctx, Object[] args) throws Exception;
}
