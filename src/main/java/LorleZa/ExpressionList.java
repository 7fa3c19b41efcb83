package LorleZa;

import java.util.ArrayList;

/**
 * An ordered list of expressions, such as the arguments of a call; its toString() gives them as
 * SQL, separated by commas.
 */
public class ExpressionList<T extends Expression> extends ArrayList<T> {
    @Override
    public String toString() {
        final StringBuilder sql = new StringBuilder();
        for (final T item : this) {
            sql.append(sql.length() == 0 ? "" : ", ").append(item);
        }
        return sql.toString();
    }
}
