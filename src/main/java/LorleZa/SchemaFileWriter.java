package LorleZa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Writes a schema file into the Location folder of the record's context, making the folder when
 * it is missing.
 */
final class SchemaFileWriter {
    /** Refuse to write over a file that is there. */
    static final int KEEP = 1;
    /** Write over a file that is there. */
    static final int REPLACE = 2;

    private SchemaFileWriter() {
    }

    /**
     * Writes the text in UTF-8, led by a byte order mark when byteOrderMark is true, and gives
     * the file's path.
     */
    static Path write(final ItemRecord itemRecord, final String text, final String fileName, final int mode,
            final boolean byteOrderMark) throws InvalidInputException {
        final Path file = Paths.get(itemRecord.getStore().getContext().getLocation(), fileName);
        try {
            Files.createDirectories(file.getParent());
            final StandardOpenOption create = mode == REPLACE ? StandardOpenOption.CREATE : StandardOpenOption.CREATE_NEW;
            Files.write(file, ItemStore.getBytes((byteOrderMark ? "\uFEFF" : "") + text), create,
                    StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        } catch (final IOException ex) {
            throw new InvalidInputException(ex);
        }
        return file;
    }
}
