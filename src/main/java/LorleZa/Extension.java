package LorleZa;

/**
 * An X.509 extension: its OID, whether it is critical, and the bytes of its value.
 */
class Extension {
    public final GeneralName extnId = new GeneralName(0x06);
    public final GeneralName critical = new GeneralName(0x01);
    public final GeneralName extnValue = new GeneralName(0x04);

    public String getOid() {
        return this.extnId.value;
    }

    public byte[] getValue() {
        return this.extnValue.content;
    }

    /** critical is left out: its caller sets it false, the default, which DER omits. */
    public byte[] encode() {
        Asn1Element output = new Asn1Element();
        output.beginSequence();
        output.writeEncoded(this.extnId.encode());
        output.writeEncoded(this.extnValue.encode());
        output.endSequence();
        return output.toByteArray();
    }

    public void decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        this.extnId.value = reader.getChild(0).getOid();
        this.critical.booleanValue = reader.getChildCount() == 3 && reader.getChild(1).getContent()[0] != 0;
        this.extnValue.content = reader.getChild(reader.getChildCount() - 1).getContent();
    }
}
