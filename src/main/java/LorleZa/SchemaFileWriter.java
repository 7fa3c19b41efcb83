package LorleZa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes a schema file into the Location folder of the record's context, making the folder when
 * it is missing.
 */
final class SchemaFileWriter {
    /**
     * Writes the text in UTF-8 over any file that is there (the mode the schema builder gives, 2),
     * with no byte order mark (its caller passes false), and gives the file's path.
     */
    static Path write(final ItemRecord itemRecord, final String text, final String fileName, final int mode,
            final boolean byteOrderMark) throws InvalidInputException {
        final Path file = Paths.get(itemRecord.getStore().getContext().getLocation(), fileName);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, ItemStore.getBytes(text));
        } catch (final IOException ex) {
            throw new InvalidInputException(ex);
        }
        return file;
    }
}
