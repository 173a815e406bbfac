/*
 * Reads the band index from the list actuator on every call, so the selected band follows the
 * actuator's current value.
 */
package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.actuators.ListActuator;

/**
 * BandSelector that uses a provided Actuator.
 *
 *
 *
 */
class ActuatorBandSelector extends BandSelector {

	private final ListActuator bandSelectorActuator;

	public ActuatorBandSelector(ListActuator bandSelector)
	{
		this.bandSelectorActuator = bandSelector;
	}

	protected int getCurrentBandIndex() {
		return bandSelectorActuator.intValue();
	}
}
