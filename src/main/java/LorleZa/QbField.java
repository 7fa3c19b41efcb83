package LorleZa;

import org.w3c.dom.Element;

/**
 * One value of a QuickBooks object, read from and keyed by its XML element. The three modes say
 * where the field goes: in an add and in a change request, 1 is sent and returned, 2 returned only,
 * 3 sent only, 0 not set by that request; the key mode is 0 for a field never keyed, 1 for one that
 * only its object's own buildKey keys, 2 for one in the base key.
 */
abstract class QbField {
    protected final String name;
    protected final String xmlTag;
    protected final int keyMode;
    protected String text;

    protected QbField(final QbObject owner, final String text, final String name, final String xmlTag,
            final int addMode, final int modMode, final int keyMode) {
        this.text = text;
        this.name = name;
        this.xmlTag = xmlTag;
        this.keyMode = keyMode;
    }

    public void setText(final String text) throws OcspException {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Seeds the field with the value read for it: the text, or a ref's ListID.
     */
    public void setOriginal(final String text) {
        this.text = text;
    }

    public boolean hasValue() {
        return !this.text.isEmpty();
    }

    /**
     * The tag, the value's length in brackets, then the value, so that key strings joined without
     * separators stay apart.
     */
    public String toKeyString() {
        return keyOf(this.xmlTag, this.text);
    }

    static String keyOf(final String tag, final String value) {
        return tag + "[" + value.length() + "]" + value;
    }

    /**
     * Fills the field from its element.
     */
    void read(final Element element) throws OcspException {
        this.setText(element.getTextContent());
    }

    /**
     * Takes the value of the same field of another object, for a clone.
     */
    void copyFrom(final QbField other) {
        this.text = other.text;
    }
}
