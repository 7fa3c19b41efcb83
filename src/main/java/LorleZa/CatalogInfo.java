package LorleZa;

/**
 * A catalog of a database, as a node of a schema tree, where it is shown by its name.
 */
class CatalogInfo {
    private final String name;

    CatalogInfo(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
