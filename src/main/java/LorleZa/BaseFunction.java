package LorleZa;

/**
 * The base of the functions that give values of items.
 */
public abstract class BaseFunction implements Function {
}
