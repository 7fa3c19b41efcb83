package LorleZa;

/**
 * A DER element with a one-byte tag and a definite length: subclasses encode it whole and decode
 * its content, which must end where its length says.
 */
abstract class DerStructure {
    protected int tag;
    // the offset just past this element's content, set by decode
    protected int end;

    public abstract void encode(DerOutput output) throws ProcessingException;

    protected abstract int decodeContent(byte[] data, int start);

    /**
     * Reads the element's header at start and decodes its content.
     *
     * @return the offset just past the element
     */
    public int decode(final byte[] data, final int start) {
        if (start >= data.length || (data[start] & 0xff) != this.tag) {
            throw new ProcessingException("expected tag 0x" + Integer.toHexString(this.tag) + " at " + start);
        }
        int offset = start + 1;
        if (offset >= data.length) {
            throw new ProcessingException("no length at " + offset);
        }
        int length = data[offset++] & 0xff;
        if (length >= 0x80) {
            int count = length & 0x7f;
            if (count == 0 || count > 4 || offset + count > data.length) {
                throw new ProcessingException("bad length at " + (offset - 1));
            }
            length = 0;
            for (int c = 0; c < count; c++) {
                length = (length << 8) | (data[offset++] & 0xff);
            }
        }
        if (length < 0 || length > data.length - offset) {
            throw new ProcessingException("content past the data's end at " + offset);
        }
        this.end = offset + length;
        return decodeContent(data, offset);
    }

    protected boolean hasMore(final byte[] data, final int offset) {
        return offset < this.end;
    }

    protected int peekTag(final byte[] data, final int offset) {
        return data[offset] & 0xff;
    }

    /**
     * Checks that the content was read up to its end.
     *
     * @return the offset just past the element
     */
    protected int endDecode(final byte[] data, final int offset) {
        if (offset != this.end) {
            throw new ProcessingException("content ends at " + this.end + ", not at " + offset);
        }
        return offset;
    }
}
