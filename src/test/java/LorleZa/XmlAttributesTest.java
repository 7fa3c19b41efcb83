/*
 * Checks that XmlAttributes.parse reads an element name followed by name="value" tokens and that
 * toString prints them back in brackets.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlAttributesTest {

    @Test
    void parsesElementWithAttributesAndPrintsThem() {
        XmlAttributes attributes = new XmlAttributes();
        assertTrue(attributes.parse("row id=\"7\" name=\"x\""));
        assertEquals("row", attributes.getElementName());
        assertEquals(2, attributes.getAttrCount());
        assertEquals("7", attributes.getAttrValue(0));
        assertEquals("[row id=\"7\" name=\"x\"]", attributes.toString());
    }

    @Test
    void refusesBadTokensAndIgnoresDash() {
        // A token without "=" or with an unquoted value makes parse return false.
        assertFalse(new XmlAttributes().parse("row id"));
        assertFalse(new XmlAttributes().parse("row id=7"));
        XmlAttributes attributes = new XmlAttributes();
        // "-" is accepted but adds nothing, so toString prints "[]".
        assertTrue(attributes.parse("-"));
        assertEquals("[]", attributes.toString());
    }
}
