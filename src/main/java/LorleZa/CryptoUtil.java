package LorleZa;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;

/**
 * Signing, verifying, key loading and X.500 name helpers over the JDK's security classes.
 */
final class CryptoUtil {
    /**
     * Signs data with the hash named (e.g. "SHA1") and the key, and sets the signature
     * algorithm's OID into algorithm.
     */
    public static byte[] sign(final byte[] data, final String hash, final Key key, final AlgorithmIdentifier algorithm)
            throws GeneralSecurityException {
        String name = hash + "with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm());
        Signature signer = Signature.getInstance(name);
        signer.initSign((PrivateKey) key);
        signer.update(data);
        algorithm.algorithm.value = OidRegistry.forName(name);
        return signer.sign();
    }

    /**
     * Checks a signature, given as a DER BIT STRING, over data with the algorithm's OID and the
     * certificate's public key; throws when it does not match.
     */
    public static void verify(final byte[] signature, final byte[] data, final String algorithm,
            final CertParser certificate) throws GeneralSecurityException {
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify((PublicKey) certificate.getKeyInfo().getKey());
        verifier.update(data);
        if (!verifier.verify(new Asn1Element(signature).bitString())) {
            throw new SignatureException("The signature does not match");
        }
    }

    /** The name in RFC 2253 form, e.g. "CN=Responder,O=Example". */
    public static String nameToString(final X500Principal name) {
        return name.getName(X500Principal.RFC2253);
    }

    /** Whether two names in RFC 2253 form are the same name, compared in canonical form. */
    public static boolean namesEqual(final String name1, final String name2) {
        return new X500Principal(name1).equals(new X500Principal(name2));
    }

    public static Vector toVector(final ExtensionList list) {
        return new Vector(list);
    }

    /** Sets into keyData the private key of a PKCS#8 PEM ("-----BEGIN PRIVATE KEY-----"). */
    public static void loadPrivateKey(final KeyData keyData, final String pem) {
        KeyInfoSequence info = new KeyInfoSequence();
        info.decode(Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]*-----", "")));
        // the JDK finds RSA, DSA and EdDSA key factories by their OIDs, but not EC's
        String algorithm = info.algorithmId.algorithm.value;
        try {
            keyData.key = KeyFactory.getInstance("1.2.840.10045.2.1".equals(algorithm) ? "EC" : algorithm)
                    .generatePrivate(new PKCS8EncodedKeySpec(info.getPrivateKey()));
        } catch (GeneralSecurityException e) {
            throw new OcspException(e);
        }
    }
}
