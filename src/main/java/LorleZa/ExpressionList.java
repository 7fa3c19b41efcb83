package LorleZa;

import java.util.ArrayList;

/**
 * An ordered list of expressions, such as the arguments of a call.
 */
public class ExpressionList<T extends Expression> extends ArrayList<T> {
}
