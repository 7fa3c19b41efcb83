/*
 * Builds qbXML query requests for one entity type from a SearchCriteria object and a set of
 * switches, sends them unless only the request is wanted, and turns the reply into a Vector of
 * SearchResultItem objects. execute calls buildRequestXml, which checks the version for the query
 * type, chooses a criteria builder by queryType, and wraps the result in an optional header and
 * footer. The reply then goes to parseResponse, which reads a status code from the head of the
 * text and runs the inner SearchParser only when that code is zero. SearchParser copies each
 * matching return element into a string and records its ID and name. The iterator ID and remaining
 * count it reads are what iterate later needs, so iterate only works after a search that left
 * results remaining.
 */
package LorleZa;

import java.util.Vector;

/**
 *  Object for dealing with QuickBooks queries/searches.
 */
public class SearchQuery extends QueryBase {
    /** 
     * The query entity type
     */
    int queryType;

    /** 
     * The query name (for special MsgsRq)
     */
    private String queryName;

    /** 
     * The MaxReturned value to use (0 for no limit)
     */
    private int maxReturned;

    /** 
     * 0=send request and parse response, 1=create request only
     */
    private int requestMode;

    /** 
     * The constructed query request XML
     */
    private String requestXml;

    /** 
     * The query response XML
     */
    private String responseXml;

    /** 
     * The SearchCriteria object to use for this search.
     */
    SearchCriteria criteria = new SearchCriteria();

    /** 
     * A Vector containing resulting SearchResultItem objects
     */
    protected Vector results;

    /** 
     * Whether to turn on case sensitive search for reference number.
     */
    private boolean caseSensitiveRefNumber = false;

    /** 
     * Whether to search for linked transactions.
     */
    private boolean includeLinkedTxns = false;

    /** 
     * Whether to search for line items in transactions.
     */
    private boolean includeLineItems = true;

    /** 
     * Whether to search for entites plus child entities where possible.
     */
    private boolean findWithChildren = false;

    /** 
     * Whether to use iterator-based searching.
     */
    private boolean iterateResults = true;

    /** 
     *  Holds the remaining result count from an iterator search.
     */
    private int resultOffset = 0;

    /** 
     *  Holds the input iterator id for doing an iterator search.
     */
    private String iteratorId = "";

    /** 
     *  Holds the includeRetElements comma-delimited list for limiting the return fields.
     */
    private String includeRetElements = "";

    /** 
     *  Holds special raw XML string for query criteria.
     */
    private String rawSearchCriteriaXml = "";

    /** 
     * Holds TransactionDetailLevelFilter for the Transaction query.
     */
    private String transactionDetailLevel = "";

    /** 
     *  Whether to only search for list ids and names.
     */
    private boolean retrieveNamesOnly = false;

    /** 
     * Flag to include component line items for build-assembly.
     */
    private boolean includeComponentLineItems = true;

    /** 
     *  Whether to stop the iterator.
     */
    private boolean stopIterator = false;

    /** 
     *  Whether the request header and footer should be included.
     */
    private boolean fullRequest = true;

    /** 
     * Integer for the MetaDataType setting.
     */
    private int metaDataType = 0;

    /** 
     * The ResultCount from the response message.
     */
    private int resultCountValue = 0;

    /**
     * Tag that wraps the transaction date bounds; buildTxnDateFilter reads it on each build, and
     * handleElement can rename it through TxnDateRangeFilterName. reset does not restore it, so a
     * renamed tag outlives a reset.
     */
    private String txnDateRangeFilterName = "TxnDateRangeFilter";

    /**
     * Tag that wraps the modified-date bounds; buildModifiedDateFilter uses it for transaction and
     * time-tracking queries, and handleElement renames it through ModifiedDateRangeFilterName.
     * List queries write their date bounds without any wrapper, so this name has no effect on
     * them.
     */
    private String modifiedDateRangeFilterName = "ModifiedDateRangeFilter";

    /**
     * Wrapper tag for the account name and ID filters in buildTxnCriteria; handleElement reads and
     * writes it through the element named AccountFilter, which matches its default value.
     */
    private String accountFilterName = "AccountFilter";

    /**
     * Wrapper tag for the class filters in transaction criteria; handleElement exposes it through
     * the ClassFilter element.
     */
    private String classFilterName = "ClassFilter";

    /**
     * Wrapper tag for the entity name and ID filters in transaction criteria, including the
     * WithChildren forms; handleElement exposes it as EntityFilter.
     */
    private String entityFilterName = "EntityFilter";

    /**
     * Wrapper tag for the item filters in transaction criteria; handleElement exposes it as
     * ItemFilter.
     */
    private String itemFilterName = "ItemFilter";

    /**
     * Reset this SearchQuery object to its initial state.
     */
    void reset() {
        // Puts the switches, iteration state, criteria and results back to their defaults. The six
        // filter tag names and includeRetElements are not reset here, so values set through
        // handleElement remain in place.
        requestMode = 0;
        requestXml = "";
        responseXml = "";
        iterateResults = true;
        iteratorId = "";
        rawSearchCriteriaXml = "";
        transactionDetailLevel = "";
        resultOffset = 0;
        caseSensitiveRefNumber = false;
        includeLinkedTxns = false;
        includeLineItems = true;
        queryType = 0;
        maxReturned = 0;
        queryName = "";
        findWithChildren = false;
        // A fresh empty Vector means getResults returns an empty, non-null list before any search
        // has run.
        results = new Vector();
        // A new criteria object replaces the old one, so a SearchCriteria reference taken earlier
        // from getCriteria no longer affects later searches.
        criteria = new SearchCriteria();
        retrieveNamesOnly = false;
        includeComponentLineItems = true;
        stopIterator = false;
        fullRequest = true;
        metaDataType = 0;
        resultCountValue = 0;
    }

    /**
     * Creates a new SearchQuery object.
     *
     * @param sessionManager the session manager, used when it is a SessionManager
     * @param owner the owner of this sub-object
     */
    public SearchQuery(Object sessionManager, Object owner) {
        super(owner);
        // Only a SessionManager instance is stored; null or any other type leaves the inherited
        // sessionManager field unassigned by this constructor.
        if (sessionManager instanceof SessionManager) {
            this.sessionManager = (SessionManager) sessionManager;
        }
        // reset runs after the superclass constructor so that every search field begins from its
        // default values, including a non-null results Vector and criteria object.
        reset();
    }

    /**
     * * Sets the IteratorId value to use in an iterated query.
     * @param iteratorId the iterator id string
     *
     */
    public void setIteratorId(String iteratorId) throws OcspException {
        // Stored without checks. buildRequestXml clears it at the start of each new search, so a
        // value set here only matters to a following iterate call.
        this.iteratorId = iteratorId;
    }

    /**
     * Sets the number of results left to retrieve.
     * @param resultOffset the remaining result count
     *
     */
    public void setResultOffset(int resultOffset) throws OcspException {
        // iterate refuses to run while this is zero or negative. buildRequestXml sets it back to
        // 0, and each parsed response overwrites it with the iteratorRemainingCount attribute.
        this.resultOffset = resultOffset;
    }

    /**
     * Value to determine whether linked transactions should be retrieved
     * @param includeLinkedTxns whether line linked transactions should be retrieved or not
     */
    public void setIncludeLinkedTxns(boolean includeLinkedTxns) throws OcspException {
        this.includeLinkedTxns = includeLinkedTxns;
    }

    /**
     * Value to determine whether line items should be retrieved  or not
     * @param includeLineItems whether line items should be retrieved or not
     *
     */
    public void setIncludeLineItems(boolean includeLineItems) throws OcspException {
        this.includeLineItems = includeLineItems;
    }

    /**
     * Sets the QueryType to use.
     * @param queryType the query type
     */
    public void setQueryType(int queryType) throws OcspException {
        // The number selects the request tag name, the criteria builder and the version checks.
        // Zero is accepted here but rejected when the request is built.
        this.queryType = queryType;
    }

    /**
     * Sets MaxReturned to use (0 for no limit).  Default 0.
     * @param maxReturned the max returned setting
     * @see #execute
     */
    public void setMaxReturned(int maxReturned) throws OcspException {
        // Besides limiting the number of results, a value above zero is one of the conditions for
        // useIterator to start an iterator search, and iterate sends it unchanged in each
        // follow-up request.
        this.maxReturned = maxReturned;
    }

    /**
     * Determines whether iterator-based searching is used.
     * @param iterateResults whether to perform an iterative query 
     */
    public void setIterateResults(boolean iterateResults) throws OcspException {
        // When false, useIterator never adds iterator="Start" and iterate throws, even if the
        // response carried an iterator ID.
        this.iterateResults = iterateResults;
    }

    /**
     * Sets the query name to use for special queries.
     * @param queryName the name of the query to search for
     */
    public void setQueryName(String queryName) throws OcspException {
        // For query types with no fixed name (for example 100 and 101, or an item type that has no
        // mapping), this name becomes the request tag, so "Transaction" produces
        // TransactionQueryRq. buildTxnCriteria and supportsIncludeRetElements also compare against
        // it.
        this.queryName = queryName;
    }

    /**
     * Determines whether to only retrieve the names and IDs of the objects.
     * @param retrieveNamesOnly whether to only retrieve names and IDs for the objects
     */
    public void setRetrieveNamesOnly(boolean retrieveNamesOnly) throws OcspException {
        // When true, buildListCriteria adds its three fixed IncludeRetElement entries and
        // buildIncludeRetElements writes nothing, and no OwnerID element is added.
        this.retrieveNamesOnly = retrieveNamesOnly;
    }

    /**
     * Used to publish the query response XML.  When called, parseResponse is automatically called.
     * @param responseXml the query response to parse
     */
    public void setResponseXml(String responseXml) throws OcspException {
        // The response is parsed before it is stored. If parsing throws, responseXml keeps its
        // previous value, while results, the iterator ID and the offset are replaced only on
        // success.
        parseResponse(responseXml);
        this.responseXml = responseXml;
    }

    /**
     * Determines whether to send the request and process the response (0) or only build the request (1).
     * @param requestMode 1=create the request only, but do not send it to QuickBooks
     */
    public void setRequestMode(int requestMode) throws OcspException {
        // Any mode other than 0 or 1 throws error 832 and leaves the current mode unchanged.
        if ((requestMode != 1) && (requestMode != 0)){
            throw (new QbxmlException(832, "Invalid request mode."));
        }
        else {
            this.requestMode = requestMode;
        }
    }

    /**
     * * Gets the IteratorId value to use in an iterated query.
     * @return the iterator id string
     *
     */
    public String getIteratorId() {
        return iteratorId;
    }

    /**
     * Gets the number of results left to retrieve.
     * @return the remaining result count
     *
     */
    public int getResultOffset() {
        return resultOffset;
    }

    /**
     *
     * @return boolean indicating whether the request includes line items
     */
    public boolean getIncludeLineItems() {
        return this.includeLineItems;
    }

    /**
     * Returns the MaxReturned setting to use (0 for no limit).  Default 0.
     * @return the max returned setting
     * @see #setMaxReturned
     */
    public int getMaxReturned() {
        return maxReturned;
    }

    /**
     * Retrieves the SearchResultItem objects resulting from execute.
     *
     * @return a Vector of SearchResultItem objects containing the results of the query/search
     * @see #setMaxReturned
     */
    public Vector getResults() {
        // parseResponse assigns a new Vector instead of clearing this one, so a Vector obtained
        // earlier keeps the results of the earlier search.
        return results;
    }

    /**
     * Gets whether iterator-based searching is used.
     * @return whether to perform an iterative query 
     */
    public boolean getIterateResults() {
        return iterateResults;
    }

    /**
     * Gets the SearchCriteria object to use for this search.
     * @return the SearchCriteria object
     */
    public SearchCriteria getCriteria() {
        // Returns the live object, so changes made through it apply to the next buildRequestXml,
        // execute or iterate call.
        return criteria;
    }

    /**
     * Returns whether to only retrieve the names and IDs of the objects.
     */
    public boolean isRetrieveNamesOnly() {
        return retrieveNamesOnly;
    }

    /**
     * Returns whether to include component line items for build-assembly.
     */
    public boolean isIncludeComponentLineItems() {
        return includeComponentLineItems;
    }

    /**
     * Returns the constructed query request XML.
     * @return the request XML for sending to QuickBooks
     */
    public String getRequestXml() {
        // Set by execute and iterate before any sending, so in request-only mode this is the only
        // output.
        return requestXml;
    }

    /**
     * Returns the request mode.
     */
    public int getRequestMode() {
        return requestMode;
    }

    /**
     * Returns the query response XML to parse
     * @return the query response to parse
     */
    public String getResponseXml() {
        return responseXml;
    }

    /**
     * Maps each query type to the lowest QBXMLVersion it needs and throws error 752 when
     * isVersionAtLeast fails. For example, type 22 at version 3.0 throws with the Price Level
     * message, while type 22 at 4.0 passes. Type 0 always throws error 201. Types with no case,
     * such as 4 or 100, pass with no version check.
     */
    private void checkVersionForQueryType() throws OcspException {
        switch (queryType) {
            case 0:
                throw new QbxmlException(201, "QueryType must be specified prior to search.");
            case 16:
            case 35:
                if (!isVersionAtLeast("1.1")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 1.1 or greater for this QueryType.");
                }
                break;
            case 20:
            case 21:
            case 32:
            case 34:
            case 36:
            case 37:
            case 38:
            case 40:
            case 41:
            case 42:
                if (!isVersionAtLeast("2.0")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 2.0 or greater for this QueryType.");
                }
                break;
            case 39:
                if (!isVersionAtLeast("3.0")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 3.0 or greater for this QueryType.");
                }
                break;
            case 14:
                if (!isVersionAtLeast("2.1")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 2.1 or greater for a Sales Order search.");
                }
                break;
            case 22:
                if (!isVersionAtLeast("4.0")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 4.0 or greater for a Price Level search.");
                }
                break;
            case 33:
                if (!isVersionAtLeast("5.0")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 5.0 or greater for an Item Assemblies Can Build search.");
                }
                break;
            case 43:
                if (!isVersionAtLeast("6.0")) {
                    throw new QbxmlException(752, "QBXMLVersion must be 6.0 or greater for this QueryType.");
                }
                break;
            default:
                break;
        }
    }

    /* Internal function to determine whether an iterator query should be performed. */
    private boolean useIterator() {
        // First path: when iteratorsAlwaysSupported holds, an iterator is used whenever
        // IterateResults is on, MaxReturned is above zero and no exact RefNumber is set, whatever
        // the query type. An exact RefNumber always rules out iteration, because buildTxnCriteria
        // then writes no MaxReturned.
        if (iteratorsAlwaysSupported() && getIterateResults() && (getMaxReturned() > 0) && criteria.getRefNumber().equals("")) {
            return true;
        }
        // Second path: this needs version 5.0 or later, plus the same three conditions, and the
        // type must not be in the exclusion list below, which is the same set iterate rejects (2,
        // 19, 22 to 36, and 38). For example, Invoice (4) with MaxReturned 50 at version 5.0
        // returns true, and Employee (2) returns false.
        if (isVersionAtLeast("5.0") && iterateResults && (getMaxReturned() > 0) && criteria.getRefNumber().equals("")) {
            switch (queryType) {
                case 2:
                case 19:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 38:
                    return false;
                default:
                    return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Builds a "full" or iterator-based query request XML.
     * <p>
     * Note: If RawSearchCriteriaXml has been specified, it will be used instead of building the criteria from SearchCriteria.
     */
    public String buildRequestXml() throws OcspException {
        String xml;
        String header = "";
        // The version check runs before any text is built, so an unsupported type fails with no
        // partial request left behind.
        checkVersionForQueryType();
        // Starting a new search discards the previous iterator position. Until a response supplies
        // a new ID and count, iterate will throw "No results left to retrieve".
        iteratorId = "";
        resultOffset = 0;
        if (fullRequest) {
            // With FullRequest off, the result is only the bare query element, for example
            // "<InvoiceQueryRq>...</InvoiceQueryRq>", with no header or footer.
            header = buildRequestHeader(3);
        }
        xml = header + "<" + getQueryRqName();
        // iterator="Start" opens a result set that iterate continues with iterator="Continue" and
        // the iteratorID returned in the response.
        if (useIterator()) {
            xml = xml + " iterator=\"Start\"";
        }
        // Only 1 and 2 produce a metaData attribute; any other nonzero value adds nothing.
        if (metaDataType != 0) {
            if (metaDataType == 1) {
                xml = xml + " metaData=\"MetaDataOnly\"";
            }
            else if (metaDataType == 2) {
                xml = xml + " metaData=\"MetaDataAndResponseData\"";
            }
        }
        xml = xml + ">";
        // Raw criteria XML replaces everything between the tags, including the IncludeRetElement
        // entries and the OwnerID element.
        if (rawSearchCriteriaXml.length() == 0) {
            // Types 15 and 43 are tested first. Neither belongs to isListQuery or isTxnQuery, so
            // without these tests they would reach buildSpecialCriteria, which has no case for
            // them. Types that fit none of the groups, such as 32 to 36 and 38, also end up there.
            if (queryType == 15) {
                xml = xml + buildTimeTrackingCriteria();
            }
            else if (queryType == 43) {
                xml = xml + buildTimeTrackingDateCriteria();
            }
            else if (isListQuery()) {
                xml = xml + buildListCriteria();
            }
            else if (isTxnQuery()) {
                xml = xml + buildTxnCriteria();
            }
            else {
                xml = xml + buildSpecialCriteria();
            }
            // IncludeRetElement entries follow the filters, and OwnerID comes last among the
            // elements written here.
            xml = xml + buildIncludeRetElements();
            // OwnerID 0 is written only at version 2.0 or later, outside signon-first mode,
            // outside names-only mode, and for types not in this list, unless the item type is 13.
            // For example, an Invoice query (4) at version 2.0 ends its criteria with
            // <OwnerID>0</OwnerID>, while a Class query (23) gets none.
            if (isVersionAtLeast("2.0") && !isSignonFirst() && !isRetrieveNamesOnly() && queryType != 15 && queryType != 100 && queryType != 101 && queryType != 22 && queryType != 23 && queryType != 24 && queryType != 25
                    && queryType != 26 && queryType != 27 && queryType != 28 && queryType != 29 && queryType != 30 && queryType != 31 && queryType != 34 && queryType != 38 && queryType != 32
                    && queryType != 33 && queryType != 35 && queryType != 36 && queryType != 43 && getCriteria().getItemType() != 13) {
                xml = xml + "<OwnerID>0</OwnerID>";
            }
        }
        else {
            xml = xml + rawSearchCriteriaXml;
        }
        xml = xml + "</" + getQueryRqName() + ">";
        if (fullRequest) {
            xml = xml + buildRequestFooter();
        }
        return xml;
    }

    /**
     * Decides whether buildIncludeRetElements may write anything. Types 1 to 43 qualify except 33.
     * Types 100 and 101 qualify only when queryName is non-empty and not one of the listed names,
     * so 101 with "AgingReport" returns false. Every other number, including 0, returns false.
     */
    private boolean supportsIncludeRetElements() {
        if (queryType == 0) {
            return false;
        }
        if ((queryType >= 1 && queryType <= 43) && queryType != 33) {
            return true;
        }
        return (queryType == 100 || queryType == 101) && (queryName.length() > 0) && !(queryName.equals("AgingReport") || queryName.equals("BarCode") || queryName.equals("BudgetSummaryReport") || queryName.equals("CustomDetailReport") || queryName.equals("CustomSummaryReport") || queryName.equals("DataEventRecoveryInfo") || queryName.equals("Form1099CategoryAccountMapping") || queryName.equals("GeneralSummaryReport") || queryName.equals("ItemAssembliesCanBuild") || queryName.equals("JobReport") || queryName.equals("PayrollDetailReport") || queryName.equals("PayrollSummaryReport") || queryName.equals("TimeReport"));
    }

    /**
     * Builds the request and, unless only the request is wanted, sends it and parses the response.
     */
    public void execute() throws OcspException {
        // criteria is package-visible and can be set to null from outside, so execute checks it
        // here before any request text is built.
        if (criteria == null) {
            throw new QbxmlException(201, "You must set the SearchCriteria.");
        }
        // requestXml is stored before any sending, so it is available both in request-only mode
        // and when sendRequest fails.
        String xml = buildRequestXml();
        requestXml = xml;
        // In request-only mode the method returns here; results, responseXml and the iterator ID
        // from any earlier response are not changed.
        if (requestMode == 1) {
            return;
        }
        // The reply from sendRequest replaces the request text in the same local variable.
        xml = sendRequest(xml);
        logMessage("Parsing XML Response.");
        parseResponse(xml);
        // responseXml is stored only after parseResponse succeeds, so an error status or a parse
        // failure leaves the previous response in place.
        responseXml = xml;
    }

    /**
     *  Returns the QueryType name for the request tag.
     */
    private String getQueryTypeName() throws OcspException {
        // Maps queryType to the stem of the request and return tags, for example 4 to "Invoice",
        // which becomes InvoiceQueryRq and InvoiceRet. Java matches switch cases by value, so the
        // order of the cases, and the position of default, do not change the result. Types with no
        // case, such as 100 and 101, use queryName.
        switch (queryType) {
            case 1:
                return "Vendor";
            case 2:
                return "Employee";
            case 3:
                return "Bill";
            case 4:
                return "Invoice";
            case 5:
                return "CreditMemo";
            case 6:
                return "VendorCredit";
            case 7:
                return "SalesReceipt";
            case 8:
                return "PurchaseOrder";
            case 9:
                return "Check";
            case 10:
                return "CreditCardCredit";
            case 11:
                return "CreditCardCharge";
            case 12:
                return "Customer";
            case 13:
                return "Estimate";
            case 14:
                return "SalesOrder";
            case 15:
                return "TimeTracking";
            case 19:
                return "Account";
            case 16:
                return "ReceivePayment";
            case 17:
                return "JournalEntry";
            case 22:
                return "PriceLevel";
            case 23:
                return "Class";
            case 21:
                return "InventoryAdjustment";
            case 20:
                return "Deposit";
            case 24:
                return "CustomerType";
            case 31:
                return "VendorType";
            case 25:
                return "JobType";
            case 28:
                return "SalesTaxCode";
            case 26:
                return "PaymentMethod";
            case 29:
                return "ShipMethod";
            case 30:
                return "SalesRep";
            case 32:
                return "BillToPay";
            case 34:
                return "ListDeleted";
            case 36:
                return "ReceivePaymentToDeposit";
            case 35:
                return "Preferences";
            case 37:
                return "SalesTaxPaymentCheck";
            case 38:
                return "TxnDeleted";
            case 33:
                return "ItemAssembliesCanBuild";
            case 39:
                return "ItemReceipt";
            case 27:
                return "PayrollItemWage";
            case 40:
                return "BillPaymentCheck";
            case 41:
                return "BillPaymentCreditCard";
            case 42:
                return "Charge";
            case 43:
                return "VehicleMileage";
            default:
                // other requests are named by the QueryName
                return queryName;
            case 18:
                // Item searches take their name from the criteria's item type. An item type with
                // no case here, such as 12, falls through to queryName.
                switch (criteria.getItemType()) {
                    case 0:
                        return "Item";
                    case 1:
                        return "ItemService";
                    case 2:
                        return "ItemInventory";
                    case 3:
                        return "ItemNonInventory";
                    case 4:
                        return "ItemPayment";
                    case 5:
                        return "ItemDiscount";
                    case 6:
                        return "ItemSalesTax";
                    case 7:
                        return "ItemSubtotal";
                    case 8:
                        return "ItemOtherCharge";
                    case 9:
                        return "ItemInventoryAssembly";
                    case 10:
                        return "ItemGroup";
                    case 11:
                        return "ItemSalesTaxGroup";
                    case 13:
                        return "ItemSites";
                }
                return queryName;
        }
    }

    /**
     * Returns name to use for the response tag. 
     */
    private String getRetName() throws OcspException {
        // Item queries use the wildcard "Item*Ret". SearchParser.matchesTag accepts any tag that
        // starts with Item and ends with Ret, so one search captures every concrete return
        // element, such as ItemServiceRet. Every other type appends Ret to its query name, so 100
        // with "Transaction" gives TransactionRet.
        if (queryType == 18) {
            return "Item*Ret";
        }
        else
            return getQueryTypeName() + "Ret";
    }

    /**
     * Returns name to use for the request.
     */
    private String getQueryRqName() throws OcspException {
        return getQueryTypeName() + "QueryRq";
    }

    /**
     * Types written with buildListCriteria. Type 101 is here and type 100 is in isTxnQuery.
     * buildRequestXml tests this group after types 15 and 43 and before the transaction group.
     */
    boolean isListQuery() {
        return queryType == 12 || queryType == 1 || queryType == 2 || queryType == 101 || queryType == 18 || queryType == 22 || queryType == 23 || queryType == 24 || queryType == 25 || queryType == 26 || queryType == 27 || queryType == 28 || queryType == 29 || queryType == 30 || queryType == 31 || queryType == 19;
    }

    /**
     * Types written with buildTxnCriteria. iterate also uses this group to decide whether to
     * repeat the IncludeLineItems and IncludeLinkedTxns flags.
     */
    boolean isTxnQuery() {
        switch (queryType) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 16:
            case 17:
            case 20:
            case 21:
            case 37:
            case 39:
            case 40:
            case 41:
            case 42:
            case 100:
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the wrapper only when at least one bound is set, and writes each bound on its own.
     * For example, with only a start value X the output is
     * "<ModifiedDateRangeFilter><FromModifiedDate>X</FromModifiedDate></ModifiedDateRangeFilter>",
     * and with no bounds it returns "".
     */
    private String buildModifiedDateFilter() {
        String xml = "";
        if ((!criteria.getModifiedDateStart().equals("")) || (!criteria.getModifiedDateEnd().equals(""))) {
            xml = xml + "<" + modifiedDateRangeFilterName + ">";
            if (!criteria.getModifiedDateStart().equals("")) {
                xml = xml + "<FromModifiedDate>" + criteria.getModifiedDateStart() + "</FromModifiedDate>";
            }
            if (!criteria.getModifiedDateEnd().equals("")) {
                xml = xml + "<ToModifiedDate>" + criteria.getModifiedDateEnd() + "</ToModifiedDate>";
            }
            xml = xml + "</" + modifiedDateRangeFilterName + ">";
        }
        return xml;
    }

    /**
     * Same pattern as the modified-date filter, using the transaction date bounds and the
     * txnDateRangeFilterName wrapper.
     */
    private String buildTxnDateFilter() {
        String xml = "";
        if ((!criteria.getTransactionDateStart().equals("")) || (!criteria.getTransactionDateEnd().equals(""))) {
            xml = xml + "<" + txnDateRangeFilterName + ">";
            if (!criteria.getTransactionDateStart().equals("")) {
                xml = xml + "<FromTxnDate>" + criteria.getTransactionDateStart() + "</FromTxnDate>";
            }
            if (!criteria.getTransactionDateEnd().equals("")) {
                xml = xml + "<ToTxnDate>" + criteria.getTransactionDateEnd() + "</ToTxnDate>";
            }
            xml = xml + "</" + txnDateRangeFilterName + ">";
        }
        return xml;
    }

    /**
     * Elements are written in this order: MaxReturned, modified dates, transaction dates, then the
     * entity filters. When both an entity name and an entity ID are set, two separate
     * TimeTrackingEntityFilter elements are written.
     */
    private String buildTimeTrackingCriteria() throws OcspException {
        String xml = "";
        if (maxReturned != 0) {
            xml = xml + "<MaxReturned>" + maxReturned + "</MaxReturned>";
        }
        xml = xml + buildModifiedDateFilter();
        xml = xml + buildTxnDateFilter();
        if (!criteria.getEntityName().equals("")) {
            xml = xml + "<TimeTrackingEntityFilter><FullName>" + XmlEscaper.escape(criteria.getEntityName()) + "</FullName></TimeTrackingEntityFilter>";
        }
        if (!criteria.getEntityId().equals("")) {
            xml = xml + "<TimeTrackingEntityFilter><ListID>" + XmlEscaper.escape(criteria.getEntityId()) + "</ListID></TimeTrackingEntityFilter>";
        }
        return xml;
    }

    /**
     * Criteria for type 43: only MaxReturned and the two date filters; entity, account and other
     * criteria are ignored.
     */
    private String buildTimeTrackingDateCriteria() throws OcspException {
        String xml = "";
        if (maxReturned != 0) {
            xml = xml + "<MaxReturned>" + maxReturned + "</MaxReturned>";
        }
        xml = xml + buildModifiedDateFilter();
        xml = xml + buildTxnDateFilter();
        return xml;
    }

    /**
     * List criteria place ListID, FullName and the modified-date bounds directly in the request
     * with no wrapper, unlike transaction criteria. MaxReturned is omitted when it is 0.
     */
    private String buildListCriteria() throws OcspException {
        String xml = "";
        if (maxReturned != 0) {
            xml = xml + "<MaxReturned>" + maxReturned + "</MaxReturned>";
        }
        if (!criteria.getEntityName().equals("")) {
            xml = xml + "<FullName>" + XmlEscaper.escape(criteria.getEntityName()) + "</FullName>";
        }
        if (!criteria.getEntityId().equals("")) {
            xml = xml + "<ListID>" + XmlEscaper.escape(criteria.getEntityId()) + "</ListID>";
        }
        // ActiveStatus 1, 2 and 3 map to ActiveOnly, InactiveOnly and All. Zero or any other value
        // writes no element.
        if (criteria.getActiveStatus() == 1) {
            xml = xml + "<ActiveStatus>ActiveOnly</ActiveStatus>";
        }
        if (criteria.getActiveStatus() == 2) {
            xml = xml + "<ActiveStatus>InactiveOnly</ActiveStatus>";
        }
        if (criteria.getActiveStatus() == 3) {
            xml = xml + "<ActiveStatus>All</ActiveStatus>";
        }
        if (!criteria.getModifiedDateStart().equals("")) {
            xml = xml + "<FromModifiedDate>" + criteria.getModifiedDateStart() + "</FromModifiedDate>";
        }
        if (!criteria.getModifiedDateEnd().equals("")) {
            xml = xml + "<ToModifiedDate>" + criteria.getModifiedDateEnd() + "</ToModifiedDate>";
        }
        // At most one name filter is written, in priority order: Contains, then StartsWith, then
        // EndsWith, then the range. For example, setting both a contains value and a starts-with
        // value sends only Contains.
        if (!criteria.getNameContains().equals("")) {
            // contains
            xml = xml + "<NameFilter><MatchCriterion>Contains</MatchCriterion><Name>" + XmlEscaper.escape(criteria.getNameContains()) + "</Name></NameFilter>";
        }
        else if (!criteria.getNameStartsWith().equals("")) {
            xml = xml + "<NameFilter><MatchCriterion>StartsWith</MatchCriterion><Name>" + XmlEscaper.escape(criteria.getNameStartsWith()) + "</Name></NameFilter>";
        }
        else if (!criteria.getNameEndsWith().equals("")) {
            xml = xml + "<NameFilter><MatchCriterion>EndsWith</MatchCriterion><Name>" + XmlEscaper.escape(criteria.getNameEndsWith()) + "</Name></NameFilter>";
        }
        else if ((!criteria.getNameRangeStart().equals("")) || (!criteria.getNameRangeEnd().equals(""))) {
            xml = xml + "<NameRangeFilter>";
            if (!criteria.getNameRangeStart().equals("")) {
                xml = xml + "<FromName>" + XmlEscaper.escape(criteria.getNameRangeStart()) + "</FromName>";
            }
            if (!criteria.getNameRangeEnd().equals("")) {
                xml = xml + "<ToName>" + XmlEscaper.escape(criteria.getNameRangeEnd()) + "</ToName>";
            }
            xml = xml + "</NameRangeFilter>";
        }
        // AccountType is only sent for Account queries (19), and only when it is nonzero.
        if (queryType == 19 && criteria.getAccountType() != 0) {
            xml = xml + "<AccountType>" + criteria.getAccountTypeName() + "</AccountType>";
        }
        // The currency filter needs version 8.0. When both an ID and a name are set, only the
        // ListID is sent.
        if (isVersionAtLeast("8.0")) {
            if (criteria.getCurrencyId().length() > 0) {
                xml = xml + "<CurrencyFilter><ListID>" + XmlEscaper.escape(criteria.getCurrencyId()) + "</ListID></CurrencyFilter>";
            }
            else if (criteria.getCurrencyName().length() > 0) {
                xml = xml + "<CurrencyFilter><FullName>" + XmlEscaper.escape(criteria.getCurrencyName()) + "</FullName></CurrencyFilter>";
            }
        }
        if (queryType == 12 || queryType == 1) {
            // This throws when more than one of the three balance values is set.
            if ((criteria.getTotalBalanceMin().length() > 0 ? 1 : 0) + (criteria.getTotalBalanceMax().length() > 0 ? 1 : 0) + (criteria.getTotalBalance().length() > 0 ? 1 : 0) > 1) {
                throw new QbxmlException(501, "Only one of TotalBalanceMinimum, TotalBalanceMaximum and TotalBalance may be specified");
            }
            if (criteria.getTotalBalanceMin().length() > 0) {
                xml = xml + "<TotalBalanceFilter><Operator>GreaterThanEqual</Operator><Amount>" + criteria.getTotalBalanceMin() + "</Amount></TotalBalanceFilter>";
            }
            if (criteria.getTotalBalanceMax().length() > 0) {
                xml = xml + "<TotalBalanceFilter><Operator>LessThanEqual</Operator><Amount>" + criteria.getTotalBalanceMax() + "</Amount></TotalBalanceFilter>";
            }
            if (criteria.getTotalBalance().length() > 0) {
                xml = xml + "<TotalBalanceFilter><Operator>Equal</Operator><Amount>" + criteria.getTotalBalance() + "</Amount></TotalBalanceFilter>";
            }
        }
        // Names-only mode limits the returned fields to ListID, FullName and Name.
        // buildIncludeRetElements writes nothing in this mode, so these entries never mix with
        // user-chosen ones.
        if (retrieveNamesOnly && isVersionAtLeast("4.0")) {
            xml = xml + "<IncludeRetElement>ListID</IncludeRetElement>";
            xml = xml + "<IncludeRetElement>FullName</IncludeRetElement>";
            xml = xml + "<IncludeRetElement>Name</IncludeRetElement>";
        }
        return xml;
    }

    /**
     * An exact RefNumber takes a shortcut: only the reference number and the include flags are
     * written, then the method returns. MaxReturned, the dates, the entity and account filters and
     * every other filter are not sent in that case.
     */
    private String buildTxnCriteria() throws OcspException {
        String xml = "";
        if (!criteria.getRefNumber().equals("")) {
            // The case-sensitive form needs version 4.0; the non-case-sensitive RefNumber form has
            // no version check here.
            if (caseSensitiveRefNumber && !isVersionAtLeast("4.0")) {
                throw new QbxmlException(752, "QBXMLVersion must be 4.0 or greater to use case-sensitive reference numbers.");
            }
            xml = xml + (caseSensitiveRefNumber ? "<RefNumberCaseSensitive>" : "<RefNumber>");
            xml = xml + XmlEscaper.escape(criteria.getRefNumber());
            xml = xml + (caseSensitiveRefNumber ? "</RefNumberCaseSensitive>" : "</RefNumber>");
            // IncludeLineItems is never written for type 42 or in signon-first mode, even when the
            // flag is on.
            if ((queryType != 42) && !isSignonFirst() && getIncludeLineItems()) {
                xml = xml + "<IncludeLineItems>true</IncludeLineItems>";
            }
            // The component flag is written only for type 100 with queryName "BuildAssembly", and
            // only when IncludeLineItems is off.
            if (!getIncludeLineItems() && ((queryType == 100) && queryName.equals("BuildAssembly"))) {
                xml = xml + "<IncludeComponentLineItems>" + (isIncludeComponentLineItems() ? "true" : "false") + "</IncludeComponentLineItems>";
            }
            if (isIncludeLinkedTxns()) {
                xml = xml + "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
            }
            return xml;
        }
        // Without an exact RefNumber, the filters follow in this order: MaxReturned, dates,
        // entity, account, item, class, reference-number pattern, paid status, then the include
        // flags.
        if (maxReturned != 0) {
            xml = xml + "<MaxReturned>" + maxReturned + "</MaxReturned>";
        }
        xml = xml + buildModifiedDateFilter();
        xml = xml + buildTxnDateFilter();
        if (!criteria.getEntityName().equals("")) {
            // FindWithChildren switches both the name form and the ID form to their WithChildren
            // tags. When both a name and an ID are set, two EntityFilter elements are written.
            if (findWithChildren) {
                xml = xml + "<" + entityFilterName + "><FullNameWithChildren>" + XmlEscaper.escape(criteria.getEntityName()) + "</FullNameWithChildren></" + entityFilterName + ">";
            }
            else {
                xml = xml + "<" + entityFilterName + "><FullName>" + XmlEscaper.escape(criteria.getEntityName()) + "</FullName></" + entityFilterName + ">";
            }
        }
        if (!criteria.getEntityId().equals("")) {
            // Searching by entity ID needs version 2.0. Below that version this throws even when
            // an entity name is also set.
            if (!isVersionAtLeast("2.0")) {
                throw new QbxmlException(752, "QBXMLVersion must be 2.0 or greater to search by EntityId.");
            }
            if (findWithChildren) {
                xml = xml + "<" + entityFilterName + "><ListIDWithChildren>" + XmlEscaper.escape(criteria.getEntityId()) + "</ListIDWithChildren></" + entityFilterName + ">";
            }
            else {
                xml = xml + "<" + entityFilterName + "><ListID>" + XmlEscaper.escape(criteria.getEntityId()) + "</ListID></" + entityFilterName + ">";
            }
        }
        if (!criteria.getAccountName().equals("")) {
            xml = xml + "<" + accountFilterName + "><FullName>" + XmlEscaper.escape(criteria.getAccountName()) + "</FullName></" + accountFilterName + ">";
        }
        if (!criteria.getAccountId().equals("")) {
            xml = xml + "<" + accountFilterName + "><ListID>" + XmlEscaper.escape(criteria.getAccountId()) + "</ListID></" + accountFilterName + ">";
        }
        if (!criteria.getItemName().equals("")) {
            xml = xml + "<" + itemFilterName + "><FullName>" + XmlEscaper.escape(criteria.getItemName()) + "</FullName></" + itemFilterName + ">";
        }
        if (!criteria.getItemId().equals("")) {
            xml = xml + "<" + itemFilterName + "><ListID>" + XmlEscaper.escape(criteria.getItemId()) + "</ListID></" + itemFilterName + ">";
        }
        if (!criteria.getClassName().equals("")) {
            xml = xml + "<" + classFilterName + "><FullName>" + XmlEscaper.escape(criteria.getClassName()) + "</FullName></" + classFilterName + ">";
        }
        if (!criteria.getClassId().equals("")) {
            xml = xml + "<" + classFilterName + "><ListID>" + XmlEscaper.escape(criteria.getClassId()) + "</ListID></" + classFilterName + ">";
        }
        // Only one RefNumber pattern filter is written, using the same priority as the name
        // filters: Contains, StartsWith, EndsWith, then the range.
        if (!criteria.getRefNumberContains().equals("")) {
            // contains
            xml = xml + "<RefNumberFilter><MatchCriterion>Contains</MatchCriterion><RefNumber>" + XmlEscaper.escape(criteria.getRefNumberContains()) + "</RefNumber></RefNumberFilter>";
        }
        else if (!criteria.getRefNumberStartsWith().equals("")) {
            xml = xml + "<RefNumberFilter><MatchCriterion>StartsWith</MatchCriterion><RefNumber>" + XmlEscaper.escape(criteria.getRefNumberStartsWith()) + "</RefNumber></RefNumberFilter>";
        }
        else if (!criteria.getRefNumberEndsWith().equals("")) {
            xml = xml + "<RefNumberFilter><MatchCriterion>EndsWith</MatchCriterion><RefNumber>" + XmlEscaper.escape(criteria.getRefNumberEndsWith()) + "</RefNumber></RefNumberFilter>";
        }
        else if ((!criteria.getRefNumberRangeStart().equals("")) || (!criteria.getRefNumberRangeEnd().equals(""))) {
            xml = xml + "<RefNumberRangeFilter>";
            if (!criteria.getRefNumberRangeStart().equals("")) {
                xml = xml + "<FromRefNumber>" + XmlEscaper.escape(criteria.getRefNumberRangeStart()) + "</FromRefNumber>";
            }
            if (!criteria.getRefNumberRangeEnd().equals("")) {
                xml = xml + "<ToRefNumber>" + XmlEscaper.escape(criteria.getRefNumberRangeEnd()) + "</ToRefNumber>";
            }
            xml = xml + "</RefNumberRangeFilter>";
        }
        // Paid status applies only to types 4, 3 and 42. A value of 2 sends PaidOnly, 3 sends
        // NotPaidOnly, and any other value sends nothing.
        if (queryType == 4 || queryType == 3 || queryType == 42) {
            if (criteria.getPaidStatus() == 2) {
                xml = xml + "<PaidStatus>PaidOnly</PaidStatus>";
            }
            if (criteria.getPaidStatus() == 3) {
                xml = xml + "<PaidStatus>NotPaidOnly</PaidStatus>";
            }
        }
        if ((queryType != 42) && !isSignonFirst() && getIncludeLineItems()) {
            xml = xml + "<IncludeLineItems>true</IncludeLineItems>";
        }
        if (!getIncludeLineItems() && ((queryType == 100) && queryName.equals("BuildAssembly") ) ) {
            xml = xml + "<IncludeComponentLineItems>" + (isIncludeComponentLineItems() ? "true" : "false") + "</IncludeComponentLineItems>";
        }
        // The detail level is sent only for type 100 with queryName "Transaction", and only when a
        // level has been set through handleElement.
        if (!ArrayUtil.isEmpty(transactionDetailLevel) && ((queryType == 100) && queryName.equals("Transaction"))) {
            xml = xml + "<TransactionDetailLevelFilter>" + transactionDetailLevel + "</TransactionDetailLevelFilter>";
        }
        if (isIncludeLinkedTxns()) {
            xml = xml + "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
        }
        return xml;
    }

    /**
     * Turns a reply into results. A status above 1 goes through createError: warnings are passed
     * to fireWarning and processing continues, other errors are thrown, and a null error or an
     * error with code 0 is ignored. Any nonzero status means SearchParser did not parse the body,
     * so a warning, or status 1, leaves results empty and resets the iterator ID and offset to ""
     * and 0.
     */
    private void parseResponse(String responseXml) throws OcspException {
        QbxmlException error;
        int statusCode;
        SearchParser parser = new SearchParser();
        String entityId = "";
        parser.setSignonFirst(isSignonFirst());
        parser.allowSignonError = allowSignonError;
        parser.setMessagePrefix(getMessagePrefix());
        // getRetName gives the tag to capture, for example InvoiceRet, or Item*Ret for item
        // searches.
        statusCode = parser.parseResponse(responseXml, getRetName());
        if (statusCode > 1) {
            error = createError(statusCode, parser.errorMessage, 4);
            if ((error != null) && (error.getCode() != 0)) {
                if (isWarning(statusCode)) {
                    fireWarning(statusCode, error.getMessage());
                }
                else {
                    throw error;
                }
            }
        }
        // A new Vector replaces the old one, so the results of earlier searches are dropped only
        // after the status checks have passed or issued a warning.
        results = new Vector();
        for (int i = 0; i < parser.parsedEntries.size(); i++) {
            // The index guards give an entry an empty ID or name when the parser recorded fewer
            // IDs or names than entries.
            if (i < parser.entityIds.size()) {
                entityId = (String) parser.entityIds.elementAt(i);
            }
            else {
                entityId = "";
            }
            String entityName = "";
            if (i < parser.entityNames.size()) {
                entityName = (String) parser.entityNames.elementAt(i);
            }
            // The item receives ID, name and XML in that order.
            results.addElement(new SearchResultItem(entityId, entityName, (String) parser.parsedEntries.elementAt(i)));
        }
        // These values come from the attributes of the element at depth 3. An empty ID or a zero
        // count means iterate will refuse to continue.
        setIteratorId(parser.iteratorIdResult);
        setResultOffset(parser.remainingCountResult);
        resultCountValue = parser.retCountResult;
    }

    @Override
    protected String handleElement(XmlElement element) throws OcspException {
        String tempStr = "";
        if (element.isNamed("ParseResponse")) {
            // Parses the given text directly. Unlike setResponseXml, this does not store the text
            // in responseXml.
            parseResponse(element.getValue());
        }
        else if (element.isNamed("SearchAggregate")) {
            if (element.isGet()) {
                // Reading SearchAggregate builds the request without sending it. Building also
                // clears the iterator ID and offset.
                tempStr = buildRequestXml();
            }
        }
        else if (element.isNamed("RefNumberCaseSensitive")) {
            if (element.isGet()) {
                tempStr = caseSensitiveRefNumber ? "True" : "False";
            }
            else {
                caseSensitiveRefNumber = element.getBooleanValue();
            }
        }
        else if (element.isNamed("EntityID")) {
            if (element.isGet()) {
                tempStr = criteria.getEntityId();
            }
            else {
                criteria.setEntityId(element.getValue());
            }
        }
        else if (element.isNamed("IterateResults")) {
            if (element.isGet()) {
                tempStr = iterateResults ? "True" : "False";
            }
            else {
                iterateResults = element.getBooleanValue();
            }
        }
        else if (element.isNamed("IteratorId")) {
            if (element.isGet()) {
                tempStr = getIteratorId();
            }
            else {
                setIteratorId(element.getValue());
            }
        }
        else if (element.isNamed("FindWithChildren")) {
            if (element.isGet()) {
                tempStr = findWithChildren ? "True" : "False";
            }
            else {
                findWithChildren = element.getBooleanValue();
            }
        }
        else if (element.isNamed("DeletionType")) {
            // Criteria-backed settings recreate a missing criteria object before use, so these
            // names still work after criteria has been set to null.
            if (criteria == null) {
                criteria = new SearchCriteria();
            }
            if (element.isGet()) {
                tempStr = criteria.getDeletionType();
            }
            else {
                criteria.setDeletionType(element.getValue());
            }
        }
        else if (element.isNamed("Date")) {
            if (criteria == null) {
                criteria = new SearchCriteria();
            }
            if (element.isGet()) {
                tempStr = criteria.getDate();
            }
            else {
                criteria.setDate(element.getValue());
            }
        }
        else if (element.isNamed("CurrencyId")) {
            if (criteria == null) {
                criteria = new SearchCriteria();
            }
            if (element.isGet()) {
                tempStr = criteria.getCurrencyId();
            }
            else {
                criteria.setCurrencyId(element.getValue());
            }
        }
        else if (element.isNamed("CurrencyName")) {
            if (criteria == null) {
                criteria = new SearchCriteria();
            }
            if (element.isGet()) {
                tempStr = criteria.getCurrencyName();
            }
            else {
                criteria.setCurrencyName(element.getValue());
            }
        }
        else {
            if (element.isNamed("RetrieveNamesOnly")) {
                if (element.isGet()) {
                    tempStr = retrieveNamesOnly ? "True" : "False";
                }
                else {
                    retrieveNamesOnly = element.getBooleanValue();
                }
                return tempStr;
            }
            if (element.isNamed("IncludeComponentLineItems")) {
                if (element.isGet()) {
                    tempStr = includeComponentLineItems ? "True" : "False";
                }
                else {
                    includeComponentLineItems = element.getBooleanValue();
                }
                return tempStr;
            }
            // Renames a filter wrapper tag; the new name applies from the next build on.
            if (element.isNamed("TxnDateRangeFilterName")) {
                if (element.isGet()) {
                    tempStr = txnDateRangeFilterName;
                }
                else {
                    txnDateRangeFilterName = element.getValue();
                }
                return tempStr;
            }
            if (element.isNamed("ModifiedDateRangeFilterName")) {
                if (element.isGet()) {
                    tempStr = modifiedDateRangeFilterName;
                }
                else {
                    modifiedDateRangeFilterName = element.getValue();
                }
                return tempStr;
            }
            if (element.isNamed("TransactionDateStart")) {
                if (criteria == null) {
                    criteria = new SearchCriteria();
                }
                if (element.isGet()) {
                    tempStr = criteria.getTransactionDateStart();
                }
                else {
                    criteria.setTransactionDateStart(element.getValue());
                }
            }
            else if (element.isNamed("TransactionDateEnd")) {
                if (criteria == null) {
                    criteria = new SearchCriteria();
                }
                if (element.isGet()) {
                    tempStr = criteria.getTransactionDateEnd();
                }
                else {
                    criteria.setTransactionDateEnd(element.getValue());
                }
            }
            else {
                // A comma-separated list of fields that buildIncludeRetElements splits and writes,
                // adding ListID when it is missing.
                if (element.isNamed("IncludeRetElements")) {
                    if (element.isGet()) {
                        tempStr = includeRetElements;
                    }
                    else {
                        includeRetElements = element.getValue();
                    }
                    return tempStr;
                }
                if (element.isNamed("TotalBalance")) {
                    if (criteria == null) {
                        criteria = new SearchCriteria();
                    }
                    if (element.isGet()) {
                        tempStr = criteria.getTotalBalance();
                    }
                    else {
                        criteria.setTotalBalance(element.getValue());
                    }
                    return tempStr;
                }
                // A non-empty value makes buildRequestXml send this text verbatim in place of
                // every generated criterion.
                if (element.isNamed("RawSearchCriteriaXML")) {
                    if (element.isGet()) {
                        tempStr = rawSearchCriteriaXml;
                    }
                    else {
                        rawSearchCriteriaXml = element.getValue();
                    }
                    return tempStr;
                }
                if (element.isNamed("StopIterator")) {
                    if (element.isGet()) {
                        // String concatenation here gives lowercase "true" or "false", unlike the
                        // capitalised values above.
                        tempStr = stopIterator + "";
                    }
                    else {
                        stopIterator = element.getBooleanValue();
                    }
                    return tempStr;
                }
                // When false, buildRequestXml and iterate return only the query element, with no
                // header or footer.
                if (element.isNamed("FullRequest")) {
                    if (element.isGet()) {
                        tempStr = fullRequest + "";
                    }
                    else {
                        fullRequest = element.getBooleanValue();
                    }
                    return tempStr;
                }
                // 1 requests MetaDataOnly and 2 requests MetaDataAndResponseData; any other value
                // adds no attribute.
                if (element.isNamed("MetaDataType")) {
                    if (element.isGet()) {
                        tempStr = metaDataType + "";
                    }
                    else {
                        metaDataType = element.getIntValue();
                    }
                    return tempStr;
                }
                // ResultCount is read-only: a set request changes nothing and returns "". The
                // value is the retCount of the last parsed response.
                if (element.isNamed("ResultCount")) {
                    if (element.isGet()) {
                        tempStr = resultCountValue + "";
                    }
                    return tempStr;
                }
                if (element.isNamed("TransactionDetailLevelFilter")) {
                    if (element.isGet()) {
                        tempStr = transactionDetailLevel;
                    }
                    else {
                        transactionDetailLevel = element.getValue();
                    }
                    return tempStr;
                }
                // This renames the wrapper tag used for account filters. It does not change the
                // account criteria themselves.
                if (element.isNamed("AccountFilter")) {
                    if (element.isGet()) {
                        tempStr = accountFilterName;
                    }
                    else {
                        accountFilterName = element.getValue();
                    }
                    return tempStr;
                }
                if (element.isNamed("ClassName")) {
                    if (criteria == null) {
                        criteria = new SearchCriteria();
                    }
                    if (element.isGet()) {
                        tempStr = criteria.getClassName();
                    }
                    else {
                        criteria.setClassName(element.getValue());
                    }
                }
                else if (element.isNamed("ClassId")) {
                    if (criteria == null) {
                        criteria = new SearchCriteria();
                    }
                    if (element.isGet()) {
                        tempStr = criteria.getClassId();
                    }
                    else {
                        criteria.setClassId(element.getValue());
                    }
                }
                else if (element.isNamed("ClassFilter")) {
                    if (element.isGet()) {
                        tempStr = classFilterName;
                    }
                    else {
                        classFilterName = element.getValue();
                    }
                }
                else if (element.isNamed("EntityFilter")) {
                    if (element.isGet()) {
                        tempStr = entityFilterName;
                    }
                    else {
                        entityFilterName = element.getValue();
                    }
                }
                else if (element.isNamed("ItemName")) {
                    if (criteria == null) {
                        criteria = new SearchCriteria();
                    }
                    if (element.isGet()) {
                        tempStr = criteria.getItemName();
                    }
                    else {
                        criteria.setItemName(element.getValue());
                    }
                }
                else if (element.isNamed("ItemId")) {
                    if (criteria == null) {
                        criteria = new SearchCriteria();
                    }
                    if (element.isGet()) {
                        tempStr = criteria.getItemId();
                    }
                    else {
                        criteria.setItemId(element.getValue());
                    }
                }
                else if (element.isNamed("ItemFilter")) {
                    if (element.isGet()) {
                        tempStr = itemFilterName;
                    }
                    else {
                        itemFilterName = element.getValue();
                    }
                }
                else {
                    // Every name not matched above is handled by QueryBase.
                    tempStr = super.handleElement(element);
                }
            }
        }
        return tempStr;
    }

    /**
     * Iterates through previous resultset.
     */
    public void iterate() throws OcspException {
        // Continues the result set opened by an earlier iterator search. The checks run in this
        // order: criteria present, results remaining, version 5.0 or always-supported iterators,
        // IterateResults on, type set, and type iterable.
        if (criteria == null) {
            throw new QbxmlException(201, "You must set the SearchCriteria.");
        }
        if (getResultOffset() <= 0) {
            throw new QbxmlException(201, "No results left to retrieve.");
        }
        if (!isVersionAtLeast("5.0") && !iteratorsAlwaysSupported()) {
            throw new QbxmlException(752, "QBXMLVersion must be at least 5.0 to use this feature.");
        }
        if (!iterateResults) {
            throw new QbxmlException(201, "You must set the IterateResults configuration setting to True to use this feature.");
        }
        if (queryType == 0) {
            throw new QbxmlException(201, "QueryType must be specified prior to search.");
        }
        // Same exclusion set that useIterator uses: 2, 19, 38, and every type from 22 to 36.
        if ((queryType == 2) || (queryType == 19) || (queryType == 38) || (queryType >= 22 && queryType <= 36)) {
            throw new QbxmlException(201, "This QueryType does not support Iterator Queries.");
        }
        String xml = "";
        if (fullRequest) {
            xml = buildRequestHeader(3);
        }
        xml = xml + "<" + getQueryRqName();
        // StopIterator switches the attribute to Stop, which ends the server-side result set
        // instead of fetching the next page. Both forms carry the stored iteratorID.
        xml = xml + (stopIterator ? " iterator=\"Stop\" iteratorID=\"" : " iterator=\"Continue\" iteratorID=\"");
        xml = xml + getIteratorId() + "\">";
        // MaxReturned is always written here, even when it is 0, for example
        // <MaxReturned>0</MaxReturned>. The original filters are not sent again; only the page
        // size and the include flags are.
        xml = xml + "<MaxReturned>" + getMaxReturned() + "</MaxReturned>";
        if (isTxnQuery()) {
            if (!isSignonFirst() && getIncludeLineItems()) {
                xml = xml + "<IncludeLineItems>true</IncludeLineItems>";
            }
            if (isIncludeLinkedTxns()) {
                xml = xml + "<IncludeLinkedTxns>true</IncludeLinkedTxns>";
            }
        }
        xml = xml + buildIncludeRetElements();
        // Same OwnerID rule as buildRequestXml, except that there is no version 2.0 test here.
        if (!isSignonFirst() && !isRetrieveNamesOnly() && queryType != 15 && queryType != 100 && queryType != 101 && queryType != 22 && queryType != 23 && queryType != 24 && queryType != 25 && queryType != 26
                && queryType != 27 && queryType != 28 && queryType != 29 && queryType != 30 && queryType != 31 && queryType != 34 && queryType != 38 && queryType != 32 && queryType != 33
                && queryType != 35 && queryType != 36 && queryType != 43 && getCriteria().getItemType() != 13) {
            xml = xml + "<OwnerID>0</OwnerID>";
        }
        xml = xml + "</" + getQueryRqName() + ">";
        if (fullRequest) {
            xml = xml + buildRequestFooter();
        }
        // requestXml is replaced before any sending, so request-only mode returns this
        // continuation request.
        requestXml = xml;
        if (requestMode == 1) {
            return;
        }
        xml = sendRequest(xml);
        logMessage("Parsing XML Response.");
        // The reply sets a new iterator ID and remaining count. When the count reaches 0, the next
        // call throws "No results left to retrieve".
        parseResponse(xml);
        responseXml = xml;
    }

    String buildRefXml(String tagName, String listId, String fullName) {
        return buildRefXml(tagName, listId, fullName, false);
    }

    /**
     * Writes a reference element only when an ID or a name is present, escaping both, and includes
     * each part that is non-empty. For example, ("PayeeEntityRef", "A1", "") gives
     * "<PayeeEntityRef><ListID>A1</ListID></PayeeEntityRef>". When both are empty, it returns ""
     * or, if the reference is required, throws error 201 naming the tag.
     */
    String buildRefXml(String tagName, String listId, String fullName, boolean required) {
        String xml = "";
        if ((listId.length() > 0) || (fullName.length() > 0)) {
            listId = XmlEscaper.escape(listId);
            fullName = XmlEscaper.escape(fullName);
            xml = xml + "<" + tagName + ">";
            if (listId.length() > 0) {
                xml = xml + "<ListID>" + listId + "</ListID>";
            }
            if (fullName.length() > 0) {
                xml = xml + "<FullName>" + fullName + "</FullName>";
            }
            xml = xml + "</" + tagName + ">";
        }
        else if (required) {
            throw new QbxmlException(201, tagName + " must be specified for this transaction.");
        }
        return xml;
    }

    /**
     * Criteria for types that are neither list nor transaction queries. Types with no case here,
     * such as 35 or 36, get no criteria at all.
     */
    String buildSpecialCriteria() throws OcspException {
        String xml = "";
        switch (queryType) {
            case 32:
                // Type 32 needs a payee reference and throws without one. The AP account is
                // optional, and DueDate is written even when the date is empty.
                xml = xml + buildRefXml("PayeeEntityRef", criteria.getEntityId(), criteria.getEntityName(), true);
                xml = xml + buildRefXml("APAccountRef", criteria.getAccountId(), criteria.getAccountName());
                xml = xml + "<DueDate>" + criteria.getDate() + "</DueDate>";
                break;
            case 33:
                // Type 33 needs both an assembly reference and a date, and throws error 201 if
                // either is missing.
                xml = xml + buildRefXml("ItemInventoryAssemblyRef", criteria.getEntityId(), criteria.getEntityName(), true);
                if (criteria.getDate().length() == 0) {
                    throw new QbxmlException(201, "Date is required for ItemAssembliesCanBuild queries.");
                }
                xml = xml + "<TxnDate>" + criteria.getDate() + "</TxnDate>";
                break;
            // Type 34 has no break, so after its own check it continues into the type 38 code; the
            // second check then passes because DeletionType is already known to be set.
            case 34:
                if (criteria.getDeletionType().length() == 0) {
                    throw new QbxmlException(201, "DeletionType is required for ListDeleted queries.");
                }
            case 38:
                if (criteria.getDeletionType().length() == 0) {
                    throw new QbxmlException(201, "DeletionType is required for TxnDeleted queries.");
                }
                // DeletionType is a comma list, and each part becomes its own element. For
                // example, for type 34, "Customer,Vendor" gives two ListDelType elements.
                String[] temp = ArrayUtil.split(criteria.getDeletionType(), ",");
                for (int i = 0; i < temp.length; i++) {
                    if (queryType == 34) {
                        xml = xml + "<ListDelType>" + (temp[i]) + "</ListDelType>";
                    }
                    else {
                        xml = xml + "<TxnDelType>" + (temp[i]) + "</TxnDelType>";
                    }
                }
                // The transaction date bounds double as deletion dates. When either is set, both
                // elements are written, and an unset bound appears as an empty element.
                if ((criteria.getTransactionDateStart().length() > 0) || (criteria.getTransactionDateEnd().length() > 0)) {
                    xml = xml + "<DeletedDateRangeFilter>";
                    xml = xml + "<FromDeletedDate>" + criteria.getTransactionDateStart() + "</FromDeletedDate>";
                    xml = xml + "<ToDeletedDate>" + criteria.getTransactionDateEnd() + "</ToDeletedDate>";
                    xml = xml + "</DeletedDateRangeFilter>";
                }
                break;
        }
        return xml;
    }

    /**
     * Writes IncludeRetElement entries only from version 4.0, outside names-only mode, when the
     * list is non-empty and the type supports them. A split result of null writes nothing.
     */
    String buildIncludeRetElements() {
        String xml = "";
        int retListId = 0, i;
        if (isVersionAtLeast("4.0") && !isRetrieveNamesOnly() && includeRetElements.length() > 0 && supportsIncludeRetElements()) {
            String[] includeRetElementsArray = ArrayUtil.split(includeRetElements, ",");
            if (includeRetElementsArray == null) {
                return xml;
            }
            for (i = 0; i < includeRetElementsArray.length; i++) {
                // An entry for which findIndex against "ListID" returns 0 marks ListID as already
                // requested. If no entry does, ListID is appended after the list, so
                // "Name,FullName" becomes three elements ending with ListID.
                if (findIndex(includeRetElementsArray[i], "ListID") == 0) {
                    retListId = 1;
                }
                xml = xml + "<IncludeRetElement>" + includeRetElementsArray[i] + "</IncludeRetElement>";
            }
            if (retListId == 0) {
                xml = xml + "<IncludeRetElement>ListID</IncludeRetElement>";
            }
        }
        return xml;
    }

    /**
     * The IncludeLinkedTxns flag takes effect only for the listed types. For example, with the
     * flag on, type 7 returns false and no IncludeLinkedTxns element is sent.
     */
    boolean isIncludeLinkedTxns() {
        if (includeLinkedTxns) {
            switch (queryType) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 39:
                case 42:
                case 100:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Internal class to parse the XML response.
     */
    class SearchParser implements XmlHandler {
        public boolean allowSignonError = false;

        /**
         * Holds one rebuilt XML string for each matched return element, in the order they appear
         * in the document.
         */
        public Vector parsedEntries;

        /**
         * Holds the text of the first TxnID or ListID of each entry; characters adds a matching
         * empty slot to entityNames at the same time.
         */
        public Vector entityIds;

        /**
         * Holds each entry's name slot, filled from the FullName or Name directly under the entry.
         */
        public Vector entityNames;

        /**
         * Set by parseStatus from the statusMessage attribute, after unescaping, when the status
         * code is nonzero.
         */
        public String errorMessage;

        String xmlText;

        /**
         * The return tag to capture, taken from getRetName; it may be the Item*Ret wildcard.
         */
        String entityTag;

        String messagePrefix;

        /**
         * expectingStart is true between entries; capturing is true while an entry's text is being
         * copied into builder.
         */
        boolean expectingStart;

        boolean capturing;

        /**
         * expectingId waits for the first TxnID or ListID in an entry; capturingId stays true
         * until the next text event supplies the ID.
         */
        boolean expectingId;

        boolean capturingId;

        boolean capturingName;

        XmlReader reader;

        XmlBuilder builder;

        boolean signonFirst = false;

        /**
         * Counts the open elements; the element at level 3 supplies the iterator and count
         * attributes.
         */
        private int depth = 0;

        public String iteratorIdResult = "";

        public int retCountResult = 0;

        public int remainingCountResult = 0;

        /**
         * Holds the names of the open elements, so that a Name or FullName start can check whether
         * its parent is the entry itself.
         */
        private Vector tagStack = new Vector();

        /**
         * Stays true until the entry's own name element is found; a TxnID clears it, so
         * transactions record no name.
         */
        boolean pendingNameMatch;

        /**
         * The handler methods declare no checked exceptions, so a failure is stored here and
         * thrown after reader.parse returns.
         */
        private OcspException pendingException;

        byte openBracket = (byte) '<';

        byte closeBracket = (byte) '>';

        byte slashChar = (byte) '/';

        /**
         * Set after a Name match, so that a FullName starting next can take the place of Name.
         */
        boolean awaitingNameValue;

        public void setSignonFirst(boolean signonFirst) {
            this.signonFirst = signonFirst;
        }

        public void setMessagePrefix(String prefix) {
            this.messagePrefix = prefix;
        }

        public SearchParser() {
            parsedEntries = new Vector();
            entityIds = new Vector();
            entityNames = new Vector();
        }

        /**
         * Matches exactly, and also handles two special cases: "Item*Ret" accepts any tag that
         * starts with Item and ends with Ret, such as ItemInventoryRet, and "SalesRepRet" also
         * accepts SalesRepEntityRef.
         */
        public boolean matchesTag(String tag) {
            if (entityTag.equals(tag)) {
                return true;
            }
            else if (entityTag.equals("Item*Ret")) {
                return (tag.startsWith("Item") && tag.endsWith("Ret"));
            }
            else if (entityTag.equals("SalesRepRet")) {
                return (tag.equals("SalesRepEntityRef"));
            }
            else {
                return false;
            }
        }

        @Override
        public void startElement(String uri, String tag, String qname, boolean hasAttributes) {
            // Any element at depth 3 sets the three result attributes, and the last one seen wins.
            // A missing or non-numeric attribute gives "" or 0 instead of an error.
            depth++;
            if (depth == 3) {
                try {
                    iteratorIdResult = reader.getAttribute("iteratorID");
                }
                catch (Exception e) {
                    iteratorIdResult = "";
                }
                try {
                    String temp = reader.getAttribute("retCount");
                    retCountResult = (temp.length() == 0 ? 0 : Integer.parseInt(temp));
                }
                catch (Exception e) {
                    retCountResult = 0;
                }
                try {
                    String temp = reader.getAttribute("iteratorRemainingCount");
                    remainingCountResult = (temp.length() == 0 ? 0 : Integer.parseInt(temp));
                }
                catch (Exception e) {
                    remainingCountResult = 0;
                }
            }
            // The start of a matching element opens a new entry and resets the ID and name state
            // for it.
            if (expectingStart) {
                if (matchesTag(tag)) {
                    builder = new XmlBuilder();
                    expectingStart = false;
                    capturing = true;
                    expectingId = true;
                    capturingId = false;
                    pendingNameMatch = true;
                    capturingName = false;
                    awaitingNameValue = false;
                    // Only the tag name is copied, so attributes of captured elements do not
                    // appear in the entry's XML.
                    builder.appendBytes(new byte[]{
                        openBracket
                    });
                    builder.appendText(ArrayUtil.encodeTag(tag));
                    builder.appendByte(closeBracket);
                }
            }
            else if (capturing) {
                // Only the first TxnID or ListID in the entry is taken. For example, in an
                // InvoiceRet the TxnID is recorded, and a ListID inside a later CustomerRef is
                // ignored.
                if ((expectingId) && (tag != null) && ((tag.equals("TxnID")) || (tag.equals("ListID")))) {
                    expectingId = false;
                    capturingId = true;
                    // transactions are identified by TxnID only, so no name is looked for
                    if ((tag.equals("TxnID"))) {
                        pendingNameMatch = false;
                    }
                }
                // Example: for <Name>Sub</Name><FullName>Parent:Sub</FullName> directly under the
                // entry, the FullName start clears the recorded "Sub", and the name becomes
                // "Parent:Sub".
                if (awaitingNameValue) {
                    awaitingNameValue = false;
                    if (tag != null && tag.equals("FullName")) {
                        capturingName = true;
                        entityNames.setElementAt("", entityNames.size() - 1);
                    }
                }
                // The parent check excludes names nested in references, such as
                // CustomerRef/FullName, so only the entry's own Name or FullName is used.
                if (pendingNameMatch && tag != null && ((tag.equals("FullName") || tag.equals("Name")))) {
                    if (matchesTag((String) tagStack.get(tagStack.size() - 1))) {
                        pendingNameMatch = false;
                        capturingName = true;
                        if (tag.equals("Name")) {
                            awaitingNameValue = true;
                        }
                    }
                }
                builder.appendByte(openBracket);
                builder.appendText(ArrayUtil.encodeTag(tag));
                builder.appendByte(closeBracket);
            }
            // The tag is pushed after the checks, so the top of the stack during the checks is the
            // parent element.
            tagStack.add(tag);
        }

        @Override
        public void comment(String name) {
        }

        @Override
        public void endElement(String uri, String tag, String qname, boolean hasAttributes) {
            // Every closing tag inside an entry is copied. A closing tag that matches entityTag
            // completes the entry and returns the parser to waiting for the next one.
            if (capturing) {
                builder.appendByte(openBracket);
                builder.appendByte(slashChar);
                builder.appendText(ArrayUtil.encodeTag(tag));
                builder.appendByte(closeBracket);
                if (matchesTag(tag)) {
                    // capturingId is still true here when an ID element opened but produced no
                    // text, so the missing ID is reported as error 901 after the parse ends.
                    if (capturingId) {
                        pendingException = new QbxmlException(901, "Internal Error: Failed to find ID.");
                    }
                    parsedEntries.add(builder.toString());
                    expectingStart = true;
                    capturing = false;
                }
                else if (capturingName) {
                    // Name capture stops at the end of the Name or FullName element, so later text
                    // in the entry is not appended to the name.
                    if ((tag != null) && (tag.equals("Name") || tag.equals("FullName"))) {
                        capturingName = false;
                    }
                }
            }
            // The stack and the depth are popped for every element, whether or not it is being
            // captured, so they stay balanced with startElement.
            tagStack.removeElementAt((tagStack.size() - 1));
            depth--;
        }

        @Override
        public void endPrefixMapping(String prefix) {
        }

        @Override
        public void characters(String text) {
            if (capturing) {
                // Text is appended as it arrives, so the entry keeps the original whitespace; the
                // reader is set to preserve it.
                builder.appendText(text);
            }
            // Only the first text after TxnID or ListID is taken; it appends both the ID and an
            // empty name slot, which keeps entityIds and entityNames index-aligned with each
            // other.
            if (capturingId) {
                entityIds.add(text);
                entityNames.add("");
                capturingId = false;
            }
            // Name text can arrive in several pieces; each piece is passed through
            // ArrayUtil.encode and appended to the last name slot.
            if (capturingName) {

                int last = entityNames.size() - 1;
                if (last >= 0) {
                    String temp = (String) entityNames.elementAt(last);
                    temp = temp + ArrayUtil.encode(9, text);
                    entityNames.setElementAt(temp, last);
                }
                else {
                    // A name that arrives before any ID slot exists opens its own slot.
                    entityNames.addElement(ArrayUtil.encode(9, text));
                }
            }
        }

        @Override
        public void error(int ch, String msg) {
        }

        @Override
        public void declaration(String key, String[] values) {
        }

        @Override
        public void externalEntity(String url) {
        }

        @Override
        public void startEntity(String name) {
        }

        @Override
        public void endEntity(String prefix) {
        }

        @Override
        public void startPrefixMapping(String name, String value) {
        }

        @Override
        public void processingInstruction(String name, String value) {
        }

        /**
         * Turns an indexOf miss (-1) into an exception, so a parseStatus call with any missing
         * attribute fails as a whole; parseResponse reports that as error 901.
         */
        public int checkIndex(int prev_index) throws Exception {
            if (prev_index == -1) {
                throw (new Exception("Failure to parse string."));
            }
            else {
                return prev_index;
            }
        }

        /**
         * A true result means the reply does not begin with the target element, so its status must
         * be read first. For the wildcard, the text between the first "<" and the next ">" is
         * tested, so "<ItemServiceRet>" matches; a leading "<?xml ...>" does not match.
         */
        private boolean isNotTargetTag(String xml) {
            if (entityTag.contains("*")) {
                int begin = xml.indexOf("<");
                if (begin != -1) {
                    int end = xml.indexOf(">", begin);
                    if (end != -1) {
                        String rootTagName = xml.substring(begin + 1, end);
                        return !matchesTag(rootTagName);
                    }
                }
                return true;
            }
            else {
                return !xml.startsWith("<" + entityTag);
            }
        }

        /**
         * Searches from the first occurrence of tag for the next statusCode attribute; 12 is the
         * length of statusCode=". For example, if the text after the tag contains statusCode="500"
         * statusMessage="x", the result is 500 and errorMessage is "x". A value of "0" returns 0,
         * and a non-numeric code throws.
         */
        private int parseStatus(String responseXml, String tag) throws Exception {
            int i2 = checkIndex(responseXml.indexOf(tag));
            int i3 = checkIndex(responseXml.indexOf("statusCode=\"", i2)) + 12;
            String tStr = ArrayUtil.substring(responseXml, i3, checkIndex(responseXml.indexOf("\"", i3)));
            if (!tStr.equals("0")) {
                int code = Integer.parseInt(tStr);
                // 15 is the length of statusMessage=". Like statusCode, it is searched from the
                // tag, so the message is the one of the element whose code was read.
                i3 = checkIndex(responseXml.indexOf("statusMessage=\"", i2)) + 15;
                errorMessage = XmlEscaper.unescape(ArrayUtil.substring(responseXml, i3, checkIndex(responseXml.indexOf("\"", i3))));
                return code;
            }
            else {
                return 0;
            }
        }

        /**
         * Only the first 1000 characters are searched for status codes. In signon-first mode the
         * signon block is checked first, and the message block only when the signon status is 0.
         */
        public int parseResponse(String response, String parsedTag) throws OcspException {
            int statusCode = 0;
            try {
                xmlText = response;
                entityTag = parsedTag;
                // The state for each call is reset here, but parsedEntries, entityIds and
                // entityNames are not cleared; the enclosing class creates a new SearchParser for
                // each response.
                expectingStart = true;
                capturing = false;
                depth = 0;
                iteratorIdResult = "";
                retCountResult = 0;
                remainingCountResult = 0;
                String start_of_xml = response.length() > 1000 ? ArrayUtil.substring(response, 0, 1000) : response;
                if (isNotTargetTag(start_of_xml)) {
                    if (signonFirst) {
                        statusCode = parseStatus(start_of_xml, "SignonMsgsRs");
                    }
                    if (statusCode == 0) {
                        statusCode = parseStatus(start_of_xml, messagePrefix + "MsgsRs");
                    }
                }
            }
            catch (Exception e) {
                throw new QbxmlException(901, "XML Parser Error in Search.", "");
            }
            // Status 530 is treated as success only when both signonFirst and allowSignonError are
            // set, so parsing continues.
            if (statusCode == 530 && signonFirst && allowSignonError) {
                statusCode = 0;
            }
            // The body is parsed only for status 0. A nonzero code is returned with no entries
            // captured.
            if (statusCode == 0) {
                pendingException = null;
                reader = new XmlReader(this, new Object());
                reader.setValidating(false);
                reader.setPreserveWhitespace(true);
                reader.parse(response);
                // An error deferred by endElement, such as a missing ID, is thrown only after the
                // whole document has been read.
                if (pendingException != null) {
                    throw pendingException;
                }
            }
            return statusCode;
        }
    }
}
