package LorleZa;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An AES cipher that a DecodingFilter runs its data through in place, in units of a fixed size.
 * The options are the key (16, 24 or 32 bytes) and are needed to encode and to decode.
 */
abstract class Codec {
    private final String transformation;
    private final int unit;
    private final AlgorithmParameterSpec parameters;
    private byte[] key = new byte[0];
    private Cipher cipher;

    protected Codec(final String transformation, final int unit, final AlgorithmParameterSpec parameters) {
        this.transformation = transformation;
        this.unit = unit;
        this.parameters = parameters;
    }

    public void reset() {
        this.cipher = null;
    }

    public void setOptions(final byte[] options) {
        this.key = options.clone();
        this.cipher = null;
    }

    /**
     * Encodes or decodes the whole units at the buffer's start in place.
     *
     * @return how many bytes are done; 0 when length is 0, the unit size when less than one unit is
     *         given (asking for zero padding up to it)
     */
    public int process(final byte[] buffer, final int length, final boolean decode) {
        if (length == 0) {
            return 0;
        }
        int whole = length - length % this.unit;
        if (whole == 0) {
            return this.unit;
        }
        try {
            if (this.cipher == null) {
                this.cipher = Cipher.getInstance(this.transformation);
                this.cipher.init(decode ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(this.key, "AES"), this.parameters);
            }
            this.cipher.update(buffer, 0, whole, buffer, 0);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ProcessingException(e);
        }
        return whole;
    }
}
