/*
 * Builds, from an X509Certificate, the subject, serial number and public key that OCSP uses; the
 * constructor fills each field once from the certificate's encoded forms.
 */
package LorleZa;

/**
 * The parts of a certificate's to-be-signed data that OCSP uses: subject, serial number and
 * public key.
 */
class TbsCertificate {
    public final ResponderName subject = new ResponderName();
    public final GeneralName serialNumber = new GeneralName(0x02);
    public final KeyData publicKeyInfo = new KeyData();

    TbsCertificate(final java.security.cert.X509Certificate certificate) {
        this.subject.decode(certificate.getSubjectX500Principal().getEncoded());
        // toByteArray gives minimal two's-complement bytes, so serial 128 becomes 00 80, keeping
        // the INTEGER positive.
        this.serialNumber.content = certificate.getSerialNumber().toByteArray();
        this.publicKeyInfo.key = certificate.getPublicKey();
        // Child 1 of the SubjectPublicKeyInfo SEQUENCE is its subjectPublicKey BIT STRING, so tag
        // 0x03 below fits.
        Asn1Element bits = new Asn1Element(certificate.getPublicKey().getEncoded()).getChild(1);
        this.publicKeyInfo.publicKey = new GeneralName();
        this.publicKeyInfo.publicKey.decode(bits.encoded);
        this.publicKeyInfo.keyBits = new GeneralName(0x03);
        this.publicKeyInfo.keyBits.content = bits.bitString();
    }
}
