/*
 * Runs SearchQuery against the qbXML server on localhost loaded from stubs/company.xml. The tests
 * cover results by query type, iterator paging that depends on QBXMLVersion, and status codes
 * raised as QbxmlException. Responses passed straight to setResponseXml show parsing without a
 * round trip.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchQueryTest {
    static QuickBooksStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        standIn = new QuickBooksStandIn(0, "stubs/company.xml");
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Every query shares the running server. The second constructor argument is left null
     * throughout.
     */
    static SearchQuery query(final int type) {
        final SearchQuery query = new SearchQuery(new SessionManager(standIn.getUrl()), null);
        query.setQueryType(type);
        return query;
    }

    static SearchResultItem item(final Vector results, final int i) {
        return (SearchResultItem) results.get(i);
    }

    @Test
    void findsCustomersAndItemsOfOneType() {
        final SearchQuery customers = query(12);
        // Only Baker & Sons contains "&", so one CustomerRet comes back.
        customers.getCriteria().setNameContains("&");
        customers.execute();
        assertEquals(1, customers.getResults().size());
        final SearchResultItem baker = item(customers.getResults(), 0);
        assertEquals("80000003-1111111113", baker.getId());
        assertEquals("Baker & Sons", baker.getName());
        assertTrue(baker.getXml().startsWith("<CustomerRet><ListID>80000003-1111111113</ListID>"));
        // A result's XML keeps the record's escaping, with &amp; and not a bare "&".
        assertTrue(baker.getXml().contains("<Name>Baker &amp; Sons</Name>"));

        final SearchQuery items = query(18);
        // Item type 1 narrows the Item query to two records, and the second of them is the
        // ItemServiceRet named Design.
        items.getCriteria().setItemType(1);
        items.execute();
        assertEquals(2, items.getResults().size());
        assertEquals("Design", item(items.getResults(), 1).getName());
        assertTrue(item(items.getResults(), 1).getXml().startsWith("<ItemServiceRet>"));
    }

    @Test
    void pagesWithTheIteratorFromVersion5() {
        final SearchQuery invoices = query(4);
        // Version 5.0 lets the query start an iterator, and setMaxReturned(2) sets the page size.
        invoices.config("QBXMLVersion=5.0");
        invoices.setMaxReturned(2);
        invoices.execute();
        assertEquals(2, invoices.getResults().size());
        // After the first page of 2, three invoices remain. The next two iterate calls return
        // pages of 2 and 1, and a fourth call has nothing left.
        assertEquals(3, invoices.getResultOffset());
        invoices.iterate();
        assertEquals("1F-1111111142", item(invoices.getResults(), 0).getId());
        invoices.iterate();
        assertEquals(1, invoices.getResults().size());
        QbxmlException e = assertThrows(QbxmlException.class, invoices::iterate);
        assertEquals("No results left to retrieve.", e.getMessage());

        final SearchQuery old = query(4);
        old.config("QBXMLVersion=4.0");
        old.setMaxReturned(2);
        old.execute();
        // Under 4.0 no iterator attribute is sent, so MaxReturned alone caps the results and the
        // offset stays 0.
        assertFalse(old.getRequestXml().contains("iterator="));
        assertEquals(2, old.getResults().size());
        assertEquals(0, old.getResultOffset());
    }

    @Test
    void statusCodesAndRefusals() {
        final SearchQuery none = query(2);
        // Status 1 (no match) yields empty results rather than an exception.
        none.execute();
        assertEquals(0, none.getResults().size());

        final SearchQuery named = query(100);
        // Query type 100 takes its request name from setQueryName. The server has no
        // BuildAssemblyQueryRq handler and answers status 3250 with that message.
        named.setQueryName("BuildAssembly");
        QbxmlException e = assertThrows(QbxmlException.class, named::execute);
        assertEquals(3250, e.getCode());
        assertEquals("The QuickBooks stand-in does not serve BuildAssemblyQueryRq.", e.getMessage());
        e = assertThrows(QbxmlException.class, query(0)::execute);
        assertEquals(201, e.getCode());

        final SearchQuery signon = query(12);
        // The responses below are fed in directly, each with a SignonMsgsRs section before
        // QBXMLMsgsRs, which parsing must skip.
        signon.config("SignonXML=<SignonTicketRq/>");
        final String head = "<QBXML><SignonMsgsRs><SignonTicketRs statusCode=\"0\" statusMessage=\"Signed on\"/></SignonMsgsRs>"
                + "<QBXMLMsgsRs><CustomerQueryRs statusCode=\"";
        // Entities in statusMessage are decoded: &amp; and both hex and decimal character
        // references.
        e = assertThrows(QbxmlException.class, () -> signon.setResponseXml(head + "3100\" statusMessage=\"Name &amp; ID &#x41;&#66; differ\"/></QBXMLMsgsRs></QBXML>"));
        assertEquals("Name & ID AB differ", e.getMessage());
        // "</Name>" closes an element that was never opened, so the response is malformed XML and
        // gives code 901.
        e = assertThrows(QbxmlException.class, () -> signon.setResponseXml(head + "0\"><CustomerRet></Name></CustomerQueryRs></QBXMLMsgsRs></QBXML>"));
        assertEquals(901, e.getCode());
        // Status 530 raises nothing and leaves no results.
        signon.setResponseXml(head + "530\" statusMessage=\"A warning\"/></QBXMLMsgsRs></QBXML>");
        assertEquals(0, signon.getResults().size());
        signon.config("QBXMLVersion=5.0");
        // With 5.0 the iteratorID attribute is kept for the next iterate call.
        signon.setResponseXml(head + "0\" iteratorID=\"{it-9}\" iteratorRemainingCount=\"4\"/></QBXMLMsgsRs></QBXML>");
        assertEquals("{it-9}", signon.getIteratorId());
        // Request mode 1 only builds the request XML: iterate still produces the Continue request
        // below.
        signon.setRequestMode(1);
        signon.iterate();
        assertTrue(signon.getRequestXml().contains("<CustomerQueryRq iterator=\"Continue\" iteratorID=\"{it-9}\">"));

        // Nothing listens on port 1. With request mode 1, execute still succeeds and the response
        // stays empty.
        final SearchQuery offline = new SearchQuery(new SessionManager("http://localhost:1/"), null);
        offline.setQueryType(12);
        offline.setRequestMode(1);
        offline.execute();
        // The customer query includes an OwnerID of 0.
        assertTrue(offline.getRequestXml().contains("<CustomerQueryRq><OwnerID>0</OwnerID></CustomerQueryRq>"));
        assertEquals("", offline.getResponseXml());
    }
}
