package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.util.PBKDF2Config;
import org.bouncycastle.jcajce.BCFKSLoadStoreParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BcfksKeyStoreReaderTest {
    private static final char[] PASSWORD = "store pass".toCharArray();
    private static Certificate[] chain;
    private static Key key;

    @BeforeAll
    static void makeChain(@TempDir final Path dir) throws Exception {
        TestPki.make(dir);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        chain = new Certificate[] {factory.generateCertificate(new ByteArrayInputStream(TestPki.read(dir, "e10.pem"))),
            factory.generateCertificate(new ByteArrayInputStream(TestPki.read(dir, "ca.pem")))};
        byte[] pkcs8 = Base64.getMimeDecoder().decode(new String(TestPki.read(dir, "e10.key")).replaceAll("-----[^-]*-----", ""));
        key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
    }

    /**
     * A store written by Bouncy Castle's own BCFKS KeyStore; with a secret key and a trusted certificate, its MAC key
     * comes by HMAC-SHA3-512.
     */
    private static byte[] store(final boolean withSecretKey) throws Exception {
        KeyStore store = KeyStore.getInstance("BCFKS", new BouncyCastleProvider());
        store.load(null, null);
        store.setKeyEntry("key", key, PASSWORD, chain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BCFKSLoadStoreParameter.Builder parameter = new BCFKSLoadStoreParameter.Builder(out, PASSWORD);
        if (withSecretKey) {
            store.setKeyEntry("secret", new SecretKeySpec(new byte[16], "AES"), PASSWORD, null);
            store.setCertificateEntry("trusted", chain[1]);
            parameter.withStorePBKDFConfig(new PBKDF2Config.Builder().withPRF(PBKDF2Config.PRF_SHA3_512).build());
        }
        store.store(parameter.build());
        return out.toByteArray();
    }

    @Test
    void loadsChainAndPrivateKey() throws Exception {
        for (boolean withSecretKey : new boolean[] {false, true}) {
            byte[] data = store(withSecretKey);
            BcfksKeyStoreReader reader = new BcfksKeyStoreReader();
            reader.load(data, new String(PASSWORD));
            assertEquals(2, reader.certificates.size());
            for (int i = 0; i < 2; i++) {
                assertArrayEquals(chain[i].getEncoded(), ((CertificateEntry) reader.certificates.get(i)).encoded);
            }
            String pem = (String) reader.privateKeyPems.get(0);
            assertTrue(pem.startsWith("-----BEGIN PRIVATE KEY-----\n"));
            byte[] pkcs8 = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]*-----", ""));
            assertArrayEquals(key.getEncoded(), pkcs8);
            assertEquals("CN=e10", reader.keyEntry.getSubject());
            assertArrayEquals(pkcs8, reader.privateKey.getKey().getEncoded());
            assertSame(data, reader.data);
            reader.load(null, "");
            reader.load(new byte[0], "");
            assertSame(data, reader.data);
            assertEquals(2, reader.certificates.size());
        }
    }

    @Test
    void wrongPasswordFails() throws Exception {
        byte[] data = store(false);
        BcfksKeyStoreReader reader = new BcfksKeyStoreReader();
        assertEquals("BCFKS KeyStore corrupted: MAC calculation failed.",
                assertThrows(OcspException.class, () -> reader.load(data, "wrong")).getMessage());
        assertTrue(reader.certificates.isEmpty());
    }
}
