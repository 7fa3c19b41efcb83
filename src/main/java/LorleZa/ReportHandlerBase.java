package LorleZa;

import java.util.Vector;

/**
 * The base of a handler that runs a report for a record: it keeps the record's context, the
 * params the report is run with, and the rows it gave.
 */
abstract class ReportHandlerBase {
    protected Context context;
    protected OperationParams params = new OperationParams();
    protected Vector<LineItem> rows = new Vector<LineItem>();

    /**
     * Takes the context of the record's store as the one to work in.
     */
    protected void init(final ItemRecord itemRecord) {
        this.context = itemRecord.getStore().getContext();
    }

    /**
     * Starts a run with no params and no rows, so that a handler can be run again.
     */
    protected void prepare(final ItemRecord itemRecord) {
        this.params = new OperationParams();
        this.rows = new Vector<LineItem>();
    }

    /**
     * Throws the failure on.
     */
    protected void handleError(final ItemException ex) throws ItemException {
        throw ex;
    }
}
