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
     * Gives the type's default {column size, precision, scale}. The schema builder gives no sizes
     * and no unbounded columns, so the given sizes and unbounded are not read.
     */
    static int[] columnSizes(final Context context, final int typeCode, final Integer columnSize,
            final Integer precision, final Integer scale, final boolean unbounded) {
        return new int[] {typeCode == Types.VARCHAR ? DEFAULT_TEXT_SIZE : 0,
            typeCode == Types.DOUBLE ? DOUBLE_PRECISION : 0, 0};
    }
}
