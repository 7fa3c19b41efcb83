// Stand-in for QuickBooks (which can't run here): a small qbXML HTTP server on localhost; see below.
package LorleZa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for QuickBooks, the desktop accounting program that answers qbXML requests, which
 * can't run here. A small HTTP server on localhost: each POST carries a qbXML request and gets a
 * qbXML response built from a company data file (stubs/company.xml), whose root holds the Ret
 * records (CustomerRet, VendorRet, ItemServiceRet, InvoiceRet, DepositRet...).
 * <p>
 * An XxxQueryRq for a type SearchQuery can send returns the file's records of that type (Item
 * returns every ItemXxxRet), filtered by ListID, FullName, RefNumber, NameFilter and MaxReturned
 * (status 1 when none matches), and starts or continues an iterator, which it forgets once empty.
 * Every other request goes to {@link #answerOther}, which answers report queries from the file's
 * ReportRet records (one per report type, named by a reportType attribute) and any other request
 * with an error status.
 * <p>
 * Start it with {@code java ... LorleZa.QuickBooksStandIn [port] [data file]}; port 0 (the
 * default) takes a free one, and the URL is printed.
 */
public class QuickBooksStandIn {
    /** The XxxQueryRq types that SearchQuery sends for its QueryTypes and item types. */
    private static final Set<String> QUERY_TYPES = Set.of("Vendor", "Employee", "Bill", "Invoice", "CreditMemo",
            "VendorCredit", "SalesReceipt", "PurchaseOrder", "Check", "CreditCardCredit", "CreditCardCharge", "Customer",
            "Estimate", "SalesOrder", "TimeTracking", "Account", "ReceivePayment", "JournalEntry", "PriceLevel", "Class",
            "InventoryAdjustment", "Deposit", "CustomerType", "VendorType", "JobType", "SalesTaxCode", "PaymentMethod",
            "ShipMethod", "SalesRep", "BillToPay", "ListDeleted", "ReceivePaymentToDeposit", "Preferences",
            "SalesTaxPaymentCheck", "TxnDeleted", "ItemAssembliesCanBuild", "ItemReceipt", "PayrollItemWage",
            "BillPaymentCheck", "BillPaymentCreditCard", "Charge", "VehicleMileage", "Item", "ItemService", "ItemInventory",
            "ItemNonInventory", "ItemPayment", "ItemDiscount", "ItemSalesTax", "ItemSubtotal", "ItemOtherCharge",
            "ItemInventoryAssembly", "ItemGroup", "ItemSalesTaxGroup", "ItemSites");
    private final HttpServer server;
    private final Element company;
    private final Map<String, List<Element>> iterators = new HashMap<>();
    private int iteratorCount = 0;
    private volatile String lastRequest = "";

    public QuickBooksStandIn(final int port, final String dataFile) throws Exception {
        this.company = parse(Files.readAllBytes(Path.of(dataFile))).getDocumentElement();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public static void main(final String[] args) throws Exception {
        final QuickBooksStandIn standIn = new QuickBooksStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/company.xml");
        System.out.println("QuickBooks stand-in listening at " + standIn.getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + this.server.getAddress().getPort() + "/";
    }

    /** The body of the last request received. */
    public String getLastRequest() {
        return this.lastRequest;
    }

    public void stop() {
        this.server.stop(0);
    }

    private static Document parse(final byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private void handle(final HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            final byte[] request = exchange.getRequestBody().readAllBytes();
            this.lastRequest = new String(request, StandardCharsets.UTF_8);
            final Element root = parse(request).getDocumentElement();
            final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?>\n<QBXML>\n");
            for (final Element msgs : children(root, null)) {
                final String prefix = msgs.getTagName().replaceAll("Rq$", "");
                sb.append("<").append(prefix).append("Rs>\n");
                for (final Element rq : children(msgs, null)) {
                    synchronized (this) {
                        sb.append(rq.getTagName().endsWith("QueryRq") && QUERY_TYPES.contains(typeOf(rq)) ? answerQuery(rq) : answerOther(rq)).append("\n");
                    }
                }
                sb.append("</").append(prefix).append("Rs>\n");
            }
            answer = sb.append("</QBXML>\n").toString();
        }
        catch (Exception e) {
            status = 400;
            answer = "The request is not qbXML: " + e.getMessage();
        }
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Answers a request the stand-in doesn't serve with an error status. Answers for further
     * requests (such as GeneralSummaryReportQueryRq) go here.
     */
    String answerOther(final Element rq) throws Exception {
        if (rq.getTagName().endsWith("ReportQueryRq")) {
            return answerReport(rq);
        }
        return status(rq, 3250, "Error", "The QuickBooks stand-in does not serve " + rq.getTagName() + ".") + "/>";
    }

    /**
     * Answers an XxxReportQueryRq with the data file's ReportRet whose reportType attribute is the
     * request's XxxReportType in any case (CustomSummary for the custom summary, which has none):
     * its ColDesc title rows and data types, then its data rows, whatever the filters.
     */
    private String answerReport(final Element rq) throws Exception {
        final String query = rq.getTagName().replaceAll("QueryRq$", "");
        final String type = text(rq, query + "Type").isEmpty() ? query.replaceAll("Report$", "") : text(rq, query + "Type");
        for (final Element report : children(this.company, "ReportRet")) {
            if (report.getAttribute("reportType").equalsIgnoreCase(type)) {
                final Element ret = (Element) report.cloneNode(true);
                ret.removeAttribute("reportType");
                return status(rq, 0, "Info", "Status OK") + ">\n" + toXml(ret) + "\n</" + rsName(rq) + ">";
            }
        }
        return status(rq, 3250, "Error", "The QuickBooks stand-in's data file has no " + type + " report.") + "/>";
    }

    private String answerQuery(final Element rq) throws Exception {
        final String iterator = rq.getAttribute("iterator");
        List<Element> found;
        String iteratorId = rq.getAttribute("iteratorID");
        if (iterator.equals("Continue") || iterator.equals("Stop")) {
            found = this.iterators.remove(iteratorId);
            if (found == null) {
                return status(rq, 3170, "Error", "There is no iterator " + iteratorId + ".") + "/>";
            }
            if (iterator.equals("Stop")) {
                return status(rq, 0, "Info", "Status OK") + "/>";
            }
        }
        else {
            found = new ArrayList<>();
            for (final Element record : children(this.company, null)) {
                if (isOfType(record, typeOf(rq)) && matches(record, rq)) {
                    found.add(record);
                }
            }
        }
        final int max = text(rq, "MaxReturned").isEmpty() ? found.size() : Integer.parseInt(text(rq, "MaxReturned"));
        final List<Element> page = found.subList(0, Math.min(max, found.size()));
        final List<Element> rest = new ArrayList<>(found.subList(page.size(), found.size()));
        if (page.isEmpty() && !iterator.equals("Continue")) {
            return status(rq, 1, "Info", "No matching object was found.") + " retCount=\"0\"/>";
        }
        final StringBuilder sb = new StringBuilder(status(rq, 0, "Info", "Status OK"));
        sb.append(" retCount=\"").append(page.size()).append("\"");
        if (!iterator.isEmpty()) {
            if (iterator.equals("Start")) {
                iteratorId = "{stand-in-iterator-" + (++this.iteratorCount) + "}";
            }
            if (!rest.isEmpty()) {
                this.iterators.put(iteratorId, rest);
            }
            sb.append(" iteratorRemainingCount=\"").append(rest.size()).append("\" iteratorID=\"").append(iteratorId).append("\"");
        }
        sb.append(">\n");
        for (final Element record : page) {
            sb.append(toXml(record)).append("\n");
        }
        return sb.append("</").append(rsName(rq)).append(">").toString();
    }

    private boolean matches(final Element record, final Element rq) {
        final String name = text(record, "FullName").isEmpty() ? text(record, "Name") : text(record, "FullName");
        final List<Element> ids = children(rq, "ListID");
        final List<Element> names = children(rq, "FullName");
        if (!ids.isEmpty() && ids.stream().noneMatch(e -> e.getTextContent().equals(text(record, "ListID")))) {
            return false;
        }
        if (!names.isEmpty() && names.stream().noneMatch(e -> e.getTextContent().equalsIgnoreCase(name))) {
            return false;
        }
        if (!text(rq, "RefNumber").isEmpty() && !text(rq, "RefNumber").equals(text(record, "RefNumber"))) {
            return false;
        }
        final List<Element> filter = children(rq, "NameFilter");
        if (!filter.isEmpty()) {
            final String wanted = text(filter.get(0), "Name").toLowerCase();
            final String criterion = text(filter.get(0), "MatchCriterion");
            final String have = name.toLowerCase();
            return criterion.equals("StartsWith") ? have.startsWith(wanted)
                    : criterion.equals("EndsWith") ? have.endsWith(wanted) : have.contains(wanted);
        }
        return true;
    }

    private static String typeOf(final Element rq) {
        return rq.getTagName().substring(0, rq.getTagName().length() - "QueryRq".length());
    }

    /**
     * An Item query takes every ItemXxxRet record; any other type takes its own XxxRet records.
     */
    private static boolean isOfType(final Element record, final String type) {
        final String tag = record.getTagName();
        return tag.equals(type + "Ret") || (type.equals("Item") && tag.startsWith("Item") && tag.endsWith("Ret"));
    }

    /** The element as XML text, without an XML declaration. */
    private static String toXml(final Element element) throws Exception {
        final StringWriter writer = new StringWriter();
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    private static String rsName(final Element rq) {
        return rq.getTagName().replaceAll("Rq$", "Rs");
    }

    /**
     * The response's start tag up to its status attributes, left open for more attributes.
     */
    static String status(final Element rq, final int code, final String severity, final String message) {
        final String requestId = rq.getAttribute("requestID");
        return "<" + rsName(rq) + (requestId.isEmpty() ? "" : " requestID=\"" + XmlEscaper.escape(requestId) + "\"")
                + " statusCode=\"" + code + "\" statusSeverity=\"" + severity + "\" statusMessage=\"" + XmlEscaper.escape(message) + "\"";
    }

    /**
     * The element children of a parent, all of them or those with the given name.
     */
    static List<Element> children(final Element parent, final String name) {
        final List<Element> list = new ArrayList<>();
        final NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            final Node node = nodes.item(i);
            if (node instanceof Element && (name == null || ((Element) node).getTagName().equals(name))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /**
     * The text of the first child with the given name, or "" if there is none.
     */
    static String text(final Element parent, final String name) {
        final List<Element> list = children(parent, name);
        return list.isEmpty() ? "" : list.get(0).getTextContent();
    }
}
