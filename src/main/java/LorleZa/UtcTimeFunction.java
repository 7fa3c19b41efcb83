/*
 * Rewrites a UTC_TIME() call that has no arguments into FORMAT(SYSUTCDATETIME(), 'HH:mm:ss');
 * matches selects such calls and rewrite builds the replacement.
 */
package LorleZa;

final class UtcTimeFunction implements ExpressionRewriter {

    private static final ConstantValue timeFormat = new ConstantValue(
            ValueType.STRING, "HH:mm:ss");
    /**
     * These two static nodes are shared by every rewritten expression rather than created per
     * call.
     */
    private static final FunctionCall sysUtcDateTime = new FunctionCall("SYSUTCDATETIME",
            new ExpressionList<Expression>());

    @Override
    public Expression rewrite(ExpressionNode x) throws Exception {
        if (!ItemStore.namesMatch("UTC_TIME", x.getName()))
            return x;
        // The cast assumes x is a FunctionCall, which matches checks; on a name mismatch, x is
        // returned unchanged.
        FunctionCall call = (FunctionCall) x;

        ExpressionList params = new ExpressionList();
        params.add(sysUtcDateTime);
        params.add(timeFormat);
        // Rewrites UTC_TIME() as FORMAT(SYSUTCDATETIME(), 'HH:mm:ss'), a 24-hour time, keeping any
        // qualifier of the original call.
        if (x.hasQualifier()) {
            return new FunctionCall("FORMAT", call.getQualifier(), params);
        }

        return new FunctionCall("FORMAT", params);
    }

    @Override
    public boolean matches(ExpressionNode x) {
        if (!(x instanceof FunctionCall))
            return false;
        FunctionCall call = (FunctionCall) x;
        // Only zero-argument calls match, so UTC_TIME(3) is left as it is.
        return ItemStore.namesMatch("UTC_TIME", call.getName())
                && (0 == call.getArguments().size());
    }

}
