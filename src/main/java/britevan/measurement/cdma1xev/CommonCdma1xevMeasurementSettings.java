/*
 * Builds and holds the settings actuators that the 1xEV measurements share: detection thresholds,
 * PN offset, center frequency, averaging, display reference and scale, CDP view options, codogram
 * display options, scanner options and a Limits Summary table. The constructor registers each
 * actuator with the base settings through add(), then sets unit conversions, palettes, validators
 * and increments, and ties the center frequency and RF input loss to global display settings. Each
 * limit actuator gets a listener that reruns setAllLimits, but only once doingLimitSetAll has been
 * cleared by allowValidationNow or by a finished setAllLimits. Limits toggles are created on first
 * request by limitsToggleAt, and getLimitsSummaryState reads them.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.actuators.CenterFrequencyActuator;
import britevan.infrastructure.actuators.FreqChanActuatorConfigurator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

/** Actuators common to the 1xEV measurements.
  */
public class CommonCdma1xevMeasurementSettings extends MeasurementSettings
{
  //Topic Key.
  protected final String					TOPIC = getTopic();
  /**
   * Reference, scale, codogram and limit actuators use this prefixed topic; the measurement
   * actuators use TOPIC itself.
   */
  protected final String					DISPLAY_TOPIC = "display." + TOPIC;
  public static final String 			KEY_CDMA_PN_OFFSET_AUTO = "pnAuto";
	public static final String				KEY_CDMA_THRESHOLD_LEVEL_AUTO = "threshAuto";
  private static final String				KEY_SLOT_THRESH_LVL = "slotThresh";
  private static final String				KEY_CDP_TYPE = "cdpType";
  private static final String				KEY_MAC_CDP_X_AXIS = "macCdpXAxis";
	public static final String				KEY_MEAS_OFFSET = "measOffset";
	public static final String        KEY_CDP_METRICS = "cdpMetrics";
	public static final String				KEY_OTA_PN_SCANNER = "pnScanner";
	public static final String				KEY_CDMA_1xEVDO_PWR_THLD = "maxMp";
	public static final String				KEY_CDMA_1XEVDO_PLT_DOM = "minPltDom";
	public static final String				KEY_OTA_PN_SCANNER_SENSITIVITY = "pnScannerSensitivity";
  // Key for reference
  public static final int         REF_REL_SELECTED               = 0;

  /**
   * Matches the Abs entry (value 1) of the reference list; REF_REL_SELECTED matches Rel (value 0),
   * which isRelative tests for.
   */
  public static final int         REF_ABS_SELECTED               = 1;

  /**
   * Mirror the values 0 and 1 of the macCdpXAxis list (MAC, Walsh).
   */
  public static final int         MAC_INDEX = 0;
  public static final int         WALSH_CODE = 1;
  /**
   * Mirror the values of the cdpType list; getNumberOfBars switches on them.
   */
  public static final int         MAC_128 = 0;
  public static final int         MAC_64 = 1;
  public static final int         PILOT_CDP = 2;
  public static final int         DATA_CDP = 3;
  /**
   * Number of limits toggles; limitsToggleAt resizes the toggle vector to this, so valid toggle
   * indices are 0 to 5.
   */
  public static final int         CDMA_1XEVDO_LIMIT_SIZE = 6;

  // Limits Summary table limits. This defines the order of the limits.
  public static final int         LIMIT_FREQ_ERROR = 0;

  public static final int         LIMIT_TIME_OFFSET = 1;

  public static final int         LIMIT_ON_OFF_PWR_RATIO = 2;

  public static final int         LIMIT_PILOT_RHO = 3;

  public static final int         LIMIT_MAC_RHO = 4;

  public static final int         LIMIT_MAX_INACTIVE_CH = 5;

  /**
   * Starts true, so the limit listeners added in the constructor do nothing until
   * allowValidationNow runs; setAllLimits also holds it true while it swaps validators.
   */
  private boolean 		doingLimitSetAll = true;
  /**
   * Cleared and recomputed on each getLimitsSummaryState call; a toggle listener can only clear
   * it, since it ANDs the old state with the new toggle value.
   */
  private boolean 		bLimitsSummaryState = false;

  //Channel width variables.
  public int						channelWidth = 1;
  /**
   * Cache of the last result of getNumberOfBars; 64 is also its default case.
   */
  protected int						numberOfBars = 64;

  //Limits keys from local values.
  private static final String				KEY_FREQ_ERROR_LOW_LIMIT = "freqErrorLowerLimit";
  private static final String				KEY_FREQ_ERROR_UP_LIMIT = "freqErrorUpperLimit";
  private static final String				KEY_TIME_OFFSET_LOW_LIMIT = "timeOffsetLowerLimit";
  private static final String				KEY_TIME_OFFSET_UP_LIMIT = "timeOffsetUpperLimit";
  private static final String				KEY_ON_OFF_PWR_RATIO_LOW_LIMIT = "idleOnOffPowerRatioLowerLimit";
  private static final String				KEY_PILOT_RHO_LOW_LIMIT = "pilotRhoLowerLimit";
  private static final String				KEY_MAC_RHO_LOW_LIMIT = "macRhoLowerLimit";
  private static final String				KEY_MAX_INACTIVE_MAC_HIGH_LIMIT = "maxInactiveMACHighLimit";
  private static final String				KEY_MAX_INACTIVE_PILOT_HIGH_LIMIT = "maxInactivePilotHighLimit";

  //Global display.
  private final DisplayGlobalMeasurementSettings	globalDisplaySettings = DisplayGlobalMeasurementSettings.instance();
  //Actuators.
  private LongActuator threshold_level = new LongActuator(TOPIC, "threshLv", Text.Threshold_Level, -30000L);
  /**
   * Auto is value 1 and Manual value 0; the PN offset auto list below uses the same pair.
   */
  private ListActuator thresholdAuto = new ListActuator(TOPIC, KEY_CDMA_THRESHOLD_LEVEL_AUTO, Text.Thresh_Lvl, new Value[] { Value.createValue(Text.Auto, 1), Value.createValue(Text.Manual, 0) });
  private LongActuator	pnOffsetManual = new LongActuator(TOPIC, "pn", Text.PN_Offset, 1);
  private ListActuator	pnOffsetAuto = new ListActuator(TOPIC, KEY_CDMA_PN_OFFSET_AUTO, Text.PN_Offset, new Value[] { Value.createValue(Text.Auto, 1), Value.createValue(Text.Manual, 0) });
  private LongActuator	pnInc = new LongActuator(TOPIC, "pnInc", Text.PN_Inc, 1L);
  private LongActuator threshOffset = new LongActuator(TOPIC, "threshOffset", Text.Auto_Thres_n_Offset, 0);
  private FrequencyActuator centerFreq = CenterFrequencyActuator.createCenterFrequencyActuator(TOPIC, "cf");
  private LongActuator numAverages = LongActuator.createNumAverages(TOPIC, 100);

  private ListActuator averaging = ListActuator.createAveragingOffOn(TOPIC);
  /**
   * Values Slow 0, Med 1, Fast 2.
   */
  private ListActuator measTime = new ListActuator(TOPIC,  "measTime", Text.Meas_Time, new Value[] { Value.createValue(Text.Slow,0),
      Value.createValue(Text.Med, 1),
      Value.createValue(Text.Fast, 2), });
  private ListActuator reference = new ListActuator(DISPLAY_TOPIC, "refLevel", Text.Reference,
      new Value[] { Value.createValue(Text.Abs, 1), Value.createValue(Text.Rel, 0)});
  private final ScaleDivActuator scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 5000);
  private LongActuator rfInLoss = LongActuator.createLoss(TOPIC,  "atten", Text.RF_IN_Loss, 0);
  private LongActuator slotThreshold_level = new LongActuator(TOPIC, KEY_SLOT_THRESH_LVL, Text.Slot_Threshold, -5000L);
  /**
   * Values 0 to 3 line up with MAC_128, MAC_64, PILOT_CDP and DATA_CDP.
   */
  private ListActuator cdpType = new ListActuator(TOPIC, KEY_CDP_TYPE, Text.CDP_Type, new Value[] { Value.createValue(Text.MAC_128, 0),
      Value.createValue(Text.MAC_64, 1),
      Value.createValue(Text.Pilot, 2),
      Value.createValue(Text.Data, 3) });
  private ListActuator macCdpXAxis = new ListActuator(TOPIC, KEY_MAC_CDP_X_AXIS, Text.MAC_CDP_n_X_Axis, new Value[] { Value.createValue(Text.MAC, 0),
      Value.createValue(Text.Walsh, 1) });
  private LongActuator measOffset = new LongActuator(TOPIC, KEY_MEAS_OFFSET, Text.Meas_Offset, 0L);
  // Codogram(waterfall) display
  private ListActuator codogramEnabled = new ListActuator(DISPLAY_TOPIC, "codogramEnabled", Text.Codogram, createOnOffValueSet());
  private ListActuator codogramPalette = new ListActuator(DISPLAY_TOPIC, "codogramPalette", Text.Palette, SpectralChart.createPaletteValues());
  /**
   * Gets its units factory and a 0 to Integer.MAX_VALUE validator in the constructor.
   */
  private final LongActuator codogramCaptureInterval = new LongActuator(DISPLAY_TOPIC, "codogramCaptureInterval", Text.Update_n_Interval);

  //Limits Summary table: on-off toggles and the limit actuators.
  private Vector limitsToggles = new Vector();
  /**
   * Validators for this and the other limit actuators are set only in setAllLimits, not at
   * construction.
   */
  private FrequencyActuator freqErrorLowerLimit = new FrequencyActuator(DISPLAY_TOPIC, KEY_FREQ_ERROR_LOW_LIMIT, Text.Low_Limit);
  private FrequencyActuator freqErrorUpperLimit = new FrequencyActuator(DISPLAY_TOPIC, KEY_FREQ_ERROR_UP_LIMIT, Text.High_Limit);
  private LongActuator timeOffsetLowerLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_TIME_OFFSET_LOW_LIMIT, Text.Low_Limit, "usec", 1000);
  private LongActuator timeOffsetUpperLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_TIME_OFFSET_UP_LIMIT, Text.High_Limit, "usec", 1000);
  private LongActuator idleOnOffPowerRatioLowerLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_ON_OFF_PWR_RATIO_LOW_LIMIT, Text.Low_Limit, "dB", 1000);
  /**
   * The 0 to 100000 validator set in setAllLimits spans up to the same 100000 passed here; the MAC
   * rho limit matches.
   */
  private LongActuator pilotRhoLowerLimit = LongActuator.createEstRho(DISPLAY_TOPIC, KEY_PILOT_RHO_LOW_LIMIT, Text.Low_Limit, " ", 100000);
  private LongActuator macRhoLowerLimit = LongActuator.createEstRho(DISPLAY_TOPIC, KEY_MAC_RHO_LOW_LIMIT, Text.Low_Limit, " ", 100000);
  private LongActuator maxInactiveMACHighLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_MAX_INACTIVE_MAC_HIGH_LIMIT, Text.High_MAC_n_Limit, "dB", 1000);
  private LongActuator maxInactivePilotHighLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_MAX_INACTIVE_PILOT_HIGH_LIMIT, Text.High_Pilot_n_Limit, "dB", 1000);
	/**
	 * getLimitsSummaryState reads this switch before it looks at the limits toggles.
	 */
	private ListActuator					cdpMetrics = new ListActuator(TOPIC,KEY_CDP_METRICS, Text.Cdp_Metrics,createOnOffValueSet());
	private ListActuator          otaPNScanner = new ListActuator(TOPIC, KEY_OTA_PN_SCANNER, Text.OTA_PN_n_Scanner, createOnOffValueSet());
	private LongActuator          pilotDominance = LongActuator.createPower(TOPIC, KEY_CDMA_1XEVDO_PLT_DOM, Text.Plt_Dom);
	private LongActuator          multipathPower = LongActuator.createPower(TOPIC, KEY_CDMA_1xEVDO_PWR_THLD, Text.Mp_Pwr);
	/**
	 * Values Low 0, Med 1, High 2.
	 */
	private ListActuator          pnScannerSensitivity = new ListActuator(TOPIC, KEY_OTA_PN_SCANNER_SENSITIVITY, Text.PN_Scanner_n_Sensitivity, new Value[] { Value.createValue(Text.Low, 0), Value.createValue(Text.Med, 1), Value.createValue(Text.High, 2)});




  /**
   * Base for the anonymous listeners in this class, so each one's name is derived from TOPIC;
   * subclasses supply valueChanged.
   */
  abstract protected class Cdma1xevValueListener implements ValueListener
  {
    private final	String	listenerName;

    public Cdma1xevValueListener(String name)
    {
      // For name "pilotRhoLowerLimit" the result is TOPIC + ".pilotRhoLowerLimit.listener".
      listenerName = TOPIC + "." + name + ".listener";
    }

    public String getListenerName()
    {
      return listenerName;
    }

    public abstract void valueChanged(ValueInterface vi);
  }

  public CommonCdma1xevMeasurementSettings(String name)
  {
    super(name);

    // Each actuator field is registered here except the limits toggles, which limitsToggleAt
    // registers when first created.
    add(threshold_level);
    add(thresholdAuto);
    add(pnOffsetManual);
    add(pnOffsetAuto);
    add(pnInc);
    add(averaging);
    add(numAverages);
    add(threshOffset);
    add(centerFreq);
    add(measTime);
    add(reference);
    add(scaleDiv);
    add(rfInLoss);
    add(slotThreshold_level);
    add(cdpType);
    add(macCdpXAxis);
    add(measOffset);
    //Codogram
    add(codogramEnabled);
    add(codogramPalette);
    add(codogramCaptureInterval);
    add(freqErrorLowerLimit);
    add(freqErrorUpperLimit);
    add(timeOffsetLowerLimit);
    add(timeOffsetUpperLimit);
    add(idleOnOffPowerRatioLowerLimit);
    add(pilotRhoLowerLimit);
    add(macRhoLowerLimit);
    add(maxInactiveMACHighLimit);
    add(maxInactivePilotHighLimit);
    add(cdpMetrics);
    add(otaPNScanner);
    add(pilotDominance);
    add(multipathPower);
    add(pnScannerSensitivity);

    // With factor 1000, the range -45000..0 is -45 dB to 0 dB and each increment is 1 dB.
    threshold_level.setConversion(new FactorConversion("dB", 1000));
    threshold_level.setPalette(Palette.createSignedInteger());
    threshold_level.setValidator(new RangeValidator(-45000L, 0L));
    threshold_level.setIncrement(1000);

    // PN offset accepts 0 to 511.
    pnOffsetManual.setValidator(new RangeValidator(0L, 511L));	//pnOffsetAuto does not need a validator.
    // PN increment accepts 1 to 15.
    pnInc.setValidator(new RangeValidator(1L, 15L));

    // Offset range -20000..20000 is -20 dB to +20 dB at factor 1000, stepped in 1 dB.
    threshOffset.setValidator(new RangeValidator(-20000L, 20000L));
    threshOffset.setConversion(new FactorConversion("dB", 1000));
    threshOffset.setPalette(Palette.createSignedInteger());
    threshOffset.setIncrement(1000);


    slotThreshold_level.setConversion(new FactorConversion("dB", 1000));
    slotThreshold_level.setPalette(Palette.createSignedInteger());
    // Range -100 dB to 0 dB; the default -5000 reads as -5 dB.
    slotThreshold_level.setValidator(new RangeValidator(-100000L, 0L));
    slotThreshold_level.setIncrement(1000);

    // Measurement offset accepts 0 to 15.
    measOffset.setValidator(new RangeValidator(0L, 15L));

    setValidatorToFreqCalLimits(centerFreq);
    // Pairs rfInLoss with the global input-loss toggle and its stashed value, under a listener
    // named after this settings object.
    makeStashedLossActuatorSet(DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
        rfInLoss,
        DisplayGlobalMeasurementSettings.instance()
            .getStashingInLoss(),
        name + ".RfInLossListener");

    // The configurator is not kept; its constructor ties centerFreq to the global
    // channel/frequency units, channel standard, step sizes and band selector.
    new FreqChanActuatorConfigurator(centerFreq,
        globalDisplaySettings.getChanFreqUnits(),
        globalDisplaySettings.getChanStd(),
        globalDisplaySettings.getChannelStep(),
        globalDisplaySettings.getFrequencyStep(),
        BandSelector.getGlobalBandSelector(),
        name + ".cfListener");

    //Limit Settings.
    freqErrorLowerLimit.addValueListener(new Cdma1xevValueListener(KEY_FREQ_ERROR_LOW_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        // Skipped while doingLimitSetAll is true, that is before allowValidationNow and while
        // setAllLimits runs; the eight listeners below follow the same rule.
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    freqErrorUpperLimit.addValueListener(new Cdma1xevValueListener(KEY_FREQ_ERROR_UP_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    timeOffsetLowerLimit.addValueListener(new Cdma1xevValueListener(KEY_TIME_OFFSET_LOW_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    timeOffsetUpperLimit.addValueListener(new Cdma1xevValueListener(KEY_TIME_OFFSET_UP_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    idleOnOffPowerRatioLowerLimit.addValueListener(new Cdma1xevValueListener(KEY_ON_OFF_PWR_RATIO_LOW_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    pilotRhoLowerLimit.addValueListener(new Cdma1xevValueListener(KEY_PILOT_RHO_LOW_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    macRhoLowerLimit.addValueListener(new Cdma1xevValueListener(KEY_MAC_RHO_LOW_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    maxInactiveMACHighLimit.addValueListener(new Cdma1xevValueListener(KEY_MAX_INACTIVE_MAC_HIGH_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    maxInactivePilotHighLimit.addValueListener(new Cdma1xevValueListener(KEY_MAX_INACTIVE_PILOT_HIGH_LIMIT) {
      public void valueChanged(ValueInterface vi)
      {
        if (doingLimitSetAll == false)
          setAllLimits();
      }
    });
    // codogram actuator
    RangeValidator captureIntervalValidator = new RangeValidator(
        0L, Integer.MAX_VALUE);
    // Update-interval units turn the stored count into display units.
    codogramCaptureInterval.setUnitsFactory(
        new MeasurementSettings
            .UpdateIntervalUnitSystem());
    // The lower bound of 0 rejects negative intervals; the upper bound is only the int range.
    codogramCaptureInterval.setValidator(
        captureIntervalValidator);

    // Pilot dominance runs 0 to 20 dB at factor 1000, stepping 0.1 dB per increment of 100.
    pilotDominance.setConversion(new FactorConversion("dB", 1000));
    pilotDominance.setValidator(new RangeValidator(0L, 20000L));
    pilotDominance.setIncrement(100);
    // Multipath power runs 0 to 2 dB, stepping 0.01 dB per increment of 10.
    multipathPower.setConversion(new FactorConversion("dB", 1000));
    multipathPower.setValidator(new RangeValidator(0L, 2000L));
    multipathPower.setIncrement(10);

  }

  /**
   * Maps the current CDP type to a bar count and caches it: MAC_128 gives 128, PILOT_CDP gives 32,
   * DATA_CDP gives 16, and MAC_64 or any other value gives 64.
   */
  protected int getNumberOfBars()
  {
    switch (cdpType.intValue())
    {
      case MAC_128:
        numberOfBars = 128;
        break;
      case PILOT_CDP:
        numberOfBars = 32;
        break;
      case DATA_CDP:
        numberOfBars = 16;
        break;
      default:
        numberOfBars = 64;
        break;
    }
    return numberOfBars;
  }

  /**
   * Builds a new array on each call holding the nine limit actuators in a fixed order; toggles are
   * not included.
   */
  public LongActuator[] getStorableActuators()
  {
    return new LongActuator[] {freqErrorLowerLimit, freqErrorUpperLimit, timeOffsetLowerLimit, timeOffsetUpperLimit, idleOnOffPowerRatioLowerLimit, pilotRhoLowerLimit, macRhoLowerLimit, maxInactiveMACHighLimit, maxInactivePilotHighLimit};
  }

  /**
   * Until this runs, the constructor's limit listeners ignore value changes.
   */
  public void allowValidationNow()
  {
    doingLimitSetAll = false;
  }

  /**
   * Reapplies fixed validators to all nine limit actuators and leaves doingLimitSetAll false on
   * exit, whatever it was before, so it also enables the limit listeners.
   */
  public void setAllLimits()
  {
    // While the inherited suspendValidation is set, validators stay as they are and
    // doingLimitSetAll is left untouched.
    if (suspendValidation == true)
      return;

    // Set before the validators change, so a limit listener fired meanwhile returns without
    // re-entering this method.
    doingLimitSetAll = true;
    // The lower frequency-error limit may not exceed 0 and the upper may not fall below 0.
    freqErrorLowerLimit.setValidator(new RangeValidator(Long.MIN_VALUE, 0));
    freqErrorUpperLimit.setValidator(new RangeValidator(0, Long.MAX_VALUE));
    timeOffsetLowerLimit.setValidator(new RangeValidator(-1000000, 1000000));
    timeOffsetUpperLimit.setValidator(new RangeValidator(-1000000, 1000000));
    pilotRhoLowerLimit.setValidator(new RangeValidator(0, 100000));
    macRhoLowerLimit.setValidator(new RangeValidator(0, 100000));
    // One validator instance is shared by the three dB-style limits.
    RangeValidator val = new RangeValidator(-200000, 200000);
    idleOnOffPowerRatioLowerLimit.setValidator(val);
    maxInactiveMACHighLimit.setValidator(val);
    maxInactivePilotHighLimit.setValidator(val);
    doingLimitSetAll = false;
  }

  public LongActuator getThresholdLevel()
  {
    return threshold_level;
  }

  public ListActuator getAutoThreshold()
  {
    return thresholdAuto;
  }

  public LongActuator getPnOffsetManual()
  {
    return pnOffsetManual;
  }

  public ListActuator getPnOffsetAuto()
  {
    return pnOffsetAuto;
  }

  public LongActuator getPnInc()
  {
    return pnInc;
  }

  public LongActuator getThreshOffset()
  {
    return threshOffset;
  }

  public FrequencyActuator getCenterFreq()
  {
    return centerFreq;
  }

  public ListActuator getAveraging()
  {
    return averaging;
  }

  public LongActuator getNumAverages()
  {
    return numAverages;
  }

  public ListActuator getMeasTime()
  {
    return measTime;
  }

  public ListActuator getReference()
  {
    return reference;
  }

  /**
   * True only when the reference list holds 0 (Rel).
   */
  public boolean
  isRelative()
  {
    return reference.intValue() == REF_REL_SELECTED;
  }

  public LongActuator getScaleDiv()
  {
    return scaleDiv;
  }

  public LongActuator getRfInLoss()
  {
    return rfInLoss;
  }

  public LongActuator getSlotThresholdLevel()
  {
    return slotThreshold_level;
  }

  public LongActuator getMeasOffset()
  {
    return measOffset;
  }

  public ListActuator getCdpType()
  {
    return cdpType;
  }

  public ListActuator getMacCdpXAxis()
  {
    return macCdpXAxis;
  }

  public ListActuator getCodogramEnabled()
  {
    return codogramEnabled;
  }

  public ListActuator getCodogramPalette()
  {
    return codogramPalette;
  }

  public LongActuator getCodogramCaptureInterval()
  {
    return codogramCaptureInterval;
  }

  /**
   * Returns the toggle at index, creating and registering it on first use; any index outside 0 to
   * 5 makes elementAt throw and the result is null.
   */
  public ListActuator limitsToggleAt(int index)
  {
    ListActuator val;

    // Runs on every call; the first call pads the vector to six null slots, and later calls leave
    // existing toggles in place.
    limitsToggles.setSize(CDMA_1XEVDO_LIMIT_SIZE);
    try
    {
      val = (ListActuator)limitsToggles.elementAt(index);
      if (val == null)
      {
        // Key includes the index, so index 2 gives "limitsToggle2" under DISPLAY_TOPIC.
        val = new ListActuator(DISPLAY_TOPIC, "limitsToggle" + index, Text.Limits, createOnOffValueSet());
        // Starts off; set again after the listener is attached.
        val.setValue(0);
        add(val);
        val.addValueListener(new Cdma1xevValueListener("limitsToggle" + index) {
          public void valueChanged(ValueInterface vi)
          {
            // Turning any toggle reapplies the limit validators, subject to suspendValidation.
            setAllLimits();
            bLimitsSummaryState = (bLimitsSummaryState && vi.booleanValue());
          }
        });
        val.setValue(0);
        // Stored so later calls return the same toggle instead of building another.
        limitsToggles.setElementAt(val, index);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      val = null;
    }
    return val;
  }

  public FrequencyActuator getFreqErrorUpperLimit()
  {
    return freqErrorUpperLimit;
  }

  public FrequencyActuator getFreqErrorLowerLimit()
  {
    return freqErrorLowerLimit;
  }

  public LongActuator getTimeOffsetUpperLimit()
  {
    return timeOffsetUpperLimit;
  }

  public LongActuator getTimeOffsetLowerLimit()
  {
    return timeOffsetLowerLimit;
  }

  public LongActuator getPilotRhoLowerLimit()
  {
    return pilotRhoLowerLimit;
  }

  public LongActuator getMacRhoLowerLimit()
  {
    return macRhoLowerLimit;
  }

  public LongActuator getIdleOnOffPowerRatioLowerLimit()
  {
    return idleOnOffPowerRatioLowerLimit;
  }

  public LongActuator getMaxInactiveMACHighLimit()
  {
    return maxInactiveMACHighLimit;
  }

  public LongActuator getMaxInactivePilotHighLimit()
  {
    return maxInactivePilotHighLimit;
  }

  /**
   * Recomputes the summary flag on each call: true only when cdpMetrics or toggle 1 is on and at
   * least one of toggles 0 to 5 selects value 1.
   */
  public boolean getLimitsSummaryState()
  {
    bLimitsSummaryState = false;
    if (cdpMetrics.booleanValue() ||
        limitsToggleAt(1).booleanValue())
    {
      // The loop calls limitsToggleAt for each index, so all six toggles exist after it runs; for
      // example, with toggle 1 on it finds that toggle and stops early with true.
      for (int ii = 0; ii < CDMA_1XEVDO_LIMIT_SIZE; ii++)
      {
        if (limitsToggleAt(ii).getSelectedValue().longValue() == 1)
        {
          bLimitsSummaryState = true;
          break;
        }
      }
    }
    return bLimitsSummaryState;
  }

  public ListActuator getCdpMetrics()
  {
    return cdpMetrics;
  }

  /**
   * Sends the given list value to the CDP metrics switch, which getLimitsSummaryState reads.
   */
  public void setCdpMetrics(int val)
  {
    cdpMetrics.send(val);
  }

  public ListActuator getOTAPNScanner() { return otaPNScanner; }
  /**
   * Sends the given list value to the OTA PN scanner switch.
   */
  public void setOtaPNScanner(int val) { otaPNScanner.send(val); }

  public LongActuator getPilotDominance() { return pilotDominance; }
  public LongActuator getMultipathPower() { return multipathPower; }

  public ListActuator getPNScannerSensitivity() { return pnScannerSensitivity; }

}
