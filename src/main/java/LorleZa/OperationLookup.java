/*
 * Maps each of ten fixed operation names to a newly built ReportOperation on every call, and fails
 * with an ItemException for any other name.
 */
package LorleZa;

/**
 * Finds the report operation that an operation name, such as qbReportGeneralSummary, stands for.
 */
final class OperationLookup {
    /**
     * @throws ItemException when no operation has that name
     */
    static ReportOperation lookup(final String name) throws ItemException {
        // The match is exact and case-sensitive, so "qbreportaging" finds nothing, and a null name
        // makes the switch throw NullPointerException.
        switch (name) {
            case "qbReportAging":
                return new ReportOperation("AgingReport", "");
            case "qbReportGeneralDetail":
                return new ReportOperation("GeneralDetailReport", "");
            case "qbReportGeneralSummary":
                return new ReportOperation("GeneralSummaryReport", "");
            case "qbReportJob":
                return new ReportOperation("JobReport", "");
            case "qbReportPayrollDetail":
                return new ReportOperation("PayrollDetailReport", "");
            case "qbReportPayrollSummary":
                return new ReportOperation("PayrollSummaryReport", "");
            case "qbReportTime":
                return new ReportOperation("TimeReport", "");
            case "qbReportBudgetSummary":
                return new ReportOperation("BudgetSummaryReport", "");
            // Only the two custom reports give a second argument other than "": CustomTxnDetail
            // here, null for the summary below.
            case "qbReportCustomDetail":
                return new ReportOperation("CustomDetailReport", "CustomTxnDetail");
            case "qbReportCustomSummary":
                return new ReportOperation("CustomSummaryReport", null);
            default:
                // ItemException prefixes the source, giving "OperationLookup: there is no
                // operation named X." for name X.
                throw new ItemException("OperationLookup", "there is no operation named " + name + ".");
        }
    }
}
