package britevan.measurement.returnLoss;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.infrastructure.valueobject.ValueInterface;

/**	
 * Return Loss Measurement specific settings.
 *
 */
public class ReturnLossMeasurementSettings extends CommonLossMeasurementSettings
{
	// Singleton instance
	private static ReturnLossMeasurementSettings instance;
	
	/**
	 * Messages for these settings are published under this topic. The constructor passes it to the
	 * superclass and to the hardware feature listener.
	 */
	public static final String TOPIC_RETURNLOSS = "antRetLoss";
	public static final String TOPIC_RETURNLOSS_DISPLAY = "display.antRetLoss";

	// Actuators
	private ListActuator limitsToggle;
	private LongActuator lowerLimit;

	private FrequencyActuator fCalStartFreq;
	private FrequencyActuator fCalStopFreq;

	private long fStoredCalStartFreq;
	private long fStoredCalStopFreq;

	/**
	 * Starts true, so lowerLimit change events are ignored until allowValidationNow runs.
	 * setAllLimits also holds it true while it replaces the validator.
	 */
	private boolean doingLimitSetAll = true;

	/**
	 * Create Instance
	 */
	protected ReturnLossMeasurementSettings()
	{
		super(TOPIC_RETURNLOSS);
		createHardwareFeatureListener(refLevel, scaleDiv, TOPIC_RETURNLOSS);
	}

	/**
	 * Override to add other actuators.
	 */
	protected void addAdditionalActuators()
	{
		super.addAdditionalActuators();

		// Set again here, so after the actuators are rebuilt the lower-limit listener stays quiet
		// until allowValidationNow is called again.
		doingLimitSetAll = true;

		// Limit soft keys
		limitsToggle = new ListActuator(DISPLAY_TOPIC, "limitsToggle", Text.Limits, createOnOffValueSet());
		lowerLimit = LongActuator.createPower(DISPLAY_TOPIC, "lowerLimit", Text.get("Return_Loss_Limit"));

		// Calibration frequency
		fCalStartFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_RETURNLOSS, "calStart", Text.Calibration_n_Start_Freq);
		fCalStopFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_RETURNLOSS, "calStop", Text.Calibration_n_Stop_Freq);

		// Add to cleared list
		add(limitsToggle);
		add(lowerLimit);
		add(fCalStartFreq);
		add(fCalStopFreq);

		// Long labels for calibration frequency
		fCalStartFreq.setLongLabel(Text.Calibration_Start_Freq);
		fCalStopFreq.setLongLabel(Text.Calibration_Stop_Freq);

		setValidatorToFreqSrcLimits(fCalStartFreq, 3);
		setValidatorToFreqSrcLimits(fCalStopFreq, 3);

		// Default calibration frequencies
		fCalStartFreq.setValue(1850000000L);
		fCalStopFreq.setValue(1990000000L);

		// Keep calibration start and stop at least 10% apart
		PercentValueListener pv = PercentValueListener.createTenPercentValueListener(fCalStartFreq, fCalStopFreq,
				TOPIC_RETURNLOSS + ".calStartStop10PctListener");
		// Both actuators share one listener, so the ten percent gap is checked whichever end
		// changes.
		fCalStartFreq.addValueListener(pv);
		fCalStopFreq.addValueListener(pv);

		// Initialize limits menu (Toggle starts Off.)
		limitsToggle.setValue(0);

		// This one does not lock the limits toggle
		limitsToggle.addValueListener(new CommonLossValueListener("limitsToggle")
		{
			public void valueChanged(ValueInterface iValue)
			{
				// setAllLimits clears doingLimitSetAll when it returns. A toggle change therefore
				// also ends the initial quiet period, unless validation is suspended.
				setAllLimits();
			}
		});

		lowerLimit.addValueListener(new CommonLossValueListener("lowerLimit")
		{
			public void valueChanged(ValueInterface iValue)
			{
				// Skipped before allowValidationNow, and while setAllLimits is replacing the
				// validator, so setAllLimits never calls itself again through this listener.
				if (!doingLimitSetAll)
				{
					setAllLimits();
				}
			}
		});

	}

	// This is called as soon as all required actuators are created, so the limits
	// change events are ignored until this method is called.  This prevents
	// the routine from being called unnecessarily at trigger time, for example.

	public void allowValidationNow()
	{
		doingLimitSetAll = false;
	}

	public void setAllLimits()
	{
		// While suspended, the previous range stays in force and doingLimitSetAll is not changed.
		if (MeasurementSettings.suspendValidation)
		{
			return;
		}

		doingLimitSetAll = true;
		// The range runs from refLevel to ten divisions above it, clamped to 0..50000. Example:
		// refLevel 2000 and scaleDiv 500 give 2000..7000; refLevel 48000 gives 48000..50000.
		lowerLimit.setValidator(new RangeValidator(Math.max(0L, refLevel.longValue()), Math.min(
				50000L, refLevel.longValue() + (10L * scaleDiv.longValue()))));
		doingLimitSetAll = false;

	}

	public static ReturnLossMeasurementSettings instance()
	{
		// Created on first call. After clearInstance, the next call builds a new instance with new
		// actuators, and older references keep the old one.
		if (instance == null)
		{
			instance = new ReturnLossMeasurementSettings();
			logger.instanceTrack(instance, "create");
		}

		return (instance);
	}

	/**
	 * Clear the singleton instance
	 */
	public static void clearInstance()
	{
		if (instance != null)
		{
			logger.instanceTrack(instance, "clear");
		}

		instance = null;
	}

	// Setting Accessors

	public ListActuator getLimitsToggle()
	{
		return (limitsToggle);
	}

	public LongActuator getLowerLimit()
	{
		return (lowerLimit);
	}

	public FrequencyActuator getCalStartFreq()
	{
		return (fCalStartFreq);
	}

	public FrequencyActuator getCalStopFreq()
	{
		return (fCalStopFreq);
	}

	/**
	 * Store calibration Start and Stop Freq current values
	 */
	public void storeCalStartStopFreqValues()
	{
		// Snapshot read by restoreCalStartStopFreqValues. Both fields are 0 until this method has
		// run once.
		fStoredCalStartFreq = fCalStartFreq.longValue();
		fStoredCalStopFreq = fCalStopFreq.longValue();
	}

	/**
	 * Restore calibration Start and Stop values (previously stored)
	 */
	public void restoreCalStartStopFreqValues()
	{
		// Order in order of domination
		fCalStopFreq.send(fStoredCalStopFreq);
		// Each send is checked by the shared ten percent listener against the other end's current
		// value, so reversing the order can change the result.
		fCalStartFreq.send(fStoredCalStartFreq);
	}

}
