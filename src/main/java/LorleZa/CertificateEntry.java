package LorleZa;

/**
 * One certificate as a key store or an OCSP message holds it: the bytes it was read from (DER,
 * or PEM where a caller gave PEM) and, once parsed, its content.
 */
class CertificateEntry {
    public byte[] encoded;
    public CertParser content;

    CertificateEntry() {
    }

    CertificateEntry(final byte[] encoded) {
        this.encoded = encoded;
    }

    public void decode(final byte[] der) {
        this.encoded = der;
        this.content = new CertParser(this);
    }
}
