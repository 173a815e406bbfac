package britevan.infrastructure.commChannel;

import java.io.IOException;

/**
 * Exception indicating when a timeout happened processing a command.
 *
 * @see britevan.infrastructure.commChannel.CommandProcessor
 */
public class CommandTimeoutException extends IOException {
	/**
	 * Extends IOException, so handlers catching IOException also catch timeouts.
	 */
	public CommandTimeoutException(String message) {
		super(message);
	}
}
