/*
 * Resolves InetAddresses from system properties or explicit strings, falling back to the local
 * host when the input is null. Resolution failures are rethrown as unchecked RuntimeExceptions.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.valueobject.IpAddressValue;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {

  private static final Logger logger = LogManager.getLogger(NetworkUtils.class);

  public static final String PROPERTY_LOCAL_ADDRESS = "localAddress";
  public static final String PROPERTY_SERVER = "server";
  
  public static InetAddress getLocalAddress() {
    return getInetAddress(System.getProperty(PROPERTY_LOCAL_ADDRESS));
  }
  
  public static InetAddress getServerAddress() {
    return getInetAddress(System.getProperty(PROPERTY_SERVER));
  }
  
  public static InetAddress getInetAddress(String ipAddressOrHostname) {
    try {
      InetAddress ip;
      if (ipAddressOrHostname == null) {
        // A missing property means the local host is used.
        ip = InetAddress.getLocalHost();
        if (logger.isDebugEnabled()) {
          logger.debug("Using default local host address: " + ip);
        }
      } else {
        if (IpAddressValue.isValidAddress(ipAddressOrHostname)) {
          // This will find the IP by literal lookup.
          InetAddress[] allIps = InetAddress.getAllByName(ipAddressOrHostname);
          // A valid literal resolves to exactly one address, so any other count is treated as an
          // error.
          if (allIps.length != 1) {
            throw new RuntimeException("Expected only one ip address to be returned. Received " + allIps.length);
          }
          ip = allIps[0];
        } else {
          // Strings that are not valid addresses go through a name lookup, which returns the first
          // resolved address.
          logger.warn("Hostname " + ipAddressOrHostname + " is not a valid ip address. Attempting hostname lookup.");
          ip = InetAddress.getByName(ipAddressOrHostname);
        }
        
        if (logger.isDebugEnabled()) {
          logger.debug("Using user-specified local address: " + ip + " (" + ipAddressOrHostname + ")");
        }
      }
      return ip;
    } catch (UnknownHostException ex) {
      // Wrapped unchecked, so callers need no catch but must expect a RuntimeException.
      throw new RuntimeException("UnknownHostException: Couldn't get local address: " + ex);
    }
  }
}
