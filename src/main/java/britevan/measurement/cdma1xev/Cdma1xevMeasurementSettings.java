/*
 * Keeps one shared settings object for the cdma1xEvdoAn topic, built on the first instance() call
 * and logged as created; clearInstance logs and drops it so that the next instance() call builds a
 * fresh one.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.measurement.MeasurementSettings;

public class Cdma1xevMeasurementSettings extends CommonCdma1xevMeasurementSettings
{
    private static Cdma1xevMeasurementSettings instance;

    public static final String TOPIC_CDMA_1XEVDO = "cdma1xEvdoAn";

    protected Cdma1xevMeasurementSettings()
    {
        super(TOPIC_CDMA_1XEVDO);
        refresh();
    }

    public static Cdma1xevMeasurementSettings instance()
    {
        if (instance == null) {
            instance = new Cdma1xevMeasurementSettings();
            MeasurementSettings.logger.instanceTrack(instance, "create");
        }
        return instance;
    }

    public static void clearInstance()
    {
        if (instance != null) {
            MeasurementSettings.logger.instanceTrack(instance, "clear");
        }
        // The clear is logged only when an object existed, so clearing twice logs once.
        instance = null;
    }
}
