package LorleZa;

/**
 * A schema of a database, as a node of a schema tree, where it is shown by its name.
 */
class SchemaInfo {
    private final String name;

    SchemaInfo(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
