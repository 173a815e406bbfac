/*
 * Reads and saves a device's network settings as text messages over UDP multicast. A query joins
 * the listen group, sends the request to the talk group, blocks for one reply datagram and parses
 * its "key: value" lines into a new configuration. With the stub property set and no server
 * property, a canned reply replaces the network exchange. Saving sends a command built from the
 * current Values and waits for no reply.
 */
package britevan.infrastructure.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MulticastNetworkConfiguration extends NetworkConfiguration {

	private static final Logger logger = LogManager.getLogger(MulticastNetworkConfiguration.class);
	
	/**
	 * Replies longer than this buffer are cut off by DatagramPacket.
	 */
	private static final int RETURN_PACKET_SIZE = 1500;

	static final String REQUEST_HEADER = "DMC Multicast Command";
	static final String RESPONSE_HEADER = "DMC Multicast Alert";

	// keys of the response lines
	static final String KEY_DHCP = "bootp";
	static final String KEY_HOSTNAME = "hostname";
	static final String KEY_IP = "ip";
	static final String KEY_SUBNET_MASK = "subnet-mask";
	static final String KEY_GATEWAY = "gateway";
	static final String KEY_MAC_ADDRESS = "id";
	
	/**
	 * MAC address of the network interface being configured.
	 */
	protected final String macAddress;
	
	static final int DMC_TALK_PORT = 2241;
	static final int DMC_LISTEN_PORT = 2242;
	static final String DMC_MULTICAST_TALK_ADDR = "224.0.15.1";
	static final String DMC_MULTICAST_LISTEN_ADDR = "224.0.15.2"; 
	
	static final String STUB_HOSTNAME = "0000A00000";
	static final String STUB_IP_ADDRESS = "1.1.1.1";
	static final String STUB_SUBNET_MASK = "255.255.255.255";
	static final String STUB_GATEWAY = "0.0.0.0";
	static final String STUB_BOOTP = "ON";

	MulticastNetworkConfiguration(boolean dhcp, String hostname, String ipAddress, String gateway, String netmask, String macAddress) {
		super(dhcp, hostname, ipAddress, gateway, netmask);
		this.macAddress = macAddress;
	}

	public static NetworkConfiguration getMulticastNetworkConfiguration() throws IOException {
		String response;
		// A set server property wins over stub, so the stubbed reply is used only when server is
		// unset and stub is "true".
		if (System.getProperty("server") != null) {
			response = sendRequest(getQueryNetworkConfigurationCommand());
		} else if ("true".equals(System.getProperty("stub"))) {
			response = generateStubResponse();
		} else {
			response = sendRequest(getQueryNetworkConfigurationCommand());
		}
		return parseResponseIntoModel(response);
	}

	/**
	 * Helper method only, for internal use.
	 */
	private static String sendRequest(String command) throws IOException {
		// The receiver socket joins its group before the command goes out, so a reply that arrives
		// right after the send is already captured.
		DatagramSocket receiverSocket = getReceiverSocket();
		
		sendCommand(command);
		
		try {
			String response = getResponse(receiverSocket);
			logger.debug("NETWORK CONFIG RESPONSE:\n" + response);
			return response;
		} catch (IOException ex) {
			logger.error("Unexpected exception while reading a network configuration response", ex);
			throw ex;
		} finally {
			receiverSocket.close();
		}
	}

	private static void sendCommand(String command) throws IOException {
		DatagramSocket talkerSocket;
		talkerSocket = new MulticastSocket(DMC_TALK_PORT);
		
		try {
			InetAddress inetAddress = NetworkUtils.getInetAddress(DMC_MULTICAST_TALK_ADDR);
			byte[] commandBuffer = command.getBytes();
			DatagramPacket commandPacket = new DatagramPacket(commandBuffer, commandBuffer.length, inetAddress, DMC_TALK_PORT);
			logger.debug("NETWORK COMMAND:\n" + command);
			// Fire-and-forget: UDP gives no delivery confirmation.
			talkerSocket.send(commandPacket);
		} finally {
			talkerSocket.close();
		}
	}

	private static DatagramSocket getReceiverSocket() throws IOException {
		DatagramSocket receiverSocket;
		receiverSocket = new MulticastSocket(DMC_LISTEN_PORT);
		((MulticastSocket) receiverSocket).joinGroup(NetworkUtils.getInetAddress(DMC_MULTICAST_LISTEN_ADDR));
		return receiverSocket;
	}

	private static String getResponse(DatagramSocket receiverSocket) throws IOException {
		// No socket timeout is set here, so receive waits until some datagram arrives on the
		// listen port.
		DatagramPacket responsePacket = new DatagramPacket(new byte[RETURN_PACKET_SIZE], RETURN_PACKET_SIZE);	// block till we get one
		receiverSocket.receive(responsePacket);
		// The whole buffer is decoded, so the zero bytes after the reply end up in the last line,
		// where trim() in parseResponseIntoModel strips them.
		return new String(responsePacket.getData());
	}

	static MulticastNetworkConfiguration parseResponseIntoModel(String responseBuffer) {
		// Using both \n and \r as delimiters handles CRLF replies and skips blank lines.
		StringTokenizer responseTokenizer = new StringTokenizer(responseBuffer, "\n\r");
		Hashtable table = new Hashtable();
		String line;
		// An empty reply throws NoSuchElementException here.
		line = responseTokenizer.nextToken();
		if (!line.equals(RESPONSE_HEADER)) {
			throw new IllegalStateException("Expected first line in response to be " + RESPONSE_HEADER + ", but was " + line);
		}
		while (responseTokenizer.hasMoreTokens()) {
			line = responseTokenizer.nextToken();
			final int idx = line.indexOf(":");
			if (idx == -1) {
				// The first line without a colon ends parsing, and any later lines are ignored.
				break;
			}
			// A repeated key overwrites its earlier value.
			table.put(
				line.substring(0, idx).trim(),
				line.substring(idx + 1).trim()
			);
		}
		// A reply missing any of the six keys throws NullPointerException; DHCP is on only when
		// bootp is exactly "ON".
		return new MulticastNetworkConfiguration(
			table.get(KEY_DHCP).equals("ON"),
			table.get(KEY_HOSTNAME).toString(),
			table.get(KEY_IP).toString(),
			table.get(KEY_GATEWAY).toString(),
			table.get(KEY_SUBNET_MASK).toString(),
			table.get(KEY_MAC_ADDRESS).toString()
		);
	}

	/**
	 * Get the query network configuration command. This is the raw ASCII string that is sent over the
	 * wire to perform a query.
	 */
	static String getQueryNetworkConfigurationCommand() {
		logger.debug("Building network config query...");
		StringBuffer sb = new StringBuffer();
		appendLine(sb, REQUEST_HEADER);
		// Falls back to the local host when the server property is unset.
		appendLine(sb, "ip: " + NetworkUtils.getServerAddress().getHostAddress());
		appendLine(sb, "user: exampleuser");
		appendLine(sb, "password: CHANGE_ME");
		appendLine(sb, "cmd:");
		appendLine(sb, "send " + NetworkUtils.getLocalAddress().getHostAddress());
		logger.debug("Done building network config query.\n" + sb.toString());
		return sb.toString();
	}


	static void appendLine(StringBuffer sb, String thisLine) {
		// Lines end with \n only.
		sb.append(thisLine + "\n");
	}

	/**
	 * Builds the command that saves the current configuration.
	 * @throws UnknownHostException
	 */
	String getSaveNetworkConfigurationCommand() throws UnknownHostException {
		StringBuffer sb = new StringBuffer();
		appendLine(sb, REQUEST_HEADER);
		appendLine(sb, "id: " + getMacAddress());
		appendLine(sb, "user: exampleuser");
		appendLine(sb, "password: CHANGE_ME");
		appendLine(sb, "cmd:");
		// Command lines use "key value" separated by a space, unlike the "key: value" lines of the
		// reply.
		appendLine(sb, "bootp " + getDhcpCommandString());
		appendLine(sb, KEY_HOSTNAME + " " + getHostname());
		appendLine(sb, KEY_IP + " " + getIpAddress());
		appendLine(sb, KEY_SUBNET_MASK + " " + getSubnetMask());
		appendLine(sb, KEY_GATEWAY + " " + getGateway());
		return sb.toString();
	}

	
	private String getMacAddress() {
		return macAddress;
	}

	String getDhcpCommandString() {
		return getDhcpEnabled().booleanValue() ? "ON" : "OFF";
	}

	/**
	 * Generate a stub response (for stubbed implementation only)
	 */
	static String generateStubResponse() {
		// Contains every key parseResponseIntoModel requires, so the stub reply always parses.
		StringBuffer sb = new StringBuffer();
		appendLine(sb, "DMC Multicast Alert");
		appendLine(sb, "mid: myMessageId");
		appendLine(sb, "id: 00600c0017e5");
		appendLine(sb, "reason: Command");
		appendLine(sb, KEY_HOSTNAME + ": " + STUB_HOSTNAME);
		appendLine(sb, KEY_IP + ": " + STUB_IP_ADDRESS);
		appendLine(sb, KEY_SUBNET_MASK + ": " + STUB_SUBNET_MASK);
		appendLine(sb, KEY_GATEWAY + ": " + STUB_GATEWAY);
		appendLine(sb, "dapi: 0x0000000f");
		appendLine(sb, "sn: 0000A00000");
		appendLine(sb, "location: unknown");
		appendLine(sb, "product: Agilent Technologies Embedded Ethernet Controller");
		appendLine(sb, "revision: ROM B.04.20 Arms Beta 1 Build 1, HW britevan:0x00000001");
		appendLine(sb, "bootp: " + STUB_BOOTP);
		return sb.toString();
	}

	/**
	 * Sends the save command for the current configuration.
	 */
	public void saveChanges() throws IOException {
	    // No reply is read, so this method cannot confirm that the device applied the save.
	    sendCommand(getSaveNetworkConfigurationCommand());
	}
}
