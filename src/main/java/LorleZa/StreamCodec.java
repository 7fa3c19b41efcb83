package LorleZa;

import javax.crypto.spec.IvParameterSpec;

/**
 * AES in counter mode, starting from a zero counter: works on any number of bytes.
 */
final class StreamCodec extends Codec {

    StreamCodec() {
        super("AES/CTR/NoPadding", 1, new IvParameterSpec(new byte[16]));
    }
}
