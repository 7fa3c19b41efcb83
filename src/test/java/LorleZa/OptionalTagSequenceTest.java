/*
 * Tests that OptionalTagSequence writes and reads a SEQUENCE holding its requests and optional [0]
 * and [1] fields, round-tripping each case through DerOutput and decode.
 */
package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class OptionalTagSequenceTest {
    // two requests, each a SEQUENCE holding an INTEGER
    private static final byte[] REQUESTS = {0x30, 3, 2, 1, 5, 0x30, 3, 2, 1, 6};

    /**
     * Builds a field of size bytes, each set to size cast to a byte, so the content length decides
     * which DER length form the encoder writes.
     */
    private static DerField field(final int tag, final int size) {
        DerField field = new DerField();
        field.setTag(tag);
        byte[] content = new byte[size];
        Arrays.fill(content, (byte) size);
        field.setContent(content);
        return field;
    }

    private static byte[] encode(final OptionalTagSequence sequence) {
        DerOutput output = new DerOutput();
        sequence.encode(output);
        return output.toByteArray();
    }

    /**
     * Asserts that decode stops exactly at the end of the array, so no trailing bytes are left
     * unread.
     */
    private static OptionalTagSequence decode(final byte[] der) {
        OptionalTagSequence sequence = new OptionalTagSequence();
        assertEquals(der.length, sequence.decode(der, 0));
        return sequence;
    }

    @Test
    void encodesAndDecodesBothOptionalFields() {
        OptionalTagSequence sequence = new OptionalTagSequence();
        sequence.requests.setContent(REQUESTS);
        // a field given another tag is still written as [0]
        sequence.requestorNameField = field(0x04, 200);
        sequence.extensionsField = field(0x81, 300);
        // The content is 12 bytes for the requests, 3+200 for [0] and 4+300 for [1], 519 in all,
        // so the outer length is 0x82 2 7 (2*256+7).
        byte[] der = encode(sequence);
        // long-form lengths of one and two bytes, short form for the requests
        assertArrayEquals(new byte[] {0x30, (byte) 0x82, 2, 7, 0x30, 10}, Arrays.copyOf(der, 6));
        // [0] starts at 4+12=16 and [1] at 16+203=219; 300 is written as 1*256+44.
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0x81, (byte) 200}, Arrays.copyOfRange(der, 16, 19));
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0x82, 1, 44}, Arrays.copyOfRange(der, 219, 223));
        OptionalTagSequence decoded = decode(der);
        assertArrayEquals(REQUESTS, decoded.requests.getContent());
        assertArrayEquals(sequence.requestorNameField.getContent(), decoded.requestorNameField.getContent());
        assertArrayEquals(sequence.extensionsField.getContent(), decoded.extensionsField.getContent());
    }

    @Test
    void leavesAbsentFieldsNullAndRefusesFieldsOutOfOrder() {
        OptionalTagSequence sequence = new OptionalTagSequence();
        sequence.requests.setContent(REQUESTS);
        OptionalTagSequence decoded = decode(encode(sequence));
        assertArrayEquals(REQUESTS, decoded.requests.getContent());
        assertNull(decoded.requestorNameField);
        assertNull(decoded.extensionsField);
        // The outer length 5 covers the empty requests SEQUENCE (2 bytes) and [1] (3 bytes), with
        // [0] absent.
        decoded = decode(new byte[] {0x30, 5, 0x30, 0, (byte) 0x81, 1, 9});
        assertNull(decoded.requestorNameField);
        assertArrayEquals(new byte[] {9}, decoded.extensionsField.getContent());
        // [1] before [0]: the [0] is left over
        assertThrows(ProcessingException.class, () -> new OptionalTagSequence()
                .decode(new byte[] {0x30, 8, 0x30, 0, (byte) 0x81, 1, 9, (byte) 0x80, 1, 9}, 0));
    }
}
