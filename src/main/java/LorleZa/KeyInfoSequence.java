package LorleZa;

/**
 * A PKCS#8 PrivateKeyInfo: the key's algorithm and the whole encoding.
 */
class KeyInfoSequence {
    public final AlgorithmId algorithmId = new AlgorithmId();
    private byte[] encoded;

    public void decode(final byte[] der) {
        Asn1Writer reader = new Asn1Writer(der);
        this.algorithmId.decode(reader.get(1).encoded);
        this.encoded = reader.encoded;
    }

    /** The PKCS#8 encoding. */
    public byte[] getPrivateKey() {
        return this.encoded;
    }
}
