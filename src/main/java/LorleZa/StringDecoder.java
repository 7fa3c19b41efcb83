package LorleZa;

/**
 * Reads the text of a DER string or time element, such as a GeneralizedTime.
 */
class StringDecoder {
    private String value;

    public void decode(final byte[] der) {
        this.value = ArrayUtil.decodeText(new Asn1Element(der).getContent());
    }

    public String getValue() {
        return this.value;
    }
}
