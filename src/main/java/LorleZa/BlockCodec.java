package LorleZa;

/**
 * AES on whole 16-byte blocks, each on its own (ECB); a last short block is padded with zeros.
 */
final class BlockCodec extends Codec {

    BlockCodec() {
        super("AES/ECB/NoPadding", 16, null);
    }
}
