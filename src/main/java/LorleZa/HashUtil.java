package LorleZa;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests by the JDK's algorithm names.
 */
final class HashUtil {
    private HashUtil() {
    }

    public static byte[] digest(final String algorithm, final byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }
}
