package LorleZa;

/**
 * A SQL constant of a given type; a STRING constant is written in single quotes, with quotes
 * inside it doubled.
 */
public class ConstantValue implements Expression {
    private final ValueType type;
    private final Object value;

    public ConstantValue(final ValueType type, final Object value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        if (this.type == ValueType.STRING) {
            return "'" + String.valueOf(this.value).replace("'", "''") + "'";
        }
        return String.valueOf(this.value);
    }
}
