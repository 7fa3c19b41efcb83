package LorleZa;

/**
 * The context a SQL expression is evaluated in. Functions that need nothing from outside their
 * arguments, such as POWER, ignore it.
 */
public class EvaluationContext {
}
