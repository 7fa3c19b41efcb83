package LorleZa;

import java.util.Vector;

/**
 * An X.509 Extensions SEQUENCE, kept as a list of its extensions in order.
 */
class ExtensionList extends Vector<ExtensionField> {
    public byte[] encode() {
        Asn1Writer output = new Asn1Writer();
        output.beginSequence();
        for (ExtensionField extension : this) {
            output.writeEncoded(extension.encode());
        }
        output.endSequence();
        return output.toByteArray();
    }

    public void decode(final byte[] der) {
        Asn1Writer reader = new Asn1Writer(der);
        clear();
        for (int i = 0; i < reader.size(); i++) {
            ExtensionField extension = new ExtensionField();
            extension.decode(reader.get(i).encoded);
            add(extension);
        }
    }
}
