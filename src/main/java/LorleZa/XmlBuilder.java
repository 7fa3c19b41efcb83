package LorleZa;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Gathers the bytes of an XML text, appended as bytes or as text (UTF-8), and gives the text
 * back. Nothing is escaped on the way in.
 */
class XmlBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void appendBytes(final byte[] data) {
        this.bytes.write(data, 0, data.length);
    }

    public void appendByte(final byte b) {
        this.bytes.write(b);
    }

    public void appendText(final String text) {
        appendBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return new String(this.bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
