/*
 * Keeps one socket connection to a server and exchanges text commands over it. Each command is a
 * block made of a "cmd: name" line, one "key: value" line per property, and an empty line.
 * Outgoing commands are written under this object's lock, or queued while there is no connection
 * or while startup is in process. A CommandListenerThread reads incoming blocks and dispatches
 * each one to the listeners registered under its command name. Built-in listeners handle set,
 * setActive, notifyEvent, cmdError, showMsg, remote and local, and they drive the startup-mode
 * flags, the splash and mode screens, and hardware-failure notification. connect() must be called
 * once before anything is sent directly; until then every command is queued.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.mainScreens.CautionErrorMessageScreen;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.ModeScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.mainScreens.StatusHandler;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LocaleManager;
import britevan.infrastructure.util.LogClient;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.NetworkUtils;
import britevan.infrastructure.util.Platform;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.Semaphore;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.util.VectorMap;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.Socket;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Implements the command-processing and connection management protocol over
 * a socket channel.
 */

public class DefaultCommandProcessor implements CommandProcessor {
    /**
     * Message patterns for the keys carried by showMsg and cmdError commands, loaded once for the
     * locale current at class load; formatResponseCommandAsMessage looks them up.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("britevan.showMsg", LocaleManager.getCurrentLocale());

    static final Logger logger = LogManager.getLogger(DefaultCommandProcessor.class);

    /**
     * Starts every command block in both directions. The reader rejects a block whose first line
     * lacks it, and getValue strips everything up to the first colon, so "cmd: set" yields the
     * name "set".
     */
    private static final String COMMAND_PREFIX = "cmd: ";
    private static final String SET_DATA_CHAN = "setDataChan";
    /**
     * Ends each line; an empty line (EOL alone) ends a whole command block.
     */
    private static final char EOL = '\n';

    /**
     * In milliseconds, since it becomes the Object.wait limit in ResponseGrabber: 60000 means
     * call() waits up to one minute.
     */
    private static final int DEFAULT_RESPONSE_TIMEOUT = 60000;
    
    /**
     *  Default server port
     */
    public static final int DEFAULT_PORT = 5028;

    /**
     * Server port, fixed at construction and used by every connect attempt.
     */
    private int port;
    /**
     * Non-null exactly while connected: isConnected tests it, and close() sets it back to null
     * even if closing fails.
     */
    private Socket socket;
    /**
     * Created in connect() and written only by doSend, which is reached only from methods holding
     * this object's lock.
     */
    private Writer out;
    /**
     * Created in connect(); the listener thread blocks on it, so closing the socket is what
     * unblocks a pending read.
     */
    BufferedReader reader; // read by commandListenerThread.
    /**
     * Volatile so the listener thread sees stopCommandListener's write. It is checked before each
     * read, after each block is assembled, and before treating a lost socket as a lost connection.
     */
    volatile boolean commandListenerRunning;
    // listeners for command by name
    VectorMap commandListeners = new VectorMap();
    /**
     * Single slot, replaced by setNotifyEventListener; it receives every notifyEvent command after
     * the built-in handling has run.
     */
    CommandListener notifyEventListener;
    /**
     * When set, takes over cmdError handling completely, so the hardware-failure check and error
     * screens are skipped.
     */
    CommandListener errorEventListener;
    /**
     * HardwareEventListener instances notified in registration order by
     * notifyHardwareFailListeners.
     */
    private Vector hardwareFailureListeners = new Vector();
    private CommandListenerThread commandListenerThread;

    
    /**
     * May stay null; setStatus then logs an error instead of showing the text.
     */
    private StatusHandler statusHandler;
    /**
     * Kept as a field, as well as being registered under "set", so that
     * add/removeSetCommandListener can delegate to it.
     */
    private SetCommandDispatcher setCommandDispatcher;
    /**
     * True from startupInProcess() until startupComplete(). While true only the four startup
     * commands go out and setActive sends are dropped. It is written both on the listener thread
     * and by callers of send.
     */
    boolean startupInProcess;
    /**
     * True between awakeFromSleepStart and awakeFromSleepComplete; in that window
     * startupInProcess/startupComplete events are ignored.
     */
    boolean wakingUp;
    /**
     * Null means no screen is pending. An empty string means the mode screen, and any other value
     * is the measurement type whose screen showProperScreen will load. While it is non-null,
     * outgoing setActive commands are dropped.
     */
    String measurementToLoadAfterStartup;
    /**
     * Kept beside reader; the reader wraps this stream.
     */
    private InputStream socketInputStream;

    // pushes the message screen telling the user that the server connection was lost
    private Runnable runPushScreen;

    /**
     * Contains all of the commands that have not been sent over the wire because we are
     * not connected or startup is still in process.
     */
    final Vector commandQueue = new Vector();

    /**
     * Port comes from the serverPort system property, or DEFAULT_PORT when it is absent. For
     * example, serverPort=6000 gives port 6000, and a non-numeric value makes Integer.valueOf
     * throw NumberFormatException.
     */
    public DefaultCommandProcessor() {
        this(Integer.valueOf(System.getProperty("serverPort",
				String.valueOf(DEFAULT_PORT))).intValue());
    }
        
    /**
     * Only registers the built-in listeners; no connection is opened until connect() is called.
     */
    DefaultCommandProcessor(int port) {
        this.port = port;
        setCommandDispatcher = new SetCommandDispatcher();
        addCommandListener("set", setCommandDispatcher);
        addCommandListener("setActive", new SetActiveCommandDispatcher());
        addCommandListener("notifyEvent", new NotifyEventCommandDispatcher());
        addCommandListener("cmdError", new ErrorEventCommandDispatcher());
        addCommandListener("showMsg", new ShowMsgCommandListener());
        addCommandListener("remote", new RemoteCommandListener());
        addCommandListener("local", new LocalCommandListener());
    }



    /**
     * Vector.addElement keeps duplicates, so a listener added twice is notified twice.
     */
    public void addHardwareFailureListener(HardwareEventListener eventListener)
    {
        hardwareFailureListeners.addElement(eventListener);
    }
    
    public void removeHardwareFailureListener(HardwareEventListener eventListener)
    {
        // Vector.removeElement removes only the first matching entry.
        hardwareFailureListeners.removeElement(eventListener);
    }
    
    /**
     * Called on the listener thread from cmdError and notifyEvent handling, after the failed
     * hardware has already been removed from the factory's list.
     */
    void notifyHardwareFailListeners()
    {
        for(int i=0; i<hardwareFailureListeners.size(); i++)
            ((HardwareEventListener)hardwareFailureListeners.elementAt(i)).hardwareFailed();
        
    }
    
    /**
     *  Creates the screen used to show an error message; subclasses may override.
     */
    protected Screen createErrorMessageScreen(String errorMessage) {
        // Used for the rppTripped and dcOutRppTripped events.
        return new CautionErrorMessageScreen(errorMessage);
    }
    
    /**
     *  Pushes the given screen on the event dispatch thread.
     */
    protected void showMessageScreen(final Screen messageScreen)
    {
        // The screen is pushed later on the event dispatch thread, not before this method returns;
        // the string names the queued task.
        EventDispatchThread.invokeLater(new Runnable() 
        {
            public void run() 
            {
                MeasurementFactory.instance().getScreenManager().pushScreen(messageScreen);
            }
        }, getClass().getName() + ".commandReceived");
    }

    /**
     * Returns true only for a warningSuspectedGuiHang message that arrives while
     * UDPMeasurementReader reports a receive in progress. In that case readyToReceive is sent
     * again and ShowMsgCommandListener shows no status text; every other message returns false.
     */
    boolean handledAsActionableMessage(Command command) {
        String key = command.getProperty("key");
        if (key == null) {
            return false;
        }

        if (key.equals("warningSuspectedGuiHang") && UDPMeasurementReader.isReceiveInProcess()) {
            logger.warn("Suspected GUI hang received while waiting for a packet, re-sending readyToReceive");
            readyToReceive();
            return true;
        }
        
        return false;
    }

    /**
     * Runs on the listener thread, so every listener is called on that thread, in registration
     * order. Each call has its own try/catch.
     */
    void processCommand(Command command) {
        // always get a copy of the commandListeners array in case one of the
        // listeners being called adds another listener.
        Vector listeners = (Vector) commandListeners.getItems(command.getName()).clone();
        
    	if (listeners != null) {
            for (int i = 0, maxI = listeners.size(); i < maxI; ++i) {
                CommandListener listener = (CommandListener)listeners.elementAt(i);
                try {
                    listener.commandReceived(command);
                } catch (Exception e) {
                    // one bad listener shouldn't stop the commands from being
                    // processed by the other listeners.
                    logger.error("Command listener threw exception; proceeding to notify other listeners", e);
                }
            }
        }
    }
    
    /** This routine may be called before connect() */
    public void setStatusHandler(StatusHandler statusHandler) {
        // Only stored; it is read when showMsg commands arrive.
        this.statusHandler = statusHandler;
    }

    /**
     * False from the moment startup mode is entered until the server's startupComplete event is
     * handled.
     */
    public boolean isStartupComplete() {
        return !startupInProcess;
    }
    
    /**
     * Connects to the server and performs all communication necessary
     * to get the system ready for use (gets licenses, etc.)
     * @throws IllegalStateException command processor is already connected
     * @throws RuntimeException unexpected IO error while connecting
     */
    public void connect() {
        // A second connect while socket is non-null is rejected.
        if (isConnected()) {
            throw new IllegalStateException("Already connected");
        }
        try {
            // Only ConnectException is retried, once per second with no limit. An interrupted
            // sleep is ignored so retrying continues, and any other IOException reaches the outer
            // catch.
            do {
                try {
		    socket = new Socket(NetworkUtils.getServerAddress(),port);
                    break;
                } catch (ConnectException e) {
                    logger.warn("Couldn't connect to server, trying again...");
                    try {
                        Thread.sleep(1000); // Sleep 1 second
                    } catch (InterruptedException e2) {
                        // continue ...
                    }
                }
            } while (true);

            // OutputStreamWriter and InputStreamReader without a charset use the platform default
            // charset for both directions.
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            socketInputStream = socket.getInputStream();
            reader = new BufferedReader(new InputStreamReader(socketInputStream));
            // Enters startup mode before anything is sent, so only setDataChan, getLicenses,
            // getHwFeatures and getSystemId bypass the queue. The thread is started before
            // getSetStartupInfo so that server replies to its requests are read and dispatched.
            startupCommandListener();
            getSetStartupInfo();

            // must try & send any commands queued
            synchronized (this) {
                // Locked because send() touches commandQueue and out under the same lock. During
                // startup only the four startup commands leave the queue here; the rest wait for
                // startupComplete.
                sendQueuedCommands();
            }

            // Now connected...
        } catch (IOException e) {
            // Reached when obtaining the socket streams fails, or when an IOException escapes the
            // connect loop; the exception is logged and rethrown unchecked.
            logger.error("Unxpected IOException while connecting in DefaultCommandProcessor", e);
            throw new RuntimeException("Unxpected IOException while connecting in DefaultCommandProcessor");
        }
    }

    /** Enters startup mode and starts the command listener thread */
    private synchronized void startupCommandListener() {
        try {
            // The flag is set before the thread starts, so the first server commands are already
            // handled in startup mode.
            startupInProcess();
	    startCommandListenerThread();
            return;
        } catch (IOException e) {
            logger.error("Unxpected IOException when startCommandListenerThread in DefaultCommandProcessor", e);
            throw new RuntimeException("Unxpected IOException when startCommandListenerThread in DefaultCommandProcessor");
        }
    }

    /**
     * A null name is rejected here. send may still drop the command during startup or while a
     * screen is pending.
     */
    public void setActive(String measurementName) {
        if (measurementName == null)
        {
            throw new IllegalArgumentException("measurementName is null");
        }
        send(Command.makeSetActiveCommand(measurementName));
    }

    public void setInactive() {
        // A setActive with no properties; the same dropping rule in send applies to it.
        send("setActive");
    }

    public void set(String subject, String property, long relativeValue) {
        // The relative value goes out as the property's text form, e.g. property freq with 5 gives
        // the line "freq: 5".
        Command command = Command.makeSetCommand(subject);
        command.addProperty(property, relativeValue);
        send(command);
    }

    public void set(String subject, String property, String newValue) {
        Command command = Command.makeSetCommand(subject);
        command.addProperty(property, newValue);
        send(command);
    }

    public void sendPauseCommand() {
        send("pause");
    }

    public void sendResumeCommand() {
        send("resume");
    }

    public void sendSingleCommand() {
        send("single");
    }

    public void readyToReceive() {
        if (logger.isDebugEnabled()) {
            logger.debug("DefaultCommandProcessor.readyToReceive");
        }
        // Also re-sent from handledAsActionableMessage when a suspected GUI hang is reported.
        send("readytoReceive");
    }

    public void setDataChannel(String dataAddr, int dataPort) {
        
        // One of the commands allowed out during startup; it carries the address, port and the
        // fixed type udp.
        Command command = new Command("setDataChan");
        command.addProperty("address", dataAddr);
        command.addProperty("port", dataPort);
        command.addProperty("type", "udp");
        send(command);
    }

    /** Delegate to SetCommandDispatcher */
    public void addSetCommandListener(String subject, CommandListener listener) {
        setCommandDispatcher.addSetCommandListener(subject, listener);
    }

    /** Delegate to SetCommandDispatcher */
    public void removeSetCommandListener(String subject, CommandListener listener) {
        setCommandDispatcher.removeSetCommandListener(subject, listener);
    }

    public void setNotifyEventListener(CommandListener listener) {
        // Replaces any earlier listener; null turns forwarding off.
        notifyEventListener = listener;
    }

    public void setErrorEventListener(CommandListener listener) {
        // Setting null restores the built-in cmdError handling.
        errorEventListener = listener;
    }

    public void send(String commandName) {
        // Builds a command with no properties.
        send(new Command(commandName));
    }
    
    /**
     * Synchronized so a block's lines are never interleaved with another thread's, and so the
     * queue and socket checks agree with the write.
     */
    public synchronized void send(Command command) {

        // setActive is discarded, not queued, while startup is in process or a screen is pending;
        // every other command name continues.
        if (dontSendSetActive() && command.getName().equals("setActive")) {
            if (logger.isDebugEnabled()) {
                logger.debug("send(" + command.getName() + ") IGNORED BECAUSE WE'RE IN STARTUP MODE");
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            String topic = command.getProperty("topic");
            if (topic == null) {
                logger.debug("send(" + command.getName() + ")");
            } else {
                logger.debug("send(" + command.getName() + ", " + topic + ")");
            }
        }
        // Each command that reaches this point is logged, whether it is then sent or queued.
        LogClient.log(command.toString());
        sendNowOrQueue(command);
        // The recall is sent or queued first, then startup mode begins. For example, when
        // connected and started, the recall goes out now, the splash loads, and later commands
        // queue until the server's startupComplete event.
        if (command.getName().equals("recall")) {
            // enter startup mode until the server reports that startup is complete
            if (logger.isDebugEnabled()) {
                logger.debug("send() sending recall command: entering startupInProgress state");
            }
            startupInProcess();
        }
    }

    public Command call(Command command, String expectedResult)
            throws CommandTimeoutException, InterruptedException {
        // Uses the one-minute default response timeout.
        return call(command, expectedResult, DEFAULT_RESPONSE_TIMEOUT);
    }

    public Command call(Command command, String expectedResult, long timeout)
            throws CommandTimeoutException, InterruptedException {
        // The grabber is registered before sending so a fast reply cannot be missed, and it is
        // removed in finally, even on timeout or interrupt. Any command named expectedResult that
        // arrives meanwhile is taken as the reply. A command that send queues cannot be answered
        // until it goes out, so a timeout can follow.
        ResponseGrabber grabber = new ResponseGrabber(timeout);
        addCommandListener(expectedResult, grabber);
        try {
            send(command);
            return grabber.get();
        } finally {
            removeCommandListener(expectedResult, grabber);
        }
    }

    /**
     * Starts the CommandListener that will check the input for data.  The input
     * is assumed to be commands from the server specific to this client and any
     * received commands are properly processed via the UI.
     */
    protected void startCommandListenerThread() throws IOException {
        // Guarded so repeated calls do not start a second thread.
        if (commandListenerThread == null) {
            commandListenerThread = new CommandListenerThread(this);
            // If the thread's loop read the flag before it was set, run() would exit at once.
            commandListenerRunning = true; // must be done before start
            commandListenerThread.start();
            // Waits for run() to release the semaphore, with 5000 passed as the limit.
            commandListenerThread.startupSemaphore.pass(5000);
        }
    }

    /**
     * MUST BE CALLED WITHIN SYNCHRONIZED BLOCK
     */
    private void sendNowOrQueue(Command command) {
        // Callers hold this object's lock, since doSend writes to out and the queue is shared with
        // sendQueuedCommands.
        if (isCommandSendableNow(command)) {
            sendNow(command);
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("not connected so queueing command = " + command.getName());
            }
            // Appended at the end, so queued commands keep their order when flushed.
            commandQueue.addElement(command);
        }
    }

    private boolean isCommandSendableNow(Command command) {
        // Without a socket, every command is queued.
        if (!isConnected()) {
            return false;
        }
        // For example, during startup getLicenses is sendable now but set is queued.
        if (!isStartupComplete()) {
            // only the commands needed during startup may be sent now
            if (command.getName().equals(SET_DATA_CHAN)) {
                return true;
            }

            if (command.getName().equals("getLicenses")) {
                return true;
            }

            if (command.getName().equals("getHwFeatures")) {
                return true;
            }

            if (command.getName().equals("getSystemId")) {
                return true;
            }

            // everything else must be queued
            return false;
        }
        return true;
    }

    public void addCommandListener(String commandName, CommandListener listener) {
        // Several listeners may share one name; all of them receive each matching command.
        commandListeners.addItem(commandName, listener);
    }

    public void removeCommandListener(String commandName, CommandListener listener) {
        // Used by call() to drop its one-shot grabber.
        commandListeners.removeItem(commandName, listener);
    }
    
    void shutDown() {
        // Clearing the flag first means the read that fails when close() shuts the socket is not
        // treated as a lost connection, so no message screen is shown.
        stopCommandListener();
        close();
    }

    public void stopCommandListener() {
        // Only clears the flag; the thread leaves its loop after its current read returns.
        commandListenerRunning = false;
    }
        
    /**
     * Stops the given thread by calling the deprecated Thread.stop method via
     * reflection.
     *
     * @param thread thread to stop
     */
    static void stopThread(Thread thread) {
        try {
            // Thread.stop is looked up and invoked by reflection; any failure is wrapped in a
            // RuntimeException carrying the cause's text.
            Method stop = Thread.class.getDeclaredMethod("stop");
            stop.invoke(thread,null);
        } catch (Exception e) {
            throw new RuntimeException("Couldn't stop thread: "+e);
        }
    }
    
    /**
     * Marks that we're in startup, during which outgoing setActive commands are
     * ignored, and shows the startup splash screen.
     */
    void startupInProcess() {
        // Logs on every call but loads the splash only on the change from false to true. Loading
        // rather than pushing means the splash replaces the current screen.
        logger.info("STATUS: Startup in process...");
        if (!startupInProcess) {
            startupInProcess = true;
            loadStartupSplashScreen(false);
        }
    }

    /**
     * Leaves startup mode, sends the queued commands and shows the proper screen.
     */
    synchronized void startupComplete() {
        logger.info("STATUS: Startup complete.");
        // Cleared before the flush, because isCommandSendableNow still holds back non-startup
        // commands while the flag is set.
        startupInProcess = false;
        // Now send anything that was saved up during the startup process...
        sendQueuedCommands();

	// After the queued commands are sent, all measurement settings are marked invalid and the
	// time/frequency settings refreshed, and only then is the pending screen chosen.
	MeasurementSettings.makeAllMeasurementSettingsInvalid();
        TimeFreqRefMeasurementSettings.instance().refresh();
        showProperScreen();
    }

    /**
     * Startup passes false, so the splash is loaded and later replaced by showProperScreen's
     * loadScreen. Wake from sleep passes true, so the splash is pushed and later popped.
     */
    void loadStartupSplashScreen(final boolean push) {
        final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
        final StartupSplashScreen startupScreen = new StartupSplashScreen();
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                if (push) {
                    screenManager.pushScreen(startupScreen);
                } else {
                    screenManager.loadScreen(startupScreen);
                }
            }
        }, getClass().getName() + ".commandReceived");
    }


    void showProperScreen() {
        // Nothing is pending, so nothing is loaded.
        if (measurementToLoadAfterStartup == null) return;
      
        // While startup is still in process the value stays pending; startupComplete calls this
        // again.
        if (!startupInProcess) {
            final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
            // Copied and cleared before scheduling, so setActive sends are allowed again at once.
            // For example, a pending "spectrum" becomes the local value and the field becomes
            // null.
            final String measurementToLoad = measurementToLoadAfterStartup;
            measurementToLoadAfterStartup = null;
            
            // The screen is built on the event dispatch thread, which also builds the start-up
            // splash. Built here, while startupComplete holds this processor's lock, the mode
            // screen could wait for the splash's class set-up, which waits for this lock to send.
            EventDispatchThread.invokeLater(new Runnable() {
                public void run() {
                    final Screen screenToLoad;
                    // An empty value selects the mode screen, as set when a setActive command
                    // carries no meas.
                    if (measurementToLoad.length() == 0) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("showProperScreen() loading mode screen");
                        }
                        screenToLoad = new ModeScreen();
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("showProperScreen() loading screen for: " + measurementToLoad);
                        }
                        screenToLoad = MeasurementFactory.instance().getScreenForMeasurementType(measurementToLoad);
                    }
                    // assert: splash screen is "current"
                    assertSplashScreenIsCurrentScreen(screenManager);
                    screenManager.loadScreen(screenToLoad);
                }
            }, getClass().getName() + ".showProperScreen");
        }
    }

    void assertSplashScreenIsCurrentScreen(ScreenManager screenManager) {
        // Never throws; a wrong current screen is only logged with its class name.
        if (!(screenManager.getCurrentScreen() instanceof StartupSplashScreen)) {
            logger.error("some other screen [" + screenManager.getCurrentScreen().getClass().getName() + "] pushed on top of startup message screen!!!");
        }
    }
    
    private void getSetStartupInfo() {
        // Runs during startup mode. The modulation formats are set only when a "source"
        // measurement is available.
        MeasurementFactory factory = MeasurementFactory.instance();
        factory.retrieveSystemId();
        factory.setLicensesAndWorkingHardware();
        factory.retrieveRevisionInfo();
        factory.retrieveHardwareFeatures();
        TimeFreqRefMeasurementSettings.instance().setValidHardwareFeatures();
        if (factory.measurementAvailable("source")) {
            SigGenMeasurementSettings.instance().setValidModulationFormats();
        }
    }

    /**
     * Looks up the pattern named by property outerKey and fills it with value1, value2 and so on,
     * stopping at the first missing index. Example: key "x" with value1 "a" and value2 "b" formats
     * pattern x with ["a","b"]; with value1 and value3 only, the args are ["a"]. A missing key or
     * resource gives "".
     */
    public static String formatResponseCommandAsMessage(Command command, String outerKey) {
        String key = command.getProperty(outerKey);
        String msg = "";
        if (key == null) {
            logger.error("showMsg command is missing key");
        } else {
            String pattern = null;
            try {
                pattern = bundle.getString(key);
            } catch (MissingResourceException e) {
                logger.error("showMsg command - could not find resource: " + key);
            }
            if (pattern != null) {
                Vector v = new Vector();
                boolean done = false;
                int i = 1;
                while (!done) {
                    String tmp = command.getProperty("value"+i);
                    if (tmp == null) {
                        done = true;
                    } else {
                        v.addElement(tmp);
                        i++;
                    }
                }
                String[] args = new String[v.size()];
                v.copyInto(args);
                msg = UIHelper.formatMessage(pattern, args);
            }
        }
        return msg;
    }

    void setStatus(String statusMessage) {
        // showMsg text is dropped, with an error logged, when no status handler was set.
        if (statusHandler == null) {
            logger.error("received showMsg but statusBar is null");
        } else {
            statusHandler.setStatus(statusMessage);
        }
    }

    /**
     * Keeps what follows the first colon, trimmed; with no colon, indexOf gives -1 and the whole
     * string is trimmed. Example: "cmd: set" gives "set".
     */
    String getValue(String str) {
        // format:  label: value
        return str.substring(str.indexOf(':') + 1).trim();
    }
        
    /**
     * Does nothing when not connected. out and socket are nulled in finally blocks, so isConnected
     * is false afterwards even if closing failed.
     */
    synchronized void close() {
        if (!isConnected()) {
            return;
        }

        // close connection
        try {
            out.close();
        } catch (java.io.IOException e) {
            logger.error("tried to shutDown closed print writer", e);
        } finally {
            out = null;
        }

        try {
            // Closing the socket makes the listener thread's blocked readLine fail, which ends its
            // loop.
            socket.close();
        } catch (java.io.IOException e) {
            logger.error("tried to shutDown closed socket", e);
        } finally {
            socket = null;
        }

        try {
            // give the commandListenerThread a chance to die
            Thread.sleep(150);
            if (commandListenerThread.isAlive()) {
                stopThread(commandListenerThread);
                commandListenerThread.join(5000);
                if (commandListenerThread.isAlive()) {
                    logger.error("Warning: command listener thread didn't die", new RuntimeException());
                }
            }
        } 
        catch (InterruptedException e) {
            // ignore
        }
    }


    private boolean dontSendSetActive() {
        // True during startup or while a screen chosen by setActive is waiting to be loaded.
        return (startupInProcess || measurementToLoadAfterStartup != null);
    }

    protected boolean isConnected() {
        // socket is nulled only by close(), so this is false after close until the next connect.
        return (socket != null);
    }
    
    private void sendQueuedCommands() {
        // The index advances only past kept commands, because removal shifts the rest down.
        // Example during startup: [set, getLicenses, set] sends getLicenses and leaves [set, set].
        for (int i = 0; i < commandQueue.size(); ) {
            Command command = (Command)commandQueue.elementAt(i);
            if (isCommandSendableNow(command)) {
                sendNow(command);
                commandQueue.removeElementAt(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Sends a command over an open socket.
     *
     * @param command command to send; its properties are sent as "key: value" lines
     */
    protected void sendNow(Command command) {
        // convert properties to appropriately formatted strings...
        KeyValuePair[] properties = command.getProperties();
        // Each property becomes one "key: value" string. For example, name set with property
        // topic=x is written as "cmd: set", "topic: x", and an empty line.
        String[] propStrings = new String[properties.length];
        StringBuffer buf = new StringBuffer(40);
        for (int i = 0; i < properties.length; i++) {
            buf.setLength(0);
            buf.append(properties[i].getKey());
            buf.append(": ");
            buf.append(properties[i].getValue());
            propStrings[i] = buf.toString();
        }
        // Callers hold this object's lock, since doSend writes to the shared writer.
        doSend(command.getName(), propStrings);
    }

    /**
     * Sends message over an open socket.
     *
     * @param command name of the message's command
     * @param properties property pairs that look like "key: value" to
     * be sent with this message (if any).
     */
    private void doSend(String command, String[] properties) {
        try {
            // An IOException anywhere in the block is logged and not rethrown, so the command is
            // lost without retry.
            out.write(COMMAND_PREFIX);
	    out.write(command);
	    out.write(EOL);
            if (logger.isDebugEnabled()) {
                logger.debug("doSend(" + command + ") {");
            }
	    if (properties != null) {
		for (int i=0; i < properties.length; i++) {
		    out.write(properties[i]);
		    out.write(EOL);
                    if (logger.isDebugEnabled()) {
                        logger.debug("    " + properties[i]);
                    }
                }
	    }
            if (logger.isDebugEnabled()) {
                logger.debug("}");
            }
	    // The empty line ends the block; the reader stops collecting properties at the first empty
	    // line.
	    out.write(EOL);
	    // Flushed per command, so each block leaves the BufferedWriter at once.
	    out.flush();		
        } catch (IOException e) {
            logger.error(new StringBuffer().append("Error detected while sending command: ").append(command).toString(), e);
        }
    }

    public void sendSystemIdCommand(CommandListener listener) {
        // Goes through the factory's command processor rather than this instance. The listener
        // stays registered under setSystemId after the reply arrives.
        CommandProcessor commandProcessor = MeasurementFactory.instance().getCommandProcessor();
        commandProcessor.addCommandListener("setSystemId", listener);
        commandProcessor.send(new Command("getSystemId"));
    }

    /** The CommandListener callback used by call(Command, String).
     *  This allows a client to send a command and atomically
     *  wait for the result.
     */
    private static class ResponseGrabber implements CommandListener {
        /**
         * Limit in milliseconds for get(); a value of 0 or less makes get() fail at once unless a
         * reply is already held.
         */
        private final long timeout;
        private Command grabbedCommand;

        public ResponseGrabber(long timeout) {
            this.timeout = timeout;
        }

        // @lock this
        public synchronized void commandReceived(Command command) {
            // Runs on the listener thread; a later reply replaces an earlier one, and get()
            // returns whichever is held when it wakes.
            grabbedCommand = command;
            notifyAll();
        }

        // @lock this
        public synchronized Command get() throws CommandTimeoutException,
                InterruptedException {
            // Waits against a fixed deadline so early or spurious wakeups do not reset the limit.
            // Example: with 60000, a wakeup after 20000 ms with nothing grabbed leaves about
            // 40000. The timeLeft > 0 test also keeps wait(0), which would wait forever, from
            // being reached.
            long timeLeft = timeout;
            long tooLateTime = System.currentTimeMillis() + timeout;

            while (grabbedCommand == null && timeLeft > 0) {
                wait(timeLeft);
                timeLeft = tooLateTime - System.currentTimeMillis();
            }

            if (grabbedCommand == null) {
                throw new CommandTimeoutException("Response not received");
            }
            return grabbedCommand;
        }
    }

    /**
     * Marks a failed read or end of stream, so the loop can tell a lost connection from other
     * exceptions.
     */
    private static class SocketLostException extends IOException { }

    /**
     * Helper class to listen for incoming commands.
     */
    static class CommandListenerThread extends Thread {

        // Released once the thread runs; startCommandListenerThread() waits on it.
        Semaphore startupSemaphore;

        /**
         * Its volatile flag, reader, getValue and processCommand drive the loop.
         */
        private final DefaultCommandProcessor processor;
        
        public CommandListenerThread(DefaultCommandProcessor processor) {
            super("CommandListenerThread");
            this.processor = processor;
            startupSemaphore = new Semaphore();
        }

        public void run() {

            // Released before the first read, so startCommandListenerThread's wait ends without
            // waiting for server data.
            startupSemaphore.release();

            String line;


            while (processor.commandListenerRunning) {
                try {            
                    try {
                        line = readLine();
                        // Empty lines between blocks are skipped.
                        if (line.length() == 0) {
                            continue;
                        }
                        // A line without the prefix is logged and skipped; each following property
                        // line of that block is then rejected the same way until a prefix line
                        // appears.
                        if (!line.startsWith(COMMAND_PREFIX)) {
                            logger.error("CommandListener: Received unexpected command string: " + line, new RuntimeException());
                            continue;
                        }
                        Command command =
                        new Command(processor.getValue(line));

                        boolean done = false;
                        // Lines are added as properties until the first empty line ends the block.
                        do {
                            line = readLine();
                            if (line.length() > 0) {
                                command.addProperty(line);
                            } else {
                                done = true;
                            }
                        } while (!done);

                        // Rechecked so a block finished after stopCommandListener is not
                        // dispatched; control then falls through to the break.
                        if (processor.commandListenerRunning) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("CommandListener: Received command " + command);
                            }
                            processor.processCommand(command);
                            continue;
                        }
                        // stopped while reading the command: leave the loop
                    } catch (SocketLostException e) {
                        // Only a loss while still running shows the message screen and closes;
                        // either way the loop then ends at the break.
                        if (processor.commandListenerRunning) {
                            connectionLost();
                        }
                    }
                } catch (Exception e) {
                    // Any other exception is logged and reading continues with the next line.
                    logger.error("CommandListener: Unexpected Exception caught when reading command", e);
                    continue;
                }
                // Reached only after a stop or a socket loss.
                break;
            }
            logger.info("CommandListener: stopped.");
        }
        
        /** Reads a line from the server, throwing SocketLostException if the
         *  read fails or the end of the stream is reached so that the
         *  connection loss can be handled.
         */
        private String readLine() throws SocketLostException {
            String result;

            try {
                // Blocks until a full line arrives, the stream ends, or the socket is closed.
                result = processor.reader.readLine();
            } catch (IOException e) {
                logger.error("Unexpected IO Exception caught and transformed to SocketLostException", e);
                throw new SocketLostException();
            }
            // null means the end of the stream was reached
            if (result == null) {
                // The end of stream means the server closed the connection.
                throw new SocketLostException();
            } 
            // Only lines actually read are logged; the end of stream never reaches this point.
            if (logger.isDebugEnabled()) {
                logger.debug("CommandListener: read line: '" + result + "'");
            }
            return result;
        }
        
        private void connectionLost() {
            final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
            // Stays empty when no ScreenManager exists, in which case only a warning is logged.
            String messageText = "";

            if (screenManager != null) {
            	// Console wording when running embedded, network wording otherwise.
            	if (RuntimeConfiguration.isEmbedded()) {
                    messageText = Text.SERVER_DEATH_HTML_MESSAGE_CONSOLE;
            	} else {
                    messageText = Text.SERVER_DEATH_HTML_MESSAGE_NETWORK;
            	}
            	
            	// escape is disabled so the user cannot dismiss the lost-connection screen.
            	final MessageScreen messageScreen = new MessageScreen(messageText, true, 4);
                messageScreen.setEscapePopsScreen(false);
                processor.runPushScreen = new Runnable() {
                    public void run() {
                        screenManager.pushScreen(messageScreen);
                    }
                };
                // Pushed later on the event dispatch thread, since this code runs on the listener
                // thread.
                EventDispatchThread.invokeLater(processor.runPushScreen, getClass().getName() + ".connectionLost");
            } else {
                logger.warn("Connection to server lost (no ScreenManager registered)");
            }
            // The connection is closed on this thread, so isConnected becomes false and later
            // sends are queued.
            processor.close();
        }
    } // end class CommandListenerThread

    private class SetActiveCommandDispatcher implements CommandListener {
        public void commandReceived(Command command) {
	    // Acts only when the screen manager is not local, or while startup is in process.
	    boolean local = MeasurementFactory.instance().getScreenManager().isLocal();
	    String meas = command.getProperty("meas");
            if (logger.isDebugEnabled()) {
                logger.debug("SetActiveCommandDispatcher.commandReceived() " +
			     "local=" + local + " startupInProcess=" + startupInProcess + " meas=" + meas);
            }
            if (!local || startupInProcess) {
                // in the event of a null meas, just go to the mode Screen
                if (meas == null) {
                    // A missing meas becomes "", which showProperScreen turns into the mode
                    // screen.
                    meas = "";
                }
                // Example: during startup with meas "spectrum", the value is stored and
                // showProperScreen leaves it pending until startupComplete loads that screen.
                measurementToLoadAfterStartup = meas;
                showProperScreen();
            }
	}
    }

    private class RemoteCommandListener implements CommandListener {
        public void commandReceived(Command command) {
	    // The server took remote control, so local control is disabled until a local command
	    // arrives.
	    MeasurementFactory.instance().getScreenManager().setLocalEnabled(false);
        }
    }

    private class LocalCommandListener implements CommandListener {
        public void commandReceived(Command command) {
	    // Re-enables local control disabled by a remote command.
	    MeasurementFactory.instance().getScreenManager().setLocalEnabled(true);
        }
    }

    class StartupSplashScreen extends Screen {

        /**
         * Clears both menu panels and installs a modal key manager whose escape key does not pop,
         * so the splash stays until it is replaced or popped.
         */
        public void installScreen(ScreenManager screenManager) {
            screenManager.getRightMenuPanel().clear();
            screenManager.getLeftMenuPanel().clear();

            // modal keys; escape must not pop the splash screen
            ModalKeyManager keyManager = new ModalKeyManager(screenManager);
            keyManager.setEscapePopsScreen(false);
            GlobalKeyManager.registerInstance(keyManager);

            screenManager.installDisplay(ModeScreen.getSplashScreen());
        }

        public void uninstallScreen(ScreenManager screenManager) {
            // Restores a global key manager for the screen manager in place of the modal one.
            GlobalKeyManager.makeInstance(screenManager);
        }
    }

    private class ShowMsgCommandListener implements CommandListener {
        public void commandReceived(Command command) {
            // A message handled as actionable never reaches the status bar.
            if (handledAsActionableMessage(command)) {
                return;
            }
            // The pattern is named by the "key" property; an unknown key sets the status to "".
            setStatus(formatResponseCommandAsMessage(command, "key"));
        }
    }

    private class ErrorEventCommandDispatcher implements CommandListener {
        private final String deviceNotAvailableString = "errorDevNotAvailable";

        /**
         * Checked in priority order: the custom error listener, then device-not-available, then a
         * reboot message screen when error messages are enabled; otherwise nothing is shown.
         */
        public void commandReceived(Command command) {
            if (errorEventListener != null) {
                errorEventListener.commandReceived(command);
            }
            else if (checkForHardwareFailure(command, "errKey")) {
                logger.error("hardware not available");
                notifyHardwareFailListeners();
            } else if (RuntimeConfiguration.showMessagesOnError()) {
                final MessageScreen screen = MessageScreen.createRebootMessageScreen(
                    command, formatResponseCommandAsMessage(command, "errKey"));
                showMessageScreen(screen);
            }
        }

        private boolean checkForHardwareFailure(Command command, String key)
        {
            // Only errorDevNotAvailable counts as a hardware failure; the failed hardware is named
            // by errTopic.
            if (deviceNotAvailableString.equals(command.getProperty(key)))
            {
                MeasurementFactory.instance().removeHardwareFromList(command.getProperty("errTopic"));
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    
    /** 
     * Handles the notifyEvent commands sent by the server.
     */
    private class NotifyEventCommandDispatcher implements CommandListener {

        public void commandReceived(Command command) {
            String event = command.getProperty("event");
            
            // Startup events are ignored while waking from sleep, so the pushed splash is not
            // replaced.
            if ("startupInProcess".equals(event) && !wakingUp) {
                startupInProcess();
            } 
            else if ("startupComplete".equals(event) && !wakingUp) {
                startupComplete();
            }
            else if ("awakeFromSleepStart".equals(event)) {
                // Brightness goes to 0 and the splash is pushed, so that awakeFromSleepComplete
                // can pop it.
                wakingUp = true;
                Platform.setDisplayBrightness(0);
                loadStartupSplashScreen(true);
            }
            else if ("awakeFromSleepComplete".equals(event)) {
                // pop the splash screen on the event dispatch thread
                wakingUp = false;
                // The event name doubles as the task name; popScreen removes whatever is on top,
                // even if it is not the splash.
                EventDispatchThread.invokeLater(new Runnable() {
                    public void run() {
                        final ScreenManager screenManager = MeasurementFactory.instance().getScreenManager();
                        // assert: splash screen is "current"
                        assertSplashScreenIsCurrentScreen(screenManager);
                        screenManager.popScreen();
                    }
                }, event);
            }
            else if ("pwrMeterFailure".equals(event)) {
                logger.error("Command Processor received pwrMeterFailure");
                MeasurementFactory.instance().removeHardwareFromList("pwrMeter");
                notifyHardwareFailListeners();
            }
            else if ("e1Failure".equals(event)) {
                logger.error("Command Processor received e1Failure");
                MeasurementFactory.instance().removeHardwareFromList("e1Analyzer");
                notifyHardwareFailListeners();
            }
            else if ("t1Failure".equals(event)) {
                logger.error("Command Processor received t1Failure");
                MeasurementFactory.instance().removeHardwareFromList("t1Analyzer");
                notifyHardwareFailListeners();
            }
            else if ("rcvrFailure".equals(event)) {
                logger.error("Command Processor received rcvrFailure");               
                // remove everything downstream of the receiver
                MeasurementFactory.instance().removeHardwareFromList("cdmaAn");
                MeasurementFactory.instance().removeHardwareFromList("cdmaOa");
                MeasurementFactory.instance().removeHardwareFromList("cdma1xEvdoAn");
                MeasurementFactory.instance().removeHardwareFromList("chScan");
                MeasurementFactory.instance().removeHardwareFromList("antDtf");
                MeasurementFactory.instance().removeHardwareFromList("antGated");
                MeasurementFactory.instance().removeHardwareFromList("antSpInsLoss");
                MeasurementFactory.instance().removeHardwareFromList("antRetLoss");
                MeasurementFactory.instance().removeHardwareFromList("source");
                MeasurementFactory.instance().removeHardwareFromList("spectrum");                
                MeasurementFactory.instance().removeHardwareFromList("antInsLoss");
                MeasurementFactory.instance().removeHardwareFromList("umtsAn");
                MeasurementFactory.instance().removeHardwareFromList("adjChan");
                MeasurementFactory.instance().removeHardwareFromList("gsmAn");
                notifyHardwareFailListeners();
            }
            else if ("rppTripped".equals(event)) {
                // A message screen appears only when RuntimeConfiguration allows error messages;
                // the event is logged either way.
                logger.error("Command Processor received rppTripped");
                if (RuntimeConfiguration.showMessagesOnError()) {
                    // show the error message screen
                    Screen messageScreen = createErrorMessageScreen(Text.RPP_TRIPPED_TEXT);
                    showMessageScreen(messageScreen);
                }
            }
            else if ("dcOutRppTripped".equals(event)) {
                logger.error("Command Processor received dcOutRppTripped");
                if (RuntimeConfiguration.showMessagesOnError()) {
                    // show the error message screen
                    Screen messageScreen = createErrorMessageScreen(Text.DC_OUT_RPP_TRIPPED_TEXT);
                    showMessageScreen(messageScreen);
                }
            }
            
            // pass on the notification...
            if (notifyEventListener != null) {
                // Every notifyEvent reaches this point, including unknown events and those ignored
                // while waking.
                notifyEventListener.commandReceived(command);
            }
        }
    }
}
