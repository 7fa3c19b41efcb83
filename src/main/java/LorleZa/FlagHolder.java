/*
 * Holds one boolean flag in a public field that callers read and set directly.
 */
package LorleZa;

class FlagHolder {

    public boolean enabled;

}
