package LorleZa;

/**
 * A table of a database, as a node of a schema tree, where it is shown by its name. Its type is
 * the database's table type, such as "TABLE" or "VIEW".
 */
class TableInfo {
    private final String name;
    private final String type;

    TableInfo(final String name, final String type) {
        this.name = name;
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
