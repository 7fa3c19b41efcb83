/*
 * A plain-text field that adds nothing to QbField: it reads, keys and copies its text as the base
 * does.
 */
package LorleZa;

/**
 * A field holding plain text.
 */
class QbTextField extends QbField {
    public QbTextField(final QbObject owner, final String text, final String name, final String xmlTag,
            final int addMode, final int modMode, final int keyMode) {
        super(owner, text, name, xmlTag, addMode, modMode, keyMode);
    }
}
