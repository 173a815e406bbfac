package britevan.infrastructure.commChannel;

/**
 * Capability for any interested party to recieve notification from the 
 * command channel when particular commands get received.
 *
 * @see britevan.infrastructure.commChannel.CommandProcessor
 */
public interface CommandListener {
	/**
	 * Called with each received command the listener was registered for.
	 */
	void commandReceived(Command command);
}
