package LorleZa;

import java.security.Key;

/**
 * A key as the JDK holds it; for a certificate's public key also its BIT STRING, as DER
 * (publicKey) and as the bits alone (keyBits.content).
 */
class KeyData {
    public Key key;
    public GeneralName publicKey;
    public GeneralName keyBits;

    public Key getKey() {
        return this.key;
    }
}
