/*
 * Builds a report query from named params, sends it in a qbXML envelope through the context's
 * session manager, and turns the response into rows. buildQuery writes elements in a fixed order
 * through element, dateRange and filter, and each of these skips params that are empty.
 * parseReport first checks the QueryRs status. It then reads the ColDesc entries into parallel
 * lists of column ids and types, which fix the width and order of every row. It hands on the title
 * rows, then one item per Row element of ReportData.
 */
package LorleZa;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs one kind of QuickBooks report: builds its XxxReportQueryRq from the params, sends it, and
 * hands each row of the ReportRet to a receiver as an item with rowtype, column_value and
 * datatype values. Title rows have the rowtype TitleData.
 */
class ReportOperation extends QueryBase {
    /** The date macros QuickBooks takes, spelled as it takes them. */
    private static final String DATE_MACROS = "All,Today,ThisWeek,ThisWeekToDate,ThisMonth,ThisMonthToDate,ThisQuarter,ThisQuarterToDate,ThisYear,ThisYearToDate,Yesterday,LastWeek,LastWeekToDate,LastMonth,LastMonthToDate,LastQuarter,LastQuarterToDate,LastYear,LastYearToDate,NextWeek,NextFourWeeks,NextMonth,NextQuarter,NextYear";
    /** Inputs sent as one element each, as input name and element name. */
    private static final String[][] PLAIN = {
        {"DetailLevel", "ReportDetailLevelFilter"}, {"PostingStatus", "ReportPostingStatusFilter"},
        {"SummarizeColumnsBy", "SummarizeColumnsBy"}, {"SummarizeBudgetColumnsBy", "SummarizeBudgetColumnsBy"},
        {"SummarizeBudgetRowsBy", "SummarizeBudgetRowsBy"}, {"IncludeSubColumns", "IncludeSubcolumns"},
        {"ReportCalendar", "ReportCalendar"}, {"ReturnRows", "ReturnRows"}, {"ReturnColumns", "ReturnColumns"},
        {"ReportBasis", "ReportBasis"}, {"IncludeAccounts", "IncludeAccounts"}, {"SummarizeRowsBy", "SummarizeRowsBy"}
    };

    /**
     * Prefixes the request and response element names: "GeneralSummaryReport" gives
     * GeneralSummaryReportQueryRq, GeneralSummaryReportType and GeneralSummaryReportQueryRs;
     * "AgingReport" also switches the as-of element.
     */
    private final String queryName;
    private final String fixedType;

    /**
     * @param queryName the report query's name, as GeneralSummaryReport
     * @param fixedType the report type it always sends, "" to send the reporttype param, or null
     *     when the query takes no type
     */
    ReportOperation(final String queryName, final String fixedType) {
        // No owner is passed; sessionManager stays null until execute sets it.
        super(null);
        this.queryName = queryName;
        this.fixedType = fixedType;
    }

    /**
     * Builds the XxxReportQueryRq element for the params.
     */
    private String buildQuery(final OperationParams params) {
        // Elements go out in the order of the calls below, and any param left empty adds nothing.
        // For example, only reporttype "X" and ReportPeriod "thismonth" on a fixedType of "" give
        // the type element, then <ReportDateMacro>ThisMonth</ReportDateMacro>, and nothing more.
        final StringBuilder xml = new StringBuilder("<").append(this.queryName).append("QueryRq>");
        if (this.fixedType != null) {
            // A fixedType of "" defers to the reporttype param; any other value ignores that
            // param.
            final String type = this.fixedType.isEmpty() ? params.get("reporttype") : this.fixedType;
            this.element(xml, this.queryName + "Type", type);
        }
        this.element(xml, "FiscalYear", params.get("FiscalYear"));
        this.element(xml, "BudgetCriterion", params.get("BudgetCriterion"));
        this.dateRange(xml, params.get("ReportPeriod"), "ReportPeriod", "ReportDate", "ReportDateMacro");
        this.filter(xml, params, "Account", true);
        this.filter(xml, params, "Entity", true);
        this.filter(xml, params, "Item", true);
        this.filter(xml, params, "Class", false);
        final String txnTypes = params.get("TransactionTypes");
        if (!ItemStore.isNullOrEmpty(txnTypes)) {
            xml.append("<ReportTxnTypeFilter>");
            // Each comma-separated entry becomes its own TxnTypeFilter, so "A,B" gives two inside
            // one ReportTxnTypeFilter.
            for (final String type : ItemStore.split(txnTypes, ",")) {
                this.element(xml, "TxnTypeFilter", type);
            }
            xml.append("</ReportTxnTypeFilter>");
        }
        this.dateRange(xml, params.get("ModifiedDateRange"), "ReportModifiedDateRangeFilter", "ReportModifiedDate",
                "ReportModifiedDateRangeMacro");
        // Only the aging report names its as-of element differently; every other query takes
        // ReportOpenBalanceAsOf.
        final String asOf = "AgingReport".equals(this.queryName) ? "ReportAgingAsOf" : "ReportOpenBalanceAsOf";
        this.element(xml, asOf, params.get("ReportAsOf"));
        // Entries go out in table order, the element named by the second column and filled from
        // the param named by the first.
        for (final String[] plain : PLAIN) {
            this.element(xml, plain[1], params.get(plain[0]));
        }
        final String columns = params.get("IncludeColumns");
        if (!ItemStore.isNullOrEmpty(columns)) {
            for (final String column : ItemStore.split(columns, ",")) {
                this.element(xml, "IncludeColumn", column);
            }
        }
        return xml.append("</").append(this.queryName).append("QueryRq>").toString();
    }

    private void element(final StringBuilder xml, final String name, final String value) {
        // Null and empty values write nothing, so callers can pass absent params unchecked;
        // present values are XML-encoded before they are appended.
        if (!ItemStore.isNullOrEmpty(value)) {
            xml.append('<').append(name).append('>').append(ItemStore.xmlEncode(value)).append("</").append(name).append('>');
        }
    }

    /**
     * Writes from:to as a From/To pair inside the range element, or a macro as the macro element.
     */
    private void dateRange(final StringBuilder xml, final String value, final String range, final String date,
            final String macro) {
        if (ItemStore.isNullOrEmpty(value)) {
            return;
        }
        // The match ignores case, but the macro is written as the list spells it: "lastyear"
        // becomes LastYear.
        for (final String name : ItemStore.split(DATE_MACROS, ",")) {
            if (ItemStore.equalsIgnoreCase(name, value)) {
                this.element(xml, macro, name);
                return;
            }
        }
        // Anything that is not a macro is read as from:to. "a:b" with range ReportPeriod and date
        // ReportDate gives
        // <ReportPeriod><FromReportDate>a</FromReportDate><ToReportDate>b</ToReportDate></ReportPeriod>.
        // With no second part, To is passed as "" and so is left out.
        final String[] ends = ItemStore.split(value, ":");
        xml.append('<').append(range).append('>');
        this.element(xml, "From" + date, ends[0]);
        this.element(xml, "To" + date, ends.length > 1 ? ends[1] : "");
        xml.append("</").append(range).append('>');
    }

    /**
     * Writes a ReportXxxFilter from the XxxType, XxxList and XxxListType params. The list type
     * (LISTID, FULLNAME, LISTIDWITHCHILDREN or FULLNAMEWITHCHILDREN, FULLNAME when not given)
     * names the element each listed entry goes in.
     */
    private void filter(final StringBuilder xml, final OperationParams params, final String kind, final boolean typed) {
        // The Class filter passes typed false, so only ClassList can produce it.
        final String type = typed ? params.get(kind + "Type") : null;
        final String list = params.get(kind + "List");
        if (ItemStore.isNullOrEmpty(type) && ItemStore.isNullOrEmpty(list)) {
            return;
        }
        xml.append("<Report").append(kind).append("Filter>");
        // When both a list and a type are given, the list wins and the type is not written.
        if (!ItemStore.isNullOrEmpty(list)) {
            final String listType = params.get(kind + "ListType");
            String name = "FullName";
            // The match ignores case and keeps the list's spelling. Any other or missing list type
            // leaves FullName, so "listidwithchildren" selects ListIDWithChildren.
            for (final String known : new String[] {"ListID", "FullName", "ListIDWithChildren", "FullNameWithChildren"}) {
                if (ItemStore.equalsIgnoreCase(known, listType)) {
                    name = known;
                }
            }
            for (final String entry : ItemStore.split(list, ",")) {
                this.element(xml, name, entry);
            }
        } else {
            // With only a type, kind "Account" gives
            // <ReportAccountFilter><AccountTypeFilter>type</AccountTypeFilter></ReportAccountFilter>.
            this.element(xml, kind + "TypeFilter", type);
        }
        xml.append("</Report").append(kind).append("Filter>");
    }

    /**
     * Sends the report's query through the context's connection and hands the rows to the receiver.
     */
    void execute(final Context context, final OperationParams params, final RowReceiver receiver) throws ItemException {
        // Set on every call, so sendRequest goes through the connection of the context passed in.
        this.sessionManager = context.getSessionManager();
        try {
            // Onerror 3 selects stopOnError in the envelope.
            final String response = this.sendRequest(this.buildRequestHeader(3) + this.buildQuery(params) + this.buildRequestFooter());
            this.parseReport(response, receiver);
        } catch (final OcspException ex) {
            throw new ItemException(this.queryName, ItemStore.messageOf(ex));
        }
    }

    /**
     * Reads the response's ReportRet and hands its title rows, then its data rows, to the receiver.
     */
    void parseReport(final String response, final RowReceiver receiver) throws ItemException {
        final Element status;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            final Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
            status = (Element) document.getElementsByTagName(this.queryName + "QueryRs").item(0);
        } catch (final Exception ex) {
            throw new ItemException(this.queryName, "The response could not be read: " + ex.getMessage());
        }
        // Status 0 reads on. A warning from 500 to 999 is logged and the rows are still read. Any
        // other code throws before any row reaches the receiver.
        final int code = Integer.parseInt(status.getAttribute("statusCode"));
        if (this.isWarning(code)) {
            this.fireWarning(code, status.getAttribute("statusMessage"));
        } else if (code != 0) {
            throw this.createError(code, status.getAttribute("statusMessage"), 4);
        }
        // Ids and types grow together in ColDesc order, so a column's index in ids is its cell
        // index in every row.
        final List<String> ids = new ArrayList<String>();
        final List<String> types = new ArrayList<String>();
        final List<List<String>> titles = new ArrayList<List<String>>();
        for (final Element desc : this.children(status.getElementsByTagName("ColDesc"))) {
            ids.add(desc.getAttribute("colID"));
            types.add(desc.getAttribute("dataType"));
            for (final Element title : this.children(desc.getElementsByTagName("ColTitle"))) {
                // TitleRow counts from 1, so titles is extended up to that row. The title goes at
                // ids.size() - 1, the column just added. For example, the third column with
                // titleRow 2 makes two title lists, pads the second to three cells and sets index
                // 2.
                final int row = Integer.parseInt(title.getAttribute("titleRow"));
                while (titles.size() < row) {
                    titles.add(new ArrayList<String>());
                }
                final List<String> cells = titles.get(row - 1);
                while (cells.size() < ids.size()) {
                    cells.add("");
                }
                cells.set(ids.size() - 1, title.getAttribute("value"));
            }
        }
        // Padding to the full width covers later columns that have no title in this row.
        for (final List<String> cells : titles) {
            while (cells.size() < ids.size()) {
                cells.add("");
            }
            receiver.addRow(this.row("TitleData", cells, types));
        }
        final Node data = status.getElementsByTagName("ReportData").item(0);
        // Only direct children of the first ReportData are read; with no ReportData, no data rows
        // follow the titles.
        for (Node node = data == null ? null : data.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().endsWith("Row")) {
                final Element rowElement = (Element) node;
                final List<String> cells = new ArrayList<String>();
                for (int i = 0; i < ids.size(); i++) {
                    cells.add("");
                }
                // The row's own value attribute fills the first cell; a ColData for the first
                // column can still overwrite it.
                if (rowElement.hasAttribute("value") && !cells.isEmpty()) {
                    cells.set(0, rowElement.getAttribute("value"));
                }
                for (final Element cell : this.children(rowElement.getElementsByTagName("ColData"))) {
                    // A ColData whose colID matches no ColDesc is dropped.
                    final int index = ids.indexOf(cell.getAttribute("colID"));
                    if (index >= 0) {
                        cells.set(index, cell.getAttribute("value"));
                    }
                }
                final String name = node.getNodeName();
                // Dropping the three-letter suffix makes the rowtype, so DataRow gives Data.
                receiver.addRow(this.row(name.substring(0, name.length() - 3), cells, types));
            }
        }
    }

    private List<Element> children(final NodeList nodes) {
        final List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // GetElementsByTagName lists only elements, so the cast holds.
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private LineItem row(final String rowType, final List<String> cells, final List<String> types) {
        // The item holds one rowtype, then a column_value and datatype pair per column in column
        // order. Types.get(i) stays in range because every row is built with exactly as many cells
        // as there are ids.
        final LineItem item = new LineItem("row");
        item.addValue("rowtype", rowType);
        for (int i = 0; i < cells.size(); i++) {
            item.addValue("column_value", cells.get(i));
            item.addValue("datatype", types.get(i));
        }
        return item;
    }
}
