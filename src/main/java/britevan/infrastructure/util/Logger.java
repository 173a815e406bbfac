/*
 * Provides named loggers whose shared settings (global level, name patterns, stack-trace flag,
 * instance tracking and output handler) are read once from system properties when the class loads,
 * and can later be changed through static setters. Every level method first forwards the message
 * to LogClient and then, only if isEnabled allows it, formats a timestamped line in log() and
 * passes it to the shared handler. Lower level numbers are more severe, and a message is emitted
 * when its level is at or below the global level. All loggers share the static state, so a setter
 * affects every instance at once.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.mainScreens.GlobalKeyManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class Logger {

  // Levels
  public static final int FATAL = 0;
  public static final int ERROR = 1;
  public static final int WARN = 2;
  public static final int INFO = 3;
  public static final int DEBUG = 4;

  private static int level;
  private final String name; // may be truncated
  private static boolean alwaysLogStackTrace;
  private static String[] enabledPatterns;
  private static Handler handler;
  private static boolean trackInstances;

  static {
    
    String logLevel = System.getProperty("Logger.level");
    // A non-numeric property makes parseInt throw during class initialisation, so the Logger class
    // fails to load.
    level = logLevel != null ? Integer.parseInt(logLevel) : INFO;
    
    Vector enablePatternsVector = new Vector();
    String strEnabled = System.getProperty("Logger.enabledPatterns");
    if (strEnabled != null) {
      // Comma-separated list; StringTokenizer skips empty tokens, so "a,,b" yields two patterns.
      StringTokenizer st = new StringTokenizer(strEnabled, ",");
      while (st.hasMoreTokens()) {
        enablePatternsVector.addElement(st.nextToken());
      }
      // When the property is absent, enabledPatterns stays null, which isEnabled treats as "all
      // names enabled".
      enabledPatterns = new String[enablePatternsVector.size()];
      for (int i = 0; i < enablePatternsVector.size(); i++) {
        enabledPatterns[i] = (String) enablePatternsVector.elementAt(i);
      }
    }
    
    // always log stack trace
    String stackRoot = System.getProperty("Logger.alwaysLogStackTrace");
    // equals is case-sensitive, so only the exact lower-case "true" turns this on.
    alwaysLogStackTrace = stackRoot != null && stackRoot.equals("true");
    
    // track instances
    String instTrack = System.getProperty("Logger.instanceTrack");
    trackInstances = instTrack != null && instTrack.equals("true");
    
    // handler
    String handlerClassName = 
      System.getProperty("Logger.handler", "britevan.infrastructure.util.SystemOutHandler");
    try {
      // The class needs a public no-argument constructor and must implement Handler; any failure,
      // including a ClassCastException, falls back to SystemOutHandler.
      handler = (Handler)(Class.forName(handlerClassName)).newInstance();
    } catch (Exception e) {
      handler = new SystemOutHandler();
      handler.publish("Could not instantiate correct handler. Using SystemOutHandler\n" + e.getMessage());
      e.printStackTrace();
    }
  }
  
  
  Logger(String name) {
    // Patterns are matched against this shortened name, not the full class name.
    this.name = removeCommonNamePrefixes(name);
  }
  
  /**
   * Longer prefixes are tested before "britevan.", so "britevan.infrastructure.util.Logger" becomes
   * "util.Logger", not "infrastructure.util.Logger".
   */
  private String removeCommonNamePrefixes(String fullClassName) {
    if (fullClassName.startsWith("britevan.infrastructure.")) {
      return fullClassName.substring("britevan.infrastructure.".length());
    } else if (fullClassName.startsWith("britevan.measurement.")) {
      return fullClassName.substring("britevan.measurement.".length());
    } else if (fullClassName.startsWith("britevan.")) {
      return fullClassName.substring("britevan.".length());
    }
    return fullClassName;
  }
  
  public static void setGlobalLevel(int newLevel) {
    level = newLevel;
  }

  public static int getGlobalLevel() {
    return level;
  }
  
  public static boolean isAlwaysLogStackTrace() {
    return alwaysLogStackTrace;
  }
  
  public static void setAlwaysLogStackTrace(boolean tf) {
    alwaysLogStackTrace = tf;
  }
  
  public static String[] getEnabledPatterns() {
    return enabledPatterns;
  }

  /**
   * @param patterns substrings matched against the logger names
   * NOTE: Not thread safe: don't call while threads are logging
   */
  public static void setEnabledPatterns(String[] patterns) {
    // The array is used as given; null or an empty array enables every name again.
    enabledPatterns = patterns;
  }

  public static void setHandler(Handler handler) {
    Logger.handler = handler;
  }
  
  public void error(String msg, Throwable e) {
    // This overload checks only the global level, ignores enabledPatterns and does not forward to
    // LogClient; e must not be null.
    if (level >= ERROR) {
      StringWriter out = new StringWriter();
      e.printStackTrace(new PrintWriter(out));
      String s = "ERROR: ";
      log(s, msg + "\n" + e.getMessage() + "\n" + out.toString());
    }    
  }

  private boolean isEnabled(int desiredLogLevel) {
    
    // Example: with the level at INFO (3), DEBUG (4) is rejected and WARN (2) passes on to the
    // pattern check.
    if (desiredLogLevel > Logger.level) {
      return false;
    }
    
    if (enabledPatterns == null || enabledPatterns.length == 0) {
      return true;
    }

    // if there are patterns, require a match to a pattern to allow the logging message
    for (int i = 0; i < enabledPatterns.length; i++) {
      String pattern = enabledPatterns[i];
      // Substring match, so the pattern "util." enables "util.Logger" and every other name that
      // contains it.
      if (this.name.indexOf(pattern) != -1) {
        return true;
      }
    }
    
    return false;
  }

  public void error(String msg) {
    // LogClient receives every message, whatever the level or patterns say.
    LogClient.log("ERROR: " + name + " " + msg);
    if (isEnabled(ERROR)) {
      log("ERROR: ", msg);
    }
  }

  public void warn(String msg) {
    LogClient.log("WARN: " + name + " " + msg);
    if (isEnabled(WARN)) {
      log("WARN", msg);
    }
  }

  public void info(String msg) {
    LogClient.log("INFO: " + name + " " + msg);
    if (isEnabled(INFO)) {
      log("INFO", msg);
    }
  }

  public void debug(String msg) {
    LogClient.log("DEBUG: " + name + " " + msg);
    if (isEnabled(DEBUG)) {
      log("DEBUG", msg);
    }
  }
  
  public void keyPress(String msg) {
    LogClient.log("KEYPRESS: " + name + " " + msg);
    // Key presses are also logged when debug key timing is on, even if DEBUG is disabled for this
    // logger.
    if (isKeyPressEnabled()) {
      log("KEYPRESS", msg);
    }
  }
  
  public void instanceTrack(String instance, String msg) {
    String message = instance + " " + msg;
    LogClient.log("INSTANCE: " + name + message);
    if (isInstanceTrackEnabled()) {
      log("INSTANCE", message);
    }
  }
  
  public void instanceTrack(Object obj, String msg) {
    // Builds an identity such as "util.Foo@1a2b" from the shortened class name and the hex hash
    // code.
    instanceTrack(removeCommonNamePrefixes(obj.getClass().getName()) + "@" + Integer.toHexString(obj.hashCode()), msg);
  }
  
  private void log(String header, String message) {
    StringBuffer buffer = new StringBuffer(128);
    // Line format is "<millis> <header> <name> <message>".
    buffer.append(System.currentTimeMillis());
    buffer.append(' ');
    buffer.append(header);
    buffer.append(' ');
    buffer.append(name);
    buffer.append(' ');
    buffer.append(message);
    // A freshly created Exception captures the call path that led to this log call.
    if (alwaysLogStackTrace) {              
      StringWriter out = new StringWriter();
      (new Exception("Stack trace")).printStackTrace(new PrintWriter(out));
      buffer.append('\n');
      buffer.append(out.getBuffer());
    }
    handler.publish(buffer.toString());
 }
  
  public final boolean isDebugEnabled() {
    return isEnabled(DEBUG);
  }

  public final boolean isInfoEnabled() {
    return isEnabled(INFO);
  }
  
  public final boolean isKeyPressEnabled() {
    return isEnabled(DEBUG) || GlobalKeyManager.doDebugKeyTiming();
  }
  
  public final boolean isInstanceTrackEnabled() {
    // The trackInstances flag bypasses both the global level and the patterns.
    return trackInstances || isEnabled(DEBUG);
  }
}
