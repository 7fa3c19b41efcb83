package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XmlParserBaseTest {
    /** Writes each event as one line. */
    static class Recorder extends XmlParserBase {
        final StringBuilder log = new StringBuilder();

        Recorder(final boolean namespaces) {
            super(null, null);
            this.setProcessNamespaces(namespaces);
        }

        @Override
        public void startElement(String ns, String local, String qName, boolean empty) throws XmlParseException {
            this.log.append("start " + ns + "|" + local + "|" + qName + "|" + empty);
            for (Object a : this.attributes) {
                this.log.append(" " + ((ParsedAttribute)a).getPrefix() + ":" + ((ParsedAttribute)a).getName() + "=" + ((ParsedAttribute)a).getValue());
            }
            this.log.append("\n");
        }

        @Override
        public void endElement(String ns, String local, String qName, boolean empty) {
            this.log.append("end " + ns + "|" + local + "|" + empty + "\n");
        }

        @Override
        public void appendText(String s) {
            this.log.append("text " + s + "\n");
        }

        @Override
        public void appendAttributeValue(String type, String s) {
            this.log.append(type + " " + s + "\n");
        }

        @Override
        public void addNamespace(String prefix, String uri) {
            this.log.append("ns+ " + prefix + "=" + uri + "\n");
        }

        @Override
        public void removeNamespace(String prefix) {
            this.log.append("ns- " + prefix + "\n");
        }

        @Override
        public void reportError(XmlParseException e) {
            this.log.append("error " + e.getMessage() + "\n");
        }
    }

    static final String DOC = "<?xml version=\"1.0\"?><!DOCTYPE a [<!ENTITY x \"y\">]><!-- <b> -->"
        + "<a xmlns=\"urn:d\" xmlns:p='urn:p' p:k=\"&lt;&#65;&#x42;&#x1F600;&quot;\" m=\"1>2\">\n  "
        + "<p:b/>t &amp;&apos;&gt;<![CDATA[<i>&amp;]]><q:c></q:c></a>";

    @Test
    void firesEventsInOrderForWholeOrSplitInput() throws Exception {
        String expected = "ns+ =urn:d\nns+ p=urn:p\nstart urn:d|a|a|false p:k=<AB\uD83D\uDE00\" :m=1>2\n"
            + "start urn:p|b|p:b|true\nend urn:p|b|true\ntext t &'>\nCDATA <i>&amp;\n"
            + "error Undeclared prefix q in q:c\nstart |c|q:c|false\nend |c|false\nend urn:d|a|false\nns- p\nns- \n";
        Recorder whole = new Recorder(true);
        whole.characters(DOC);
        assertEquals(expected, whole.log.toString());
        Recorder split = new Recorder(true);
        for (char ch : DOC.toCharArray()) {
            split.characters(String.valueOf(ch));
        }
        assertEquals(expected, split.log.toString());
        Recorder plain = new Recorder(false);
        plain.preserveWhitespace = true;
        plain.characters("<p:a xmlns:p=\"u\"> <b/></p:a>");
        assertEquals("start |p:a|p:a|false :xmlns:p=u\ntext  \nstart |b|b|true\nend |b|true\nend |p:a|false\n",
            plain.log.toString());
    }

    @Test
    void refusesMalformedInput() throws Exception {
        String[] bad = { "<a></b>", "<a>&nbsp;</a>", "<a>& b</a>", "<a>&#xZ;</a>", "<a b></a>", "<a b=\"<\"></a>", "</a>" };
        for (String doc : bad) {
            assertThrows(XmlParseException.class, () -> new Recorder(true).characters(doc), doc);
        }
        XmlParserBase reader = new XmlParserBase(null, null);
        reader.characters("<a k=\"x & y\">");
        assertThrows(XmlParseException.class, () -> ((ParsedAttribute)reader.attributes.get(0)).getValue());
    }

    @Test
    void handlerReportsUnreadableAttributeAndKeepsTheRest() throws Exception {
        WebDavClient client = new WebDavClient();
        StringBuilder errors = new StringBuilder();
        DavMultistatusHandler handler = new DavMultistatusHandler(client, null) {
            @Override
            public void reportError(XmlParseException e) {
                errors.append(e.getMessage());
            }
        };
        handler.characters("<D:multistatus xmlns:D=\"DAV:\"><D:response a=\"x &amp\" b=\"&#x41;\">"
            + "<D:href>/h</D:href></D:response></D:multistatus>");
        WebDavClient.Response response = (WebDavClient.Response)client.getResponses().get(0);
        assertTrue(response.xml().endsWith(" b=\"&#x41;\"><D:href>/h</D:href></D:response>"), response.xml());
        assertTrue(errors.toString().contains("attribute a"), errors.toString());
    }
}
