package LorleZa;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;

/**
 * An X.509 certificate parsed by the JDK: reached as certificate.content.tbsCertificate, or
 * through its subject, issuer, extended key usages, encoding and public key.
 */
class CertParser {
    public final CertificateEntry certificate;
    public final TbsCertificate tbsCertificate;
    private final java.security.cert.X509Certificate parsed;

    CertParser(final byte[] der) {
        this(new CertificateEntry(der));
    }

    CertParser(final CertificateEntry entry) {
        try {
            this.parsed = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(entry.encoded));
        } catch (CertificateException e) {
            throw new OcspException(e);
        }
        this.tbsCertificate = new TbsCertificate(this.parsed);
        this.certificate = entry;
        entry.content = this;
    }

    public String getSubject() {
        return CryptoUtil.nameToString(this.parsed.getSubjectX500Principal());
    }

    public String getIssuer() {
        return CryptoUtil.nameToString(this.parsed.getIssuerX500Principal());
    }

    /** The OIDs of the extended key usages, none when the extension is absent. */
    public List<String> getExtendedKeyUsages() {
        try {
            List<String> usages = this.parsed.getExtendedKeyUsage();
            return usages == null ? List.of() : usages;
        } catch (CertificateException e) {
            throw new OcspException(e);
        }
    }

    public byte[] getEncoded() {
        return this.certificate.encoded;
    }

    public KeyData getKeyInfo() {
        return this.tbsCertificate.publicKeyInfo;
    }
}
