package LorleZa;

/**
 * Static string helpers.
 */
class StringHelper {
    /** The characters of s from begin up to, not including, end. */
    public static String substring(final String s, final int begin, final int end) {
        return s.substring(begin, end);
    }
}
