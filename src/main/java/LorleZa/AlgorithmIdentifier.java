package LorleZa;

/**
 * An X.509 AlgorithmIdentifier: an algorithm's OID (algorithm.value) and its optional parameters.
 */
class AlgorithmIdentifier {
    public final GeneralName algorithm = new GeneralName(0x06);
    public GeneralName parameters;

    /** With no parameters set, RSA and hash algorithms get a NULL; DSA and ECDSA get none. */
    public byte[] encode() {
        Asn1Element output = new Asn1Element();
        output.beginSequence();
        output.writeEncoded(this.algorithm.encode());
        if (this.parameters != null) {
            output.writeEncoded(this.parameters.encode());
        } else if (!this.algorithm.value.startsWith("1.2.840.10045.") && !this.algorithm.value.startsWith("1.2.840.10040.")) {
            output.writeValue(new byte[0], 0x05);
        }
        output.endSequence();
        return output.toByteArray();
    }

    public void decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        this.algorithm.value = reader.getChild(0).getOid();
        this.parameters = null;
        if (reader.getChildCount() > 1) {
            this.parameters = new GeneralName();
            this.parameters.decode(reader.getChild(1).encoded);
        }
    }
}
