package LorleZa;

import java.io.ByteArrayInputStream;

/**
 * What a filter works on: the format of its data, its inputs and its outputs.
 */
final class FilterContext {
    private final DataFormat format;
    private final ByteArrayInputStream[] inputs;
    private final DataSink[] outputs;

    FilterContext(final DataFormat format, final ByteArrayInputStream input, final DataConsumer output) {
        this.format = format;
        this.inputs = new ByteArrayInputStream[] {input};
        this.outputs = new DataSink[] {new DataSink(output)};
    }

    public DataFormat getFormat() {
        return this.format;
    }

    public ByteArrayInputStream getInput(final int index) {
        return this.inputs[index];
    }

    public DataSink getOutput(final int index) {
        return this.outputs[index];
    }
}
