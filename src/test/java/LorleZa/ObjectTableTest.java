package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ObjectTableTest {

    private static ObjectTable table(final boolean initiator, final long a, final long b, final long c, final long d) {
        ObjectTable table = new ObjectTable(new ConnectionAgent(initiator));
        table.setCountA(a);
        table.setCountB(b);
        table.setCountC(c);
        table.setCountD(d);
        return table;
    }

    @Test
    void handsOutOidsOfOneKindUpToItsLimit() {
        ObjectTable table = table(false, 0, 0, 6, 0);
        for (int i = 0; i < 6; i++) {
            ObjectEntry entry = table.createId(true, false);
            assertNotNull(entry);
            assertSame(entry, table.getEntry(4 * i + 1));
        }
        assertNull(table.createId(true, false));
        assertNull(table.getEntry(25));
        assertEquals(6, table.getAllEntries().size());
    }

    @Test
    void initiatorMirrorsWhichCounterLimitsWhichKind() {
        // kinds 0..3 are limited by A, C, B, D on the answering side and by C, A, D, B on the initiating one
        ObjectTable answering = table(false, 1, 1, 0, 0);
        ObjectTable initiating = table(true, 1, 1, 0, 0);
        for (int kind = 0; kind < 4; kind++) {
            boolean answeringMay = kind == 0 || kind == 2;
            assertEquals(answeringMay, answering.createEntry(kind) != null, "kind " + kind);
            assertEquals(!answeringMay, initiating.createEntry(kind) != null, "kind " + kind);
        }
        // the limit counts entries of a kind, not oids handed out
        assertNull(answering.createEntry(4));
        answering.removeEntry(0);
        assertNotNull(answering.createEntry(4));
    }

    @Test
    void removeAndClearFreeOids() {
        ObjectTable table = table(false, 5, 5, 5, 5);
        table.createId(true, true);
        table.createId(false, true);
        table.createId(false, false);
        assertNotNull(table.getEntry(11));
        assertFalse(table.containsFreeId(6));
        table.removeEntry(6);
        assertTrue(table.containsFreeId(6));
        assertNull(table.getEntry(6));
        assertEquals(2, table.getAllEntries().size());
        table.clearAll();
        assertTrue(table.containsFreeId(0));
        assertTrue(table.containsFreeId(11));
        assertTrue(table.getAllEntries().isEmpty());
    }
}
