/*
 * Encodes the held extensions, in list order, inside one SEQUENCE, and decodes DER back into the
 * list, one extension per child element.
 */
package LorleZa;

import java.util.Vector;

/**
 * An X.509 Extensions SEQUENCE, kept as a list of its extensions in order.
 */
class ExtensionList extends Vector<ExtensionField> {
    public byte[] encode() {
        Asn1Element output = new Asn1Element();
        output.beginSequence();
        for (ExtensionField extension : this) {
            output.writeEncoded(extension.encode());
        }
        output.endSequence();
        return output.toByteArray();
    }

    public void decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        // Decoding replaces whatever the list held rather than appending to it.
        clear();
        for (int i = 0; i < reader.getChildCount(); i++) {
            ExtensionField extension = new ExtensionField();
            extension.decode(reader.getChild(i).encoded);
            add(extension);
        }
    }
}
