/*
 * Encodes and decodes a DER SEQUENCE (tag 0x30) that holds a required requests field followed by
 * two optional fields with implicit tags 0x80 and 0x81, kept in that same order in both
 * directions.
 */
package LorleZa;

class OptionalTagSequence extends DerStructure {
    DerField requests = new DerField();
    DerField requestorNameField;
    DerField extensionsField;

    public OptionalTagSequence() {
        tag = 0x30;
    }

    @Override
    public void encode(DerOutput output) throws ProcessingException {
        DerOutput v = new DerOutput();
        // adding all values to the inner output
        requests.encode(v);
        if (requestorNameField != null) {
            // setTag overrides any tag the caller set, so this field always encodes as implicit
            // [0].
            requestorNameField.setTag(0x80);
            requestorNameField.encode(v);
        }
        if (extensionsField != null) {
            extensionsField.setTag(0x81);
            extensionsField.encode(v);
        }

        // Contents are collected first so that wrap can prefix the SEQUENCE tag and the total
        // length.
        v.wrap(tag);
        output.write(v.toByteArray());
    }


    @Override
    protected int decodeContent(byte[] data, int start) {
        int offset = start;

        offset = requests.decode(data, offset);
        // An optional field is recognised only by its tag at the current position, so a 0x81 field
        // placed before a 0x80 field is not read as requestorNameField.
        if (hasMore(data, offset) &&
                peekTag(data, offset) == 0x80) {
            requestorNameField = new DerField();
            requestorNameField.setTag(0x80);
            offset = requestorNameField.decode(data, offset);
        }



        if (hasMore(data, offset) &&
                peekTag(data, offset) == 0x81) {
            extensionsField = new DerField();
            extensionsField.setTag(0x81);
            offset = extensionsField.decode(data, offset);
        }
        return endDecode(data, offset);
    }
}
