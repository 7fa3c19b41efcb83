package LorleZa;

/**
 * The format of a filter's data; its encoding selects the codec.
 */
final class DataFormat {
    public final long encoding;

    DataFormat(final long encoding) {
        this.encoding = encoding;
    }
}
