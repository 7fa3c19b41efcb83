/*
 * Tests the CreateReportSchema operation of ReportSchemaBuilder against a qbXML HTTP server on
 * localhost, which is started once per class from stubs/company.xml and shared by both tests. Each
 * case builds a Context whose SessionManager points at the server's URL, wraps name/value inputs
 * in an ItemRecord and executes. It then checks the written or streamed schema and the outputs, or
 * the exact ItemException message. The server keeps the body of the last request, so a failing
 * report query can still be checked for the qbXML the builder sent.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportSchemaBuilderTest {
    static QuickBooksStandIn standIn;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server bind any free loopback port, and getUrl reports the one chosen.
        standIn = new QuickBooksStandIn(0, "stubs/company.xml");
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * A null location leaves the Location property unset. The builder then refuses to run unless a
     * FileStream object is set on the record.
     */
    static Context connection(final Path location) {
        final Context context = new Context();
        context.setSessionManager(new SessionManager(standIn.getUrl()));
        if (location != null) {
            context.getSettings().setProperty("Location", location.toString());
        }
        return context;
    }

    /**
     * Inputs are alternating name/value pairs, so ("ReportType", "TrialBalance") adds one value.
     * No inputs gives an item with no values, and an odd count throws at inputs[i + 1].
     */
    static ItemRecord record(final Context context, final String... inputs) {
        final LineItem item = new LineItem("CreateReportSchema");
        for (int i = 0; i < inputs.length; i += 2) {
            item.addValue(inputs[i], inputs[i + 1]);
        }
        return new ItemRecord(context.getStore(), item);
    }

    @Test
    void writesTheTrialBalanceSchemaFromItsTitleRows(@TempDir final Path dir) throws Exception {
        // The "new" folder does not exist yet. The schema file is read from it afterwards, so
        // execute must create it.
        final Path location = dir.resolve("new");
        final ItemRecord record = record(connection(location), "ReportType", "TrialBalance", "ReportPeriod", "2026-01-01:2026-12-31");
        new ReportSchemaBuilder().execute(record);
        final Path file = location.resolve("ReportTrialBalance.rsd");
        final String schema = Files.readString(file);
        final List<String> attrs = new ArrayList<String>();
        // Captures each attr's name and xs:type in document order, so the list below also checks
        // the column order.
        final Matcher m = Pattern.compile("<attr name=\"(\\w+)\" xs:type=\"(\\w+)\"").matcher(schema);
        while (m.find()) {
            attrs.add(m.group(1) + " " + m.group(2));
        }
        // Seven columns come from the TrialBalance title rows. A repeated title gets a _2 suffix
        // (Account then Account_2, Label then Label_2).
        assertEquals(List.of("Account string", "Account_2 string", "Label string", "Debit_Amount double",
                "Credit_Amount double", "Last_Activity_Date date", "Label_2 string"), attrs);
        // The ReportPeriod input becomes the default value of an attribute whose allowed values
        // end with NEXTYEAR.
        assertTrue(schema.contains("NEXTYEAR\"  default=\"2026-01-01:2026-12-31\" />"));
        // Columns are numbered from 1, so the seventh column, Label_2, reads ColumnValue7.
        assertTrue(schema.contains("<api:set attr=\"Label_2\" value=\"[ColumnValue7 | def()]\" />"));
        assertEquals("success", record.getOutput().getValue("result"));
        // The outputs are strings, so the column count is "7" and schemafile is the full path of
        // the written file.
        assertEquals("7", record.getOutput().getValue("columns"));
        assertEquals(file.toString(), record.getOutput().getValue("schemafile"));

        // A FileStream, with no Location, gets the same text and no file is written.
        final ItemRecord streamed = record(connection(null), "ReportType", "TrialBalance", "ReportPeriod", "2026-01-01:2026-12-31");
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The object key "stream:FileStream" hands the builder an output stream in place of a
        // folder. The bytes are then compared with the file text as UTF-8.
        streamed.setObject("stream:FileStream", stream);
        new ReportSchemaBuilder().execute(streamed);
        assertEquals(schema, stream.toString(StandardCharsets.UTF_8));
        assertNull(streamed.getOutput().getValue("schemafile"));
    }

    /**
     * Asserts the exact message, so each case below also pins its wording and its "500: " or
     * operation prefix.
     */
    static void fails(final String message, final ItemRecord record) {
        final ItemException e = assertThrows(ItemException.class, () -> new ReportSchemaBuilder().execute(record));
        assertEquals(message, e.getMessage());
    }

    @Test
    void refusesBadInputsAndReportsQuickBooksErrors(@TempDir final Path dir) throws Exception {
        // Every case that uses this context can write only into dir, which makes the empty-folder
        // check at the end cover all the failures.
        final Context context = connection(dir);
        fails("500: The ReportType is missing", record(context));
        fails("500: The ReportType is not valid", record(context, "ReportType", "Trial"));
        // ReportType is valid here, so the failure comes from the missing Location and not from
        // the type check.
        fails("500: Please set the Location connection string property. The Location is the folder where schema files are "
                + "created and it must be specified to define new schemas or set FileStream.",
                record(connection(null), "ReportType", "TrialBalance"));
        fails("500: The EntityList and EntityListType inputs must be specified to execute the report JobProfitabilityDetail.",
                record(context, "ReportType", "JobProfitabilityDetail"));
        fails("500: A default fiscal year must be specified for the report ProfitAndLossBudgetOverview.",
                record(context, "ReportType", "ProfitAndLossBudgetOverview"));
        // Month 13 makes "2014-13-45" neither a yyyy-MM-dd date nor one of the listed macros.
        fails("Invalid input: The operation CreateReportSchema.rsb expects one of the following as a value for the attribute "
                + "ReportPeriod. Supported date format: yyyy-MM-dd OR Supported Macro values are ALL,TODAY,THISWEEK,THISWEEKTODATE,"
                + "THISMONTH,THISMONTHTODATE,THISQUARTER,THISQUARTERTODATE,THISYEAR,THISYEARTODATE,YESTERDAY,LASTWEEK,"
                + "LASTWEEKTODATE,LASTMONTH,LASTMONTHTODATE,LASTQUARTER,LASTQUARTERTODATE,LASTYEAR,LASTYEARTODATE,NEXTWEEK,"
                + "NEXTFOURWEEKS,NEXTMONTH,NEXTQUARTER,NEXTYEAR", record(context, "ReportType", "TrialBalance", "ReportPeriod", "2014-13-45"));
        // QuickBooks' error status comes back as the failure; the query sent carries the inputs.
        fails("BudgetSummaryReport: The QuickBooks stand-in's data file has no ProfitAndLossBudgetOverview report.",
                record(context, "ReportType", "ProfitAndLossBudgetOverview", "FiscalYear", "2026", "ReportPeriod", "thisYear",
                        "ClassList", "East, A&B", "ClassListType", "LISTIDWITHCHILDREN", "SummarizeBudgetRowsBy", "ACCOUNT"));
        // The macro "thisYear" is sent as ReportDateMacro ThisYear. "East, A&B" is split at the
        // comma and trimmed into two ListIDWithChildren elements. The "&" is escaped as &amp; in
        // the request.
        assertTrue(standIn.getLastRequest().contains("<BudgetSummaryReportQueryRq><BudgetSummaryReportType>ProfitAndLossBudgetOverview"
                + "</BudgetSummaryReportType><FiscalYear>2026</FiscalYear><ReportDateMacro>ThisYear</ReportDateMacro><ReportClassFilter>"
                + "<ListIDWithChildren>East</ListIDWithChildren><ListIDWithChildren>A&amp;B</ListIDWithChildren></ReportClassFilter>"
                + "<SummarizeBudgetRowsBy>ACCOUNT</SummarizeBudgetRowsBy></BudgetSummaryReportQueryRq>"));
        // The data file has no CustomSummary report, so the error status comes back with the query
        // name CustomSummaryReport as the message prefix.
        fails("CustomSummaryReport: The QuickBooks stand-in's data file has no CustomSummary report.",
                record(context, "ReportType", "CustomSummary", "ReportPeriod", "2026-01-01:", "EntityList", "Baker & Sons"));
        // "2026-01-01:" leaves the end open, so only FromReportDate is sent. EntityList is sent as
        // an escaped FullName.
        assertTrue(standIn.getLastRequest().contains("<CustomSummaryReportQueryRq><ReportPeriod><FromReportDate>2026-01-01</FromReportDate>"
                + "</ReportPeriod><ReportEntityFilter><FullName>Baker &amp; Sons</FullName></ReportEntityFilter></CustomSummaryReportQueryRq>"));
        // A connection that grants no disk access writes no file.
        context.getSettings().setProperty("Capabilities", "createschema");
        // The Capabilities value names only createschema and not diskio, so the builder must stop
        // before touching the disk.
        fails("CreateReportSchema: this connection does not grant the diskio capability.", record(context, "ReportType", "TrialBalance"));
        // No failing case left a file or folder behind in dir.
        try (var files = Files.list(dir)) {
            assertEquals(0, files.count());
        }
    }
}
