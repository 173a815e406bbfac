/*
 * Checks two FileSystemHelper behaviours: an IOException from the source stream passes out of
 * writeToFile to the caller, and getDirectoryFromDevice takes the mount point from df output.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemHelperTest {

    @Test
    void aFailedWriteReachesTheCaller(@TempDir Path dir) {
        // The stream fails on its first read, as a removed card would; the target path in the temp
        // dir is writable, so only the stream fails.
        InputStream failing = new InputStream() {
            public int read() throws IOException {
                throw new IOException("card removed");
            }
        };
        assertThrows(IOException.class,
            () -> FileSystemHelper.getInstance().writeToFile(dir.resolve("results").toString(), failing));
    }

    @Test
    void deviceValuesComeFromTheLineBelowTheDfHeader() {
        // df names the mount point last: for the root directory that is "/".
        assertEquals("/", FileSystemHelper.getInstance().getDirectoryFromDevice("/"));
    }
}
