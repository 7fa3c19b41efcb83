package LorleZa;

/**
 * Escapes text for XML markup and reads escaped text back: the five predefined entities and
 * decimal or hexadecimal character references.
 */
final class XmlEscaper {
    private static final XmlParserBase ENTITIES = new XmlParserBase(null, null);

    public static String escape(final String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * A reference that is unknown or not closed by ';' is kept as it stands.
     */
    public static String unescape(final String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            final char ch = text.charAt(i);
            final int end = ch == '&' ? text.indexOf(';', i) : -1;
            final String value = end > i ? resolve(text.substring(i + 1, end)) : null;
            if (value == null) {
                sb.append(ch);
                ++i;
            }
            else {
                sb.append(value);
                i = end + 1;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text an entity name such as "amp" or "#x41" stands for, or null if it is none;
     * XmlParserBase's resolveEntity does the work.
     */
    static String resolve(final String name) {
        final StringBuffer sb = new StringBuffer();
        try {
            ENTITIES.resolveEntity(name, sb);
            return sb.toString();
        }
        catch (XmlParseException e) {
            return null;
        }
    }
}
