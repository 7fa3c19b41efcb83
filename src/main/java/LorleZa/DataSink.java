package LorleZa;

import java.io.IOException;

/**
 * A filter's output as the filter writes to it: hands the bytes to a DataConsumer and raises its
 * IOException as a ProcessingException.
 */
final class DataSink {
    private final DataConsumer consumer;

    DataSink(final DataConsumer consumer) {
        this.consumer = consumer;
    }

    public void write(final byte[] data, final int offset, final int size) {
        try {
            this.consumer.write(data, offset, size);
        } catch (IOException e) {
            throw new ProcessingException(e);
        }
    }
}
