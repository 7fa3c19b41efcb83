package LorleZa;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of a QuickBooks object read from its XML element: subclasses create and register their
 * fields in initFields, and the key joins the key strings of the base-keyed fields that have a
 * value. The object's own modes are of the same three kinds as its fields'.
 */
abstract class QbObject implements Cloneable {
    protected String objectName;
    protected QbField[] fields;
    protected int fieldCount;
    protected QbField lineIdField;

    protected void initialize(final String name, final int addMode, final int modMode, final int keyMode) {
        this.objectName = name;
        this.initFields();
    }

    protected abstract void initFields();

    public abstract String getXmlName();

    /**
     * Fills each field from the root's child elements that bear its tag; the last one gives its value.
     */
    void parseXml(final String xml) throws OcspException {
        final Element root;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            final DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (final Exception e) {
            throw new OcspException(901, this.objectName + ": XML is not well formed: " + e.getMessage());
        }
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            for (int i = 0; i < this.fieldCount; ++i) {
                if (this.fields[i].xmlTag.equals(child.getNodeName())) {
                    this.fields[i].read((Element) child);
                    break;
                }
            }
        }
    }

    protected String buildKey() {
        String key = "";
        for (int i = 0; i < this.fieldCount; ++i) {
            if (this.fields[i].keyMode == 2 && this.fields[i].hasValue()) {
                key += this.fields[i].toKeyString();
            }
        }
        return key;
    }

    public String getKey() {
        return this.buildKey();
    }

    /**
     * A copy with its own fields: initFields makes them anew, then each takes its value from here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        final QbObject copy = (QbObject) super.clone();
        copy.initFields();
        for (int i = 0; i < this.fieldCount; ++i) {
            copy.fields[i].copyFrom(this.fields[i]);
        }
        return copy;
    }
}
