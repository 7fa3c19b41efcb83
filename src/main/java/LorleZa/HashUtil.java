package LorleZa;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Digests and HMACs by the JDK's algorithm names, and PBKDF2 and AES-CCM from Bouncy Castle.
 */
final class HashUtil {
    public static byte[] digest(final String algorithm, final byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    /** An HMAC by its JDK name, e.g. "HMACSHA512". */
    public static HmacEngine createHmac(final String algorithm) throws NoSuchAlgorithmException {
        return new HmacEngine(Mac.getInstance(algorithm));
    }

    public static void setKey(final HmacEngine hmac, final byte[] key) throws GeneralSecurityException {
        hmac.mac.init(new SecretKeySpec(key, hmac.mac.getAlgorithm()));
    }

    /**
     * PBKDF2 over raw key material with the PRF "HMACSHA512" or "HMACSHA3_512". A keyLength of 0
     * takes the PRF's output length.
     */
    public static byte[] pbkdf2(final int iterations, final String prf, final byte[] keyMaterial, final byte[] salt,
            final int keyLength) throws NoSuchAlgorithmException {
        Digest digest;
        if ("HMACSHA512".equals(prf)) {
            digest = new SHA512Digest();
        } else if ("HMACSHA3_512".equals(prf)) {
            digest = new SHA3Digest(512);
        } else {
            throw new NoSuchAlgorithmException(prf);
        }
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(digest);
        generator.init(keyMaterial, salt, iterations);
        int bytes = keyLength > 0 ? keyLength : digest.getDigestSize();
        return ((KeyParameter) generator.generateDerivedParameters(8 * bytes)).getKey();
    }

    /** An AES-CCM cipher; its caller names "AES-CCM". */
    public static CcmCipher createCipher(final String algorithm) {
        return new CcmCipher();
    }
}
