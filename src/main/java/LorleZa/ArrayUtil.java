package LorleZa;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * Static helpers over byte arrays and strings, shared by the OCSP, key store and accounting parts.
 */
final class ArrayUtil {
    private ArrayUtil() {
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
}
