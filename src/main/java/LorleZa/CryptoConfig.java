package LorleZa;

/**
 * Starting values of the key store reader: no store bytes yet, as Defaults has it.
 */
final class CryptoConfig {
    static final byte[] INITIAL_DATA = Defaults.DEFAULT_BYTES;
}
