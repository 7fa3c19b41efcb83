package LorleZa;

/**
 * An X.509 certificate under the name the OCSP checks use; CertParser does the work.
 */
class X509Certificate extends CertParser {
    X509Certificate(final byte[] der) {
        super(der);
    }
}
