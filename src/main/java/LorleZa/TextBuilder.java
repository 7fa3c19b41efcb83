package LorleZa;

/**
 * A growing piece of text that a parser's raw XML is recorded into, one string or character at a
 * time.
 */
class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    public TextBuilder append(final String s) {
        this.text.append(s);
        return this;
    }

    public TextBuilder appendChar(final char ch) {
        this.text.append(ch);
        return this;
    }

    @Override
    public String toString() {
        return this.text.toString();
    }
}
