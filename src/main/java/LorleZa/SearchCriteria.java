/*
 * Holds the criteria as private fields, each with a getter and a setter that store and return the
 * value unchanged, with no check, trim or conversion. The only derived value is
 * getAccountTypeName, which maps the accountType number through the ACCOUNT_TYPES table. Text
 * fields start at "" and numbers at 0, so a fresh instance has no criterion set.
 */
package LorleZa;

/**
 * The criteria of a SearchQuery: each one that is set (a non-empty text or a non-zero number)
 * becomes a filter of the query request. Dates are yyyy-MM-dd; amounts are decimal text.
 * activeStatus: 1 active only, 2 inactive only, 3 all. paidStatus: 2 paid only, 3 not paid only.
 * itemType picks the item request (1 service, 2 inventory ... 13 sites; 0 all items).
 */
public class SearchCriteria {
    /**
     * Index 0 is "" so that the unset accountType 0 names no type. Index n names the type for
     * accountType n: 1 gives AccountsPayable, 3 gives Bank and 16 gives OtherIncome, making 17
     * entries.
     */
    private static final String[] ACCOUNT_TYPES = {"", "AccountsPayable", "AccountsReceivable", "Bank",
        "CostOfGoodsSold", "CreditCard", "Equity", "Expense", "FixedAsset", "Income", "LongTermLiability",
        "NonPosting", "OtherAsset", "OtherCurrentAsset", "OtherCurrentLiability", "OtherExpense", "OtherIncome"};
    /**
     * The reference number can be given as an exact value, as a contains, starts-with or ends-with
     * match, or as the two ends of a range. Each is stored separately, so several may be set at
     * once.
     */
    private String refNumber = "";
    private String refNumberContains = "";
    private String refNumberStartsWith = "";
    private String refNumberEndsWith = "";
    private String refNumberRangeStart = "";
    private String refNumberRangeEnd = "";
    /**
     * Id and name pairs for the entity, account, item and class a query can be limited to. The two
     * halves of a pair are independent fields; setting one does not clear the other.
     */
    private String entityId = "";
    private String entityName = "";
    private String accountId = "";
    private String accountName = "";
    private String itemId = "";
    private String itemName = "";
    private String classId = "";
    private String className = "";
    /**
     * Name matching mirrors the reference-number group: contains, starts with, ends with, and the
     * two ends of a range.
     */
    private String nameContains = "";
    private String nameStartsWith = "";
    private String nameEndsWith = "";
    private String nameRangeStart = "";
    private String nameRangeEnd = "";
    /**
     * Both date ranges are kept as yyyy-MM-dd text; they are never parsed here, so a malformed
     * date is stored as given.
     */
    private String modifiedDateStart = "";
    private String modifiedDateEnd = "";
    private String transactionDateStart = "";
    private String transactionDateEnd = "";
    /**
     * The balance criteria are an exact amount plus a lower and an upper bound, all kept as
     * decimal text without parsing.
     */
    private String totalBalance = "";
    private String totalBalanceMin = "";
    private String totalBalanceMax = "";
    /**
     * The currency is given by id, by name, or both, in the same way as the pairs above.
     */
    private String currencyId = "";
    private String currencyName = "";
    private String deletionType = "";
    private String date = "";
    /**
     * The number criteria use 0 for unset. Values outside the codes in the class description are
     * stored without complaint.
     */
    private int itemType = 0;
    private int activeStatus = 0;
    private int accountType = 0;
    private int paidStatus = 0;

    /**
     * The qbXML AccountType for accountType 1 to 16, in the order of ACCOUNT_TYPES, or "" for 0.
     */
    public String getAccountTypeName() {
        // AccountType must be 0 to 16; any other value makes this lookup throw
        // ArrayIndexOutOfBoundsException.
        return ACCOUNT_TYPES[this.accountType];
    }

    public void setAccountType(final int accountType) {
        // No range check happens here, so a bad code surfaces only when getAccountTypeName is
        // called.
        this.accountType = accountType;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public String getRefNumber() {
        return this.refNumber;
    }

    public void setRefNumber(final String refNumber) {
        // This setter and every one below stores its argument as it is, null included; nothing
        // turns null into the unset "".
        this.refNumber = refNumber;
    }

    public String getRefNumberContains() {
        return this.refNumberContains;
    }

    public void setRefNumberContains(final String refNumberContains) {
        this.refNumberContains = refNumberContains;
    }

    public String getRefNumberStartsWith() {
        return this.refNumberStartsWith;
    }

    public void setRefNumberStartsWith(final String refNumberStartsWith) {
        this.refNumberStartsWith = refNumberStartsWith;
    }

    public String getRefNumberEndsWith() {
        return this.refNumberEndsWith;
    }

    public void setRefNumberEndsWith(final String refNumberEndsWith) {
        this.refNumberEndsWith = refNumberEndsWith;
    }

    public String getRefNumberRangeStart() {
        return this.refNumberRangeStart;
    }

    public void setRefNumberRangeStart(final String refNumberRangeStart) {
        this.refNumberRangeStart = refNumberRangeStart;
    }

    public String getRefNumberRangeEnd() {
        return this.refNumberRangeEnd;
    }

    public void setRefNumberRangeEnd(final String refNumberRangeEnd) {
        this.refNumberRangeEnd = refNumberRangeEnd;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return this.entityName;
    }

    public void setEntityName(final String entityName) {
        this.entityName = entityName;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public String getClassId() {
        return this.classId;
    }

    public void setClassId(final String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public String getNameContains() {
        return this.nameContains;
    }

    public void setNameContains(final String nameContains) {
        this.nameContains = nameContains;
    }

    public String getNameStartsWith() {
        return this.nameStartsWith;
    }

    public void setNameStartsWith(final String nameStartsWith) {
        this.nameStartsWith = nameStartsWith;
    }

    public String getNameEndsWith() {
        return this.nameEndsWith;
    }

    public void setNameEndsWith(final String nameEndsWith) {
        this.nameEndsWith = nameEndsWith;
    }

    public String getNameRangeStart() {
        return this.nameRangeStart;
    }

    public void setNameRangeStart(final String nameRangeStart) {
        this.nameRangeStart = nameRangeStart;
    }

    public String getNameRangeEnd() {
        return this.nameRangeEnd;
    }

    public void setNameRangeEnd(final String nameRangeEnd) {
        this.nameRangeEnd = nameRangeEnd;
    }

    public String getModifiedDateStart() {
        return this.modifiedDateStart;
    }

    public void setModifiedDateStart(final String modifiedDateStart) {
        this.modifiedDateStart = modifiedDateStart;
    }

    public String getModifiedDateEnd() {
        return this.modifiedDateEnd;
    }

    public void setModifiedDateEnd(final String modifiedDateEnd) {
        this.modifiedDateEnd = modifiedDateEnd;
    }

    public String getTransactionDateStart() {
        return this.transactionDateStart;
    }

    public void setTransactionDateStart(final String transactionDateStart) {
        this.transactionDateStart = transactionDateStart;
    }

    public String getTransactionDateEnd() {
        return this.transactionDateEnd;
    }

    public void setTransactionDateEnd(final String transactionDateEnd) {
        this.transactionDateEnd = transactionDateEnd;
    }

    public String getTotalBalance() {
        return this.totalBalance;
    }

    public void setTotalBalance(final String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getTotalBalanceMin() {
        return this.totalBalanceMin;
    }

    public void setTotalBalanceMin(final String totalBalanceMin) {
        this.totalBalanceMin = totalBalanceMin;
    }

    public String getTotalBalanceMax() {
        return this.totalBalanceMax;
    }

    public void setTotalBalanceMax(final String totalBalanceMax) {
        this.totalBalanceMax = totalBalanceMax;
    }

    public String getCurrencyId() {
        return this.currencyId;
    }

    public void setCurrencyId(final String currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return this.currencyName;
    }

    public void setCurrencyName(final String currencyName) {
        this.currencyName = currencyName;
    }

    public String getDeletionType() {
        return this.deletionType;
    }

    public void setDeletionType(final String deletionType) {
        this.deletionType = deletionType;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(final String date) {
        // Date is a single value, separate from the modified and transaction date ranges, and is
        // stored as plain text.
        this.date = date;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(final int itemType) {
        // The item type is stored as given; the class description ties 0 to all items and larger
        // numbers to one item request each.
        this.itemType = itemType;
    }

    public int getActiveStatus() {
        return this.activeStatus;
    }

    public void setActiveStatus(final int activeStatus) {
        // Per the class description, 1 keeps active entries only, 2 inactive only and 3 all; 0
        // leaves the criterion unset.
        this.activeStatus = activeStatus;
    }

    public int getPaidStatus() {
        return this.paidStatus;
    }

    public void setPaidStatus(final int paidStatus) {
        // Per the class description, 2 keeps paid only and 3 not paid only; 0 leaves the criterion
        // unset.
        this.paidStatus = paidStatus;
    }
}
