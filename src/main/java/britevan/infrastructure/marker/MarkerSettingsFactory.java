package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.valueobject.Value;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Process-wide cache of MarkerSettings, keyed by topic.
 */
public class MarkerSettingsFactory {
  private static MarkerSettingsFactory factory;

  private Hashtable settingsTable = new Hashtable ();

  private MarkerSettingsFactory () {
  }

  /**
   * Lazy creation with no synchronization, so it assumes single-threaded access.
   */
  public static MarkerSettingsFactory instance () {
    if (factory == null)
      factory = new MarkerSettingsFactory ();
    return factory;
  }

  public void dispose () {
    Enumeration e = settingsTable.elements ();

    while (e.hasMoreElements ()) {
      MarkerSettings ms = (MarkerSettings) e.nextElement ();
      ms.dispose ();
    }
    settingsTable.clear ();
  }

  /**
   * Drops the singleton without disposing cached settings. Call dispose() first, or those settings
   * stay undisposed.
   */
  public static void clearInstance () {
    factory = null;
  }

// Call for settings that don't support Traces
  public MarkerSettings getMarkerSettings (String topic,  LongActuator xPrototypeValue) {
    // Call the overload which supports Traces, passing null
    return getMarkerSettings (topic, xPrototypeValue, (Value []) null);
  }

// Call for settings that DO support Traces
  public MarkerSettings getMarkerSettings (String topic,  LongActuator xPrototypeValue, Value [] traceValues) {
    // A cached entry is returned for its topic even when xPrototypeValue or traceValues differ.
    // Those arguments only matter on first creation.
    MarkerSettings ms = (MarkerSettings) settingsTable.get (topic);
    if (ms != null) {
      // refresh if needed.
      if (ms.isNeedsRefresh ()) 
        ms.refresh ();
    } else {
      // Pass traceValues to support Traces
      settingsTable.put (topic, ms = new MarkerSettings (topic, xPrototypeValue, traceValues));
    }
    
    return ms;
  }
}
