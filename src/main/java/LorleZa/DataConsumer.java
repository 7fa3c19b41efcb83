package LorleZa;

import java.io.IOException;

/**
 * Takes the bytes written to it; a filter's output. Failures met while writing are raised as an
 * IOException by handleError.
 */
abstract class DataConsumer {

    public abstract void write(byte[] data, int offset, int size) throws IOException;

    public abstract byte[] toByteArray() throws IOException;

    protected void handleError(final Exception e) throws IOException {
        throw e instanceof IOException ? (IOException) e : new IOException(e);
    }
}
