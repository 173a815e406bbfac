/*
 * Sends text log messages to a TCP log server. log() starts one thread per message and carries the
 * message in the thread's name. run() strips the name's prefix and calls sendLogMessage, which
 * opens a single shared static socket if none is open and writes the message and then a
 * terminator. initialize() enables logging only when logClient.properties exists under the base
 * directory's flash folder; otherwise it uses localhost:8000 with logging off. Logging is switched
 * off once the connect or send failure counts reach MAX_FAILURES.
 */
package britevan.infrastructure.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.Socket;
import java.util.Properties;

/**
 * Sends log messages over a socket connection, each on its own thread.
 */
public class LogClient
	implements Runnable {

  private static final Logger logger;
  /**
   * The server sees the end of a message as a line that holds only a period.
   */
  private static final String END_OF_MESSAGE = "\n.\n";

  /**
   * With a threshold of 1, the first failed connect or send turns logging off.
   */
  private static final int MAX_FAILURES = 1;
	private static int connectFailures = 0;
	private static int sendFailures = 0;
	/**
	 * This socket is static, so every instance and every message thread uses it.
	 */
	private static Socket logSocket = null;

	private String host;
  private int port;

	private Properties properties = new Properties();
	private static boolean logging = false;
	private static final String DEFAULT_HOST = "localhost";
	private static final int DEFAULT_PORT = 8000;
	private static LogClient instance = null;

	static 
	{
		if (LogClient.logClientClass == null)
		{
			logClientClass = loadClass("britevan.infrastructure.util.LogClient");
		}
		logger = LogManager.getLogger(LogClient.logClientClass);
	}

	public LogClient(String file) {
	  loadProperties(file);
		loadValues();
	}

	public LogClient(String host, int port) {
	  this.host = host;
		this.port = port;
	}

	public static void setInstance(String host, int port) {
		instance = new LogClient(host, port);
	}

	public static void setInstance(String file) {
		instance = new LogClient(file);
	}

	public static LogClient getInstance() {
		return instance;
	}

	public static void setLogging(boolean newLogging) {
		logging = newLogging;
	}

	public static boolean isLogging() {
		return logging;
	}

	/**
	 * Returns true only when the custom properties file was found and logging was enabled.
	 * Exceptions are logged at debug level, and false is returned.
	 */
	public static boolean initialize() {

		boolean customDebug = false;
		try {
			String customDebugPropertiesFile = FileSystemHelper.getInstance().getBaseDirectory()
				+ File.separator + "flash"
				+ File.separator + "logClient.properties";

			File file = new File(customDebugPropertiesFile);
			if (!file.exists()) {
				setLogging(false);
				// Set the default values
				instance = new LogClient(DEFAULT_HOST, DEFAULT_PORT);
			} else {
				LogClient.setInstance(customDebugPropertiesFile);
				LogClient.setLogging(true);
				customDebug = true;
			}
		} catch (Exception e) {
			logger.debug("initialize: "+e);
		}

		return customDebug;
	}

	private void loadValues() {
		if (properties == null) {
			this.host = DEFAULT_HOST;
			this.port = DEFAULT_PORT;
		}

		// Host and port come from the "host" and "port" keys of the loaded file.
		host = properties.getProperty("host");
		port = Integer.parseInt(properties.getProperty("port"));
	}

	/**
	 * If the file is missing or cannot be read, the properties stay empty.
	 */
	private void loadProperties(String fileName) {
		try {
			File file = new File(fileName);
			if( !file.exists() ) return;  // i.e., file does not exist

			FileInputStream fis = new FileInputStream(file);
			if( fis == null ) return;

			try {
				properties.load(fis);
			} finally {
				fis.close();
			}
		}
		catch( Exception e ) {
			// ignore -- if there is a problem loading the file, the properties stay empty
		}
	}

	/**
	 * Synchronized on the class, so two threads cannot open sockets at once. It returns 1 if a
	 * socket is already open, 0 after a new connection, and -1 on failure. It stores the socket
	 * through instance, which open() checks is non-null.
	 */
	public static synchronized int open(String host, int port) {
		try {
			if (logSocket != null)
				return 1;

			instance.setLogSocket(new Socket(host, port));
			return 0;
		} catch (Exception e) {
			if (++connectFailures >= MAX_FAILURES) {
		  	logging = false;
		  }
	  	logger.debug("open("+host+", "+port+"): "+e);
			return -1;
		}
	}

	public static int open() {
		if (instance == null)
			return -1;
		else
			return open(instance.host, instance.port);
	}

	public void setLogSocket(Socket logSocket) {
	  LogClient.logSocket = logSocket;
	}

	/**
	 * The first call sets up the instance lazily. If logging is off, no thread is started.
	 */
	public static void log(String message) {

		try {
			if (instance == null)
				initialize();

			if (!logging)
				return;

			Thread logThread = new Thread(getInstance(), "logMessage:" + message);
			logThread.start();
		} catch (Exception e) {}
	}

  public static void logDatagramPacket(DatagramPacket datagramPacket) {
    logDatagramPacket(datagramPacket, -1);
  }

  /**
   * A negative length means the whole buffer, and a length past the buffer is cut down to it. Each
   * byte is written in signed decimal with a dot after it, so the bytes {1, -1} give "1.-1.".
   */
  public static void logDatagramPacket(DatagramPacket datagramPacket, int length) {
    try {
	    byte[] buffer = datagramPacket.getData();
      StringBuffer logMessage = new StringBuffer();
      
      if (length < 0)
        length = buffer.length;
    
      if (length > buffer.length)
        length = buffer.length;
    
	    for (int i=0; i<length; i++) {
	    	logMessage.append(buffer[i] + ".");
	    }
	    log(logMessage.toString());
		} catch (Exception e) {
	    logger.debug("e> logDatagramPacket(): " + e);
	    e.printStackTrace();
		}
	}

	public static void sendLogMessage(String message) {
		Socket socket = null;
		try {
			if (open() < 0)
				return;

			socket = logSocket;
			OutputStreamWriter out = new OutputStreamWriter(socket.getOutputStream());
			// Locking on instance keeps concurrent message threads from interleaving their text on
			// the shared stream.
			synchronized (instance) {
				out.write(message);
				out.write(LogClient.END_OF_MESSAGE);
				out.flush();
			}
		} catch (Exception e) {
			if (socket != null) {
				// The shared socket is cleared only if it is still the one that failed. The check
				// uses the same class lock as open(), so a socket that another thread has opened
				// meanwhile is kept.
				synchronized (LogClient.class) {
					if (logSocket == socket)
						logSocket = null;
				}
				try {
					socket.close();
				} catch (Exception ce) {}
			}
			if (++sendFailures >= MAX_FAILURES) {
				logging = false;
	      return;
	    }
			logger.debug("sendLogMessage("+message+"): "+e);
		}
	}

	/**
	 * 11 is the length of "logMessage:", so the substring is the message that log() put in the
	 * thread name.
	 */
	public void run() {
		String message = Thread.currentThread().getName();
		if (message.startsWith("logMessage:"))
			sendLogMessage(message.substring(11));
	}

	/* class used to obtain the logger, resolved by name */
	static Class logClientClass;
	static Class loadClass(String className)
	{
	  try
	  {
	    return Class.forName(className);
	  }
	  catch (ClassNotFoundException e)
	  {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
}
