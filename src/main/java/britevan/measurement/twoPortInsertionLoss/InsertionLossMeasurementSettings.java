/*
 * Adds the insertion-loss specific actuators on top of the common loss settings: a limits on/off
 * toggle and upper and lower limit power values on the display topic. These are built in
 * addAdditionalActuators and reached through getters. A nested list actuator can be locked so that
 * any value set through it becomes its second entry.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;

public abstract class InsertionLossMeasurementSettings extends CommonLossMeasurementSettings
{

	// Constants

	public static final String KEY_OPT_MODE = "optMode";
	public static final String KEY_LIMITS_TOGGLE = "insertionLossLimitsToggle";
	public static final String KEY_LIMITS_UPPER = "insertionLossUpperLimit";
	public static final String KEY_LIMITS_LOWER = "insertionLossLowerLimit";

	/**
	 * These are instance constants, not static, so they can only be read through a settings
	 * object.
	 */
	public final int VALUE_OPT_MODE_ACCURACY = 0;
	public final int VALUE_OPT_MODE_RANGE = 1;

	// Protected Members
	protected LongActuator sourceLevel;
	protected LongActuator stashedManualValue;
	protected RestrictedListActuator sourceLevelAutoManual;
	protected ListActuator optMode;
	protected ListActuator limitsToggle;
	protected LongActuator upperLimit;
	protected LongActuator lowerLimit;
	protected boolean doingLimitSetAll = true;

	// Construction
	public InsertionLossMeasurementSettings(String topic)
	{
		super(topic);
	}
	
	/**
	 * The superclass actuators are added first, then the toggle, upper and lower limits in that
	 * order.
	 */
	protected void addAdditionalActuators()
	{
		super.addAdditionalActuators();
		
		limitsToggle = new ListActuator(DISPLAY_TOPIC, KEY_LIMITS_TOGGLE, Text.Limits, createOnOffValueSet());
		// The upper limit carries the minimum-loss label and the lower limit the maximum-loss
		// label, matching the metrics check that passes when the loss lies between upper and
		// lower.
		upperLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_LIMITS_UPPER, Text.get("InsertionLoss_MinLoss_Limit"));
		lowerLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_LIMITS_LOWER, Text.get("InsertionLoss_MaxLoss_Limit"));
		
		// One validator instance is shared by both limits, so both accept only values from -100000
		// to 100000.
		RangeValidator rangeValidator = new RangeValidator(-100000L, 100000L);
		lowerLimit.setValidator(rangeValidator);
		upperLimit.setValidator(rangeValidator);

		add(limitsToggle);
		add(upperLimit);
		add(lowerLimit);
	}
	
	// Implementation
	
	public ListActuator getLimitsToggle()
	{
		return limitsToggle;
	}
	
	public LongActuator getUpperLimit()
	{
		return upperLimit;
	}

	public LongActuator getLowerLimit()
	{
		return lowerLimit;
	}

	/**
	 * List actuator that, when restricted, always takes the value at
	 * index 1 instead of the requested one.
	 */
	protected static class RestrictedListActuator extends ListActuator
	{

		protected boolean onlyAllowAuto;

		public RestrictedListActuator(String topic, String key, String label, Value[] values)
		{
			super(topic, key, label, values);
		}
		
		public void setOnlyAllowAuto(boolean onOff)
		{
			onlyAllowAuto = onOff;
		}
		
		/**
		 * This method is package-private, so only code in this package sets values through it. The
		 * restricted branch needs the value list to hold at least two entries.
		 */
		void setValue(Value value)
		{
			if ( onlyAllowAuto )
			{
				setValueObject(getValue(1));
			}
			else
			{
				setValueObject(value);
			}
		}		

	}

}
