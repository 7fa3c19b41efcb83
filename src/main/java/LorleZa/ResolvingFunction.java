/*
 * Resolves the input through ItemStore in the current context and returns its value for the first
 * argument, rethrowing any failure as an ItemException.
 */
package LorleZa;

public class ResolvingFunction
extends BaseFunction
implements Function {

    @Override
    public String evaluate(String s, String[] args) throws ItemException {
        try {
            // Stays null when args is null or empty.
            String firstArg = null;
            if (args != null && args.length > 0) {
                firstArg = args[0];
            }
            return ItemStore.lookup(s, Context.current()).valueFor(firstArg);
        }
        catch (Exception exception) {
            throw new ItemException(ItemStore.nameOf(this), ItemStore.messageOf(exception));
        }
    }
}
