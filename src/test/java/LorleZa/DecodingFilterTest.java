package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

class DecodingFilterTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    private static byte[] run(final long encoding, final boolean decode, final byte[] input) throws IOException {
        ByteCollector collector = new ByteCollector();
        FilterContext context = new FilterContext(new DataFormat(encoding), new ByteArrayInputStream(input), collector);
        DecodingFilter filter = new DecodingFilter(decode, context);
        filter.setOptions(KEY);
        filter.run();
        return collector.toByteArray();
    }

    @Test
    void encodesAndDecodesThroughEachCodec() throws IOException {
        // 300 KB spans several reads of the filter's 128 KiB buffer, and is not a whole block
        byte[] input = new byte[307_203];
        new Random(7).nextBytes(input);
        byte[] padded = Arrays.copyOf(input, (input.length + 15) / 16 * 16);
        byte[] block = run(50528515L, false, input);
        assertEquals(padded.length, block.length);
        assertFalse(Arrays.equals(padded, block));
        assertArrayEquals(padded, run(50528515L, true, block));
        byte[] stream = run(3L, false, input);
        assertEquals(input.length, stream.length);
        assertFalse(Arrays.equals(input, stream));
        assertArrayEquals(input, run(3L, true, stream));
    }

    @Test
    void failsWithoutCodecOrKey() {
        assertThrows(NullPointerException.class, () -> run(4L, false, new byte[32]));
        DecodingFilter filter = new DecodingFilter(true, new FilterContext(new DataFormat(3L),
                new ByteArrayInputStream(new byte[32]), new ByteCollector()));
        assertThrows(ProcessingException.class, filter::run);
    }

    @Test
    void collectorResetsAndReportsBadWrites() throws IOException {
        ByteCollector collector = new ByteCollector();
        collector.write(new byte[] {1, 2, 3}, 1, 2);
        assertArrayEquals(new byte[] {2, 3}, collector.toByteArray());
        collector.reset();
        assertEquals(0, collector.size());
        assertThrows(IOException.class, () -> collector.write(new byte[2], 1, 5));
    }
}
