package LorleZa;

import java.sql.Types;

/**
 * Maps schema type names to java.sql.Types codes and gives a column's size, precision and scale.
 */
final class DataTypeUtil {
    /** The column size of a text column whose size nobody gave. */
    static final int DEFAULT_TEXT_SIZE = 2000;
    /** The decimal digits a double holds. */
    static final int DOUBLE_PRECISION = 15;

    private DataTypeUtil() {
    }

    /**
     * Gives the java.sql.Types code of a schema type: double, date, or text for any other name.
     */
    static int typeCodeOf(final String xmlType) {
        if ("double".equals(xmlType)) {
            return Types.DOUBLE;
        }
        if ("date".equals(xmlType)) {
            return Types.DATE;
        }
        return Types.VARCHAR;
    }

    /**
     * Gives {column size, precision, scale} for the type: each given value is kept, and a missing
     * one takes the type's default. An unbounded text column has no size.
     */
    static int[] columnSizes(final Context context, final int typeCode, final Integer columnSize,
            final Integer precision, final Integer scale, final boolean unbounded) {
        int size = 0;
        int digits = 0;
        if (typeCode == Types.VARCHAR && !unbounded) {
            size = DEFAULT_TEXT_SIZE;
        } else if (typeCode == Types.DOUBLE) {
            digits = DOUBLE_PRECISION;
        }
        return new int[] {
            columnSize != null ? columnSize : size,
            precision != null ? precision : digits,
            scale != null ? scale : 0
        };
    }
}
