package LorleZa;

/**
 * Static helpers over byte arrays and strings, shared by the OCSP, key store and accounting parts.
 */
final class ArrayUtil {
    private ArrayUtil() {
    }
}
