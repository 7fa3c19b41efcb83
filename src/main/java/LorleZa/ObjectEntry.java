package LorleZa;

/**
 * An object kept in a connection's object table under its oid.
 */
class ObjectEntry {
    ObjectEntry(final ConnectionAgent owner, final long id) {
    }
}
