/*
 * Keeps the power meter's settings as one shared object holding actuators for range ends, display
 * limits, loss, calibration factors, relative mode, reference and resolution, all registered with
 * the base settings under the "pwrMeter" topic. The constructor links the loss toggle, loss and
 * stashed loss as one set and adds ten-percent listeners to both calibration factors. It also adds
 * a listener that relabels the two range ends and two limits as "dBm" or "dB" whenever relative
 * mode changes. It then switches the reference off and refreshes. `instance()` builds the object
 * on first use, and `clearInstance()` drops it so the next call builds a fresh one; the screens
 * reach each actuator through the getters.
 */
package britevan.measurement.powerMeter;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.UnitsConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

public class PowerMeterMeasurementSettings extends MeasurementSettings
{
  public static final String TOPIC_POWER = "pwrMeter";
  public static final String TOPIC_POWER_DISPLAY = "display.pwrMeter";
  public static final String KEY_POWER_REFCALFACTOR = "pmRefCf";
  public static final String KEY_POWER_CALFACTOR = "calFactor";
  public static final String KEY_POWER_PMMODE = "pmMode";
  public static final String KEY_POWER_REF_ENABLED = "pmRef";
  public static final String KEY_POWER_REL_MODE = "relMode";
  public static final String KEY_POWER_REL = "setRefPwr";
  public static final String KEY_POWER_PM_LOSS = "pwrOffset";
  public static final String KEY_POWER_PM_LOSS_ENABLED = "pwrOffsetEnabled";
  public static final String KEY_POWER_LIMIT_LO = "displayLPwrLim";
  public static final String KEY_POWER_LIMIT_HI = "displayUPwrLim";
  public static final String KEY_POWER_RANGE_ENABLED = "rangeEnabled";
  public static final String KEY_POWER_RANGE_LO = "rangeLo";
  public static final String KEY_POWER_RANGE_HI = "rangeHi";
  public static final String KEY_POWER_RESOLUTION = "res";

  private static PowerMeterMeasurementSettings instance;
  private LongActuator loEnd = LongActuator.createPower(TOPIC_POWER_DISPLAY, KEY_POWER_RANGE_LO, Text.Low_End);
  private LongActuator hiEnd = LongActuator.createPower(TOPIC_POWER_DISPLAY, KEY_POWER_RANGE_HI, Text.Hi_End);
  /**
   * The two display limits accept -100000 to 100000. `PowerMeterScreen.getTestResults` divides
   * them by 1000.0, so these bounds appear there as -100.0 and 100.0 dBm.
   */
  private LongActuator loLimit = LongActuator.createPower(TOPIC_POWER_DISPLAY, KEY_POWER_LIMIT_LO, Text.Low_Limit, new RangeValidator(-100000L, 100000L, 1));
  private LongActuator hiLimit = LongActuator.createPower(TOPIC_POWER_DISPLAY, KEY_POWER_LIMIT_HI, Text.Hi_Limit, new RangeValidator(-100000L, 100000L, 1));
  private LongActuator pwrLoss = LongActuator.createLoss(TOPIC_POWER, KEY_POWER_PM_LOSS, Text.PM_Loss, 0);
  /**
   * Uses the same key as `pwrLoss` but the display topic, so the two loss actuators are told apart
   * only by topic.
   */
  private LongActuator stashedLoss = LongActuator.createStashingLoss(TOPIC_POWER_DISPLAY, KEY_POWER_PM_LOSS, 0);
  /**
   * Unlike the other actuators, this toggle lives on the "display.global" topic.
   */
  private ListActuator lossToggle = new ListActuator("display.global", "lossToggle", Text.PM_Loss, createOnOffValueSet());
  private LongActuator refCF = LongActuator.createPercentActuator(TOPIC_POWER, KEY_POWER_REFCALFACTOR, Text.Ref_CF, 150000, 1000);
  private LongActuator calFactor = LongActuator.createPercentActuator(TOPIC_POWER, KEY_POWER_CALFACTOR, Text.Cal_Factor, 150000, 1000);

  public static final int REL_MODE_ON = 1;
  public static final int REL_MODE_OFF = 0;
  /**
   * On is stored as 1 and Off as 0; the relative-mode listener tests only for 0, so any other
   * value counts as relative.
   */
  private ListActuator relMode = new ListActuator(TOPIC_POWER, KEY_POWER_REL_MODE, Text.Relative, new Value[]{ Value.createValue(Text.On, REL_MODE_ON), Value.createValue(Text.Off,  REL_MODE_OFF) });

  private static final int POWER_REF_ON = 1;
  private static final int POWER_REF_OFF = 0;
  private ListActuator pmRef = new ListActuator(TOPIC_POWER, KEY_POWER_REF_ENABLED, Text.Power_Ref, new Value[]{ Value.createValue(Text.On, POWER_REF_ON), Value.createValue(Text.Off, POWER_REF_OFF) });

  private static final int LIMIT_ON = 1;
  private static final int LIMIT_OFF = 0;
  private ListActuator rangeLimitEnabled = new ListActuator(TOPIC_POWER_DISPLAY, KEY_POWER_RANGE_ENABLED, Text.Limits, new Value[] { Value.createValue(Text.On, LIMIT_ON), Value.createValue(Text.Off, LIMIT_OFF) });
  /**
   * Choices are the integers 1 to 4, each labelled with its own digit.
   */
  private ListActuator resolution = new ListActuator(TOPIC_POWER, KEY_POWER_RESOLUTION, Text.Resolution, new Value[] { Value.createValue("1", 1), Value.createValue("2", 2), Value.createValue("3", 3), Value.createValue("4", 4) });

  private PowerMeterMeasurementSettings()
  {
    super(TOPIC_POWER);

    add(loEnd);
    add(hiEnd);
    add(loLimit);
    add(hiLimit);
    add(pwrLoss);
    add(relMode);
    add(pmRef);
    add(calFactor);
    add(refCF);
    add(resolution);
    add(rangeLimitEnabled);
    add(stashedLoss);
    add(lossToggle);

    makeStashedLossActuatorSet(lossToggle,
                               pwrLoss,
                               stashedLoss,
                               TOPIC_POWER + ".pwrLoss");
    calFactor.addValueListener(PercentValueListener.createTenPercentValueListener(calFactor, "PwrMeter." + KEY_POWER_CALFACTOR));
    refCF.addValueListener(PercentValueListener.createTenPercentValueListener(refCF, "PwrMeter.refCf"));
    // Relative mode starts off before its listener is attached below, so this first value never
    // passes through the relabelling code.
    relMode.setValue(REL_MODE_OFF);

    // The array is final so the anonymous listener can capture it; only these four actuators get
    // their unit label switched.
    final LongActuator[] actuatorsDependentOnRelativeMode = new LongActuator[] { loEnd, hiEnd, loLimit, hiLimit };
    final ValueListener listener = new ValueListener()
    {
      private final String listenerName = "PwrMeter.relModeListener";
      public String getListenerName()
      {
        return listenerName;
      }

      public void valueChanged(ValueInterface value)
      {
        // Off (0) gives absolute "dBm"; any other mode value gives relative "dB".
        String label = (value.intValue() == REL_MODE_OFF) ? "dBm" : "dB";
        for (int i = 0; i < actuatorsDependentOnRelativeMode.length; i++)
        {
          LongActuator actuator = actuatorsDependentOnRelativeMode[i];
          ((UnitsConversion)actuator.getConversion()).setLabel(label);
          // The fire makes anything watching the actuator pick up the new label, even though the
          // stored number has not changed.
          actuator.fireValueChanged();
        }

      }
    };

    relMode.addValueListener(listener);
    pmRef.setValue(POWER_REF_OFF);

    refresh();
  }

  /**
   * The first call builds and logs the object; every later call returns that same object until
   * `clearInstance()` resets the field.
   */
  public static PowerMeterMeasurementSettings instance()
  {
    if (instance == null)
    {
      instance = new PowerMeterMeasurementSettings();
      logger.instanceTrack(instance, "create");
    }
    return instance;
  }

  public static void clearInstance()
  {
    if(instance != null)
    {
      logger.instanceTrack(instance, "clear");
    }
    instance = null;
  }

  public LongActuator getLoEnd()    { return loEnd; }
  public LongActuator getHiEnd()    { return hiEnd; }
  public LongActuator getLoLimit()  { return loLimit; }
  public LongActuator getHiLimit()  { return hiLimit; }
  public LongActuator getPwrOffset(){ return pwrLoss; }
  public ListActuator getRelMode()  { return relMode; }
  public ListActuator getPmRef()  { return pmRef; }
  public ListActuator getRangeLimitEnabled()  { return rangeLimitEnabled; }

  public LongActuator getCalFactor()    { return calFactor; }
  public LongActuator getRefCF()    { return refCF; }
  public ListActuator getResolution()    { return resolution; }
  public ListActuator getLossToggle() { return lossToggle; }
  public LongActuator getStashedLoss() { return stashedLoss; }

  /**
   * Only the two range ends are returned, in a new array on each call.
   */
  public LongActuator[] getStorableActuators()
  {
    LongActuator[] actuators = { loEnd, hiEnd };
    return actuators;
  }
}
