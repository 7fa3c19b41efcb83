/*
 * Builds a report schema script by running the requested report once and reading its column
 * headers. buildSchema checks ReportType against a fixed list and maps it to one of several report
 * operation names. It copies the caller's filter inputs into the inherited params and runs that
 * operation with this object as the RowReceiver. Rows come back through addRow into the inherited
 * rows list, and the leading TitleData rows become uniquely named, typed columns. The script
 * declares those columns and the inputs that suit the operation, using the caller's values as
 * defaults, and goes to the supplied FileStream or to a .rsd file under Location.
 */
package LorleZa;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Serves both as the handler that drives the build and as the RowReceiver the report operation
 * calls back, so the header rows it needs end up in its own inherited rows list.
 */
public class ReportSchemaBuilder extends ReportHandlerBase implements RowReceiver, ReportSchemaHandler {
    private Vector<LineItem> pendingRows = new Vector();
    private int rowCount = 0;
    private boolean flag = false;
    private static int maxColumns = 10;

    /**
     * Canonical ReportType spellings, comma separated. buildSchema matches the caller's value
     * against these ignoring case, and the same index into reportDisplayNames gives the default
     * description, so both lists must keep the same order and length.
     */
    private static String reportTypeNames = "1099Detail,APAgingDetail,APAgingSummary,ARAgingDetail,ARAgingSummary,AuditTrail,BalanceSheetBudgetOverview,BalanceSheetBudgetVsActual,BalanceSheetDetail,BalanceSheetPrevYearComp,BalanceSheetStandard,BalanceSheetSummary,CheckDetail,CollectionsReport,CustomDetail,CustomerBalanceDetail,CustomerBalanceSummary,CustomSummary,DepositDetail,EmployeeEarningsSummary,EmployeeStateTaxesDetail,EstimatesByJob,ExpenseByVendorDetail,ExpenseByVendorSummary,GeneralLedger,IncomeByCustomerDetail,IncomeByCustomerSummary,IncomeTaxDetail,IncomeTaxSummary,InventoryStockStatusByItem,InventoryStockStatusByVendor,InventoryValuationDetail,InventoryValuationSummary,ItemEstimatesVsActuals,ItemProfitability,JobEstimatesVsActualsDetail,JobEstimatesVsActualsSummary,JobProfitabilityDetail,JobProfitabilitySummary,JobProgressInvoicesVsEstimates,Journal,MissingChecks,OpenInvoices,OpenPOs,OpenPOsByJob,OpenSalesOrderByCustomer,OpenSalesOrderByItem,PayrollItemDetail,PayrollLiabilityBalances,PayrollReviewDetail,PayrollSummary,PayrollTransactionDetail,PayrollTransactionsByPayee,PendingSales,PhysicalInventoryWorksheet,ProfitAndLossBudgetOverview,ProfitAndLossBudgetPerformance,ProfitAndLossBudgetVsActual,ProfitAndLossByClass,ProfitAndLossByJob,ProfitAndLossDetail,ProfitAndLossPrevYearComp,ProfitAndLossStandard,ProfitAndLossYTDComp,PurchaseByItemDetail,PurchaseByItemSummary,PurchaseByVendorDetail,PurchaseByVendorSummary,SalesByCustomerDetail,SalesByCustomerSummary,SalesByItemDetail,SalesByItemSummary,SalesByRepDetail,SalesByRepSummary,SalesTaxLiability,SalesTaxRevenueSummary,TimeByItem,TimeByJobDetail,TimeByJobSummary,TimeByName,TrialBalance,TxnDetailByAccount,TxnListByCustomer,TxnListByDate,TxnListByVendor,UnbilledCostsByJob,UnpaidBillsDetail,VendorBalanceDetail,VendorBalanceSummary";
    /**
     * Display names in the same order as reportTypeNames; the entry at the matched index gets "
     * Report" appended, so TrialBalance yields "Trial Balance Report" when no ReportDescription is
     * given.
     */
    private static String reportDisplayNames = "Detail 1099,A/P Aging Detail,A/P Aging Summary,A/R Aging Detail,A/R Aging Summary,Audit Trail,Balance Sheet Budget Overview,Budget vs. Actual,Balance Sheet Detail,Balance Sheet Prev Year Comparison,Balance Sheet Standard,Balance Sheet Summary,Check Detail,Collections Report,Custom Detail,Customer Balance Detail,Customer Balance Summary,Custom Summary,Deposit Detail,Employee Earnings Summary,Employee State Taxes Detail,Estimates By Job,Expense By Vendor Detail,Expense By Vendor Summary,General Ledger,Income By Customer Detail,Income By Customer Summary,Income Tax Detail,Income Tax Summary,Inventory Stock Status By Item,Inventory Stock Status By Vendor,Inventory Valuation Detail,Inventory Valuation Summary,Item Estimates Vs Actuals,Item Profitability,Job Estimates Vs Actuals Detail,Job Estimates Vs Actuals Summary,Job Profitability Detail,Job Profitability Summary,Job Progress Invoices Vs Estimates,Journal,Missing Checks,Open Invoices,Open Purchase Orders,Open Purchase Orders By Job,Open Sales Orders By Customer,Open Sales Orders By Item,Payroll Item Detail,Payroll Liability Balances,Payroll Review Detail,Payroll Summary,Payroll Transaction Detail,Payroll Transactions By Payee,Pending Sales,Physical Inventory Worksheet,Budget Overview (Profit & Loss),Profit & Loss Budget Performance,Budget vs Actual (Profit & Loss),Profit & Loss By Class,Profit & Loss By Job,Profit & Loss Detail,Profit & Loss Prev Year Comparison,Profit & Loss Standard,Profit & Loss YTD Comparison,Purchase By Item Detail,Purchase By Item Summary,Purchase By Vendor Detail,Purchase By Vendor Summary,Sales By Customer Detail,Sales By Customer Summary,Sales By Item Detail,Sales By Item Summary,Sales By Rep Detail,Sales By Rep Summary,Sales Tax Liability,Sales Tax Revenue Summary,Time By Item,Time By Job Detail,Time By Job Summary,Time By Name,Trial Balance,Txn Detail By Account,Txn List By Customer,Txn List By Date,Txn List By Vendor,Unbilled Costs By Job,Unpaid Bills Detail,Vendor Balance Detail,Vendor Balance Summary";
    /**
     * Macro words accepted as ReportPeriod parts when a part does not parse as a date; the same
     * text is quoted in the validation error message.
     */
    private static String periodMacros = "ALL,TODAY,THISWEEK,THISWEEKTODATE,THISMONTH,THISMONTHTODATE,THISQUARTER,THISQUARTERTODATE,THISYEAR,THISYEARTODATE,YESTERDAY,LASTWEEK,LASTWEEKTODATE,LASTMONTH,LASTMONTHTODATE,LASTQUARTER,LASTQUARTERTODATE,LASTYEAR,LASTYEARTODATE,NEXTWEEK,NEXTFOURWEEKS,NEXTMONTH,NEXTQUARTER,NEXTYEAR";
    /**
     * Input declaration templates. Each ends exactly with "/>" plus CRLF, because
     * appendDefaultAttribute cuts those last four characters to splice in a default value.
     * buildSchema prefixes most of them with a four-space indent when writing.
     */
    private static String reportPeriodXml = "<input name=\"ReportPeriod\"               desc=\"Report date range in the format fromdate:todate where either value may be omitted for an open-ended range (e.g., 2009-12-25:) or a macro. Supported date format: yyyy-MM-dd. Support Macro values: ALL,TODAY,THISWEEK,THISWEEKTODATE,THISMONTH,THISMONTHTODATE,THISQUARTER,THISQUARTERTODATE,THISYEAR,THISYEARTODATE,YESTERDAY,LASTWEEK,LASTWEEKTODATE,LASTMONTH,LASTMONTHTODATE,LASTQUARTER,LASTQUARTERTODATE,LASTYEAR,LASTYEARTODATE,NEXTWEEK,NEXTFOURWEEKS,NEXTMONTH,NEXTQUARTER,NEXTYEAR\" />\r\n";
    private static String accountTypeXml = "<input name=\"AccountType\"                desc=\"The specific type of account to request in the report. values: NONE,ACCOUNTSPAYABLE,ACCOUNTSRECEIVABLE,ALLOWEDFOR1099,APANDSALESTAX,APORCREDITCARD,ARANDAP,ASSET,BALANCESHEET,BANK,BANKANDARANDAPANDUF,BANKANDUF,COSTOFSALES,CREDITCARD,CURRENTASSET,CURRENTASSETANDEXPENSE,CURRENTLIABILITY,EQUITY,EQUITYANDINCOMEANDEXPENSE,EXPENSEANDOTHEREXPENSE,FIXEDASSET,INCOMEANDEXPENSE,INCOMEANDOTHERINCOME,LIABILITY,LIABILITYANDEQUITY,LONGTERMLIABILITY,NONPOSTING,ORDINARYEXPENSE,ORDINARYINCOME,ORDINARYINCOMEANDCOGS,ORDINARYINCOMEANDEXPENSE,OTHERASSET,OTHERCURRENTASSET,OTHERCURRENTLIABILITY,OTHEREXPENSE,OTHERINCOME,OTHERINCOMEOREXPENSE\" />\r\n";
    private static String accountListXml = "<input name=\"AccountList\"                desc=\"A comma separated list of account names or IDs. Also specify a value for AccountListType if specifying a value for this input.\" />\r\n";
    private static String accountListTypeXml = "<input name=\"AccountListType\"            desc=\"Allows the user to query for specific list accounts. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String entityTypeXml = "<input name=\"EntityType\"                 desc=\"The specific type of entity to request in the report. values: NONE,CUSTOMER,EMPLOYEE,OTHERNAME,VENDOR\" />\r\n";
    private static String entityListXml = "<input name=\"EntityList\"                 desc=\"A comma separated list of entity names or IDs. Also specify a value for EntityListType if specifying a value for this input.\" />\r\n";
    private static String entityListTypeXml = "<input name=\"EntityListType\"             desc=\"Allows the user to query for specific list of entities. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String itemTypeXml = "<input name=\"ItemType\"                   desc=\"The specific type of item to request in the report. values: NONE,ALLEXCEPTFIXEDASSET,ASSEMBLY,DISCOUNT,FIXEDASSET,INVENTORY,INVENTORYANDASSEMBLY,NONINVENTORY,OTHERCHARGE,PAYMENT,SALES,SALESTAX,SERVICE\" />\r\n";
    private static String itemListXml = "<input name=\"ItemList\"                   desc=\"A comma separated list of item names or IDs. Also specify a value for ItemListType if specifying a value for this input.\" />\r\n";
    private static String itemListTypeXml = "<input name=\"ItemListType\"               desc=\"Allows the user to query for specific list of items. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String classListXml = "<input name=\"ClassList\"                  desc=\"A comma separated list of class names or IDs. Also specify a value for ClassListType if specifying a value for this input.\" />\r\n";
    private static String classListTypeXml = "<input name=\"ClassListType\"              desc=\"Allows the user to query for specific list of classes. values: LISTID,FULLNAME,LISTIDWITHCHILDREN,FULLNAMEWITHCHILDREN\" />\r\n";
    private static String modifiedDateRangeXml = "<input name=\"ModifiedDateRange\"          desc=\"Date modified range in the format fromdate:todate where either value may be omitted for an open-ended range (e.g., 2009-12-25:) or a macro. Supported date format: yyyy-MM-dd. Support Macro values: ALL,TODAY,THISWEEK,THISWEEKTODATE,THISMONTH,THISMONTHTODATE,THISQUARTER,THISQUARTERTODATE,THISYEAR,THISYEARTODATE,YESTERDAY,LASTWEEK,LASTWEEKTODATE,LASTMONTH,LASTMONTHTODATE,LASTQUARTER,LASTQUARTERTODATE,LASTYEAR,LASTYEARTODATE,NEXTWEEK,NEXTFOURWEEKS,NEXTMONTH,NEXTQUARTER,NEXTYEAR\" />\r\n";
    private static String detailLevelXml = "<input name=\"DetailLevel\"                desc=\"The level of detail to include in the report. values: ALL, ALLEXCEPTSUMMARY, SUMMARYONLY\" />\r\n";
    private static String summarizeColumnsByXml = "<input name=\"SummarizeColumnsBy\"         desc=\"Determines which data the report calculates and how the columns will be labeled across the top of the report. values: NONE,ACCOUNT,BALANCESHEET,CLASS,CUSTOMER,CUSTOMERTYPE,DAY,EMPLOYEE,FOURWEEK,HALFMONTH,INCOMESTATEMENT,ITEMDETAIL,ITEMTYPE,MONTH,PAYEE,PAYMENTMETHOD,PAYROLLITEMDETAIL,QUARTER,SALESREP,SALESTAXCODE,SHIPMETHOD,TERMS,TOTALONLY,TWOWEEK,VENDOR,VENDORTYPE,WEEK,YEAR\" />\r\n";
    private static String includeSubColumnsXml = "<input name=\"IncludeSubColumns\"          desc=\"A boolean indicating if subcolumns should be included.\" />\r\n";
    private static String includeColumnsXml = "<input name=\"IncludeColumns\"             desc=\"A comma separated list of columns to include. Supported values include ACCOUNT,AGING,AMOUNT,AMOUNTDIFFERENCE,AVERAGECOST,BILLEDDATE,BILLINGSTATUS,CALCULATEDAMOUNT,CLASS,CLEAREDSTATUS,COSTPRICE,CREDIT,CURRENCY,DATE,DEBIT,DELIVERYDATE,DUEDATE,ESTIMATEACTIVE,EXCHANGERATE,FOB,INCOMESUBJECTTOTAX,INVOICED,ITEM,ITEMDESC,LASTMODIFIEDBY,LATESTORPRIORSTATE,MEMO,MODIFIEDTIME,NAME,NAMEACCOUNTNUMBER,NAMEADDRESS,NAMECITY,NAMECONTACT,NAMEEMAIL,NAMEFAX,NAMEPHONE,NAMESTATE,NAMEZIP,OPENBALANCE,ORIGINALAMOUNT,PAIDAMOUNT,PAIDSTATUS,PAIDTHROUGHDATE,PAYMENTMETHOD,PAYROLLITEM,PONUMBER,PRINTSTATUS,PROGRESSAMOUNT,PROGRESSPERCENT,QUANTITY,QUANTITYAVAILABLE,QUANTITYONHAND,QUANTITYONSALESORDER,RECEIVEDQUANTITY,REFNUMBER,RUNNINGBALANCE,SALESREP,SALESTAXCODE,SHIPDATE,SHIPMETHOD,SOURCENAME,SPLITACCOUNT,SSNORTAXID,TAXLINE,TAXTABLEVERSION,TERMS,TXNID,TXNNUMBER,TXNTYPE,UNITPRICE,USEREDIT,VALUEONHAND,WAGEBASE,WAGEBASETIPS\" />\r\n";
    private static String includeAccountsXml = "<input name=\"IncludeAccounts\"            desc=\"Indicates whether this report should include all accounts or just those that are currently in use. values: ALL,INUSE\" />\r\n";
    private static String summarizeRowsByXml = "<input name=\"SummarizeRowsBy\"            desc=\"Determines along with includecolumnlist, in most cases, what data is calculated for this report and controls how the rows are organized and labeled. For example, if you set the value to Account, the reports row labels might be Checking, Savings, and so on. values: NONE,ACCOUNT,BALANCESHEET,CLASS,CUSTOMER,CUSTOMERTYPE,DAY,EMPLOYEE,FOURWEEK,HALFMONTH,INCOMESTATEMENT,ITEMDETAIL,ITEMTYPE,MONTH,PAYEE,PAYMENTMETHOD,PAYROLLITEMDETAIL,QUARTER,SALESREP,SALESTAXCODE,SHIPMETHOD,TAXLINE,TERMS,TOTALONLY,TWOWEEK,VENDOR,VENDORTYPE,WEEK,YEAR\" />\r\n";
    private static String reportCalendarXml = "<input name=\"ReportCalendar\"             desc=\"Specifies the type of year that will be used for this report. values: NONE,CALENDARYEAR,FISCALYEAR,TAXYEAR\" />\r\n";
    private static String returnRowsXml = "<input name=\"ReturnRows\"                 desc=\"Specifies whether you want the report to include only rows with active information, only rows with nonzero values, or all rows regardless of their content or active status. values: NONE,ACTIVEONLY,NONZERO,All\" />\r\n";
    private static String returnColumnsXml = "<input name=\"ReturnColumns\"              desc=\"Specifies whether you want the report to include only columns with active information, only columns with nonzero values, or all columns regardless of their content or active status. values: NONE,ACTIVEONLY,NONZERO,All\" />\r\n";
    private static String postingStatusXml = "<input name=\"PostingStatus\"              desc=\"Allows you to query for posting reports, nonposting reports, or reports that are either one. values: EITHER,NONPOSTING,POSTING\" />\r\n";
    private static String reportAsOfXml = "<input name=\"ReportAsOf\"                 desc=\"The report will return open balance information up to the reportopenbalanceasof date. values: REPORTENDDATE,TODAY\" />\r\n";
    private static String transactionTypesXml = "<input name=\"TransactionTypes\"           desc=\"A comma separated list of the transaction types you want the report to cover. Values include ALL,ARREFUNDCREDITCARD,BILL,BILLPAYMENTCHECK,BILLPAYMENTCREDITCARD,BUILDASSEMBLY,CHARGE,CHECK,CREDITCARDCHARGE,CREDITCARDCREDIT,CREDITMEMO,DEPOSIT,ESTIMATE,INVENTORYADJUSTMENT,INVOICE,ITEMRECEIPT,JOURNALENTRY,LIABILITYADJUSTMENT,PAYCHECK,PAYROLLLIABILITYCHECK,PURCHASEORDER,RECEIVEPAYMENT,SALESORDER,SALESRECEIPT,SALESTAXPAYMENTCHECK,TRANSFER,VENDORCREDIT,YTDADJUSTMENT.\" />\r\n";
    private static String reportBasisXml = "<input name=\"ReportBasis\"                desc=\"If reportbasis is Cash, the report bases income and expenses on the dates when money changed hands. If Accrual, the report bases income on the dates when customers were invoiced and bases expenses on the dates when bills were entered. If None, the report uses the default report basis, which is either the QuickBooks preference setting or the QuickBooks default for a given type of report. In a report response, the SDK returns None for reports that do not support a report basis. (The 1099 report, for example, has its own basis for generation.)\" />\r\n";
    private static String fiscalYearXml = "<input name=\"FiscalYear\"                 desc=\"The fiscal year of the budget to be queried. For example, 2014.\" />\r\n";
    private static String budgetCriterionXml = "<input name=\"BudgetCriterion\"            desc=\"Specifies what this budget covers. values: NONE,ACCOUNTS,ACCOUNTSANDCLASSES,ACCOUNTSANDCUSTOMERS\" />\r\n";
    private static String summarizeBudgetColumnsByXml = "<input name=\"SummarizeBudgetColumnsBy\"   desc=\"The data the report calculates and how the columns will be labeled across the top of the report. values: NONE,CLASS,CUSTOMER,DATE\" />\r\n";
    private static String summarizeBudgetRowsByXml = "<input name=\"SummarizeBudgetRowsBy\"      desc=\"How rows are to be labeled in the report. For example, if you set the value to Account, the row labels of the report might be Checking, Savings, and so on. values: NONE,CLASS,CUSTOMER,ACCOUNT\" />\r\n";

    @Override
    public String getSchemaPrefix() {
        return "";
    }

    @Override
    public void execute(ItemRecord itemRecord) throws ItemException {
        init(itemRecord);
        context.checkCapability("createschema", "CreateReportSchema");
        prepare(itemRecord);

        // Only an ItemException from buildSchema is routed to handleError; a failure in init, the
        // capability check or prepare propagates to the caller unchanged.
        try {
            buildSchema(itemRecord);
        } catch (ItemException ex) {
            handleError(ex);
        }

    }

    /**
     * Works in a fixed order: validate the type, resolve the output target, classify the
     * operation, validate and collect inputs, run the report, derive columns from title rows, then
     * emit and write the script. Every validation throw comes before the operation runs, so a
     * rejected request never reaches the report source.
     */
    public void buildSchema(ItemRecord itemRecord) throws ItemException {

        // ReportName is optional; when it is empty it is defaulted inside the type-matching loop
        // below.
        String reportName = itemRecord.getAttribute("ReportName");
        String reportType = itemRecord.getAttribute("ReportType");
        String tableName = "";

        // A missing ReportType fails before anything else, since the operation choice, input set
        // and description all depend on it.
        if (ItemStore.isNullOrEmpty(reportType)) {
            throw ErrorFactory.create("500", "The ReportType is missing");
        }

        // A caller-supplied stream; when present, the finished schema is written to it instead of
        // to a file under Location.
        OutputStream fileStream = (OutputStream)itemRecord.getObject("stream:FileStream");
        // apiListMatch keeps the list's canonical spelling while tableName keeps the caller's
        // casing. For example, "trialbalance" gives apiListMatch "TrialBalance", tableName
        // "trialbalance" and default reportName "ReportTrialBalance".
        String apiListMatch = "";
        
        // Make sure Table is acceptable
        String[] tableNames = reportTypeNames.split(",");
        // Linear, case-insensitive search; the first match wins and ends the loop. If nothing
        // matches, tableName stays empty and the check after the loop turns that into an error.
        for (int x = 0; x < tableNames.length; x++) {
            if (ItemStore.equalsIgnoreCase(reportType, tableNames[x])) {
                apiListMatch = tableNames[x];
                tableName = reportType;
                // Only an empty ReportName is defaulted; a supplied name is kept as given even if
                // it differs from the type.
                if (ItemStore.isNullOrEmpty(reportName)) {
                    reportName = "Report" + tableNames[x];
                }
                break;
            }
        }

        // An unmatched type fails here, before the capability check for disk access and before any
        // report call.
        if (ItemStore.isNullOrEmpty(tableName)) {
            throw ErrorFactory.create("500", "The ReportType is not valid");
        }

        // Percent and hash signs are spelled out before toIdentifier derives the file name, so
        // "Sales%" becomes "SalesPercent".
        if (reportName.indexOf("%") > 0) {
            reportName = reportName.replace("%", "Percent");
        }

        if (reportName.indexOf("#") > 0) {
            reportName = reportName.replace("#", "Number");
        }

        // fileName is reused as the script title, as the bare name passed to the file writer and
        // in the result message.
        String fileName = ItemStore.toIdentifier(reportName);
        String xmlFileName = "";
        String tableXml = "";
        String location = context.getLocation();
  

        // Check for FileStream
        if (fileStream == null && ItemStore.isNullOrEmpty(location) == false) {
            context.checkCapability("diskio", "CreateReportSchema");
        }

        // With neither a stream nor a Location there is nowhere to write, so the request fails
        // here, still before the report runs.
        if (ItemStore.isNullOrEmpty(location) && fileStream == null) {
            throw ErrorFactory.create("500", "Please set the Location connection string property. The Location is the folder where schema files are created and it must be specified to define new schemas or set FileStream.");
        }

        // Builds the full path reported back to the caller, adding a trailing separator when it is
        // absent. With "/" as separator, Location "/data/schemas" and fileName
        // "ReportTrialBalance" give "/data/schemas/ReportTrialBalance.rsd".
        xmlFileName = fileName + ".rsd";
        if (!location.endsWith(File.separator)) {
            location += File.separator;
        }

        // xmlFileName is only reported as output and in the message; the actual write at the end
        // passes the bare file name to SchemaFileWriter.
        xmlFileName = location + xmlFileName;

        // Set up the params
        params.set("reporttype", tableName);
        // params is inherited shared state. reporttype passes the caller's spelling, and
        // includedatatypes asks for type data; the column loop below reads a datatype value for
        // each column and maps it with mapXmlType.
        params.set("includedatatypes", "true");

        // Check for operation and add any parameters
        String table = "";

        // Classifies the type into one operation name by case-insensitive comparison. Valid types
        // not named in any branch, such as GeneralLedger or Journal, fall through to
        // qbReportGeneralDetail. The string stored in table then drives every later choice of
        // inputs and schema declarations.
        if (ItemStore.equalsIgnoreCase(tableName, "APAGINGDETAIL") || ItemStore.equalsIgnoreCase(tableName, "APAGINGSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "ARAGINGDETAIL") || ItemStore.equalsIgnoreCase(tableName, "ARAGINGSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "COLLECTIONSREPORT")) {

            // Aging types take the common inputs plus only IncludeColumns, and they reject
            // SummarizeColumnsBy below.
            table = "qbReportAging";
        } else if (ItemStore.equalsIgnoreCase(tableName, "BALANCESHEETBUDGETOVERVIEW")
                || ItemStore.equalsIgnoreCase(tableName, "BALANCESHEETBUDGETVSACTUAL")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSBUDGETOVERVIEW")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSBUDGETPERFORMANCE")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSBUDGETVSACTUAL")) {

            // Budget types later require FiscalYear, reject SummarizeColumnsBy, and use a separate
            // input set with none of the account, entity or item filters.
            table = "qbReportBudgetSummary";

        } else if (ItemStore.equalsIgnoreCase(tableName, "TIMEBYITEM")
                || ItemStore.equalsIgnoreCase(tableName, "TIMEBYJOBDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "TIMEBYJOBSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "TIMEBYNAME")) {

            // Time types get the narrowest common set: no account, transaction type, modified
            // date, detail level, posting status or ReportAsOf inputs.
            table = "qbReportTime";
        } else if (ItemStore.equalsIgnoreCase(tableName, "ITEMESTIMATESVSACTUALS")
                || ItemStore.equalsIgnoreCase(tableName, "ITEMPROFITABILITY")
                || ItemStore.equalsIgnoreCase(tableName, "JOBESTIMATESVSACTUALSDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "JOBESTIMATESVSACTUALSSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "JOBPROFITABILITYDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "JOBPROFITABILITYSUMMARY")) {

            // Job types add SummarizeColumnsBy and IncludeSubColumns to the common inputs.
            table = "qbReportJob";
        } else if (ItemStore.equalsIgnoreCase(tableName, "EMPLOYEESTATETAXESDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLITEMDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLREVIEWDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLTRANSACTIONDETAIL")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLTRANSACTIONSBYPAYEE")) {

            // Payroll detail types add column and row summarisation, the column list and account
            // scope.
            table = "qbReportPayrollDetail";
        } else if (ItemStore.equalsIgnoreCase(tableName, "EMPLOYEEEARNINGSSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLLIABILITYBALANCES")
                || ItemStore.equalsIgnoreCase(tableName, "PAYROLLSUMMARY")) {

            // Payroll summary shares the Time branch for its extra inputs but keeps the account
            // and transaction filters; of the common inputs, only ReportAsOf is dropped.
            table = "qbReportPayrollSummary";
        } else if (ItemStore.equalsIgnoreCase(tableName, "BALANCESHEETPREVYEARCOMP")
                || ItemStore.equalsIgnoreCase(tableName, "BALANCESHEETSTANDARD")
                || ItemStore.equalsIgnoreCase(tableName, "BALANCESHEETSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "CUSTOMERBALANCESUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "EXPENSEBYVENDORSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "INCOMEBYCUSTOMERSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "INVENTORYSTOCKSTATUSBYITEM")
                || ItemStore.equalsIgnoreCase(tableName, "INVENTORYSTOCKSTATUSBYVENDOR")
                || ItemStore.equalsIgnoreCase(tableName, "INCOMETAXSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "INVENTORYVALUATIONSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "PHYSICALINVENTORYWORKSHEET")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSBYCLASS")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSBYJOB")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSPREVYEARCOMP")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSSTANDARD")
                || ItemStore.equalsIgnoreCase(tableName, "PROFITANDLOSSYTDCOMP")
                || ItemStore.equalsIgnoreCase(tableName, "PURCHASEBYITEMSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "PURCHASEBYVENDORSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "SALESBYCUSTOMERSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "SALESBYITEMSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "SALESBYREPSUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "SALESTAXLIABILITY")
                || ItemStore.equalsIgnoreCase(tableName, "SALESTAXREVENUESUMMARY")
                || ItemStore.equalsIgnoreCase(tableName, "TRIALBALANCE")
                || ItemStore.equalsIgnoreCase(tableName, "VENDORBALANCESUMMARY")) {

            // General summary types accept SummarizeColumnsBy together with basis, row and column
            // filtering and calendar options.
            table = "qbReportGeneralSummary";
        } else {
            // CustomDetail and CustomSummary get operations of their own; any other valid type
            // reaching this point becomes general detail.
            if (ItemStore.equalsIgnoreCase(tableName, "CUSTOMDETAIL")) {
                table = "qbReportCustomDetail";
            } else if (ItemStore.equalsIgnoreCase(tableName, "CUSTOMSUMMARY")) {
                table = "qbReportCustomSummary";
            } else {
                table = "qbReportGeneralDetail";
            }
        }

        // A missing or empty ReportPeriod becomes ""; the same pattern below turns every optional
        // input into "" so later emptiness checks and schema defaults see a single form.
        String reportPeriod = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReportPeriod")) ? "" : itemRecord.getAttribute("ReportPeriod");

        // Each colon-separated part must parse as a date or be a macro. A lone date widens to a
        // one-day range, so "2014-03-01" becomes "2014-03-01:2014-03-01". A lone macro such as
        // THISMONTH is kept as is, and two valid dates pass through unchanged.
        if (!ItemStore.isNullOrEmpty(reportPeriod)) {
            String[] values = ItemStore.split(reportPeriod, ":");
            String[] exceptionValues = ItemStore.split(periodMacros, ",");
            for (String value : values) {
                try {
                    Context.parseDate(value);
                    // Widening happens only when the whole value has one part; the break is safe
                    // because there is no other part left to check.
                    if (values.length == 1) {
                        reportPeriod = value + ":" + value;
                        break;
                    }
                } catch (InvalidInputException ex) {
                    // A part that fails to parse is accepted only if it appears in the macro list;
                    // anything else aborts with the list of supported macros.
                    if (ItemStore.contains(exceptionValues, value, true)) {
                        continue;
                    }
                    throw new InvalidInputException("The operation CreateReportSchema.rsb expects one of the following as a value for the attribute ReportPeriod. Supported date format: yyyy-MM-dd OR Supported Macro values are " + periodMacros);
                }
            }
        }

        // Unlike ReportPeriod, these inputs are not validated here; their text is sent to the
        // operation and written into the schema as defaults exactly as given.
        String transactionTypes = ItemStore.isNullOrEmpty(itemRecord.getAttribute("TransactionTypes")) ? "" : itemRecord.getAttribute("TransactionTypes");

        String summarizeColumnsBy = ItemStore.isNullOrEmpty(itemRecord.getAttribute("SummarizeColumnsBy")) ? "" : itemRecord.getAttribute("SummarizeColumnsBy");

        String accountType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("AccountType")) ? "" : itemRecord.getAttribute("AccountType");

        String accountList = ItemStore.isNullOrEmpty(itemRecord.getAttribute("AccountList")) ? "" : itemRecord.getAttribute("AccountList");

        String accountListType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("AccountListType")) ? "" : itemRecord.getAttribute("AccountListType");

        String entityType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("EntityType")) ? "" : itemRecord.getAttribute("EntityType");

        String entityList = ItemStore.isNullOrEmpty(itemRecord.getAttribute("EntityList")) ? "" : itemRecord.getAttribute("EntityList");

        String entityListType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("EntityListType")) ? "" : itemRecord.getAttribute("EntityListType");

        String itemType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ItemType")) ? "" : itemRecord.getAttribute("ItemType");

        String itemList = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ItemList")) ? "" : itemRecord.getAttribute("ItemList");

        String itemListType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ItemListType")) ? "" : itemRecord.getAttribute("ItemListType");

        String classList = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ClassList")) ? "" : itemRecord.getAttribute("ClassList");

        String classListType = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ClassListType")) ? "" : itemRecord.getAttribute("ClassListType");

        String modifiedDateRange = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ModifiedDateRange")) ? "" : itemRecord.getAttribute("ModifiedDateRange");

        String detailLevel = ItemStore.isNullOrEmpty(itemRecord.getAttribute("DetailLevel")) ? "" : itemRecord.getAttribute("DetailLevel");

        String includeSubColumns = ItemStore.isNullOrEmpty(itemRecord.getAttribute("IncludeSubColumns")) ? "" : itemRecord.getAttribute("IncludeSubColumns");

        String includeColumns = ItemStore.isNullOrEmpty(itemRecord.getAttribute("IncludeColumns")) ? "" : itemRecord.getAttribute("IncludeColumns");

        String includeAccounts = ItemStore.isNullOrEmpty(itemRecord.getAttribute("IncludeAccounts")) ? "" : itemRecord.getAttribute("IncludeAccounts");

        String summarizeRowsBy = ItemStore.isNullOrEmpty(itemRecord.getAttribute("SummarizeRowsBy")) ? "" : itemRecord.getAttribute("SummarizeRowsBy");

        String reportCalendar = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReportCalendar")) ? "" : itemRecord.getAttribute("ReportCalendar");

        String returnRows = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReturnRows")) ? "" : itemRecord.getAttribute("ReturnRows");

        String returnColumns = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReturnColumns")) ? "" : itemRecord.getAttribute("ReturnColumns");

        String postingStatus = ItemStore.isNullOrEmpty(itemRecord.getAttribute("PostingStatus")) ? "" : itemRecord.getAttribute("PostingStatus");

        String reportAsOf = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReportAsOf")) ? "" : itemRecord.getAttribute("ReportAsOf");

        String reportBasis = ItemStore.isNullOrEmpty(itemRecord.getAttribute("ReportBasis")) ? "" : itemRecord.getAttribute("ReportBasis");
        
        String fiscalYear = ItemStore.isNullOrEmpty(itemRecord.getAttribute("FiscalYear")) ? "" : itemRecord.getAttribute("FiscalYear");

        String budgetCriterion = ItemStore.isNullOrEmpty(itemRecord.getAttribute("BudgetCriterion")) ? "" : itemRecord.getAttribute("BudgetCriterion");

        String summarizeBudgetColumnsBy = ItemStore.isNullOrEmpty(itemRecord.getAttribute("SummarizeBudgetColumnsBy")) ? "" : itemRecord.getAttribute("SummarizeBudgetColumnsBy");

        String summarizeBudgetRowsBy = ItemStore.isNullOrEmpty(itemRecord.getAttribute("SummarizeBudgetRowsBy")) ? "" : itemRecord.getAttribute("SummarizeBudgetRowsBy");

        // Make sure required inputs for some reports are not empty.
        if (ItemStore.equalsIgnoreCase(tableName, "JOBESTIMATESVSACTUALSDETAIL") || ItemStore.equalsIgnoreCase(tableName, "JOBPROFITABILITYDETAIL")) {
            // The request fails only when both the list and its list type are empty; supplying
            // either one passes this check. The raw attributes are read, which is equivalent to
            // the normalised locals above.
            if (ItemStore.isNullOrEmpty(itemRecord.getAttribute("EntityList")) && ItemStore.isNullOrEmpty(itemRecord.getAttribute("EntityListType"))) {
                throw ErrorFactory.create("500", "The {0} and {1} inputs must be specified to execute the report {2}.", "EntityList", "EntityListType", tableName);
            }
        } else if (ItemStore.equalsIgnoreCase(tableName, "MISSINGCHECKS")) {
            // MissingChecks is tied to the account list inputs in the same way as the job detail
            // types are tied to the entity inputs.
            if (ItemStore.isNullOrEmpty(itemRecord.getAttribute("AccountList")) && ItemStore.isNullOrEmpty(itemRecord.getAttribute("AccountListType"))) {
                throw ErrorFactory.create("500", "The {0} and {1} inputs must be specified to execute the report {2}.", "AccountList", "AccountListType", tableName);
            }
        }

        // Budget reports need a default fiscal year.
        if (table.equals("qbReportBudgetSummary")) {
            // Checked after classification, so all five budget types need FiscalYear. This also
            // guarantees that the FiscalYear declaration in the schema always carries a default.
            if (ItemStore.isNullOrEmpty(fiscalYear)) {
                throw ErrorFactory.create("500", "A default fiscal year must be specified for the report {0}.", tableName);
            }
        }
        
        // These operations do not accept the SummarizeColumnsBy input.
        if (ItemStore.equalsIgnoreCase(table, "qbReportGeneralDetail")
                || ItemStore.equalsIgnoreCase(table, "qbReportAging")
                || ItemStore.equalsIgnoreCase(table, "qbReportBudgetSummary")
                || ItemStore.equalsIgnoreCase(table, "qbReportCustomDetail")) {

            // SummarizeColumnsBy is rejected rather than silently dropped for these four
            // operations, because none of their branches below ever pass it on or declare it.
            if (!ItemStore.isNullOrEmpty(summarizeColumnsBy))
            {
                throw ErrorFactory.create("500", "QuickBooks does not support SummarizeColumnsBy input in the Report Type: " + tableName);
            }

        }

        // Depending on the operation, set the appropriate params
        if (table.equals("qbReportAging")
                || table.equals("qbReportGeneralDetail")
                || table.equals("qbReportGeneralSummary")
                || table.equals("qbReportJob")
                || table.equals("qbReportPayrollDetail")
                || table.equals("qbReportPayrollSummary")
                || table.equals("qbReportTime")
                || table.equals("qbReportCustomSummary")) {
            // Eight operations share this branch of common inputs; budget and custom detail have
            // their own branches below. Each input is set only when it is non-empty, so an omitted
            // input is simply absent from params.
            if (!ItemStore.isNullOrEmpty(reportPeriod)) {
                params.set("ReportPeriod", reportPeriod);
            }

            // Account filters are withheld from time reports.
            if (!table.equals("qbReportTime")) {
                if (!ItemStore.isNullOrEmpty(accountType)) {
                    params.set("AccountType", accountType);
                }

                if (!ItemStore.isNullOrEmpty(accountList)) {
                    params.set("AccountList", accountList);
                }

                if (!ItemStore.isNullOrEmpty(accountListType)) {
                    params.set("AccountListType", accountListType);
                }
            }

            if (!ItemStore.isNullOrEmpty(entityType)) {
                params.set("EntityType", entityType);
            }

            if (!ItemStore.isNullOrEmpty(entityList)) {
                params.set("EntityList", entityList);
            }

            if (!ItemStore.isNullOrEmpty(entityListType)) {
                params.set("EntityListType", entityListType);
            }

            if (!ItemStore.isNullOrEmpty(itemType)) {
                params.set("ItemType", itemType);
            }

            if (!ItemStore.isNullOrEmpty(itemList)) {
                params.set("ItemList", itemList);
            }

            if (!ItemStore.isNullOrEmpty(itemListType)) {
                params.set("ItemListType", itemListType);
            }

            if (!ItemStore.isNullOrEmpty(classList)) {
                params.set("ClassList", classList);
            }

            if (!ItemStore.isNullOrEmpty(classListType)) {
                params.set("ClassListType", classListType);
            }

            // The transaction type, modified date, detail level and posting status filters are
            // likewise withheld from time reports.
            if (!table.equals("qbReportTime")) {
                if (!ItemStore.isNullOrEmpty(transactionTypes)) {
                    params.set("TransactionTypes", transactionTypes);
                }

                if (!ItemStore.isNullOrEmpty(modifiedDateRange)) {
                    params.set("ModifiedDateRange", modifiedDateRange);
                }

                if (!ItemStore.isNullOrEmpty(detailLevel)) {
                    params.set("DetailLevel", detailLevel);
                }

                if (!ItemStore.isNullOrEmpty(postingStatus)) {
                    params.set("PostingStatus", postingStatus);
                }
            }

            // ReportAsOf is sent to every operation in this branch except payroll summary and
            // time.
            if (!(table.equals("qbReportPayrollSummary") || table.equals("qbReportTime"))) {
                if (!ItemStore.isNullOrEmpty(reportAsOf)) {
                    params.set("ReportAsOf", reportAsOf);
                }
            }

            // General and custom summary share the column, basis, row, column-return and calendar
            // options; SummarizeRowsBy is added only for custom summary.
            if (table.equals("qbReportGeneralSummary") || table.equals("qbReportCustomSummary")) {

                if (!ItemStore.isNullOrEmpty(summarizeColumnsBy)) {
                    params.set("SummarizeColumnsBy", summarizeColumnsBy);
                }

                if (!ItemStore.isNullOrEmpty(includeSubColumns)) {
                    params.set("IncludeSubColumns", includeSubColumns);
                }

                if (!ItemStore.isNullOrEmpty(reportBasis)) {
                    params.set("ReportBasis", reportBasis);
                }

                if (!ItemStore.isNullOrEmpty(returnColumns)) {
                    params.set("ReturnColumns", returnColumns);
                }

                if (!ItemStore.isNullOrEmpty(returnRows)) {
                    params.set("ReturnRows", returnRows);
                }

                if (!ItemStore.isNullOrEmpty(reportCalendar)) {
                    params.set("ReportCalendar", reportCalendar);
                }
                
                if (table.equals("qbReportCustomSummary")) {
                    if (!ItemStore.isNullOrEmpty(summarizeRowsBy)) {
                        params.set("SummarizeRowsBy", summarizeRowsBy);
                    }
                }
            } else if (table.equals("qbReportGeneralDetail")) {
                // General detail takes account scope, report basis, the column list and row
                // grouping, but no column summarisation.
                if (!ItemStore.isNullOrEmpty(includeAccounts)) {
                    params.set("IncludeAccounts", includeAccounts);
                }

                if (!ItemStore.isNullOrEmpty(reportBasis)) {
                    params.set("ReportBasis", reportBasis);
                }

                if (!ItemStore.isNullOrEmpty(includeColumns)) {
                    params.set("IncludeColumns", includeColumns);
                }

                if (!ItemStore.isNullOrEmpty(summarizeRowsBy)) {
                    params.set("SummarizeRowsBy", summarizeRowsBy);
                }
            } else if (table.equals("qbReportJob")) {
                if (!ItemStore.isNullOrEmpty(summarizeColumnsBy)) {
                    params.set("SummarizeColumnsBy", summarizeColumnsBy);
                }

                if (!ItemStore.isNullOrEmpty(includeSubColumns)) {
                    params.set("IncludeSubColumns", includeSubColumns);
                }
            } else if (table.equals("qbReportAging")) {
                // Aging takes only the column list beyond the common inputs.
                if (!ItemStore.isNullOrEmpty(includeColumns)) {
                    params.set("IncludeColumns", includeColumns);
                }
            } else if (table.equals("qbReportPayrollDetail")) {
                if (!ItemStore.isNullOrEmpty(summarizeColumnsBy)) {
                    params.set("SummarizeColumnsBy", summarizeColumnsBy);
                }

                if (!ItemStore.isNullOrEmpty(includeColumns)) {
                    params.set("IncludeColumns", includeColumns);
                }

                if (!ItemStore.isNullOrEmpty(includeAccounts)) {
                    params.set("IncludeAccounts", includeAccounts);
                }

                if (!ItemStore.isNullOrEmpty(summarizeRowsBy)) {
                    params.set("SummarizeRowsBy", summarizeRowsBy);
                }
            } else if (table.equals("qbReportPayrollSummary") || table.equals("qbReportTime")) {
                if (!ItemStore.isNullOrEmpty(summarizeColumnsBy)) {
                    params.set("SummarizeColumnsBy", summarizeColumnsBy);
                }

                if (!ItemStore.isNullOrEmpty(includeSubColumns)) {
                    params.set("IncludeSubColumns", includeSubColumns);
                }

                if (!ItemStore.isNullOrEmpty(reportCalendar)) {
                    params.set("ReportCalendar", reportCalendar);
                }

                if (!ItemStore.isNullOrEmpty(returnRows)) {
                    params.set("ReturnRows", returnRows);
                }

                if (!ItemStore.isNullOrEmpty(returnColumns)) {
                    params.set("ReturnColumns", returnColumns);
                }
            }
        } else if (table.equals("qbReportBudgetSummary")) {

            // The budget operation gets its own set: fiscal year, period, criterion,
            // budget-specific summarisation and class filters only.
            if (!ItemStore.isNullOrEmpty(fiscalYear)) {
                params.set("FiscalYear", fiscalYear);
            }

            if (!ItemStore.isNullOrEmpty(reportPeriod)) {
                params.set("ReportPeriod", reportPeriod);
            }

            if (!ItemStore.isNullOrEmpty(budgetCriterion)) {
                params.set("BudgetCriterion", budgetCriterion);
            }

            if (!ItemStore.isNullOrEmpty(summarizeBudgetColumnsBy)) {
                params.set("SummarizeBudgetColumnsBy", summarizeBudgetColumnsBy);
            }

            if (!ItemStore.isNullOrEmpty(summarizeBudgetRowsBy)) {
                params.set("SummarizeBudgetRowsBy", summarizeBudgetRowsBy);
            }

            if (!ItemStore.isNullOrEmpty(classList)) {
                params.set("ClassList", classList);
            }
            
            if (!ItemStore.isNullOrEmpty(classListType)) {
                params.set("ClassListType", classListType);
            }
        } else if (table.equals("qbReportCustomDetail")) {
            // Custom detail sends nearly every filter in an order of its own, but never
            // SummarizeColumnsBy, which was rejected above.
            if (!ItemStore.isNullOrEmpty(reportPeriod)) {
                params.set("ReportPeriod", reportPeriod);
            }

            if (!ItemStore.isNullOrEmpty(accountType)) {
                params.set("AccountType", accountType);
            }

            if (!ItemStore.isNullOrEmpty(accountListType)) {
                params.set("AccountListType", accountListType);
            }

            if (!ItemStore.isNullOrEmpty(accountList)) {
                params.set("AccountList", accountList);
            }

            if (!ItemStore.isNullOrEmpty(entityType)) {
                params.set("EntityType", entityType);
            }

            if (!ItemStore.isNullOrEmpty(entityListType)) {
                params.set("EntityListType", entityListType);
            }

            if (!ItemStore.isNullOrEmpty(entityList)) {
                params.set("EntityList", entityList);
            }

            if (!ItemStore.isNullOrEmpty(itemType)) {
                params.set("ItemType", itemType);
            }

            if (!ItemStore.isNullOrEmpty(itemListType)) {
                params.set("ItemListType", itemListType);
            }

            if (!ItemStore.isNullOrEmpty(itemList)) {
                params.set("ItemList", itemList);
            }

            if (!ItemStore.isNullOrEmpty(classList)) {
                params.set("ClassList", classList);
            }

            if (!ItemStore.isNullOrEmpty(classListType)) {
                params.set("ClassListType", classListType);
            }

            if (!ItemStore.isNullOrEmpty(transactionTypes)) {
                params.set("TransactionTypes", transactionTypes);
            }

            if (!ItemStore.isNullOrEmpty(detailLevel)) {
                params.set("DetailLevel", detailLevel);
            }

            if (!ItemStore.isNullOrEmpty(postingStatus)) {
                params.set("PostingStatus", postingStatus);
            }

            if (!ItemStore.isNullOrEmpty(summarizeRowsBy)) {
                params.set("SummarizeRowsBy", summarizeRowsBy);
            }

            if (!ItemStore.isNullOrEmpty(includeColumns)) {
                params.set("IncludeColumns", includeColumns);
            }

            if (!ItemStore.isNullOrEmpty(includeAccounts)) {
                params.set("IncludeAccounts", includeAccounts);
            }

            if (!ItemStore.isNullOrEmpty(reportAsOf)) {
                params.set("ReportAsOf", reportAsOf);
            }

            if (!ItemStore.isNullOrEmpty(reportBasis)) {
                params.set("ReportBasis", reportBasis);
            }
        }

        // Create a new operation and execute
        itemRecord.executeOperation(OperationLookup.lookup(table), params, this);

        // Build up the columns for the report 
        Vector<String> colNames = new Vector();
        // The operation's rows are expected to have arrived through addRow by this point. cols
        // holds ReportColumn entries and colNames holds their names at the same indexes, so
        // uniqueness checks can use colNames.contains.
        Vector<Object> cols = new Vector();

        // For each row in the response returned in RowReceiver-callback function
        for (int x = 0; x < rows.size(); x++) {
            LineItem rowItem = (LineItem) rows.elementAt(x);

            // Check if RowType not equals to TitleData 
            if (!rowItem.getValue("rowtype").equals("TitleData")) {
                // Only the leading run of TitleData rows defines columns; the first row of any
                // other type ends the scan, so data rows are never read here.
                break;
            }

            // Build the columns
            for (int i = 0; i < rowItem.getCount("column_value"); i++) {
                // Value i of each title row describes the column at position i. Later title rows
                // refine the entries from earlier ones instead of adding new columns, unless a row
                // has more values than any before it.
                String colName = "";

                // Later title rows extend the name of a column already found
                if (x != 0 && cols.size() > i && !(((ReportColumn) cols.elementAt(i)).name.startsWith("Label"))) {
                    // A later value is appended with an underscore, so "Jan" refined by "Amount"
                    // gives "Jan_Amount". A column still named Label takes the later value
                    // outright, so a blank header followed by "Total" becomes "Total". An empty
                    // later value leaves colName empty and sends the slot to the placeholder
                    // branch.
                    if (!ItemStore.isNullOrEmpty(rowItem.getValueAt("column_value", i))) {
                        colName = ((ReportColumn) cols.elementAt(i)).name + "_" + rowItem.getValueAt("column_value", i);
                    }
                } else {
                    colName = rowItem.getValueAt("column_value", i);
                }

                if (!colName.equals("")) {
                    // Set the actual table column name for reference later
                    ReportColumn rCol = new ReportColumn();
                    // caption keeps the header text before it is rewritten into a schema name.
                    rCol.caption = colName;

                    // Use a cleaner column name for schema purpose
                    if (colName.indexOf("#") > -1) {
                        // Symbols become words before toIdentifier runs. "% of Sales" becomes
                        // "Percent of Sales", and "Days > 90" becomes "Days Greater Than 90"; the
                        // comparison forms match only with a space on each side.
                        colName = colName.replace("#", "Number");
                    }
                    if (colName.indexOf("%") > -1) {
                        colName = colName.replace("%", "Percent");
                    }
                    if (colName.indexOf(" > ") > -1) {
                        colName = colName.replace(" > ", " Greater Than ");
                    }
                    if (colName.indexOf(" < ") > -1) {
                        colName = colName.replace(" < ", " Less Than ");
                    }
                    colName = ItemStore.toIdentifier(colName);

                    // Repeated names get _2, _3 and so on. If toIdentifier yields "Amount" for
                    // three columns, they become Amount, Amount_2 and Amount_3. The check covers
                    // every name collected so far, including the one this slot held from an
                    // earlier title row.
                    int suffix = 2;
                    String uniqueName = colName;

                    while (colNames.contains(uniqueName)) {
                        uniqueName = colName + "_" + suffix;
                        suffix++;
                    }

                    rCol.name = uniqueName;
                    rCol.dataType = rowItem.getValueAt("datatype", i);
                    rCol.xmlType = mapXmlType(rCol.dataType);
                    // The one-based position becomes the ColumnValue index in the emitted value
                    // mapping, tying each schema column to the response value at that place.
                    rCol.position = i + 1;

                    // Replacing at index i keeps cols and colNames aligned with header positions;
                    // a column is appended only when this row is wider than every earlier title
                    // row.
                    if (cols.size() > i) {
                        cols.setElementAt(rCol, i);
                        colNames.setElementAt(rCol.name, i);
                    } else {
                        cols.add(rCol);
                        colNames.add(rCol.name);
                    }
                } else {
                    // An empty header still produces a column, named with a placeholder from the
                    // same suffix scheme: Label, Label_2, Label_3. A later title row can still
                    // rename it as described above.
                    ReportColumn rCol = new ReportColumn();
                    String prelabel = "Label";
                    int suffix = 2;
                    String label = prelabel;

                    while (colNames.contains(label)) {
                        label = prelabel + "_" + suffix;
                        suffix++;
                    }

                    rCol.name = label;
                    rCol.dataType = rowItem.getValueAt("datatype", i);
                    rCol.xmlType = mapXmlType(rCol.dataType);
                    rCol.position = i + 1;

                    if (cols.size() > i) {
                        cols.setElementAt(rCol, i);
                        colNames.setElementAt(rCol.name, i);
                    } else {
                        cols.add(rCol);
                        colNames.add(rCol.name);
                    }
                }
            }
        }
        
        // Without ReportDescription, the description is the display name at the matched index plus
        // " Report". For example, ARAgingSummary gives "A/R Aging Summary Report". ReportType
        // already matched the list above, so this loop finds an entry.
        String tableDesc = itemRecord.getAttribute("ReportDescription");
        if (ItemStore.isNullOrEmpty(tableDesc)) {
            String[] tNames = reportTypeNames.split(",");
            String[] tDisplayNames = reportDisplayNames.split(",");
            for (int x = 0; x < tNames.length; x++) {
                if (ItemStore.equalsIgnoreCase(reportType, tNames[x].trim().toUpperCase())) {
                    tableDesc = tDisplayNames[x].trim() + " Report";
                    break;
                }
            }
        }
        
        // The schema
        StringBuilder xml = new StringBuilder();
        // The script is assembled as one string. It holds the info header with title and
        // description, one attr per column, an optional RowType, the input declarations, the
        // operation settings, and finally the call that maps response values onto columns.
        xml.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\r\n\r\n");
        xml.append("  <api:info title=\"").append(escapeXml(fileName, true)).append("\" other:version=\"").append("20").append("\" description=\"").append(escapeXml(tableDesc, true)).append(".\">\r\n");

        // Add each column
        String schemaTab = "    ";
        // Each column's xmlType is converted to a type code. DataTypeUtil supplies size figures
        // from the context, and AttributeFormatter renders them as extra attributes. Every column
        // is declared read-only, with a description naming the canonical report type.
        for (int x = 0; x < cols.size(); x++) {
            ReportColumn column = (ReportColumn) cols.elementAt(x);
            int typeCode = DataTypeUtil.typeCodeOf(column.xmlType);
            int[] parts = DataTypeUtil.columnSizes(context, typeCode, null, null, null, false);
            xml.append(schemaTab + "<attr name=\"").append(escapeXml(column.name, true)).append("\" xs:type=\"").append(escapeXml(column.xmlType, true)).append("\"").append(AttributeFormatter.format(typeCode, parts[0], parts[1], parts[2])).append("readonly=\"true\" desc=\"The ").append(escapeXml(column.name, true)).append(" column of the ").append(escapeXml(apiListMatch, true)).append(" report.\" />\r\n");
        }
        
        // RowType is declared only when IncludeRowtype is true; the second argument supplies false
        // as the fallback.
        if (ItemStore.toBoolean(itemRecord.getAttribute("IncludeRowtype"), false)) {
            xml.append(schemaTab).append("<attr name=\"RowType\" xs:type=\"string\" readonly=\"true\" desc=\"The type of data in the row. For example, Text, Data, Subtotal, or Total.\" />\r\n");
        }
        xml.append("\r\n");
        
        // Add the necessary inputs
        if (table.equals("qbReportAging") || table.equals("qbReportGeneralDetail") || table.equals("qbReportGeneralSummary")
                || table.equals("qbReportJob") || table.equals("qbReportPayrollDetail") || table.equals("qbReportPayrollSummary") 
                || table.equals("qbReportTime") || table.equals("qbReportCustomSummary")) {
            // The declarations mostly mirror the params branches above, so the schema lists the
            // inputs that the operation is given; a change on one side should be matched on the
            // other. Each caller value becomes that input's default, so ReportPeriod THISMONTH
            // yields default="THISMONTH".
            xml.append(appendDefaultAttribute(schemaTab + reportPeriodXml, reportPeriod));

            if (!table.equals("qbReportTime")) {
                xml.append(appendDefaultAttribute(schemaTab + accountTypeXml, accountType));
                xml.append(appendDefaultAttribute(schemaTab + accountListXml, accountList));
                xml.append(appendDefaultAttribute(schemaTab + accountListTypeXml, accountListType));
            }

            xml.append(appendDefaultAttribute(schemaTab + entityTypeXml, entityType));
            xml.append(appendDefaultAttribute(schemaTab + entityListXml, entityList));
            xml.append(appendDefaultAttribute(schemaTab + entityListTypeXml, entityListType));
            xml.append(appendDefaultAttribute(schemaTab + itemTypeXml, itemType));
            xml.append(appendDefaultAttribute(schemaTab + itemListXml, itemList));
            xml.append(appendDefaultAttribute(schemaTab + itemListTypeXml, itemListType));
            xml.append(appendDefaultAttribute(schemaTab + classListXml, classList));
            xml.append(appendDefaultAttribute(schemaTab + classListTypeXml, classListType));

            if (!table.equals("qbReportTime")) {
                xml.append(appendDefaultAttribute(schemaTab + transactionTypesXml, transactionTypes));
                xml.append(appendDefaultAttribute(schemaTab + modifiedDateRangeXml, modifiedDateRange));
                xml.append(appendDefaultAttribute(schemaTab + detailLevelXml, detailLevel));
                xml.append(appendDefaultAttribute(schemaTab + postingStatusXml, postingStatus));
            }

            if (!(table.equals("qbReportPayrollSummary") || table.equals("qbReportTime"))) {
                xml.append(appendDefaultAttribute(schemaTab + reportAsOfXml, reportAsOf));
            }

            if (table.equals("qbReportGeneralSummary") || table.equals("qbReportCustomSummary")) {
                xml.append(appendDefaultAttribute(schemaTab + summarizeColumnsByXml, summarizeColumnsBy));
                xml.append(appendDefaultAttribute(schemaTab + includeSubColumnsXml, includeSubColumns));
                xml.append(appendDefaultAttribute(schemaTab + reportBasisXml, reportBasis));
                xml.append(appendDefaultAttribute(schemaTab + returnColumnsXml, returnColumns));
                xml.append(appendDefaultAttribute(schemaTab + returnRowsXml, returnRows));
                xml.append(appendDefaultAttribute(schemaTab + reportCalendarXml, reportCalendar));
                
                if (table.equals("qbReportCustomSummary")) {
                    xml.append(appendDefaultAttribute(schemaTab + summarizeRowsByXml, summarizeRowsBy));
                }
            } else if (table.equals("qbReportGeneralDetail")) {
                xml.append(appendDefaultAttribute(schemaTab + includeAccountsXml, includeAccounts));
                xml.append(appendDefaultAttribute(schemaTab + reportBasisXml, reportBasis));
                xml.append(appendDefaultAttribute(schemaTab + includeColumnsXml, includeColumns));
                xml.append(appendDefaultAttribute(schemaTab + summarizeRowsByXml, summarizeRowsBy));
            } else if (table.equals("qbReportJob")) {
                xml.append(appendDefaultAttribute(schemaTab + summarizeColumnsByXml, summarizeColumnsBy));
                xml.append(appendDefaultAttribute(schemaTab + includeSubColumnsXml, includeSubColumns));
            } else if (table.equals("qbReportAging")) {
                xml.append(appendDefaultAttribute(includeColumnsXml, includeColumns));
            } else if (table.equals("qbReportPayrollDetail")) {
                xml.append(appendDefaultAttribute(schemaTab + summarizeColumnsByXml, summarizeColumnsBy));
                xml.append(appendDefaultAttribute(schemaTab + includeColumnsXml, includeColumns));
                xml.append(appendDefaultAttribute(schemaTab + includeAccountsXml, includeAccounts));
                xml.append(appendDefaultAttribute(schemaTab + summarizeRowsByXml, summarizeRowsBy));
            } else if (table.equals("qbReportPayrollSummary") || table.equals("qbReportTime")) {
                xml.append(appendDefaultAttribute(schemaTab + summarizeColumnsByXml, summarizeColumnsBy));
                xml.append(appendDefaultAttribute(schemaTab + includeSubColumnsXml, includeSubColumns));
                xml.append(appendDefaultAttribute(schemaTab + reportCalendarXml, reportCalendar));
                xml.append(appendDefaultAttribute(schemaTab + returnRowsXml, returnRows));
                xml.append(appendDefaultAttribute(schemaTab + returnColumnsXml, returnColumns));
            }
        } else if (table.equals("qbReportBudgetSummary")) {
            // FiscalYear is declared first for budget schemas. It always carries a default,
            // because a budget request without it was rejected earlier.
            xml.append(appendDefaultAttribute(schemaTab + fiscalYearXml, fiscalYear));
            xml.append(appendDefaultAttribute(schemaTab + reportPeriodXml, reportPeriod));
            xml.append(appendDefaultAttribute(schemaTab + budgetCriterionXml, budgetCriterion));
            xml.append(appendDefaultAttribute(schemaTab + classListXml, classList));
            xml.append(appendDefaultAttribute(schemaTab + classListTypeXml, classListType));
            xml.append(appendDefaultAttribute(schemaTab + summarizeBudgetColumnsByXml, summarizeBudgetColumnsBy));
            xml.append(appendDefaultAttribute(schemaTab + summarizeBudgetRowsByXml, summarizeBudgetRowsBy));
        } else if (table.equals("qbReportCustomDetail")) {
            xml.append(appendDefaultAttribute(schemaTab + detailLevelXml, detailLevel));
            xml.append(appendDefaultAttribute(schemaTab + includeColumnsXml, includeColumns));
            xml.append(appendDefaultAttribute(schemaTab + reportPeriodXml, reportPeriod));
            xml.append(appendDefaultAttribute(schemaTab + accountTypeXml, accountType));
            xml.append(appendDefaultAttribute(schemaTab + accountListTypeXml, accountListType));
            xml.append(appendDefaultAttribute(schemaTab + accountListXml, accountList));
            xml.append(appendDefaultAttribute(schemaTab + entityTypeXml, entityType));
            xml.append(appendDefaultAttribute(schemaTab + entityListTypeXml, entityListType));
            xml.append(appendDefaultAttribute(schemaTab + entityListXml, entityList));
            xml.append(appendDefaultAttribute(schemaTab + itemTypeXml, itemType));
            xml.append(appendDefaultAttribute(schemaTab + itemListTypeXml, itemListType));
            xml.append(appendDefaultAttribute(schemaTab + itemListXml, itemList));
            xml.append(appendDefaultAttribute(schemaTab + classListTypeXml, classListType));
            xml.append(appendDefaultAttribute(schemaTab + classListXml, classList));
            xml.append(appendDefaultAttribute(schemaTab + transactionTypesXml, transactionTypes));
            xml.append(appendDefaultAttribute(schemaTab + modifiedDateRangeXml, modifiedDateRange));
            xml.append(appendDefaultAttribute(schemaTab + postingStatusXml, postingStatus));
            xml.append(appendDefaultAttribute(schemaTab + summarizeRowsByXml, summarizeRowsBy));
            xml.append(appendDefaultAttribute(schemaTab + includeAccountsXml, includeAccounts));
            xml.append(appendDefaultAttribute(schemaTab + reportAsOfXml, reportAsOf));
            xml.append(appendDefaultAttribute(schemaTab + reportBasisXml, reportBasis));
        }
        xml.append("\r\n");
        xml.append("  </api:info>\r\n");
        xml.append("\r\n");
        xml.append("  <!-- Table specific information -->\r\n");
        // The chosen operation and the caller's spelling of the report type are stored as fixed
        // attribute values; bracket escaping keeps any bracket in them from being read as an
        // expression.
        xml.append("  <api:set attr=\"operationname\" value=\"").append(escapeXml(table, true)).append("\"/>\r\n");
        xml.append("  <api:set attr=\"reporttype\" value=\"").append(escapeXml(tableName, true)).append("\"/>\r\n");
        xml.append("\r\n");
        xml.append("<!-- Operation definitions -->\r\n");
        xml.append("<api:script method=\"GET\">\r\n");
        xml.append("\r\n");
        
        // provideroperation is read back from params. Each of the two recognised values selects
        // its own call name, and an empty value selects the default call name.
        String providerOperation = params.get("provideroperation");
        
        if (!ItemStore.isNullOrEmpty(providerOperation)) {
            if (providerOperation.equals("reckonadoops")) {
                xml.append("  <api:call op=\"reckonadoDesktopExecuteReport\">\r\n");
            } else if (providerOperation.equals("reckonaccountshostedadoops")) {
                xml.append("  <api:call op=\"reckonaccountshostedadoExecuteReport\">\r\n");
            }
        } else {
            xml.append("  <api:call op=\"quickbooksadoDesktopExecuteReport\">\r\n");
        }
        
        // Map response attrs to actual column values from RowReceiver-response 
        for (int p = 0; p < cols.size(); p++) {
            // Each column attr is filled from the response value at the column's stored position;
            // a column at position 3 is written with ColumnValue3.
            ReportColumn column = (ReportColumn) cols.elementAt(p);
            xml.append("    <api:set attr=\"").append(escapeXml(column.name, true)).append("\" value=\"[ColumnValue").append(column.position).append(" | def()]\" />\r\n");
        }

        xml.append("    <api:push />\r\n");
        xml.append("  </api:call>\r\n");
        xml.append("</api:script>\r\n");
        xml.append("\r\n");
        xml.append("</api:script>");

        // See if we're using a stream or if we're writing a file
        if (fileStream != null) {
            // A supplied stream takes precedence over Location. The encoded bytes are written to
            // it, and xmlFileName is cleared so no schemafile output is set. An IOException is
            // rethrown as InvalidInputException.
            try {
                fileStream.write(ItemStore.getBytes(xml.toString()));
                xmlFileName = "";
            } catch (IOException ex) {
                throw new InvalidInputException(ex);
            }
        } else {
            // Disk writes go through SchemaFileWriter with the bare file name; the full path built
            // earlier is only reported as the schemafile output.
            SchemaFileWriter.write(itemRecord, xml.toString(), fileName + ".rsd", 2, false);
            itemRecord.setOutput("schemafile", xmlFileName);
        }
        // The outputs report success and the column count, such as "3" for three derived columns.
        // A report with no leading title rows reports "0" and writes no column attr lines.
        itemRecord.setOutput("result", "success");
        itemRecord.setOutput("columns", cols.size() + "");
        itemRecord.addMessage("Schema: " + fileName + ".rsd", "The schema " + xmlFileName + " was created.");

    }

    /**
     * Maps the operation's datatype codes to schema types: AMTTYPE becomes double, DATETYPE
     * becomes date, and every other code, including unknown ones, becomes string. The comparison
     * is exact and case-sensitive.
     */
    private String mapXmlType(String type) {
        String value = "string";

        if (type.equals("AMTTYPE")) {
            value = "double";
        } else if (type.equals("DATETYPE")) {
            value = "date";

        }

        return value;
    }
    
    /**
     * Returns the template unchanged when no value is given; otherwise it replaces the last four
     * characters, the closing "/>" and CRLF, with an encoded default attribute. For example, a
     * template ending in desc="x" /> with value ALL becomes desc="x"  default="ALL" />, with two
     * spaces because the template's own space is kept.
     */
    private String appendDefaultAttribute(String template, String attrValue) {
        if (!ItemStore.isNullOrEmpty(attrValue)) {
            String replaceSearch = "/>\r\n";
            String replaceWith = " default=\"" + ItemStore.xmlEncode(attrValue) + "\" />\r\n";
            // replaceStart is the index of the closing "/>"; for a template of length 100 it is
            // 96.
            int replaceStart = template.length() - replaceSearch.length();
            template = template.substring(0, replaceStart) + replaceWith;
        }
        
        return template;
    }

    @Override
    public void addRow(LineItem item) throws ItemException {
        rows.add(item);
    }

    /**
     * Returns null or empty values unchanged; with escapeTokens false, only the XML encoding
     * applies. Every call in this class passes true.
     */
    private String escapeXml(String value, boolean escapeTokens) {
        if (ItemStore.isNullOrEmpty(value)) {
            return value;
        }
        // Each value is passed through ItemStore.xmlEncode once before backslashes and square
        // brackets are escaped. Square brackets mark expressions in this script format, as in the
        // [ColumnValueN | def()] values written further down, so a literal bracket in a name or
        // description must be prefixed with a backslash. The backslash itself is escaped first, so
        // the backslashes added for brackets are not doubled again.
        String result = ItemStore.xmlEncode(value);

        if (escapeTokens) {
            result = result.replace("\\", "\\\\").replace("[", "\\[").replace("]", "\\]");
        }

        return result;
    }
}
