package LorleZa;

/**
 * Starting values: no bytes yet is null.
 */
final class Defaults {
    static final byte[] DEFAULT_BYTES = null;
}
