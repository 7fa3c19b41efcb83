package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class DavMultistatusHandlerTest {
    /** A depth-1 PROPFIND answer in mod_dav's form: a folder and two files. */
    static String body() {
        String r = "";
        String[][] rows = {
            { "/dav/", "Top &amp; &#65;", "", "httpd/unix-directory", "<D:collection/>" },
            { "/dav/a.txt", "a", "12", "text/plain", "" },
            { "/dav/b.png", "b", "2048", "image/png", "" } };
        for (String[] row : rows) {
            r += "<D:response xmlns:lp1=\"DAV:\" xmlns:lp2=\"http://apache.org/dav/props/\">\n"
                + "<D:href>" + row[0] + "</D:href>\n<D:propstat>\n<D:prop>\n"
                + "<lp1:resourcetype>" + row[4] + "</lp1:resourcetype>\n"
                + "<ns0:displayname>" + row[1] + "</ns0:displayname>\n"
                + (row[2].isEmpty() ? "" : "<lp1:getcontentlength>" + row[2] + "</lp1:getcontentlength>\n")
                + "<lp1:getlastmodified>Fri, 18 Dec 2026 10:00:00 GMT</lp1:getlastmodified>\n"
                + "<lp2:executable>F</lp2:executable>\n"
                + "<D:getcontenttype>" + row[3] + "</D:getcontenttype>\n"
                + "</D:prop>\n<D:status>HTTP/1.1 200 OK</D:status>\n</D:propstat>\n"
                + "<D:propstat>\n<D:prop>\n<ns1:color xml:lang=\"en\"/>\n</D:prop>\n"
                + "<D:status>HTTP/1.1 404 Not Found</D:status>\n</D:propstat>\n</D:response>\n";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\" "
            + "xmlns:ns1=\"urn:x\" xmlns:ns0=\"DAV:\">\n" + r + "</D:multistatus>\n";
    }

    @Test
    void listsResourcesWithCustomProperties() throws Exception {
        WebDavClient client = new WebDavClient();
        client.listingMode = true;
        client.customProperties.add("executable");
        client.parseMultistatus(body());
        Vector resources = client.getResources();
        assertEquals(6, resources.size());
        WebDavClient.Resource folder = (WebDavClient.Resource)resources.get(0);
        assertEquals("/dav/", folder.href());
        assertEquals("Top & A", folder.displayName());
        assertTrue(folder.isCollection());
        WebDavClient.Resource file = (WebDavClient.Resource)resources.get(4);
        assertEquals("[/dav/b.png, b, 2048, image/png, Fri, 18 Dec 2026 10:00:00 GMT, false]",
            "[" + file.href() + ", " + file.displayName() + ", " + file.length() + ", " + file.type()
            + ", " + file.lastModified() + ", " + file.isCollection() + "]");
        DavProperty custom = (DavProperty)file.properties().get(0);
        assertEquals("http://apache.org/dav/props/executable=F",
            custom.getNamespace() + custom.getName() + "=" + custom.getValue());
    }

    @Test
    void keepsEachPropertyWithStatusAndEachResponseXml() throws Exception {
        WebDavClient client = new WebDavClient();
        client.parseMultistatus(body());
        assertEquals(3, client.getResponses().size());
        WebDavClient.Response folder = (WebDavClient.Response)client.getResponses().get(0);
        assertEquals("/dav/", folder.href());
        assertTrue(folder.xml().startsWith("<D:response xmlns:D=\"DAV:\" xmlns:ns1=\"urn:x\""));
        assertTrue(folder.xml().endsWith("</D:propstat>\n</D:response>"));
        String seen = "";
        for (Object o : folder.properties()) {
            DavProperty p = (DavProperty)o;
            seen += p.getNamespace() + p.getName() + "|" + p.getValue() + "|" + p.getAttributes() + "|" + p.getStatus() + "\n";
        }
        assertEquals("DAV:resourcetype|<D:collection/>||OK\nDAV:displayname|Top &amp; &#65;||OK\n"
            + "DAV:getlastmodified|Fri, 18 Dec 2026 10:00:00 GMT||OK\n"
            + "http://apache.org/dav/props/executable|F||OK\nDAV:getcontenttype|httpd/unix-directory||OK\n"
            + "urn:xcolor||xml:lang=\"en\"|Not Found\n", seen);
    }

    @Test
    void reportsAnUnreadableAttributeAndKeepsTheRest() throws Exception {
        WebDavClient client = new WebDavClient();
        StringBuilder errors = new StringBuilder();
        DavMultistatusHandler handler = new DavMultistatusHandler(client, null) {
            @Override
            public void reportError(XmlParseException e) {
                errors.append(e.getMessage());
            }
        };
        handler.characters("<multistatus xmlns=\"DAV:\"><!-- <x> --><response a=\"x &amp\" b=\"&#x41;\">"
            + "<href>/h</href></response></multistatus>");
        WebDavClient.Response response = (WebDavClient.Response)client.getResponses().get(0);
        assertEquals("/h", response.href());
        assertTrue(response.xml().endsWith(" b=\"&#x41;\"><href>/h</href></response>"), response.xml());
        assertTrue(errors.toString().contains("attribute a"), errors.toString());
    }
}
