package LorleZa;

/**
 * A field holding a money amount, kept as the text it is given.
 */
class QbAmountField extends QbField {
    public QbAmountField(final QbObject owner, final String text, final String name, final String xmlTag,
            final int addMode, final int modMode, final int keyMode) {
        super(owner, text, name, xmlTag, addMode, modMode, keyMode);
    }
}
