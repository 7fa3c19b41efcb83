package LorleZa;

/**
 * One setting read or written by name through QueryBase.config: its name and, when it is
 * written, its value (null when it is read).
 */
class XmlElement {
    private final String name;
    private final String value;

    XmlElement(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Names match without regard to case.
     */
    public boolean isNamed(final String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public String getName() {
        return this.name;
    }

    public boolean isGet() {
        return this.value == null;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * "true" in any case gives true, any other value false.
     */
    public boolean getBooleanValue() {
        return "true".equalsIgnoreCase(this.value);
    }

    public int getIntValue() {
        return Integer.parseInt(this.value.trim());
    }
}
