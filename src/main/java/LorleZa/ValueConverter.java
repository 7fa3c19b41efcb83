package LorleZa;

/**
 * Converts SQL values between Java types.
 */
final class ValueConverter {
    /**
     * Gives a number's value, or the value of text that reads as a number; anything else gives
     * the default.
     */
    static double toDouble(final Object value, final double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return new java.math.BigDecimal(String.valueOf(value).trim()).doubleValue();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
