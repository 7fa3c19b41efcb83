package LorleZa;

/**
 * An object kept in a connection's object table under its oid.
 */
class ObjectEntry {
    private final ConnectionAgent owner;
    private final long id;

    ObjectEntry(final ConnectionAgent owner, final long id) {
        this.owner = owner;
        this.id = id;
    }
}
