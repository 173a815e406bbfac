/*
 * Checks the Encrypt command-line tool. Run in-process on a package file, it writes an encrypted
 * copy that SimpleEncryptor decrypts back to the input, and it records the softwareversion
 * attribute in software_version.out in the working directory. Run as a separate JVM on a missing
 * input, it exits non-zero, reports the file name and writes no output file.
 */
package britevan.infrastructure.scriptedTests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptTest {

    @Test
    void encryptsThePackageFileAndRecordsItsVersion(@TempDir Path dir) throws Exception {
        String plain = "<nemscript name=\"demo\" licenseId=\"330\" softwareversion=\"2.1\">\n</nemscript>\n";
        Path in = dir.resolve("suitetest.xml");
        Path out = dir.resolve("suitetest");
        Files.write(in, plain.getBytes());
        // software_version.out lies in the working directory, not the temp dir, so it is deleted
        // before the run to keep a stale value from passing and deleted again afterwards.
        File version = new File("software_version.out");
        version.delete();

        Encrypt.main(new String[] {in.toString(), out.toString()});

        String encrypted = new String(Files.readAllBytes(out));
        assertNotEquals(plain, encrypted);
        assertEquals(plain, new SimpleEncryptor().decrypt(encrypted));
        assertEquals("2.1", new String(Files.readAllBytes(version.toPath())));
        version.delete();
    }

    @Test
    void missingInputFileFailsWithoutWritingAnOutputFile(@TempDir Path dir) throws Exception {
        Path out = dir.resolve("suitetest");
        // A child JVM on the same class path lets the test read a real exit code and the combined
        // output; its working directory is the empty temp dir, so the relative name suitetest.xml
        // cannot be found.
        Process encrypt = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), Encrypt.class.getName(), "suitetest.xml", out.toString())
            .directory(dir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe.
        String said = new String(encrypt.getInputStream().readAllBytes());

        assertNotEquals(0, encrypt.waitFor());
        assertTrue(said.contains("can't read suitetest.xml"), said);
        assertFalse(Files.exists(out));
    }
}
