package LorleZa;

/**
 * A function called by name with string arguments that gives a string value.
 */
public interface Function {
    String evaluate(String name, String[] args) throws ItemException;
}
