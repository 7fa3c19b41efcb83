package LorleZa;

import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * DER in both directions. Made with no bytes it writes: elements are begun and ended in turn and
 * each ended one becomes a part of the one around it. Made with the bytes of an element it reads
 * that element, whose children are parsed on first use.
 */
class Asn1Element {
    /** The element's whole encoding, when reading. */
    public final byte[] encoded;
    private final Deque<DerOutput> open = new ArrayDeque<>();
    private final Deque<Integer> openTags = new ArrayDeque<>();
    private final DerField element = new DerField();
    private List<Asn1Element> children;

    Asn1Element() {
        this.encoded = null;
        this.open.push(new DerOutput());
    }

    Asn1Element(final byte[] encoded) {
        this(encoded, 0);
    }

    private Asn1Element(final byte[] data, final int offset) {
        this.element.setTag(offset < data.length ? data[offset] & 0xff : -1);
        this.encoded = Arrays.copyOfRange(data, offset, this.element.decode(data, offset));
    }

    public void beginSequence() {
        beginTagged(0x30);
    }

    public void beginTagged(final int tag) {
        this.openTags.push(tag);
        this.open.push(new DerOutput());
    }

    public void endSequence() {
        endTagged();
    }

    /** Ends the element begun last, whatever its tag. */
    public void endTagged() {
        DerOutput inner = this.open.pop();
        inner.wrap(this.openTags.pop());
        writeEncoded(inner.toByteArray());
    }

    public void writeEncoded(final byte[] der) {
        this.open.peek().write(der);
    }

    /** Writes a primitive element; a BIT STRING (0x03) gets its leading count of unused bits, 0. */
    public void writeValue(final byte[] value, final int tag) {
        DerOutput output = new DerOutput();
        output.write(tag == 0x03 ? new byte[1] : new byte[0]);
        output.write(value);
        output.wrap(tag);
        writeEncoded(output.toByteArray());
    }

    public byte[] toByteArray() {
        return this.open.getLast().toByteArray();
    }

    /** Splits a constructed element's content into its children; a primitive one has none. */
    public void parse() {
        if (this.children != null) {
            return;
        }
        this.children = new ArrayList<>();
        byte[] content = getContent();
        int offset = 0;
        while ((tag() & 0x20) != 0 && offset < content.length) {
            Asn1Element child = new Asn1Element(content, offset);
            this.children.add(child);
            offset += child.encoded.length;
        }
    }

    public Asn1Element getChild(final int index) {
        parse();
        return this.children.get(index);
    }

    public int getChildCount() {
        parse();
        return this.children.size();
    }

    public int tag() {
        return this.encoded[0] & 0xff;
    }

    public byte[] getContent() {
        return this.element.getContent();
    }

    /** The first child with the given tag, or null. */
    public Asn1Element findTagged(final int tag) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).tag() == tag) {
                return getChild(i);
            }
        }
        return null;
    }

    /** The value of an INTEGER or ENUMERATED, or of the one inside an explicit tag. */
    public int getInt() {
        if ((tag() & 0x20) != 0) {
            return getChild(0).getInt();
        }
        return new BigInteger(getContent()).intValueExact();
    }

    /** An OBJECT IDENTIFIER in dotted form. */
    public String getOid() {
        StringBuilder text = new StringBuilder();
        long arc = 0;
        for (byte b : getContent()) {
            arc = (arc << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                if (text.length() == 0) {
                    long first = Math.min(arc / 40, 2);
                    text.append(first).append('.').append(arc - 40 * first);
                } else {
                    text.append('.').append(arc);
                }
                arc = 0;
            }
        }
        return text.toString();
    }

    /** A reader of the element that an OCTET STRING holds. */
    public Asn1Element octetString() {
        return new Asn1Element(getContent());
    }

    /** A BIT STRING's bits, without the count of unused bits. */
    public byte[] bitString() {
        byte[] value = getContent();
        return Arrays.copyOfRange(value, 1, value.length);
    }
}
