package LorleZa;

import java.sql.Types;

/**
 * Writes the size attributes of a schema column: columnsize for text, precision for numbers.
 * Each attribute is led by a space and the result ends in one, so it sits between the type
 * attribute and the next one.
 */
final class AttributeFormatter {
    /**
     * Formats the sizes that apply to the given java.sql.Types code; a size of 0 is left out. The
     * scale (always 0 from the schema builder) is not written.
     */
    static String format(final int typeCode, final int columnSize, final int precision, final int scale) {
        final StringBuilder text = new StringBuilder(" ");
        if (typeCode == Types.VARCHAR && columnSize > 0) {
            text.append("columnsize=\"").append(columnSize).append("\" ");
        }
        if (typeCode == Types.DOUBLE && precision > 0) {
            text.append("precision=\"").append(precision).append("\" ");
        }
        return text.toString();
    }
}
