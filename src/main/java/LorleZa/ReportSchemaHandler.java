package LorleZa;

/**
 * A handler that makes a schema from a record's inputs and sets the results on the record.
 */
interface ReportSchemaHandler {
    String getSchemaPrefix();

    void execute(ItemRecord itemRecord) throws ItemException;
}
