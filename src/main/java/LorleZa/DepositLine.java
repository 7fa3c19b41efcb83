/*
 * Models one deposit line record as a QbObject, whose base class drives field parsing, key
 * building and XML naming through the overrides here. initFields creates every field and registers
 * it in a fixed order in the fields array. parseXml then seeds the three override fields from the
 * parsed memo, check number and class, and the setters write each of these values to both the
 * plain field and its override. buildKey keys the line by the payment it references when one is
 * set.
 */
package LorleZa;

public class DepositLine extends QbObject implements Cloneable{
    private QbTextField txnType;
    private QbTextField txnId;
    private QbTextField paymentTxnId;
    private QbTextField paymentTxnLineId;
    private QbTextField memo;
    private QbTextField checkNumber;
    private QbTextField overrideMemo;
    private QbTextField overrideCheckNumber;
    private QbRefField entityRef;
    private QbRefField accountRef;
    private QbRefField paymentMethodRef;
    private QbRefField classRef;
    private QbRefField overrideClassRef;
    private QbAmountField amount;

    public DepositLine() {
        super.initialize("DepositLine", 1, 1, 2);
    }

    public DepositLine(final String xml) throws OcspException {
        super.initialize("DepositLine", 1, 1, 2);
        this.parseXml(xml);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getXmlName() {
        // The element name used for this record's XML, which differs from the name passed to
        // initialize.
        return "DepositLineRet";
    }

    @Override
    protected void initFields() {
        this.txnType = new QbTextField(null, "", "TxnType", "TxnType", 2, 2, 0);
        this.txnId = new QbTextField(null, "", "Id", "TxnID", 2, 2, 0);
        // lineIdField is declared outside this class; it is created here and takes the third slot.
        this.lineIdField = new QbTextField(null, "", "LineId", "TxnLineID", 2, 0, 0);
        this.paymentTxnId = new QbTextField(null, "", "PaymentTxnID", "PaymentTxnID", 3, 3, 2);
        this.paymentTxnLineId = new QbTextField(null, "", "PaymentTxnLineID", "PaymentTxnLineID", 3, 3, 2);
        this.overrideMemo = new QbTextField(null, "", "OverrideMemo", "OverrideMemo", 3, 3, 1);
        this.overrideCheckNumber = new QbTextField(null, "", "OverrideCheckNumber", "OverrideCheckNumber", 3, 3, 1);
        this.overrideClassRef = new QbRefField(null, "", "OverrideClassRef", "OverrideClassRef", 3, 3, 1);
        this.entityRef = new QbRefField(null, "", "Entity", "EntityRef", 1, 1, 2);
        this.accountRef = new QbRefField(null, "", "Account", "AccountRef", 1, 1, 2);
        this.memo = new QbTextField(null, "", "Memo", "Memo", 1, 1, 2);
        this.checkNumber = new QbTextField(null, "", "CheckNumber", "CheckNumber", 1, 1, 2);
        this.paymentMethodRef = new QbRefField(null, "", "PaymentMethod", "PaymentMethodRef", 1, 1, 2);
        this.classRef = new QbRefField(null, "", "Class", "ClassRef", 1, 1, 2);
        this.amount = new QbAmountField(null, "", "Amount", "Amount", 1, 1, 2);
        this.fieldCount = 0;
        // Fifteen slots, one per field created above. fieldCount ends at 15, and the array order
        // follows these assignments, not the creation order above.
        this.fields = new QbField[15];
        this.fields[this.fieldCount++] = this.txnType;
        this.fields[this.fieldCount++] = this.txnId;
        this.fields[this.fieldCount++] = this.lineIdField;
        this.fields[this.fieldCount++] = this.paymentTxnId;
        this.fields[this.fieldCount++] = this.paymentTxnLineId;
        this.fields[this.fieldCount++] = this.entityRef;
        this.fields[this.fieldCount++] = this.accountRef;
        this.fields[this.fieldCount++] = this.memo;
        this.fields[this.fieldCount++] = this.checkNumber;
        this.fields[this.fieldCount++] = this.paymentMethodRef;
        this.fields[this.fieldCount++] = this.classRef;
        this.fields[this.fieldCount++] = this.amount;
        this.fields[this.fieldCount++] = this.overrideMemo;
        this.fields[this.fieldCount++] = this.overrideCheckNumber;
        this.fields[this.fieldCount++] = this.overrideClassRef;
    }

    /**
     * A line tied to a payment is keyed by the payment transaction ID, followed, where each is
     * set, by the payment line ID and the override memo, check number and class, all concatenated
     * without separators; without a payment ID the base key is used.
     */
    @Override
    protected String buildKey() {
        if (!this.paymentTxnId.hasValue()) {
            return super.buildKey();
        }
        String key = "" + this.paymentTxnId.toKeyString();
        if (this.paymentTxnLineId.hasValue()) {
            key += this.paymentTxnLineId.toKeyString();
        }
        if (this.overrideMemo.hasValue()) {
            key += this.overrideMemo.toKeyString();
        }
        if (this.overrideCheckNumber.hasValue()) {
            key += this.overrideCheckNumber.toKeyString();
        }
        if (this.overrideClassRef.hasValue()) {
            key += this.overrideClassRef.toKeyString();
        }
        return key;
    }

    @Override
    void parseXml(final String xml) throws OcspException {
        // After the base parse, each override's original is set from the parsed value, so the
        // overrides start out matching the memo, the check number and the class ref ID.
        super.parseXml(xml);
        this.overrideMemo.setOriginal(this.memo.getText());
        this.overrideCheckNumber.setOriginal(this.checkNumber.getText());
        this.overrideClassRef.setOriginal(this.classRef.getRefId());
    }

    public void setEntityId(final String id) throws OcspException {
        this.entityRef.setRefId(id);
    }

    public void setEntityName(final String name) throws OcspException {
        this.entityRef.setText(name);
    }

    public void setAccountId(final String id) throws OcspException {
        this.accountRef.setRefId(id);
    }

    public void setAccountName(final String name) throws OcspException {
        this.accountRef.setText(name);
    }

    public void setMemo(final String textValue) throws OcspException {
        // Writes the override as well, so a keyed line's buildKey reflects the new memo; the check
        // number and class setters follow the same pairing.
        this.memo.setText(textValue);
        this.overrideMemo.setText(textValue);
    }

    public void setCheckNumber(final String textValue) throws OcspException {
        this.checkNumber.setText(textValue);
        this.overrideCheckNumber.setText(textValue);
    }

    public void setPaymentMethodId(final String id) throws OcspException {
        this.paymentMethodRef.setRefId(id);
    }

    public void setPaymentMethodName(final String name) throws OcspException {
        this.paymentMethodRef.setText(name);
    }

    public void setClassId(final String id) throws OcspException {
        this.classRef.setRefId(id);
        this.overrideClassRef.setRefId(id);
    }

    public void setClassName(final String name) throws OcspException {
        this.classRef.setText(name);
        this.overrideClassRef.setText(name);
    }

    public void setAmount(final String textValue) throws OcspException {
        this.amount.setText(textValue);
    }

    public void setPaymentTxnId(final String textValue) throws OcspException {
        this.paymentTxnId.setText(textValue);
    }

    public void setPaymentTxnLineId(final String textValue) throws OcspException {
        this.paymentTxnLineId.setText(textValue);
    }

    public String getTxnType() {
        return this.txnType.getText();
    }

    public String getTxnId() {
        return this.txnId.getText();
    }

    /**
     * The Id getters return the ref field's getText and the Name getters its getRefText, while
     * setEntityId calls setRefId and setEntityName calls setText; the account, payment method and
     * class accessors pair the same way.
     */
    public String getEntityId() {
        return this.entityRef.getText();
    }

    public String getEntityName() {
        return this.entityRef.getRefText();
    }

    public String getAccountId() {
        return this.accountRef.getText();
    }

    public String getAccountName() {
        return this.accountRef.getRefText();
    }

    public String getMemo() {
        return this.memo.getText();
    }

    public String getCheckNumber() {
        return this.checkNumber.getText();
    }

    public String getPaymentMethodId() {
        return this.paymentMethodRef.getText();
    }

    public String getPaymentMethodName() {
        return this.paymentMethodRef.getRefText();
    }

    public String getClassId() {
        return this.classRef.getText();
    }

    public String getClassName() {
        return this.classRef.getRefText();
    }

    public String getAmount() {
        return this.amount.getText();
    }

    public String getPaymentTxnId() {
        return this.paymentTxnId.getText();
    }

    public String getPaymentTxnLineId() {
        return this.paymentTxnLineId.getText();
    }
}
