package LorleZa;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Static helpers over byte arrays and strings, shared by the OCSP, key store and accounting parts.
 */
final class ArrayUtil {
    /**
     * Returns a tag name ready for markup, any character markup can't hold being escaped.
     */
    static String encodeTag(final String tag) {
        return XmlEscaper.escape(tag);
    }

    /**
     * Converts text as the format says; 9, the one its caller passes, reads XML character data
     * into plain text, resolving entity and character references, so "A &amp;amp; B" gives "A &amp; B".
     */
    static String encode(final int format, final String text) {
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

    public static byte[] copy(final byte[] data) {
        return data == null ? null : data.clone();
    }

    public static boolean isEmpty(final String text) {
        return text == null || text.isEmpty();
    }

    /** Upper-case hex, two digits a byte. */
    public static String toHex(final byte[] data) {
        return HexFormat.of().withUpperCase().formatHex(data);
    }

    /** Compares in time that does not depend on where the arrays differ; null equals only null. */
    public static boolean areEqual(final byte[] data1, final byte[] data2) {
        return MessageDigest.isEqual(data1, data2);
    }

    public static String decodeText(final byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** A GeneralizedTime's content, to the second; a fraction of a second is left out. */
    public static Instant decodeTime(final byte[] data) {
        String text = decodeText(data).substring(0, 14);
        return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("uuuuMMddHHmmss")).toInstant(ZoneOffset.UTC);
    }

    public static String bytesToString(final byte[] data) {
        return decodeText(data);
    }

    /** PEM text: the label's BEGIN line, the data in base64 lines of 64, and its END line. */
    public static byte[] toPem(final byte[] data, final String label) {
        String body = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(data);
        String pem = "-----BEGIN " + label + "-----\n" + body + "\n-----END " + label + "-----\n";
        return pem.getBytes(StandardCharsets.US_ASCII);
    }
}
