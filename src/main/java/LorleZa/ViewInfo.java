package LorleZa;

/**
 * A view of a database, as a node of a schema tree, where it is shown by its name.
 */
class ViewInfo {
    private final String name;

    ViewInfo(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
