package LorleZa;

/**
 * A PKCS#8 PrivateKeyInfo: the key's algorithm and the whole encoding.
 */
class KeyInfoSequence {
    public final AlgorithmIdentifier algorithmId = new AlgorithmIdentifier();
    private byte[] encoded;

    public void decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        this.algorithmId.decode(reader.getChild(1).encoded);
        this.encoded = reader.encoded;
    }

    /** The PKCS#8 encoding. */
    public byte[] getPrivateKey() {
        return this.encoded;
    }
}
