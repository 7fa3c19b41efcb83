package LorleZa;

import java.util.HashMap;
import java.util.Map;

/**
 * One item as it is delivered to a sink, together with the store it is to be saved in. As the
 * input of an operation, its item's attributes are the inputs, objects such as streams go with it
 * by name, and the operation's outputs and messages are kept on it as items.
 */
public class ItemRecord {
    private final ItemStore store;
    private final LineItem lineItem;
    private final Map<String, Object> objects = new HashMap<String, Object>();
    private final LineItem output = new LineItem("output");
    private final LineItem messages = new LineItem("messages");

    public ItemRecord(final ItemStore store, final LineItem lineItem) {
        this.store = store;
        this.lineItem = lineItem;
    }

    public LineItem getLineItem() {
        return this.lineItem;
    }

    public ItemStore getStore() {
        return this.store;
    }

    /**
     * Gives the input of that name: the item's first value of the attribute, or null.
     */
    public String getAttribute(final String name) {
        return this.lineItem.getValue(name);
    }

    public Object getObject(final String name) {
        return this.objects.get(name);
    }

    public void setObject(final String name, final Object value) {
        this.objects.put(name, value);
    }

    /**
     * Runs the operation in the context of this record's store, handing its rows to the receiver.
     */
    public void executeOperation(final ReportOperation operation, final OperationParams params, final RowReceiver receiver)
            throws ItemException {
        operation.execute(this.store.getContext(), params, receiver);
    }

    public void setOutput(final String name, final String value) {
        this.output.addValue(name, value);
    }

    /**
     * Gives the outputs, one attribute each.
     */
    public LineItem getOutput() {
        return this.output;
    }

    public void addMessage(final String title, final String text) {
        this.messages.addValue(title, text);
    }

    /**
     * Gives the messages, the text of each under its title.
     */
    public LineItem getMessages() {
        return this.messages;
    }
}
