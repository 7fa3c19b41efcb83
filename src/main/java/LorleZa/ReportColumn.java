package LorleZa;

/**
 * One column of a report as a schema sees it: its schema name, the title it had in the report,
 * the report's data type for it, the schema type that maps to, and its 1-based position.
 */
class ReportColumn {
    String name;
    String caption;
    String dataType;
    String xmlType;
    int position;
}
