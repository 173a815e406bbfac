/*
 * Routes incoming set commands by their "topic" property to the listeners registered under that
 * topic, and delivers them on the event dispatch thread. At construction each settings model from
 * the factory registers under its own topic. A global listener also registers under
 * "display.global" and forwards to all those models. A topic starting with "display." also reaches
 * listeners registered under the topic with that prefix removed.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.VectorMap;

import java.util.Vector;

class SetCommandDispatcher implements CommandListener {

  /**
   * Keyed by topic. Only addItem, removeItem and getItems are called on it here.
   */
  private VectorMap _setCommandListeners = new VectorMap();

  public SetCommandDispatcher() {
    // The same array is registered model by model and also shared with the global listener, so
    // both see the same set of models.
    SettingsModel[] allSettingsModels =
        MeasurementFactory.instance().getAllSettingsModels();
    for (int i = 0; i < allSettingsModels.length; i++) {
      SettingsModel model = allSettingsModels[i];
      addSetCommandListener(model.getTopic(), model);
    }
    addSetCommandListener("display.global",
        new GlobalSetListener(allSettingsModels));
  }

  public void addSetCommandListener(String topic, CommandListener listener) {
    _setCommandListeners.addItem(topic, listener);
  }

  public void removeSetCommandListener(String topic, CommandListener listener) {
    _setCommandListeners.removeItem(topic, listener);
  }

  //implements CommandListener

  public void commandReceived(final Command command) {
    final String topic = command.getProperty("topic");
    // A missing topic fails at once on the caller's thread, before any task is queued.
    if (topic == null) {
      throw new IllegalStateException("don't know how to receive command when topic is null");
    }
    // Listeners are looked up when the queued task runs, not when the command arrives, so
    // registrations changed in between take effect.
    EventDispatchThread.invokeLater(new Runnable() {
      public void run() {
        notifyAllListenersForTopic(topic, command);
      }
    }, "SetCommandDispatcher.commandReceived");
  }

  private void notifyAllListenersForTopic(String topic, Command command) {
    Vector allSetListenersForTopic = getAllSetListenersForTopic(topic);
    for (int i = 0; i < allSetListenersForTopic.size(); i++) {
      CommandListener listener = (CommandListener) allSetListenersForTopic.elementAt(i);
      // Listeners run one after another in list order; an exception from one stops delivery to the
      // rest.
      listener.commandReceived(command);
    }
  }

  /**
   * If the topic starts with "display." then the listeners registered
   * for the topic without that prefix are appended to the vector.
   * @param topic
   * @param listeners
   */
  private void appendAllDisplayListenersForTopic(String topic, Vector listeners) {
    if (topic.startsWith("display.")) {
      String displayTopic = topic.substring("display.".length());
      addAll(displayTopic, listeners);
    }
  }

  /**
   * Exact-topic listeners come first. Example: "display.speed" yields those under "display.speed"
   * then those under "speed". A listener registered under both topics is called twice, since
   * nothing removes duplicates.
   */
  private Vector getAllSetListenersForTopic(String topic) {
    Vector listeners = new Vector();
    addAll(topic, listeners);
    appendAllDisplayListenersForTopic(topic, listeners);
    return listeners;
  }

  private void addAll(String topic, Vector listeners) {
    Vector commandListeners = getCommandListeners(topic);
    for (int i = 0; i < commandListeners.size(); i++) {
      listeners.addElement(commandListeners.elementAt(i));
    }
  }

  Vector getCommandListeners(String topic) {
    return _setCommandListeners.getItems(topic);
  }

  /**
   * Forwards one command to each settings model in the array captured at construction, in array
   * order.
   */
  private class GlobalSetListener implements CommandListener {
    public SettingsModel[] _allSettingsModels;

    public GlobalSetListener(SettingsModel[] models) {
      _allSettingsModels = models;
    }

    public void commandReceived(Command command) {
      for (int i = 0; i < _allSettingsModels.length; i++) {
        _allSettingsModels[i].commandReceived(command);
      }
    }
  }
}
