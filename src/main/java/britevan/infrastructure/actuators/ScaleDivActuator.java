/*
 * A LongActuator for scale per division with a fixed-point conversion at factor 1000, limited to
 * 1000 through 20000 in stored units, where each step moves 1000. Unlike a plain LongActuator,
 * increment and decrement send the new value right after stepping.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.Text;

/**
 * ScaleDivActuator stores a value representing scale/div.
 */
public class ScaleDivActuator extends LongActuator {
	private static final int FACTOR = 1000;

	private static final int MIN_VALUE = 1 * FACTOR;
	private static final int MAX_VALUE = 20 * FACTOR;
	
	private final RangeValidator rangeValidator = new RangeValidator(MIN_VALUE, MAX_VALUE);
	private FactorConversion factor = new FactorConversion("dB", FACTOR);

	public ScaleDivActuator(String topic, int value) {
		super(topic, "dbScaleDiv", Text.Scale_slash_Div, value);
		// The default is checked before the validator is installed, so an out-of-range value
		// throws instead of being clamped, e.g. 500 throws and 5000 passes.
		if (! rangeValidator.isValid(value))
			throw new IllegalArgumentException("Default value out of range.  Allowable range is "
			                                   + MIN_VALUE + " to " + MAX_VALUE);
		setConversion(factor);
 		setValidator(rangeValidator);
	    setIncrement(FACTOR);
	}
	public ScaleDivActuator(String topic) {
		this(topic, MIN_VALUE);
	}

	public void increment(int times) {
		super.increment(times);
		send();
	}

	public void decrement(int times) {
		super.decrement(times);
		send();
	}
}
