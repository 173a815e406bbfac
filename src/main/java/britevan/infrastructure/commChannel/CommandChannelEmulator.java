package britevan.infrastructure.commChannel;

import britevan.gui.ModelTypeMgr;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Semaphore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * Provides an embedded echo server for making the command channel work.
 */
public class CommandChannelEmulator {
  /**
   * Responses go out only on the single client connection the Acceptor takes; a command ends at
   * its first blank line.
   */
  private static final Logger logger = LogManager.getLogger(CommandChannelEmulator.class);

  /**
   * The trailing space is part of the prefix: "cmd:set" is rejected, "cmd: set" is accepted.
   */
  private static final String COMMAND_PREFIX = "cmd: ";
  private static final int LONG_TIME = 20000;
  private final int port;
  /**
   * Assigned only once a client connects, while holding the emulator lock that echo(String[]) also
   * takes.
   */
  private PrintWriter out;
  private String name;
  private Acceptor acceptor;
  /**
   * Written by the acceptor thread and read by other threads, hence volatile, like the flags
   * below.
   */
  private volatile String activeMeasurement;
  private volatile boolean bindProblem = false;
  private volatile boolean sendMessages = false;
  /**
   * Lines of the command being read: "cmd: name" first, then "key: value" lines. Emptied after
   * each command.
   */
  private Vector commandInProgress = new Vector();
  /**
   * Keys are either a command name (String) or a whole Command; see processCommand for lookup
   * order.
   */
  private Hashtable listeners = new Hashtable();
  private volatile boolean pause = false;
  private volatile boolean single = false;
  /**
   * Counts the single and resume requests, so a single sweep ends only if no later request came.
   */
  private volatile int sweepRequests = 0;
  /**
   * Counts the single requests alone, so a calibration can tell whether a sweep was taken.
   */
  private volatile int singleRequests = 0;
  /**
   * The saved states getStateList lists: the stand-in's own, then each name saved since, once.
   */
  private final Vector stateNames = new Vector(Arrays.asList(new String[] {
      "Coeur d'Alene spectrum analyzer", "Liberty Lake CDMA analyzer", "Downtown Spokane at I-90 chan scan"}));
  /**
   * The values last set, a Hashtable of key to value for each topic. A set on the "global" topic
   * applies to the active measurement.
   */
  private Hashtable settings = new Hashtable();
  /**
   * Centre frequency in kHz that a get is answered with before any is set: 1960 MHz, inside the
   * frequency limits of setHwFeatures.
   */
  private static final String START_UP_CENTER_FREQUENCY = "1960000";

  public CommandChannelEmulator(int port) {
    this.port = port;
    init("CommandChannelEmulator");
  }

  public CommandChannelEmulator(int port, String label) {
    this.port = port;
    init("CommandChannelEmulator: " + label);
  }

  private void init(String name) {
    this.name = name;
    // register the stubbed command handlers
    addListener("pause", new PauseListener());
    addListener("resume", new ResumeListener());
    addListener("single", new SingleListener(this));
    addListener("setActive", new SetActiveListener());
    addListener("getLicenses", new GetLicenseInfoListener());
    addListener("getStateList", new GetStateListListener());
    addListener("save", new SaveListener());
    addListener("getSystemId", new GetSystemIdListener());
    addListener("getOptionList", new InstalledOptionsListener());
    addListener("addOption", new AddOptionListener());
    addListener("getBatteryStatus", new BatteryStatusListener());
    addListener("getVersionInfo", new VersionInfoListener());
    addListener("getHwFeatures", new HardwareFeaturesListener());
    addListener("recall", new RecallListener());
    RxDacSettingListener rxDacSettingListener = new RxDacSettingListener();
    addListener("getRxDacSetting", rxDacSettingListener);
    addListener("setRxDacSetting", rxDacSettingListener);
    addListener("get", new GetListener());
    addListener("set", new SetListener());
    addListener(powerMeterMode(2), new PowerMeterModeListener("pwrMeterCalComplete"));
    addListener(powerMeterMode(3), new PowerMeterModeListener("pwrMeterZeroComplete"));
  }

  private void sleep(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Only one start per instance; a second call throws IllegalStateException. Returns once the
   * server socket is bound, before any client connects.
   */
  public void start() throws BindException {
    if (logger.isDebugEnabled()) {
      logger.debug("start() name=" + name);
    }
    if (acceptor != null) {
      throw new IllegalStateException("Already started");
    }
    int socketOperationTimeout = 3000;   // milliseconds
    Semaphore socketReady = new Semaphore();
    acceptor = new Acceptor(this, socketReady, port);
    acceptor.start();
    socketReady.pass(socketOperationTimeout);
    if (bindProblem) {
      throw new BindException("Something else may be serving on the command channel socket");
    }
    sleep(10);
  }

  /**
   * Runs on the acceptor thread when a blank line arrives. At least the "cmd: " line must be
   * buffered.
   */
  private void processCommand() {
    String firstPart = (String) commandInProgress.elementAt(0);
    // we believe that all commands start with "cmd:"
    if (!firstPart.startsWith(COMMAND_PREFIX)) {
      throw new RuntimeException("Bad command, didn't start with " + COMMAND_PREFIX);
    }
    String cmdPart = firstPart.substring(COMMAND_PREFIX.length());
    Command command = new Command(cmdPart);
    for (int i = 1; i < commandInProgress.size(); i++) {
      command.addProperty((String) commandInProgress.elementAt(i));
    }
    if (command.isSetCommand()) {
      sendCalibrationEvent(command);
      sendVerificationEvent(command);
    }
    // A listener registered for the whole Command wins over one registered for its name.
    EmulatorCommandListener listener = ((EmulatorCommandListener) listeners.get(command));
    if (listener == null) {
      listener = ((EmulatorCommandListener) listeners.get(cmdPart));
    }
    Command parrotCommand = null;
    if (listener != null) {
      // found a command listener for either the whole command or
      // for just the command name
      parrotCommand = listener.processCommand(command);
    }
    if (parrotCommand == null) {
      // nobody consumed the command, default response behavior
      // just parrots it back
      parrotCommand = command;
    }
    echo(parrotCommand);
    // Cleared only after the reply is echoed, so the next command starts from an empty buffer.
    commandInProgress.setSize(0);
  }

  /**
   * A calibration step is a set of the topic's mode; the instrument reports each step with the
   * event the client waits for. The antenna topics go open (1), short (2), load (3), compute (4);
   * two-port insertion loss goes calibrate (8), normalized (10).
   */
  private void sendCalibrationEvent(Command command) {
    String topic = command.getProperty("topic");
    String mode = command.getProperty("mode");
    String event = null;
    if ("antRetLoss".equals(topic) || "antDtf".equals(topic) || "antSpInsLoss".equals(topic)) {
      if ("1".equals(mode)) {
        event = "rlCalStarted";
      } else if ("2".equals(mode)) {
        event = "rlCalOpenComplete";
      } else if ("3".equals(mode)) {
        event = "rlCalShortComplete";
      } else if ("4".equals(mode)) {
        event = "rlCalLoadComplete";
      }
    } else if ("antInsLoss".equals(topic)) {
      if ("8".equals(mode)) {
        event = "ilCalStarted";
      } else if ("10".equals(mode)) {
        event = "ilCalComplete";
      }
    }
    if (event != null) {
      echo(new Command("notifyEvent", "event", event));
    }
  }

  /**
   * A backhaul verification step is a set of the analyzer's state: ROM test (2), RAM test (3),
   * loop test (4). The instrument reports the end of each step a second later with the event the
   * client waits for.
   */
  private void sendVerificationEvent(Command command) {
    String topic = command.getProperty("topic");
    String state = null;
    if ("t1Analyzer".equals(topic)) {
      state = command.getProperty("t1State");
    } else if ("e1Analyzer".equals(topic)) {
      state = command.getProperty("e1State");
    }
    String event = null;
    if ("2".equals(state)) {
      event = "bhRomTestComplete";
    } else if ("3".equals(state)) {
      event = "bhRamTestComplete";
    } else if ("4".equals(state)) {
      event = "bhLoopTestComplete";
    }
    if (event != null) {
      new DelaySendingEvent(this, event).start();
    }
  }

  /**
   * Reports a step the instrument takes about a second to run: verification and power meter
   * zero and calibrate.
   */
  private static class DelaySendingEvent extends Thread {
    private final CommandChannelEmulator emulator;
    private final String event;

    private DelaySendingEvent(CommandChannelEmulator emulator, String event) {
      this.emulator = emulator;
      this.event = event;
    }

    public void run() {
      emulator.sleep(1000);
      emulator.echo(new Command("notifyEvent", "event", event));
    }
  }

  /**
   * Registering the same key again replaces the earlier listener.
   */
  public void addListener(String command, EmulatorCommandListener listener) {
    this.listeners.put(command, listener);
  }

  public void addListener(Command fullCommand, EmulatorCommandListener listener) {
    this.listeners.put(fullCommand, listener);
  }

  public boolean isPaused() {
    return pause;
  }

  public String getActiveMeasurement() {
    return activeMeasurement;
  }

  public boolean inSingleMode() {
    return single;
  }

  public int getSingleRequests() {
    return singleRequests;
  }

  public void sendSampleMessages() {
    this.sendMessages = true;
  }

  public void dieDieDie() throws InterruptedException {
    this.acceptor.die();
  }

  /**
   * Synchronized so lines from concurrent echoes never interleave. Blocks until a client connects,
   * because the acceptor holds this lock across accept().
   */
  public synchronized void echo(String[] commandTokens) {
    for (int i = 0; i < commandTokens.length; i++) {
      // println would write the platform line separator, which can be "\r\n".
      out.print(commandTokens[i] + "\n");  // do not use println
      out.flush();
    }
  }

  /**
   * Builds name line, one "key: value" line per property, then a blank terminator. Example: set
   * with no properties gives "cmd: set", "topic: display.global", "".
   */
  public void echo(Command command) {
    // This mutates the caller's command.
    if (!command.propertyExists("topic") && command.getName().equals("set")) {
      // just convenience to get the topic in place
      command.addProperty("topic", "display.global");
    }
    KeyValuePair[] properties = command.getProperties();
    String[] response = new String[properties.length + 2];
    response[0] = "cmd: " + command.getName();
    for (int i = 0; i < properties.length; i++) {
      KeyValuePair property = properties[i];
      response[i + 1] = property.getKey() + ": " + property.getValue();
    }
    response[response.length - 1] = "";
    echo(response);
  }

  private class PauseListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      pause = true;
      return null;
    }
  }

  private class ResumeListener implements EmulatorCommandListener {
    /**
     * Resume also leaves single mode.
     */
    public Command processCommand(Command command) {
      pause = false;
      single = false;
      sweepRequests++;
      return null;
    }
  }

  private static class SingleListener implements EmulatorCommandListener {
    private final CommandChannelEmulator emulator;

    private SingleListener(CommandChannelEmulator emulator) {
      this.emulator = emulator;
    }

    /**
     * "single" is echoed at once, but inSingleMode() stays false for about 1.2 s: the sweep. It
     * runs even while paused or after an earlier single, and a later single or resume takes over.
     */
    public Command processCommand(Command command) {
      emulator.pause = false;
      emulator.single = false;
      emulator.singleRequests++;
      new DelaySendingSingle(this, ++emulator.sweepRequests).start();
      return null;
    }

    private static class DelaySendingSingle extends Thread {
      private final SingleListener listener;
      private final int request;

      private DelaySendingSingle(SingleListener listener, int request) {
        this.listener = listener;
        this.request = request;
      }

      public void run() {
        try {
          Thread.sleep(1200);
        } catch (InterruptedException e) {
        }
        // Set even if the sleep was interrupted.
        if (listener.emulator.sweepRequests == request) {
          listener.emulator.single = true;
        }
      }

    }
  }

  private class SetActiveListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      String measurementType = command.getProperty("meas");
      if (logger.isInfoEnabled()) {
        logger.info("Setting active measurement: " + measurementType);
      }
      CommandChannelEmulator.this.activeMeasurement = measurementType;
      return null;
    }
  }

  /**
   * Remembers the values of a set for the gets of its topic. A restart, average type 99, starts
   * the averaging again and is answered with the average type last set, not with 99.
   */
  private class SetListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      String topic = command.getProperty("topic");
      if ("global".equals(topic) && activeMeasurement != null) {
        topic = activeMeasurement;
      }
      if (topic == null) {
        return null;
      }
      Hashtable values = (Hashtable) settings.get(topic);
      if (values == null) {
        values = new Hashtable();
        settings.put(topic, values);
      }
      Command reply = new Command(command.getName());
      KeyValuePair[] properties = command.getProperties();
      for (int i = 0; i < properties.length; i++) {
        String key = properties[i].getKey();
        String value = properties[i].getValue();
        if ("avgType".equals(key) && "99".equals(value)) {
          value = (String) values.get(key);
        } else if (!"topic".equals(key)) {
          values.put(key, value);
        }
        if (value != null) {
          reply.addProperty(key, value);
        }
      }
      return reply;
    }
  }

  /**
   * Answers a get with a set of the same keys, each with the value last set for the topic. A key
   * never set keeps the value the get carries, except the centre frequency, which starts at
   * START_UP_CENTER_FREQUENCY.
   */
  private class GetListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      String topic = command.getProperty("topic");
      if ("global".equals(topic) && activeMeasurement != null) {
        topic = activeMeasurement;
      }
      Hashtable values = (Hashtable) settings.get(String.valueOf(topic));
      Command response = new Command("set");
      KeyValuePair[] properties = command.getProperties();
      for (int i = 0; i < properties.length; i++) {
        String key = properties[i].getKey();
        String value = values == null ? null : (String) values.get(key);
        if (value == null && "cf".equals(key)) {
          value = START_UP_CENTER_FREQUENCY;
        } else if (value == null && "cfOffset".equals(key)) {
          value = "0";
        }
        response.addProperty(key, value != null ? value : properties[i].getValue());
      }
      return response;
    }
  }

  private static Command powerMeterMode(int pmMode) {
    Command command = Command.makeSetCommand("pwrMeter");
    command.addProperty("pmMode", pmMode);
    return command;
  }

  /**
   * Calibrating (pmMode 2) or zeroing (3) the power meter takes about a second; the instrument
   * then reports it with the event the client waits for.
   */
  private class PowerMeterModeListener implements EmulatorCommandListener {
    private final String event;

    private PowerMeterModeListener(String event) {
      this.event = event;
    }

    public Command processCommand(Command command) {
      new DelaySendingEvent(CommandChannelEmulator.this, event).start();
      return null;
    }
  }

  /**
   * Reads commands received over the connection and acts upon them.
   */
  private static class Acceptor extends Thread {
    /**
     * Serves exactly one connection; when the loop ends both sockets are closed and nothing is
     * accepted again.
     */
    private final int serverPort;
    private volatile ServerSocket serverSocket;
    private Socket socket;
    private Semaphore serverSocketReadySemaphore;
    private volatile boolean connected;
    private final CommandChannelEmulator emulator;

    public Acceptor(CommandChannelEmulator emulator, Semaphore socketWaiter, int port) {
      super(emulator.name);
      this.emulator = emulator;
      this.connected = true;
      this.serverSocketReadySemaphore = socketWaiter;
      this.serverPort = port;
    }

    private void maybeSendAMessage() {
      String measurement = emulator.activeMeasurement;
      if (emulator.sendMessages && measurement != null) {
        // True for the first 10 ms of every 10 s window; with the 10 ms poll this sends roughly
        // one message per window, named after the active measurement. Example: time ending in
        // 20005 gives 5, so 5 % 2 = 1 selects "spectrumMeasuring" while spectrum is active.
        int weirdRegion = (int) (System.currentTimeMillis() % 10000);
        if (weirdRegion < 10) {
          String[] msgs = new String[]{measurement + "Loading", measurement + "Measuring"};
          weirdRegion %= msgs.length;   // just to reuse the random number a bit
          this.emulator.echo(new String[]{"cmd: showMsg", "key: " + msgs[weirdRegion], ""});
          if (logger.isInfoEnabled()) {
            logger.info("sending message: " + msgs[weirdRegion]);
          }
        }
      }
    }

    public void run() {
      try {
        if (logger.isDebugEnabled()) {
          logger.debug("Acceptor.run() binding to port");
        }
        serverSocket = new ServerSocket(serverPort);
        if (logger.isDebugEnabled()) {
          logger.debug("Acceptor.run() bound to port");
        }
        try {
          BufferedReader in;
          synchronized (emulator) {
            // Released before accept() so start() does not wait for a client.
            serverSocketReadySemaphore.release();
            if (logger.isDebugEnabled()) {
              logger.debug("Acceptor.run() accepting connection...");
            }
            socket = serverSocket.accept();
            if (logger.isDebugEnabled()) {
              logger.debug("Acceptor.run() connected");
            }
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            emulator.out = new PrintWriter(socket.getOutputStream());
          }
          while (connected) {
            // Polling ready() keeps the loop from blocking in readLine, so it can see connected go
            // false and send unsolicited messages.
            if (in.ready()) {
              String line = in.readLine();
              if (line.length() == 0) {
                // finished command
                emulator.processCommand();
              } else {
                emulator.commandInProgress.addElement(line);
              }
            } else {
              maybeSendAMessage();
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                // An interrupt ends the loop the same way die() does.
                connected = false;
              }
            }
          }
        } catch (BindException e) {
          System.err.println("BindException in CommandChannelEmulator - do you already have a CommandChannelEmulator running?");
          emulator.bindProblem = true;
        } catch (IOException e) {
          // Socket-closed errors are expected when shutting down and are not printed.
          if (e.getMessage().indexOf("Socket closed") < 0) {
            // don't print noise about VM shutdown side affects
            System.err.println("CommandChannelEmulator stumbled on some IO stuff: " + e);
          }
        } finally {
          if (socket != null) {
            socket.close();
          }
          serverSocket.close();
        }
      } catch (BindException e) {
        System.err.println("BindException in CommandChannelEmulator - do you already have a CommandChannelEmulator running?");
        emulator.bindProblem = true;
        serverSocketReadySemaphore.release();
      } catch (IOException e) {
        System.err.println("trouble opening/closing ServerSocket in CommandChannelEmulator for port: " + serverPort);
        e.printStackTrace(System.err);
      }
    }

    /**
     * Waits up to LONG_TIME for the thread to finish; throws if it is still alive afterwards.
     */
    void die() {
      connected = false;
      ServerSocket server = serverSocket;
      if (server != null) {
        try {
          server.close();
        } catch (IOException e) {
        }
      }
      try {
        if (this.isAlive()) {
          this.join(LONG_TIME);  // wait up to 20 seconds
        }
      } catch (InterruptedException e) {
      }
      if (this.isAlive()) {
        throw new RuntimeException("Acceptor thread didn't die");
      }
    }
  }

  public interface EmulatorCommandListener {
    // null means the command is echoed back unchanged
    Command processCommand(Command command);
  }

  /**
   * "config" is added once per entry: the stand-in's three states, then the names saved since.
   */
  private class GetStateListListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setStateList");
      String currentDir = "Liberty Lake CDMA analyzer";
      response.addProperty("current", currentDir);
      for (int i = 0; i < stateNames.size(); i++) {
        response.addProperty("config", (String) stateNames.elementAt(i));
      }
      return response;
    }
  }

  /**
   * Saving under a listed name overwrites that state, so the list keeps the name once.
   */
  private class SaveListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      String name = command.getProperty("config");
      if (!stateNames.contains(name)) {
        stateNames.addElement(name);
      }
      return null;
    }
  }

  /**
   * Each optionN is paired with the keyN of the same suffix.
   */
  private class InstalledOptionsListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setOptionList");
      response.addProperty("option1", "200");
      response.addProperty("key1", "xxxSTUBxxx");
      response.addProperty("option2", "210");
      response.addProperty("key2", "xxxSTUBxxx");
      response.addProperty("option22", "220");
      response.addProperty("key22", "xxxSTUBxxx");
      response.addProperty("option23", "230");
      response.addProperty("key23", "xxxSTUBxxx");
      response.addProperty("option24", "240");
      response.addProperty("key24", "xxxSTUBxxx");
      response.addProperty("option25", "300");
      response.addProperty("key25", "xxxSTUBxxx");
      response.addProperty("option3", "500");
      response.addProperty("key3", "xxxSTUBxxx");
      response.addProperty("option4", "510");
      response.addProperty("key4", "xxxSTUBxxx");
      response.addProperty("option5", "600");
      response.addProperty("key5", "xxxSTUBxxx");
      response.addProperty("option56", "700");
      response.addProperty("key56", "xxxSTUBxxx");
      response.addProperty("option57", "710");
      response.addProperty("key57", "xxxSTUBxxx");
      return response;
    }
  }

  private class AddOptionListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("addOption");
      response.addProperty("option", command.getProperty("option"));
      response.addProperty("key", command.getProperty("key"));
      // Only the instrument can check a licence key, so the stand-in accepts none.
      response.addProperty("status", "badKey");
      return response;
    }
  }

  private class VersionInfoListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setVersionInfo");
      response.addProperty("cmp1", "Pm_DSP");
      response.addProperty("ver1", "A23432-55 Beta");
      response.addProperty("cmp2", "Pm_BoardRev");
      response.addProperty("ver2", "0.90358");
      response.addProperty("cmp3", "RcvrFwRev");
      response.addProperty("ver3", "1111111111");
      response.addProperty("cmp5", "T1_FwVer");
      response.addProperty("ver5", "1.1.8");
      response.addProperty("cmp6", "RcvrBootRev");
      response.addProperty("ver6", "1.6.2.3.4.5.8.7.1");
      response.addProperty("cmp7", "GPS_DSPRev");
      response.addProperty("ver7", "1.0");

      // Every system property "revision.X" adds a cmp/ver pair numbered from 1024, clear of the
      // fixed pairs 1 to 7. Example: revision.ui=2.3 gives cmp1024 "ui", ver1024 "2.3". Numbering
      // follows the enumeration order.
      Properties props = System.getProperties();
      String cmpPrefix = "revision.";
      int i = 1024;
      for (Enumeration elem = props.keys(); elem.hasMoreElements();) {
        String name = (String) elem.nextElement();
        if (name.startsWith(cmpPrefix)) {
          String baseName = name.substring(cmpPrefix.length());
          String value = props.getProperty(name);
          response.addProperty("cmp" + i, baseName);
          response.addProperty("ver" + i, value);
          i++;
        }
      }
      return response;
    }
  }

  private class HardwareFeaturesListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setHwFeatures");
      response.addProperty("extRefFreqMask", 0L);
      response.addProperty("dcBiasTeeHw", 1L);
      response.addProperty("dtfFloor", -80000L);
      response.addProperty("rlFloor", -80000L);
      // Frequency limits in kHz: source, calibration and external reference, 5 MHz to 3 GHz.
      response.addProperty("freqSrcLLimit", 5000L);
      response.addProperty("freqSrcULimit", 3000000L);
      response.addProperty("freqCalLLimit", 5000L);
      response.addProperty("freqCalULimit", 3000000L);
      response.addProperty("freqExtLLimit", 5000L);
      response.addProperty("freqExtULimit", 3000000L);
      return response;
    }
  }

  private class GetSystemIdListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setSystemId");
      // -Dstub.modelType=1 reports a model of type 1; otherwise the model is unknown (type 0).
      response.addProperty("model", Integer.getInteger("stub.modelType", ModelTypeMgr.BRITEVAN).intValue() == ModelTypeMgr.TORO
          ? ModelTypeMgr.TORO_MODEL_PREFIX : "Unknown");
      // deliberately odd, so a test relying on a false serial number fails
      response.addProperty("serialNum", "123stub456");
      response.addProperty("hostId", "800-555-STUB");
      // A locally administered address, so it is no real card's.
      response.addProperty("ethernetNumber", "02:00:00:00:57:0B");
      return response;
    }
  }

  /**
   * A recalled state is loaded at once with no measurement active, so the client, waiting in
   * start-up mode, goes to the mode screen.
   */
  private class RecallListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      activeMeasurement = null;
      echo(new Command("setActive"));
      return new Command("notifyEvent", "event", "startupComplete");
    }
  }

  /**
   * Time base adjustment: "existing" gives the stored setting, the factory one until the first
   * store, and "create" a new setting measured now, a few steps from the factory one. A store,
   * setRxDacSetting, keeps its dac and date and is echoed back.
   */
  private class RxDacSettingListener implements EmulatorCommandListener {
    private static final int FACTORY_DAC = 2048;
    private String storedDac = String.valueOf(FACTORY_DAC);
    private String storedUtc = "0";

    public Command processCommand(Command command) {
      if (command.getName().equals("setRxDacSetting")) {
        storedDac = command.getProperty("dac");
        storedUtc = command.getProperty("utc");
        return null;
      }
      Command response = new Command("setRxDacSetting");
      if ("create".equals(command.getProperty("type"))) {
        response.addProperty("dac", FACTORY_DAC + new Random().nextInt(41) - 20);
        response.addProperty("utc", System.currentTimeMillis() / 1000);
      } else {
        response.addProperty("dac", storedDac);
        response.addProperty("utc", storedUtc);
      }
      return response;
    }
  }

  private class BatteryStatusListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      // Reply carries the name only, no properties.
      Command response = new Command("setBatteryStatus");
      return response;
    }
  }

  private class GetLicenseInfoListener implements EmulatorCommandListener {
    public Command processCommand(Command command) {
      Command response = new Command("setLicenseInfo");
      return response;
    }
  }
}
