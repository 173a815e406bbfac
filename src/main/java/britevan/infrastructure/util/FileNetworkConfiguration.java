package britevan.infrastructure.util;

import britevan.infrastructure.measurement.Palette;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The instrument's network settings, kept in a file in the GUI's settings directory on the flash
 * disk, next to the locale file. The file is a Java properties file with the keys used by the
 * network controller's own messages (see MulticastNetworkConfiguration):
 * <pre>
 * bootp=ON
 * hostname=myhost
 * ip=192.0.2.10
 * subnet-mask=255.255.255.0
 * gateway=192.0.2.1
 * </pre>
 * The values are read when the object is created; saveChanges writes the current values back.
 * NetworkConfiguration.create() uses this class only on the embedded instrument.
 */
public class FileNetworkConfiguration extends NetworkConfiguration {

    private static final Logger logger = LogManager.getLogger(FileNetworkConfiguration.class);

    /** The network settings file on the instrument. */
    static final String NETWORK_SETTINGS_FILE = "/flash/egGui/network";

    private static final String DHCP_ON = "ON";
    private static final String DHCP_OFF = "OFF";

    private final File file;

    /**
     * Reads the current settings from the network settings file. A missing or unreadable file, or
     * a missing entry, leaves the NetworkConfiguration default for that value; the problem is
     * logged, not thrown.
     */
    public FileNetworkConfiguration() {
        this(new File(NETWORK_SETTINGS_FILE));
    }

    FileNetworkConfiguration(File file) {
        this.file = file;
        Properties settings = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                settings.load(in);
            } catch (IOException e) {
                logger.error("Error reading network settings from " + file, e);
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {}
            }
        } else {
            logger.info("No network settings file " + file + ", using defaults.");
        }

        String dhcp = settings.getProperty(MulticastNetworkConfiguration.KEY_DHCP);
        initValues(dhcp != null ? DHCP_ON.equalsIgnoreCase(dhcp.trim()) : getDhcpEnabled().booleanValue(),
                   settings.getProperty(MulticastNetworkConfiguration.KEY_HOSTNAME, getHostname().toString()).trim(),
                   settings.getProperty(MulticastNetworkConfiguration.KEY_IP, getIpAddress().toString()).trim(),
                   settings.getProperty(MulticastNetworkConfiguration.KEY_GATEWAY, getGateway().toString()).trim(),
                   settings.getProperty(MulticastNetworkConfiguration.KEY_SUBNET_MASK, getSubnetMask().toString()).trim());
        // As in the NetworkConfiguration constructor that takes values, the host name is edited
        // with the host-name palette.
        getHostname().setPalette(Palette.createHostName());
    }

    /**
     * Writes the current values to the network settings file, replacing its contents.
     *
     * @throws IOException if the file cannot be written
     */
    public void saveChanges() throws IOException {
        Properties settings = new Properties();
        settings.put(MulticastNetworkConfiguration.KEY_DHCP, getDhcpEnabled().booleanValue() ? DHCP_ON : DHCP_OFF);
        settings.put(MulticastNetworkConfiguration.KEY_HOSTNAME, getHostname().toString());
        settings.put(MulticastNetworkConfiguration.KEY_IP, getIpAddress().toString());
        settings.put(MulticastNetworkConfiguration.KEY_SUBNET_MASK, getSubnetMask().toString());
        settings.put(MulticastNetworkConfiguration.KEY_GATEWAY, getGateway().toString());

        OutputStream out = new FileOutputStream(file);
        try {
            settings.store(out, "Network settings");
        } finally {
            out.close();
        }
        logger.info("Network settings saved: " + this);
    }
}
