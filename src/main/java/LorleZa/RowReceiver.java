package LorleZa;

/**
 * Receives the rows of a report, one item each, in the order the report gives them.
 */
interface RowReceiver {
    void addRow(LineItem item) throws ItemException;
}
