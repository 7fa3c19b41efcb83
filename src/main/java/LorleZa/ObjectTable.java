package LorleZa;

import java.util.Hashtable;
import java.util.Vector;

// auxiliary class with "oid-to-object" hashtable
class ObjectTable {

    // objects by their oid
    private Hashtable table = new Hashtable();
    // next free oid
    private long nextId = 0;

    // object table holder
    private ConnectionAgent owner = null;
    /**
     * Freed oids are only recorded for containsFreeId. nextIdFor never reuses them.
     */
    private Vector freeIds = new Vector();

    /**
     * Creates new object table object.
     *
     * @param agent The owner agent
     */
    public ObjectTable(ConnectionAgent agent) {
        owner = agent;
    }

    /**
     * Adds new object to object table and creates its OID.
     *
     * @param local as OID is created
     * @param remote as OID is created
     * @return the created object, or null if it can't be added
     */
    public ObjectEntry createId(boolean local, boolean remote) {
        long id = nextIdFor(local, remote);
        return createEntry(id);
    }

    /**
     * Adds new object to the object table with specified oid.
     * If no more objects of this kind may be created, the return value
     * will be null.
     *
     * @param id the id of the object
     * @return the object, if added
     */
    public ObjectEntry createEntry(long id) {

        if (!canCreate(id)) {
            return null;
        }
        ObjectEntry obj = new ObjectEntry(owner, id);
        TableUtil.put(table, id, obj);
        return obj;
    }

    /**
     * Retrieves the object with specified oid.
     *
     * @param id the oid
     * @return the object if exists in the table. Otherwise returns null
     */
    public ObjectEntry getEntry(long id) {
        return (ObjectEntry) TableUtil.get(table, id);
    }

    /**
     * Retrieves all objects from the table.
     *
     * @return vector of all objects
     */
    public Vector getAllEntries() {
        Vector result = new Vector();
        KeyIterator e = TableUtil.keys(table);
        while (e.hasNext()) {
            result.add(TableUtil.get(table, e.next()));
        }
        return result;
    }

    /**
     * Removes an object from object table.
     *
     * @param id the oid to be freed
     */
    public void removeEntry(long id) {
        table.remove(Long.valueOf(id));
        freeIds.add(Long.valueOf(id));
    }

    /**
     * Removes all objects from the table and marks their oids as freed.
     */
    public void clearAll() {
        KeyIterator e = TableUtil.keys(table);
        while (e.hasNext()) {
            Object id = e.next();
            freeIds.add(id);
        }
        table.clear();
    }

    /**
     * Checks whether the specified oid has been freed.
     *
     * @param id the oid to be checked
     * @return true if specified identifier has been freed, false otherwise
     */
    public boolean containsFreeId(long id) {
        for (int c = 0; c < freeIds.size(); c++) {
            if (((Long) freeIds.get(c)).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    private long countA;
    private long countC;
    /**
     * @return the countC
     */
    public long getCountC() {
        return countC;
    }

    /**
     * @param countA the countA to set
     */
    public void setCountA(long countA) {
        this.countA = countA;
    }

    /**
     * @return the countB
     */
    public long getCountB() {
        return countB;
    }

    /**
     * @param countB the countB to set
     */
    public void setCountB(long countB) {
        this.countB = countB;
    }

    // counter
    private long countB;
    /**
     * @return the countA
     */
    public long getCountA() {
        return countA;
    }
    private long countD;
    /**
     * @param countC the countC to set
     */
    public void setCountC(long countC) {
        this.countC = countC;
    }

    /**
     * @return the countD
     */
    public long getCountD() {
        return countD;
    }

    /**
     * @param countD the countD to set
     */
    public void setCountD(long countD) {
        this.countD = countD;
    }

    // checks possibility of oid creation
    private boolean canCreate(long id) {
        // The low two bits of an oid give its kind: bit 0 is set for a non-remote oid and bit 1
        // for a non-local one. Each kind has its own limit.
        int kind = (int) (id & 0x03);
        int count = countWithTag(kind);
        long limit;
        // Which counter limits a kind depends on isInitiator, so the two sides of a connection see
        // mirrored limits.
        if (kind == 0) {
            limit = owner.isInitiator() ? getCountC() : getCountA();
        } else if (kind == 1) {
            limit = owner.isInitiator() ? getCountA() : getCountC();
        } else if (kind == 2) {
            limit = owner.isInitiator() ? getCountD() : getCountB();
        } else {
            limit = owner.isInitiator() ? getCountB() : getCountD();
        }
        // The limit is exclusive, so a limit of 0 blocks creation of that kind.
        return count < limit;
    }

    private int countWithTag(int kind) {
        int count = 0;
        KeyIterator e = TableUtil.keys(table);
        while (e.hasNext()) {
            long id = ((Long) e.next()).longValue();
            if ((id & 0x03) == kind) {
                ++count;
            }
        }
        return count;
    }

    private long nextIdFor(boolean local, boolean remote) {
        // Shifts the sequence number left by two to make room for the kind bits. For example,
        // nextId 5 with local=true and remote=false gives 20+1=21.
        long id = nextId << 2;
        id &= 0x7fffffffffffffffl;

        if (!remote) {
            ++id;
        }
        if (!local) {
            id += 2;
        }
        // The sequence number advances even when createEntry later refuses the oid.
        ++nextId;
        return id;
    }
}
