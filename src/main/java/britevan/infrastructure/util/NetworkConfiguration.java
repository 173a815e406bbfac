/*
 * Holds the five network settings as Value objects with defaults. Subclasses fill them through the
 * parameterised constructor and implement saveChanges to persist them. create() returns a
 * file-based configuration on embedded runtimes and a stub one otherwise.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.valueobject.Value;

import java.io.IOException;

public abstract class NetworkConfiguration {

	/**
	 * These defaults remain for subclasses that use the no-argument constructor.
	 */
	private final Value dhcpEnabled = Value.createValue(Text.DHCP, true);
	private final Value hostname = Value.createValue(Text.Sys_Name, "localhost");
	private final Value ipAddress = Value.createIpAddressValue(Text.IP_Address, "127.0.0.1");
	private final Value gateway = Value.createIpAddressValue(Text.Gateway, "0.0.0.0");
	private final Value netmask = Value.createIpAddressValue(Text.Net_Mask, "255.255.255.0");
	
	protected NetworkConfiguration() {
	}

	protected NetworkConfiguration(boolean dhcpEnabled, String hostname, String ipAddress, String gateway, String netmask) {
		// Null arguments are rejected before any Value is changed.
		checkForNullParameters(hostname, ipAddress, gateway, netmask);
		initValues(dhcpEnabled, hostname, ipAddress, gateway, netmask);
		// Only this constructor attaches the host-name palette; the no-argument constructor leaves
		// it unset.
		this.hostname.setPalette(Palette.createHostName());
	}

	protected void initValues(boolean dhcpEnabled, String hostname, String ipAddress, String gateway, String netmask) {
		setDhcpEnabled(dhcpEnabled);
		this.hostname.setValue(hostname);
		this.ipAddress.setValue(ipAddress);
		this.gateway.setValue(gateway);
		this.netmask.setValue(netmask);
	}

	public Value getHostname() {
		return hostname;
	}

	public Value getIpAddress() {
		return ipAddress;
	}
	
	public Value getSubnetMask() {
		return netmask;
	}

	public Value getGateway() {
		return gateway;
	}

	public Value getDhcpEnabled() {
		return dhcpEnabled;
	}

  public void setDhcpEnabled(boolean dhcpEnabled) {
    // Stored as 1 or 0 in the Value.
    this.dhcpEnabled.setValue(dhcpEnabled ? 1 : 0);
  }
  
	/**
	 * DHCP is not included in this text.
	 */
	public String toString() {
		return "NETWORKCONFIG: " +
			"HOST=" + getHostname() +
			", IP=" + getIpAddress() +
			", NETMASK=" + getSubnetMask() +
			", GW=" + getGateway();
	}

	/**
	 * Helper method: rejects null parameters.
	 */
	private void checkForNullParameters(String hostname, String ipAddress, String gateway, String netmask) {
		if (hostname == null) {
			throw new IllegalArgumentException("precondition failed: hostName was null");
		}
		if (ipAddress == null) {
			throw new IllegalArgumentException("precondition failed: ipAddress was null");
		}
		if (gateway == null) {
			throw new IllegalArgumentException("precondition failed: gateway was null");
		}
		if (netmask == null) {
			throw new IllegalArgumentException("precondition failed: netmask was null");
		}
	}

  public abstract void saveChanges() throws IOException;
  
  public static NetworkConfiguration create() {
    if (RuntimeConfiguration.isEmbedded()) {
      return new FileNetworkConfiguration();
    }
    return new StubNetworkConfiguration();
  }
}
