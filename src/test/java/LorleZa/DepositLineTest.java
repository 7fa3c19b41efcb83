package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DepositLineTest {
    private static final String XML = "<DepositLineRet><TxnType>Deposit</TxnType><TxnID>T-1</TxnID>"
            + "<TxnLineID>L-9</TxnLineID><EntityRef><ListID>E-1</ListID><FullName>Bob</FullName></EntityRef>"
            + "<AccountRef><ListID>A-1</ListID><FullName>Sales</FullName></AccountRef><Memo>Rent</Memo>"
            + "<CheckNumber>1001</CheckNumber><PaymentMethodRef><ListID>M-1</ListID><FullName>Cash</FullName>"
            + "</PaymentMethodRef><ClassRef><ListID>C-1</ListID><FullName>Office</FullName></ClassRef>"
            + "<Amount>150.5</Amount></DepositLineRet>";

    @Test
    void readsChangesAndKeysALine() {
        DepositLine line = new DepositLine(XML);
        assertEquals("Deposit", line.getTxnType());
        assertEquals("T-1", line.getTxnId());
        assertEquals("E-1 Bob A-1 Sales M-1 Cash C-1 Office", String.join(" ", line.getEntityId(),
                line.getEntityName(), line.getAccountId(), line.getAccountName(), line.getPaymentMethodId(),
                line.getPaymentMethodName(), line.getClassId(), line.getClassName()));
        assertEquals("Rent", line.getMemo());
        assertEquals("1001", line.getCheckNumber());
        assertEquals("150.5", line.getAmount());
        assertEquals("EntityRef/ListID[3]E-1AccountRef/ListID[3]A-1Memo[4]RentCheckNumber[4]1001"
                + "PaymentMethodRef/ListID[3]M-1ClassRef/ListID[3]C-1Amount[5]150.5", line.getKey());

        line.setMemo("Fee");
        line.setCheckNumber("7");
        line.setClassName("Admin");
        assertEquals("Fee 7 Admin C-1", String.join(" ", line.getMemo(), line.getCheckNumber(),
                line.getClassName(), line.getClassId()));
        line.setPaymentTxnId("P-7");
        line.setPaymentTxnLineId("PL-2");
        assertEquals("PaymentTxnID[3]P-7PaymentTxnLineID[4]PL-2OverrideMemo[3]Fee"
                + "OverrideCheckNumber[1]7OverrideClassRef/ListID[3]C-1", line.getKey());

        DepositLine fresh = new DepositLine();
        fresh.setPaymentTxnId("P");
        fresh.setClassName("Admin");
        assertEquals("PaymentTxnID[1]POverrideClassRef/FullName[5]Admin", fresh.getKey());
    }

    @Test
    void cloneKeepsItsOwnFields() throws Exception {
        DepositLine line = new DepositLine(XML);
        DepositLine copy = (DepositLine) line.clone();
        copy.setMemo("Other");
        copy.setEntityName("Ann");
        assertEquals("Rent Bob", line.getMemo() + " " + line.getEntityName());
        assertEquals("Other Ann E-1", copy.getMemo() + " " + copy.getEntityName() + " " + copy.getEntityId());
    }

    @Test
    void rejectsBadXml() {
        assertThrows(OcspException.class, () -> new DepositLine("<DepositLineRet><Memo>x</DepositLineRet>"));
    }
}
