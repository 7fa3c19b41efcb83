package LorleZa;

/**
 * The TextBuilder that a search records each result's XML into; bytes are taken one character
 * each (ISO-8859-1), so they suit the ASCII of markup.
 */
class XmlBuilder extends TextBuilder {
    public void appendBytes(final byte[] data) {
        for (final byte b : data) {
            appendByte(b);
        }
    }

    public void appendByte(final byte b) {
        appendChar((char) (b & 0xff));
    }

    public void appendText(final String text) {
        append(text);
    }
}
