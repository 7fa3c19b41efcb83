package LorleZa;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.modes.CCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES in CCM mode, from Bouncy Castle: decrypts and checks the authentication tag.
 */
class CcmCipher {
    private final CCMModeCipher cipher = CCMBlockCipher.newInstance(AESEngine.newInstance());
    private int macBits = 96;
    private byte[] tag;

    public void setMacBits(final int macBits) {
        this.macBits = macBits;
    }

    /** Sets up decryption; associatedData may be null. */
    public CcmCipher init(final byte[] key, final byte[] nonce, final byte[] associatedData, final byte[] tag) {
        this.cipher.init(false, new AEADParameters(new KeyParameter(key), this.macBits, nonce, associatedData));
        this.tag = tag;
        return this;
    }

    /** Decrypts length bytes from offset; throws when the tag does not match. */
    public byte[] decrypt(final byte[] data, final int offset, final int length) throws InvalidCipherTextException {
        byte[] input = new byte[length + this.tag.length];
        System.arraycopy(data, offset, input, 0, length);
        System.arraycopy(this.tag, 0, input, length, this.tag.length);
        byte[] output = new byte[this.cipher.getOutputSize(input.length)];
        int done = this.cipher.processBytes(input, 0, input.length, output, 0);
        this.cipher.doFinal(output, done);
        return output;
    }
}
