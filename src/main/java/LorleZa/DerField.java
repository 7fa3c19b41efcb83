package LorleZa;

import java.util.Arrays;

/**
 * One DER element whose content bytes the caller gives and reads; a SEQUENCE (0x30) unless its
 * tag is set.
 */
class DerField extends DerStructure {
    private byte[] content = new byte[0];

    DerField() {
        this.tag = 0x30;
    }

    public void setTag(final int tag) {
        this.tag = tag;
    }

    public byte[] getContent() {
        return this.content;
    }

    public void setContent(final byte[] content) {
        this.content = content;
    }

    @Override
    public void encode(final DerOutput output) {
        DerOutput element = new DerOutput();
        element.write(this.content);
        element.wrap(this.tag);
        output.write(element.toByteArray());
    }

    @Override
    protected int decodeContent(final byte[] data, final int start) {
        this.content = Arrays.copyOfRange(data, start, this.end);
        return endDecode(data, this.end);
    }
}
