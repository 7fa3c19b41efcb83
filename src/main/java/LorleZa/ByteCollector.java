package LorleZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects the whole input data and stores it in the byte array.
 */

public class ByteCollector extends DataConsumer {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Stores the input data into the internal byte array.
     *
     * @param data   the input data
     * @param offset the offset of the specific data
     * @param size   size of the block
     * @throws IOException if an error occurs
     */
    @Override
    public void write(byte[] data, int offset, int size) throws IOException {
        try {
            buffer.write(data, offset, size);
        } catch (Exception e) {
            // Write failures go to handleError instead of being thrown directly.
            handleError(e);
        }
    }

    /**
     * Retrieve the length of the data
     *
     * @return length of the data.
     * @throws IOException if an error occurs
     */
    public int size() throws IOException {
        return buffer.size();
    }

    /**
     * Retrieve the collected data
     *
     * @return the byte array with the collected data
     * @throws IOException if an error occurs
     */
    @Override
    public byte[] toByteArray() throws IOException {
        // Returns a new copy each time, so later writes do not change arrays already returned.
        return buffer.toByteArray();
    }

    /**
     * Reset the collector state
     *
     * @throws IOException if an error occurs
     */
    public void reset() throws IOException {
        // Clears the collected data so the collector can be reused.
        buffer.reset();
    }
}
