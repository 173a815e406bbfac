/*
 * Checks FileNetworkConfiguration, which keeps the network settings in one file. A new instance on
 * an absent file has defaults, and values edited through its getters are saved by saveChanges and
 * read back by a new instance on the same file. A sparse file using a bootp key and spaces is
 * read, and entries it lacks keep their defaults.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileNetworkConfigurationTest {

    @Test
    void savedSettingsAreReadBackByTheNextStart(@TempDir Path dir) throws Exception {
        File file = dir.resolve("network").toFile();
        // The file does not exist yet, so these are the defaults: DHCP on, address 127.0.0.1.
        FileNetworkConfiguration model = new FileNetworkConfiguration(file);
        assertTrue(model.getDhcpEnabled().booleanValue());
        assertEquals("127.0.0.1", model.getIpAddress().toString());

        // As the IP Admin menu edits it: toggle DHCP, then type the static address.
        model.setDhcpEnabled(!model.getDhcpEnabled().booleanValue());
        model.getIpAddress().setValue("192.0.2.10");
        model.getGateway().setValue("192.0.2.1");
        model.getHostname().setValue("site-7");
        model.saveChanges();

        // A second instance sees only what saveChanges wrote to the file.
        FileNetworkConfiguration reread = new FileNetworkConfiguration(file);
        assertFalse(reread.getDhcpEnabled().booleanValue());
        assertEquals("192.0.2.10", reread.getIpAddress().toString());
        assertEquals("192.0.2.1", reread.getGateway().toString());
        assertEquals("site-7", reread.getHostname().toString());
        // The subnet mask was never edited, yet it reads back as 255.255.255.0.
        assertEquals("255.255.255.0", reread.getSubnetMask().toString());
    }

    @Test
    void controllerStyleFileWithMissingEntriesKeepsTheDefaults(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("network");
        Files.write(file, "bootp = on\nip=10.1.2.3 \n".getBytes("ISO-8859-1"));
        FileNetworkConfiguration model = new FileNetworkConfiguration(file.toFile());
        assertTrue(model.getDhcpEnabled().booleanValue());
        assertEquals("10.1.2.3", model.getIpAddress().toString());
        // Hostname and gateway are absent from the file, so they stay localhost and 0.0.0.0.
        assertEquals("localhost", model.getHostname().toString());
        assertEquals("0.0.0.0", model.getGateway().toString());
    }
}
