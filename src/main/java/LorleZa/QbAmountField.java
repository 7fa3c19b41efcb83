package LorleZa;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A field holding a money amount, kept with two decimals; empty text clears it.
 */
class QbAmountField extends QbField {
    public QbAmountField(final QbObject owner, final String text, final String name, final String xmlTag,
            final int addMode, final int modMode, final int keyMode) {
        super(owner, text, name, xmlTag, addMode, modMode, keyMode);
    }

    @Override
    public void setText(final String text) throws OcspException {
        if (text.isEmpty()) {
            this.text = text;
            return;
        }
        try {
            this.text = new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (final NumberFormatException e) {
            throw new OcspException(501, this.name + " is not an amount: " + text);
        }
    }
}
