package LorleZa;

/**
 * The filter passes the source data through the codec selected by the data format.
 */
class DecodingFilter extends DataFilter {

    private byte[] buffer;

    private boolean decodeMode = false;

    // required part of data to be processed
    private boolean hasLimit;
    private long limit;

    // total amount of written data
    private long bytesWritten;

    private byte[] pending = new byte[0];

    public DecodingFilter(boolean decodeMode, FilterContext dataSource) {
        super(dataSource);
        // The buffer is fixed at 128 KiB. The codec must consume data before the buffer fills,
        // otherwise read gets a zero-length space.
        this.buffer = new byte[131072];
        this.decodeMode = decodeMode;
    }

    /**
     * Initializes the filter
     */
    private void reset() {
        bytesWritten = 0;
        hasLimit = false;
        filter.reset();
    }
   private Codec filter=null;
    /**
     * Chooses the coding algorithm
     */
    private void selectFilter() {
        long type = getFormat().encoding;
        // Any other encoding value leaves filter null, and process then fails on its first call.
        if (type == 50528515L)
            filter = new BlockCodec();
        else if (type == 3L)
            filter = new StreamCodec();
        // Options stored through setOptions are passed to the codec in both modes: it needs its key
        // to decode as well as to encode.
        if (filter != null)
            filter.setOptions(pending);
    }

    /**
     * events handling
     */
    @Override
    public void run() throws ProcessingException {
        // choose algorithm
        selectFilter();
        // A limit of 0 means no limit, so the whole input is processed.
        process(0);
    }

    /**
     * Writes processed data to the output, respecting the limit.
     */
    private void writeChunk(DataSink output, int dataSize) {
        if (hasLimit) {
            long remaining = limit - bytesWritten;
            // The chunk is clipped so that the total written never exceeds limit.
            dataSize = dataSize > remaining ? (int) remaining : dataSize;
        }

        writeBytes(output, buffer, 0, dataSize);
        bytesWritten += dataSize;
    }

    private void writeBytes(DataSink output, byte[] data, int offset, int size) {
        output.write(data, offset, size);
    }

    /**
     * Main processing method
     */
    private void process(long limit) {
        // reset internal state
        reset();

        int offset = 0;
        hasLimit = (limit != 0);
        if (hasLimit) {
            this.limit = limit;
        }
        while (!hasLimit ||
                (bytesWritten < this.limit)) {

            // read next chunk
            int lastRead = source.getInput(0).read(buffer, offset,
                    buffer.length - offset);
            // End of input (-1) counts as zero bytes read, so the remaining buffered data is still
            // flushed.
            if (lastRead < 0) {
                lastRead = 0;
            }
            offset += lastRead;

            // process data in "buffer"
            int decodedSize = filter.process(buffer, offset, decodeMode);
            // the codec needs more data: pad the buffer with zeros
            if (decodedSize > offset) {
                for (; offset < decodedSize; offset++) {
                    buffer[offset] = 0;
                }
                decodedSize = filter.process(buffer, offset, decodeMode);
            }
            DataSink destination = target.getOutput(0);

            // A result of 0 ends processing, and any bytes still buffered are written out
            // unchanged.
            if (decodedSize == 0) {
                if (offset != 0) {
                    writeChunk(destination, offset);
                }
                // finish processing
                return;
            }

            // store processed data
            writeChunk(destination, decodedSize);

            // move the unprocessed data to the beginning
            int to = 0;
            // Leftover unprocessed bytes move to the front so the next read appends after them.
            for (int from = decodedSize; from < offset; from++) {
                buffer[to++] = buffer[from];
            }
            offset = to;
        }
    }

    @Override
    public void setOptions(byte[] data) {
        pending = data;
    }
}
