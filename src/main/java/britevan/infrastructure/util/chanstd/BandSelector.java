package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;

/**
 *
 * Abstract class that is implemented to determine the current Band.
 *
 *
 *
 */
public abstract class BandSelector {

	/**
	 * Get the globally selected Band selector
	 */
	public static BandSelector getGlobalBandSelector()
	{
		// Builds a new selector on each call. The selector follows the global channel-standard
		// actuator, so the band index is read when used, not captured here.
		return new ActuatorBandSelector(
			DisplayGlobalMeasurementSettings.instance().getChanStd());
	}

	/**
	 * Get a custom bandselector that is associated with the provided actuator
	 *
	 */
	public static BandSelector getCustomBandSelector(ListActuator actuator)
	{
		// The selector reads the given actuator's current value each time a band index is needed.
		return new ActuatorBandSelector(actuator);
	}

	/**
	 * return the index of the current band to use
	 * @return index of band to use
	 */
	protected abstract int getCurrentBandIndex();
}
