/*
 * Keeps two values for one list reference: the inherited text holds the ListID and refText holds
 * the FullName. The base class's entry points are routed to them, so setText and read fill the
 * FullName while setOriginal and setRefId fill the ListID. The key and hasValue look at both,
 * preferring the ListID.
 */
package LorleZa;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A reference to a list entry: its ListID (getText, getRefId, setRefId, setOriginal) and its
 * FullName (setText, getRefText). The key takes the ListID, or the FullName when there is none.
 */
class QbRefField extends QbField {
    private String refText = "";

    public QbRefField(final QbObject owner, final String text, final String name, final String xmlTag,
            final int addMode, final int modMode, final int keyMode) {
        super(owner, text, name, xmlTag, addMode, modMode, keyMode);
    }

    /**
     * Overridden so that setting plain text names the entry by FullName and leaves the ListID as
     * it was.
     */
    @Override
    public void setText(final String fullName) throws OcspException {
        this.refText = fullName;
    }

    public String getRefText() {
        return this.refText;
    }

    public void setRefId(final String id) throws OcspException {
        this.text = id;
    }

    public String getRefId() {
        return this.text;
    }

    @Override
    public boolean hasValue() {
        return !this.text.isEmpty() || !this.refText.isEmpty();
    }

    @Override
    public String toKeyString() {
        // With no ListID, the FullName keys the field: refText "AB" under tag "T" gives
        // T/FullName[2]AB.
        if (this.text.isEmpty()) {
            return keyOf(this.xmlTag + "/FullName", this.refText);
        }
        return keyOf(this.xmlTag + "/ListID", this.text);
    }

    @Override
    void read(final Element element) throws OcspException {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Other children are skipped; when a name repeats, the later one wins.
            if ("ListID".equals(child.getNodeName())) {
                this.text = child.getTextContent();
            } else if ("FullName".equals(child.getNodeName())) {
                this.refText = child.getTextContent();
            }
        }
    }

    @Override
    void copyFrom(final QbField other) {
        super.copyFrom(other);
        // The cast needs other to be a QbRefField as well.
        this.refText = ((QbRefField) other).refText;
    }
}
