/*
 * Keeps the increment of one actuator, or of a pair, in step with their values: each valueChanged
 * call works out an increment from the current span and sets it on both actuators. The factories
 * choose a factor of 10 or 100 and whether a second actuator is linked. The constructor runs one
 * update so the increment is set before any change arrives.
 */
package britevan.infrastructure.valueobject;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.units.RelativeFactorConversion;

public class PercentValueListener implements ValueListener {
	private final LongActuator actuator;
	private final LongActuator otherActuator;
	private final int roundFactor;
    protected final String listenerName;
	
	private PercentValueListener(LongActuator actuator, LongActuator otherActuator, int truncateFactor, String listenerName) {
		this.actuator = actuator;
		this.roundFactor = truncateFactor;
		this.otherActuator = otherActuator;
        this.listenerName = listenerName;
		valueChanged(null);
	}
	
	public static PercentValueListener createTenPercentValueListener(LongActuator actuator, String listenerName) {
		return new PercentValueListener(actuator, null, 10, listenerName);
	}
	
	public static PercentValueListener createOnePercentValueListener(LongActuator actuator, String listenerName) {
		return new PercentValueListener(actuator, null, 100, listenerName);
	}

	public static PercentValueListener createTenPercentValueListener(LongActuator actuator, LongActuator otherActuator, String listenerName) {
		return new PercentValueListener(actuator, otherActuator, 10, listenerName);
	}

	public static PercentValueListener createOnePercentValueListener(LongActuator actuator, LongActuator otherActuator, String listenerName) {
		return new PercentValueListener(actuator, otherActuator, 100, listenerName);
	}
    
    public String getListenerName() {
		return listenerName;
	}

	/**
	 * The argument is ignored, which lets the constructor pass null, and both actuators get the
	 * same increment.
	 */
	public void valueChanged(ValueInterface valueInterface) {
		int percentOfSweep = calcIncrement();
		actuator.setIncrement(percentOfSweep);
		if (otherActuator != null)
			otherActuator.setIncrement(percentOfSweep);
	}
	
	private int calcIncrement() {
		int range;
		if (otherActuator != null) {
			// With a partner the span is the absolute difference, so values 30 and 80 give 50
			// whichever is larger.
			range = (int)(actuator.longValue() - otherActuator.longValue());
			if (range < 0)
				range = -range;
		} else {
			range = actuator.intValue();
		}
		return RelativeFactorConversion.calculateTruncatedPercentIncrement(range, roundFactor);
	}
}
