package britevan.infrastructure.commChannel;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.util.Vector;

/**
 * One message of the command channel: a name and an ordered list of properties, where a key may
 * occur more than once. On the wire it is "cmd: name", one "key: value" line per property and a
 * blank line. Two commands are equal when their names and properties, in order, are equal.
 */
public class Command {
  static final Logger logger = LogManager.getLogger(Command.class);

  private final String name;
  private final Vector properties = new Vector(); // of KeyValuePair

  public Command(String name) {
    this.name = name;
  }

  public Command(String name, String key, String value) {
    this(name);
    addProperty(key, value);
  }

  /**
   * A set command; its first property is the topic.
   */
  public static Command makeSetCommand(String topic) {
    return new Command("set", "topic", topic);
  }

  /**
   * Asks the server for the current values of a topic; it answers with a set command.
   */
  public static Command makeGetCommand(String topic) {
    return new Command("get", "topic", topic);
  }

  public static Command makeSetActiveCommand(String measurement) {
    return new Command("setActive", "meas", measurement);
  }

  /**
   * A set command for the settings every measurement shares.
   */
  public static Command makeGlobalSetCommand() {
    return makeSetCommand("global");
  }

  /**
   * Sends the request and waits for the reply of the given name. Returns null when no reply came
   * in time or the wait was interrupted.
   */
  public static Command getResultCommand(Command request, String replyName) {
    try {
      return MeasurementFactory.instance().getCommandProcessor().call(request, replyName);
    } catch (CommandTimeoutException e) {
      logger.warn("No " + replyName + " reply to " + request.getName());
    } catch (InterruptedException e) {
      logger.warn("Interrupted while waiting for " + replyName);
    }
    return null;
  }

  public String getName() {
    return name;
  }

  /**
   * Adds a property from a received "key: value" line. The value is trimmed; a line without a
   * colon is a key with an empty value.
   */
  public void addProperty(String line) {
    int colon = line.indexOf(':');
    if (colon < 0) {
      addProperty(line.trim(), "");
    } else {
      addProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
    }
  }

  public void addProperty(String key, String value) {
    properties.addElement(new KeyValuePair(key, value));
  }

  public void addProperty(String key, long value) {
    addProperty(key, String.valueOf(value));
  }

  /**
   * The value of the first property with this key, or null when there is none.
   */
  public String getProperty(String key) {
    for (int i = 0; i < properties.size(); i++) {
      KeyValuePair pair = (KeyValuePair) properties.elementAt(i);
      if (pair.getKey().equals(key)) {
        return pair.getValue();
      }
    }
    return null;
  }

  public boolean propertyExists(String key) {
    return getProperty(key) != null;
  }

  /**
   * @throws NumberFormatException when the property is absent or not a whole number
   */
  public long getLong(String key) {
    return Long.parseLong(getProperty(key));
  }

  /**
   * The properties in the order they were added.
   */
  public KeyValuePair[] getProperties() {
    KeyValuePair[] result = new KeyValuePair[properties.size()];
    properties.copyInto(result);
    return result;
  }

  /**
   * Every value of a key that may repeat, in order; empty when the key is absent.
   */
  public String[] getPropertiesArray(String key) {
    Vector values = new Vector();
    for (int i = 0; i < properties.size(); i++) {
      KeyValuePair pair = (KeyValuePair) properties.elementAt(i);
      if (pair.getKey().equals(key)) {
        values.addElement(pair.getValue());
      }
    }
    String[] result = new String[values.size()];
    values.copyInto(result);
    return result;
  }

  public boolean isSetCommand() {
    return name.equals("set");
  }

  public boolean equals(Object o) {
    return o instanceof Command && toString().equals(o.toString());
  }

  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * The command as it goes over the wire, without the closing blank line.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("cmd: ").append(name);
    for (int i = 0; i < properties.size(); i++) {
      KeyValuePair pair = (KeyValuePair) properties.elementAt(i);
      buf.append('\n').append(pair.getKey()).append(": ").append(pair.getValue());
    }
    return buf.toString();
  }
}
