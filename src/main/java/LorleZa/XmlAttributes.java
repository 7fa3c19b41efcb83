/*
 * Holds an element name with its attribute names and values in two parallel vectors; parse fills
 * them from a one-line text form and toString prints them back in square brackets.
 */
package LorleZa;

import java.util.Vector;

class XmlAttributes {
    private String elementName;
    private Vector attrNames;
    private Vector attrValues;

    public XmlAttributes() {
        this.elementName = "";
        this.attrNames = new Vector();
        this.attrValues = new Vector();
    }

    /**
     * "-" returns true without changing anything. Otherwise the text is split on single spaces:
     * the first token is the element name, and each later token must be name="value" with a
     * non-empty name and value, so `row id="7"` gives element row with id 7. A bad token returns
     * false and keeps the pairs read before it; a value containing a space always fails.
     */
    public boolean parse(final String text) {
        if ("-".equals(text)) {
            return true;
        }
        final String[] split = text.split(" ");
        this.elementName = split[0];
        for (int i = 1; i < split.length; ++i) {
            final int index = split[i].indexOf("=");
            if (index <= 0 || index >= split[i].length() - 1) {
                return false;
            }
            final String name = split[i].substring(0, index);
            final String quotedValue = split[i].substring(index + 1);
            final int length = quotedValue.length();
            if (length <= 2 || quotedValue.charAt(0) != '\"' || quotedValue.charAt(length - 1) != '\"') {
                return false;
            }
            this.attrNames.add(name);
            this.attrValues.add(quotedValue.substring(1, length - 1));
        }
        return true;
    }

    @Override
    public String toString() {
        String str = "[" + this.elementName;
        for (int i = 0; i < this.attrNames.size(); ++i) {
            str = str + " " + this.attrNames.get(i) + "=\"" + this.attrValues.get(i) + "\"";
        }
        return str + "]";
    }

    public String getAttrName(final int index) {
        return (String)this.attrNames.get(index);
    }

    public void setAttrName(final String s, final int n) {
        this.attrNames.setElementAt(s, n);
    }

    public String getAttrValue(final int index) {
        return (String)this.attrValues.get(index);
    }

    public void setAttrValue(final String s, final int n) {
        this.attrValues.setElementAt(s, n);
    }

    public String getElementName() {
        return this.elementName;
    }

    public void setElementName(final String elementName) {
        this.elementName = elementName;
    }

    public int getAttrCount() {
        return this.attrNames.size();
    }

    /**
     * Shrinks both vectors to n entries; a larger n pads them with nulls.
     */
    public void truncateAttrs(final int n) {
        this.attrNames.setSize(n);
        this.attrValues.setSize(n);
    }
}
