package LorleZa;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; wrap turns all that was written so far into the content of one element.
 */
class DerOutput {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void write(final byte[] data) {
        this.bytes.writeBytes(data);
    }

    /**
     * Makes what was written the content of one element with the given tag, with a definite
     * length in short form (below 128) or long form.
     */
    public void wrap(final int tag) {
        byte[] content = this.bytes.toByteArray();
        this.bytes.reset();
        this.bytes.write(tag);
        int length = content.length;
        if (length < 0x80) {
            this.bytes.write(length);
        } else {
            int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
            this.bytes.write(0x80 | count);
            for (int shift = 8 * (count - 1); shift >= 0; shift -= 8) {
                this.bytes.write(length >>> shift);
            }
        }
        this.bytes.writeBytes(content);
    }

    public byte[] toByteArray() {
        return this.bytes.toByteArray();
    }
}
