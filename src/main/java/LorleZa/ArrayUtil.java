package LorleZa;

/**
 * Static helpers over byte arrays and strings, shared by the OCSP, key store and accounting parts.
 */
final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * The format of encode that reads XML character data into plain text.
     */
    static final int XML_TEXT = 9;

    /**
     * Returns a tag name ready for markup, any character markup can't hold being escaped.
     */
    static String encodeTag(final String tag) {
        return XmlEscaper.escape(tag);
    }

    /**
     * Converts text as the format says; XML_TEXT (9), the only one so far, resolves entity and
     * character references, so "A &amp;amp; B" gives "A &amp; B".
     */
    static String encode(final int format, final String text) {
        if (format != XML_TEXT) {
            throw new IllegalArgumentException("Unknown text format " + format);
        }
        return XmlEscaper.unescape(text);
    }

    static String substring(final String text, final int begin, final int end) {
        return StringHelper.substring(text, begin, end);
    }

    /**
     * The trimmed parts between separators, or null for null text.
     */
    static String[] split(final String text, final String separator) {
        if (text == null) {
            return null;
        }
        final String[] parts = text.split(java.util.regex.Pattern.quote(separator), -1);
        for (int i = 0; i < parts.length; ++i) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    static boolean isEmpty(final String text) {
        return text == null || text.length() == 0;
    }
}
