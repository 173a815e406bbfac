/*
 * Keeps one lazily created UMTS settings object for topic "umtsAn" and logs its creation and
 * clearing; clearInstance drops it so the next instance() call builds a fresh one.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.MeasurementSettings;

public class UMTSMeasurementSettings extends CommonUMTSMeasurementSettings
{
  public static final String TOPIC_UMTS = "umtsAn";

  private static UMTSMeasurementSettings instance = null;
  public static UMTSMeasurementSettings instance()
  {
    if (instance == null)
    {
      instance = new UMTSMeasurementSettings();
      MeasurementSettings.logger.instanceTrack(instance, "create");
    }
    return instance;
  }

  protected UMTSMeasurementSettings()
  {
    super(TOPIC_UMTS);
    // Loads current values as soon as the object exists.
    refresh();
  }

  public static void clearInstance()
  {
    if (instance != null)
    {
      MeasurementSettings.logger.instanceTrack(instance, "clear");
    }
    instance = null;
  }
}
