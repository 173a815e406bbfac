/*
 * Provides the lazily built, process-wide settings object for the "timeLicense" topic and logs
 * each time it is created or cleared. clearInstance() drops it, and the next instance() call then
 * builds a fresh one.
 */
package britevan.measurement.timeLicense;

import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

public class TimeLicenseMeasurementSettings extends MeasurementSettings
{
	// Constants
	static final String TOPIC = "timeLicense";

	// Singleton
	private static Logger logger = LogManager.getLogger(TimeLicenseMeasurementSettings.settingsClass == null ? (TimeLicenseMeasurementSettings.settingsClass = classForName("britevan.measurement.timeLicense.TimeLicenseMeasurementSettings")) : TimeLicenseMeasurementSettings.settingsClass);
	private static TimeLicenseMeasurementSettings instance;
	static Class settingsClass;

	// Construction
	private TimeLicenseMeasurementSettings()
	{
		super(TOPIC);
	}

	/* singleton behavior */
	public static TimeLicenseMeasurementSettings instance()
	{
		// The check and the assignment are not synchronized, so concurrent first calls can each
		// build an object.
		if (instance == null)
		{
			instance = new TimeLicenseMeasurementSettings();
			logger.instanceTrack(instance, "create");
		}
		return instance;
	}

	public static void clearInstance()
	{
		if (instance != null)
		{
			logger.instanceTrack(instance, "clear");
		}
		instance = null;
	}

	// Implementation

	/* absorb the checked exception */
	static Class classForName(String name)
	{
		// A missing class is rethrown as NoClassDefFoundError, which is unchecked, so the call can
		// run inside a static initializer.
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
