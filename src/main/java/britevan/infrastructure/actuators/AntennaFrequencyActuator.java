/*
 * A frequency actuator limited to 0 Hz through 2.5 GHz whose steps scale with the current value
 * through a PercentageAdjustmentStrategy instead of a fixed increment. Because the constructor is
 * private, instances come from createKilohertz. That method wires in a kilohertz webplug
 * conversion, a range validator and the starting value.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.strategies.PercentageAdjustmentStrategy;

/** this class supports a field for setting a Frequency  between 0Hz and 2.5GHz
 *  this class is a Child of FrequencyActuator
 */
public class AntennaFrequencyActuator extends FrequencyActuator {
   /**
    * Passed to the percentage strategy below to set how finely each step is taken.
    */
   public static final int RESOLUTION = 1000;
	
	/**
	 * MAX_FREQ below works out to 2,500,000,000, which is more than int's limit of 2,147,483,647,
	 * so it must be a long.
	 */
	static final int MIN_FREQ = 0;
	
	// Upper limit of 2.5GHz.
	static final long MAX_FREQ = (long)2500e6;

	private final PercentageAdjustmentStrategy percentageAdjustmentStrategy =
	   new PercentageAdjustmentStrategy(RESOLUTION);

   // prevent construction
	private AntennaFrequencyActuator(String listenerName, String label, String helpText) {
		super (listenerName, label, helpText);
	}

	/**
	 * Each pass applies stepUp to the previous result, so three increments compound three
	 * percentage steps. The total is written once at the end.
	 */
	public void increment (int increments) {
	   long value = longValue();
	   for (;increments != 0; increments--) {
	      value = percentageAdjustmentStrategy.stepUp(value);
	   }
	   setValue(value);
	}
	/**
	 * Mirrors increment: stepDown is applied once per count, each time to the prior result, before
	 * a single setValue.
	 */
	public void decrement (int decrements) {
	   long value = longValue();
	   for (;decrements != 0; decrements--) {
	      value = percentageAdjustmentStrategy.stepDown(value);
	   }
	   setValue(value);
	}

	
	/* (non-Javadoc)
	 * @see britevan.infrastructure.actuators.FrequencyActuator#createKilohertz(java.lang.String, java.lang.String, java.lang.String, long)
	 */
	public static FrequencyActuator createKilohertz(String listenerName, String label, String helpText, long value) {
		AntennaFrequencyActuator theInstance = new AntennaFrequencyActuator(listenerName, label, helpText);
		// The conversion is given the instance itself, so the object has to be constructed before
		// this step.
		theInstance.setWebPlugConversion(WebplugConversions.createKilohertz(theInstance, listenerName, label));
		theInstance.setValidator (new RangeValidator (MIN_FREQ, MAX_FREQ, 3));
		// The validator is installed before the starting value is assigned.
		theInstance.setValue(value);
		return theInstance;
	}
}
