package LorleZa;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 name, as DER and as the JDK's principal: a certificate's subject, or the responder id
 * of an OCSP response given by name.
 */
class ResponderName {
    public byte[] encoded;
    public X500Principal name;

    public void decode(final byte[] der) {
        this.encoded = der;
        this.name = new X500Principal(der);
    }
}
