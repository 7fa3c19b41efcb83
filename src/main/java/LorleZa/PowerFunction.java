/*
 * Evaluates POWER(x, y) as Math.pow of both arguments converted to double, so POWER(2, 10) gives
 * 1024.0; a null argument yields null.
 */
package LorleZa;

public class PowerFunction extends ScalarFunction  {

    public PowerFunction() {
        super("POWER", -99, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext ctx, Object[] args) throws
            Exception {
        checkArguments(args);
        if (isNull(args[0]) || isNull(args[1]))
            return null;
        return Math.pow(ValueConverter.toDouble(args[0], 0.0), ValueConverter.toDouble(args[1], 0.0));
    }

}
