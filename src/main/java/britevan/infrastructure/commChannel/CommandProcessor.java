package britevan.infrastructure.commChannel;

import britevan.infrastructure.mainScreens.StatusHandler;

/**
 * The ability to issue and react to commands.
 *
 * @see britevan.infrastructure.commChannel.Command 
 */
public interface CommandProcessor {
	
	/**
	 * Connect to Chraos.
	 */
	void connect();
	
	/**
	 * Send a command.
	 */
	void send(Command command);

	/**
	 * Send a raw command string.
	 */
	void send(String command);
	
	/**
	 * Send the indicated setting change.
	 */
	void set(String topic, String property, String value);
	
	/**
	 * Send the indicated setting change.
	 */
	void set(String topic, String property, long value);
	
	/**
	 * Establish the primary measurement that this device will be responsible for.
	 */
	void setActive(String measurementType);

	/**
	 * Clears the primary measurement type.
	 */
	void setInactive();

	/**
	 * Notifies the command, data channel interface of a topic switch.
	 */
	void setDataChannel(String topic, int type);

	/**
	 * Notifies Chraos you've initialized and are ready to receive commands.
	 */
	void readyToReceive();

	/**
	 * Register a listener for set commands.
	 */
	void addSetCommandListener(String command, CommandListener listener);

  /**
   * Remove set command listener
   */
  void removeSetCommandListener(String command, CommandListener listener);

	/**
	 * Sets the handler for status events.
	 */
	void setStatusHandler(StatusHandler handler);

	/**
	 * The command to pause the hardware is sent.
	 */
	void sendPauseCommand();
	
	/**
	 * The command to resume the hardware is sent.
	 */
	void sendResumeCommand();

	/**
	 * The command to run once and pause the hardware is sent.
	 */
	void sendSingleCommand();

	/**
	 * Sets the primary NotifyEventListener that will get notify event commands.
	 */
	void setNotifyEventListener(CommandListener theNotifyEventListener);
	
	/**
	 * Sets the primary ErrorEventListener that will get error event commands.
	 */
	void setErrorEventListener(CommandListener theErrorEventListener);
	
	/**
	 * Blocking: the caller may wait and gets an exception instead of a reply.
	 */
	Command call(Command command, String successCode)
				throws CommandTimeoutException, InterruptedException; 
	
	/**
	 * Same as above, with the longest wait the caller accepts.
	 */
	Command call(Command command, String successCode, long maxWaitTime)
				throws CommandTimeoutException, InterruptedException;

  boolean isStartupComplete();

  /**
   * Listeners are keyed by command name; removal needs the same name and instance.
   */
  void addCommandListener(String commandName, CommandListener listener);
  void removeCommandListener(String commandName, CommandListener listener);
  void stopCommandListener();
  /**
   * These listeners receive hardwareFailed() notifications.
   */
  void addHardwareFailureListener(HardwareEventListener listener);
  void removeHardwareFailureListener(HardwareEventListener listener);

  /**
   * Send a simple command to Chraos, asking for system id info at the indicated listerer.
   */
  void sendSystemIdCommand(CommandListener systemIdListener);
}
