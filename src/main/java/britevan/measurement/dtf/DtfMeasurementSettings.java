/*
 * Holds the settings for the distance-to-fault measurement as one shared instance made of
 * actuators registered with the base class under "antDtf" or its display topic. The constructor
 * registers the actuators, then sets their labels, validators and defaults, then wires listeners.
 * Frequency and mode changes recompute cable attenuation from the selected cable at the midpoint
 * frequency. Toggling limits re-derives the upper-limit range, and the system DTF units setting
 * switches every distance and attenuation actuator between feet and meters. Calibration start/stop
 * frequencies can be saved with storeCalStartStopFreqValues and later sent back with
 * restoreCalStartStopFreqValues, so the store call must come first.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.measurement.Validator;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.units.RelativeFactorConversion;
import britevan.infrastructure.units.UnitsFactory;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

public class DtfMeasurementSettings extends MeasurementSettings
{

  /**
   * Topic for the measurement actuators; display-related actuators use TOPIC_DTF_DISPLAY instead.
   */
  public static final String TOPIC_DTF = "antDtf";

  public static final String TOPIC_DTF_DISPLAY = "display.antDtf";

  public static final String KEY_DTF_DISTANCE = "distance";

  public static final String KEY_DTF_DISTANCE_UNITS = "units";

  public static final String KEY_DTF_CABLE_ATTENUATION = "cableAtten";

  public static final String KEY_DTF_CABLE_VELOCITY = "cableVelocity";

  /**
   * Suffixed with 1 and 2 to key the RG and Heliax cable lists, matching the cableType values 1
   * and 2 that attenuationUpdater tests.
   */
  public static final String KEY_DTF_CABLE_KEY = "cableKey_";

  public static final String KEY_DTF_CABLE_TYPE = "cableType";

  /**
   * Values compared against distFreqMode in updateAttenuation; 0 matches the Manual entry and 1
   * the Auto entry of that list.
   */
  public static final int FREQUENCY_MODE = 0;

  public static final int DISTANCE_MODE = 1;

  /**
   * Passed to the refLevel factory below and read again in setAllLimits, so it must be initialized
   * before refLevel.
   */
  private ScaleDivActuator scaleDiv = new ScaleDivActuator(TOPIC_DTF_DISPLAY);

  private boolean passesLimitchecks;

  /**
   * Ranges from -10000 to 150000 with default 0; it is never passed to add() and is handed to
   * createHardwareFeatureListener at the end of the constructor instead.
   */
  private LongActuator refLevel = LongActuator.createRefLevelActuator(
    TOPIC_DTF_DISPLAY,
    0,
    "dB",
    -10000,
    150000,
    scaleDiv);

  private LongActuator numAverages = LongActuator.createNumAverages(TOPIC_DTF, 100);

  /**
   * One validator object shared by distance and freqModeStopDistance until
   * updateDistanceWindowRange gives freqModeStopDistance its own.
   */
  private Validator distanceValidator = new RangeValidator(100, 30480, 0);

  private Validator startDistanceValidator = new RangeValidator(0, 100000000, 0);

  private LongActuator distance = new LongActuator(TOPIC_DTF, KEY_DTF_DISTANCE, Text.Stop_n_Distance, 0l);

  private ListActuator averaging = ListActuator.createStandardAveraging(TOPIC_DTF);

  /**
   * RG maps to 1, BTS to 2 and Cust to 0; with Cust selected, attenuationUpdater leaves
   * cableAttenuation unchanged.
   */
  private ListActuator cableType = new ListActuator(
    TOPIC_DTF_DISPLAY,
    KEY_DTF_CABLE_TYPE,
    Text.Cable_Type,
    new Value[] { Value.createValue(Text.RG, 1), Value.createValue(Text.BTS, 2), Value.createValue(Text.Cust, 0) });

  /**
   * Must be declared before the two cable lists, because their field initializers read it and Java
   * runs field initializers in textual order.
   */
  private Cables cables = new Cables();

  private ListActuator rgCableList = new ListActuator(
    TOPIC_DTF_DISPLAY,
    KEY_DTF_CABLE_KEY + 1,
    Text.Select_Cable,
    cableVectorToArray(cables.getRGCables()));

  private ListActuator hlxCableList = new ListActuator(
    TOPIC_DTF_DISPLAY,
    KEY_DTF_CABLE_KEY + 2,
    Text.Select_Cable,
    cableVectorToArray(cables.getHeliaxCables()));

  private LongActuator cableVelocity =
    LongActuator.createPercentActuator(TOPIC_DTF, KEY_DTF_CABLE_VELOCITY, Text.Prop_Vel, 10000, 100);

  private LongActuator cableAttenuation = new LongActuator(TOPIC_DTF, KEY_DTF_CABLE_ATTENUATION, Text.Cable_Atten);

  private ListActuator interferenceRejection = ListActuator.createInterferenceRejection(getTopic());

  private FrequencyActuator startFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_DTF, "start", Text.Start_Freq);

  private FrequencyActuator stopFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_DTF, "stop", Text.Stop_Freq);

  /**
   * Its value also decides, through booleanValue, which calibration pair
   * storeCalStartStopFreqValues and restoreCalStartStopFreqValues use.
   */
  private ListActuator distFreqMode = new ListActuator(
    TOPIC_DTF,
    "distFreqMode",
    Text.Freq_Range,
    new Value[] { Value.createValue(Text.Manual, 0), Value.createValue(Text.Auto, 1) });

  private LongActuator calcDist = new LongActuator(TOPIC_DTF, "calcDist", Text.Measured_Distance);

  private FrequencyActuator calcStartFreq = FrequencyActuator.createKilohertz(TOPIC_DTF, "calcStart", Text.Start_Freq);

  private FrequencyActuator calcStopFreq = FrequencyActuator.createKilohertz(TOPIC_DTF, "calcStop", Text.Stop_Freq);

  private LongActuator freqModeStopDistance = new LongActuator(TOPIC_DTF, "displayDist", Text.Stop_n_Distance);

  private ListActuator faultIndicator = new ListActuator(
    TOPIC_DTF_DISPLAY,
    "faultIndicator",
    Text.Fault_n_Indicators,
    new Value[] { Value.createValue(Text.On, 1), Value.createValue(Text.Off, 0) });

  private final ListActuator limitsToggle =
    new ListActuator(TOPIC_DTF_DISPLAY, "limitsToggle", Text.Limits, createOnOffValueSet());

  private LongActuator upperLimit =
    LongActuator.createPower(TOPIC_DTF_DISPLAY, "upperLimit", Text.get("Antenna_Upper_Limit"));

  private ListActuator fftSize = new ListActuator(
    TOPIC_DTF,
    "dtfFFTSize",
    Text.Data_Points,
    new Value[] {
      Value.createValue(Text.FFTSize_256, 0),
      Value.createValue(Text.FFTSize_512, 1),
      Value.createValue(Text.FFTSize_1024, 2) });

  private LongActuator startDistance = new LongActuator(TOPIC_DTF, "startDistance", Text.Start_n_Distance);

  private FrequencyActuator calStartFreq =
    FrequencyActuator.createGlobalKilohertz(TOPIC_DTF, "calStart", Text.Calibration_n_Start_Freq);

  private FrequencyActuator calStopFreq =
    FrequencyActuator.createGlobalKilohertz(TOPIC_DTF, "calStop", Text.Calibration_n_Stop_Freq);

  private FrequencyActuator autoCalStartFreq =
    FrequencyActuator.createKilohertz(TOPIC_DTF, "autoCalStart", Text.Calibration_n_Start_Freq);

  private FrequencyActuator autoCalStopFreq =
    FrequencyActuator.createKilohertz(TOPIC_DTF, "autoCalStop", Text.Calibration_n_Stop_Freq);

  /**
   * Written only by storeCalStartStopFreqValues and read only by restoreCalStartStopFreqValues;
   * both are 0 until a store happens.
   */
  private long fStoredCalStartFreq;

  private long fStoredCalStopFreq;

  /**
   * Multiplies the per-bin distance in updateDistanceWindowRange to set the smallest allowed stop
   * distance.
   */
  static final int MINIMUM_NUMBER_OF_POINTS_IN_WINDOW = 4;

  /**
   * Starts true so the upperLimit listener does not call setAllLimits until allowValidationNow
   * runs or a setAllLimits call finishes; setAllLimits also sets it while replacing the validator
   * so that change cannot re-enter.
   */
  private boolean doingLimitSetAll = true;

  private static DtfMeasurementSettings instance;

  /**
   * Recomputes attenuation from whichever cable list matches the current cable type, casting the
   * selected list value to Cable.
   */
  private ValueListener attenuationUpdater = new DtfValueListener("attenuationUpdater")
  {
    public void valueChanged(ValueInterface vi)
    {
      int intValue = DtfMeasurementSettings.this.getCableType().getSelectedValue().intValue();

      if (intValue == 1)
      { //RG
        updateAttenuation((Cable) rgCableList.getSelectedValue());
      }
      else if (intValue == 2)
      { //HEL
        updateAttenuation((Cable) hlxCableList.getSelectedValue());
      }
    }
  };

  /**
   * Private so instances come only from instance(); defaults are set before most listeners are
   * attached, so those listeners do not fire for the initial values.
   */
  private DtfMeasurementSettings()
  {
    super(TOPIC_DTF);

    add(interferenceRejection);
    add(numAverages);
    add(averaging);
    add(distance);
    add(cableType);
    add(rgCableList);
    add(hlxCableList);
    add(cableVelocity);
    add(cableAttenuation);
    add(startFreq);
    add(stopFreq);
    add(distFreqMode);
    add(calcDist);
    add(calcStartFreq);
    add(calcStopFreq);
    add(faultIndicator);
    add(freqModeStopDistance);
    add(limitsToggle);
    add(upperLimit);
    add(fftSize);
    add(startDistance);

    add(calStartFreq);
    add(calStopFreq);
    add(autoCalStartFreq);
    add(autoCalStopFreq);

    startDistance.setLongLabel(Text.Start_Distance);
    distance.setLongLabel(Text.Stop_Distance);
    freqModeStopDistance.setLongLabel(Text.Stop_Distance);

    calStartFreq.setLongLabel(Text.Calibration_Start_Freq);
    calStopFreq.setLongLabel(Text.Calibration_Stop_Freq);
    cableType.setLongLabel(Text.Cable_Type);
    rgCableList.setLongLabel(Text.Cable_Type);
    hlxCableList.setLongLabel(Text.Cable_Type);

    setValidatorToFreqSrcLimits(startFreq, 3);
    setValidatorToFreqSrcLimits(stopFreq, 3);
    setValidatorToFreqSrcLimits(calStartFreq, 3);
    setValidatorToFreqSrcLimits(calStopFreq, 3);
    setValidatorToFreqSrcLimits(autoCalStartFreq, 3);
    setValidatorToFreqSrcLimits(autoCalStopFreq, 3);

    // Set before listener1 is attached below, so these defaults do not trigger the calibration
    // start/stop PercentValueListener.
    calStartFreq.setValue(1850000000);
    calStopFreq.setValue(1990000000);
    autoCalStartFreq.setValue(1850000000);
    autoCalStopFreq.setValue(1990000000);

    calcStartFreq.addValueListener(attenuationUpdater);
    calcStopFreq.addValueListener(attenuationUpdater);
    startFreq.addValueListener(attenuationUpdater);
    stopFreq.addValueListener(attenuationUpdater);
    distFreqMode.addValueListener(attenuationUpdater);

    PercentValueListener listener =
      PercentValueListener.createTenPercentValueListener(
        startFreq,
        stopFreq,
        TOPIC_DTF + ".startStop10PctListener");

    startFreq.addValueListener(listener);
    stopFreq.addValueListener(listener);

    PercentValueListener listener1 =
      PercentValueListener.createTenPercentValueListener(
        calStartFreq,
        calStopFreq,
        TOPIC_DTF + ".calStartStop10PctListener");

    calStartFreq.addValueListener(listener1);
    calStopFreq.addValueListener(listener1);
    autoCalStartFreq.addValueListener(listener1);
    autoCalStopFreq.addValueListener(listener1);

    refLevel.setPalette(Palette.createSignedDecimal());

    // Set before its listener is added, so construction does not call setAllLimits through it.
    limitsToggle.setValue(0);

    limitsToggle.addValueListener(new DtfValueListener("limitsToggle")
    {
      public void valueChanged(ValueInterface vi)
      {
        setAllLimits();
      }
    });

    upperLimit.addValueListener(new DtfValueListener("upperLimit")
    {
      public void valueChanged(ValueInterface vi)
      {
        if (!doingLimitSetAll) {
          setAllLimits();
        }
      }
    });

    // calcDist gets only a unit system; startDistance keeps its own wider validator instead of the
    // shared distanceValidator.
    configureDistanceActuator(calcDist);
    configureDistanceActuatorWithValidator(distance);
    configureDistanceActuatorWithValidator(freqModeStopDistance);
    startDistance.setValidator(startDistanceValidator);
    configureDistanceActuator(startDistance);

    // The calcDist listener is added later, so this default does not run
    // updateDistanceWindowRange, and freqModeStopDistance keeps distanceValidator until calcDist
    // next changes.
    calcDist.setValue(10000);
    distance.setValue(10000);
    freqModeStopDistance.setValue(10000);
    startDistance.setValue(0);
    cableAttenuation.setPalette(Palette.createUnsignedDecimal());

    cableAttenuation.setUnitsFactory(new AttenuationUnitSystem());

    SystemMeasurementSettings.instance().getDtfUnits().addValueListener(new DtfValueListener("dtfUnits")
    {
      public void valueChanged(ValueInterface vi)
      {
        updateFeetMeter();
      }
    });

    calcDist.addValueListener(new DtfValueListener("calcDist")
    {
      public void valueChanged(ValueInterface vi)
      {
        updateDistanceWindowRange();
      }
    });

    // Applies the current system units once, since the units listener above only reacts to later
    // changes.
    updateFeetMeter();

    refresh();

    createHardwareFeatureListener(refLevel, scaleDiv, TOPIC_DTF);

  }

  /**
   * Sets freqModeStopDistance to range from a minimum window up to calcDist, dividing before
   * multiplying. For example, calcDist 10000 gives 10000 / 256 = 39, then 39 * 4 = 156, so the
   * range is 156..10000.
   */
  private void updateDistanceWindowRange()
  {
    int intValue = calcDist.intValue();

    int minimum = ((calcDist.intValue() / 256) * MINIMUM_NUMBER_OF_POINTS_IN_WINDOW);
    RangeValidator validator = new RangeValidator(minimum, intValue);
    freqModeStopDistance.setValidator(validator);
  }

  /**
   * Any units value other than VALUE_FEET selects meters.
   */
  private void updateFeetMeter()
  {
    if (SystemMeasurementSettings.instance().getDtfUnits().intValue() == SystemMeasurementSettings.VALUE_FEET)
    {
      setDtfFeet();
    }
    else
      setDtfMeters();
  }

  private void configureDistanceActuatorWithValidator(LongActuator actuator)
  {
    //use same default validator
    actuator.setValidator(distanceValidator);
    configureDistanceActuator(actuator);
  }

  private void configureDistanceActuator(LongActuator actuator)
  {
    actuator.setUnitsFactory(new DistanceUnitSystem(actuator));
  }

  /**
   * The instance is built on the first call. clearInstance drops it, so the next call builds a new
   * instance with default values. A call from another thread during the build waits for it.
   */
  public static synchronized DtfMeasurementSettings instance()
  {
    if (instance == null)
    {
      instance = new DtfMeasurementSettings();
      logger.instanceTrack(instance, "create");
    }
    return instance;
  }

  /**
   * Drops the shared reference so the next instance() call builds a fresh one; it logs only when
   * an instance existed.
   */
  public static void clearInstance()
  {
    if (instance != null)
    {
      logger.instanceTrack(instance, "clear");
    }

    instance = null;
  }

  /**
   * Copies the vector's elements into a typed array; an element that is not a Cable makes copyInto
   * throw ArrayStoreException.
   */
  private Cable[] cableVectorToArray(Vector v)
  {
    Cable[] cables = new Cable[v.size()];
    v.copyInto(cables);
    return cables;
  }

  public LongActuator getScaleDiv()
  {
    return scaleDiv;
  }

  public LongActuator getRefLevel()
  {
    return refLevel;
  }

  public LongActuator getNumAverages()
  {
    return numAverages;
  }

  public LongActuator getDistance()
  {
    return distance;
  }

  private void setDtfFeet()
  {
    // The conversion created for distance selects the unit; each actuator then takes the matching
    // conversion from its own unit system.
    setFeetMeterUnits(
      ((DistanceUnitSystem) distance.getUnitsFactory()).footConversion,
      AttenuationUnitSystem.dbPer100ft);
  }

  /**
   * Counterpart of setDtfFeet, selecting meters for distances and dB per 100 m for attenuation.
   */
  private void setDtfMeters()
  {
    setFeetMeterUnits(
      ((DistanceUnitSystem) distance.getUnitsFactory()).meterConversion,
      AttenuationUnitSystem.dbPer100m);
  }

  /**
   * Distance receives the given conversion directly, while each other distance actuator gets the
   * matching conversion from its own unit system via ownConversion. All five then fire
   * value-changed so listeners redraw in the new units even though the stored values are
   * unchanged.
   */
  private void setFeetMeterUnits(Conversion conversion, Conversion attenuationConversion)
  {
    distance.getUnitsFactory().setDefaultUnits(conversion);
    calcDist.getUnitsFactory().setDefaultUnits(ownConversion(calcDist, conversion));
    freqModeStopDistance.getUnitsFactory().setDefaultUnits(ownConversion(freqModeStopDistance, conversion));
    startDistance.getUnitsFactory().setDefaultUnits(ownConversion(startDistance, conversion));
    cableAttenuation.getUnitsFactory().setDefaultUnits(attenuationConversion);

    distance.fireValueChanged();
    calcDist.fireValueChanged();
    freqModeStopDistance.fireValueChanged();
    startDistance.fireValueChanged();
    cableAttenuation.fireValueChanged();
  }

  /**
   * Chooses by type rather than identity: a FootConversion maps to the actuator's own foot
   * conversion, and anything else maps to its meter conversion.
   */
  private static Conversion ownConversion(LongActuator actuator, Conversion conversion)
  {
    DistanceUnitSystem system = (DistanceUnitSystem) actuator.getUnitsFactory();
    return (conversion instanceof FootConversion) ? system.footConversion : system.meterConversion;
  }

  public ListActuator getAveraging()
  {
    return averaging;
  }

  public ListActuator getLimitsToggle()
  {
    return limitsToggle;
  }

  /**
   * Static form of showLimits; it builds the instance if none exists yet.
   */
  public static boolean limitsOn()
  {
    return instance().limitsToggle.getSelectedValue().longValue() == 1L;
  }

  public LongActuator getUpperLimit()
  {
    return upperLimit;
  }

  public ListActuator getCableType()
  {
    return cableType;
  }

  public ListActuator getRgCableList()
  {
    return rgCableList;
  }

  public ListActuator getHlxCableList()
  {
    return hlxCableList;
  }

  public LongActuator getCableVelocity()
  {
    return cableVelocity;
  }

  public LongActuator getCableAttenuation()
  {
    return cableAttenuation;
  }

  public ListActuator getInterferenceMode()
  {
    return interferenceRejection;
  }

  public FrequencyActuator getStartFreq()
  {
    return startFreq;
  }

  public FrequencyActuator getStopFreq()
  {
    return stopFreq;
  }

  public ListActuator getDistFreqMode()
  {
    return distFreqMode;
  }

  public LongActuator getCalcDist()
  {
    return calcDist;
  }

  public FrequencyActuator getCalcStartFreq()
  {
    return calcStartFreq;
  }

  public FrequencyActuator getCalcStopFreq()
  {
    return calcStopFreq;
  }

  public LongActuator getFreqModeStopDistance()
  {
    return freqModeStopDistance;
  }

  public ListActuator getFaultIndicator()
  {
    return faultIndicator;
  }

  public ListActuator getFftSize()
  {
    return fftSize;
  }

  public LongActuator getStartDistance()
  {
    return startDistance;
  }

  public FrequencyActuator getCalStartFreq()
  {
    return calStartFreq;
  }

  public FrequencyActuator getCalStopFreq()
  {
    return calStopFreq;
  }

  public FrequencyActuator getAutoCalStartFreq()
  {
    return autoCalStartFreq;
  }

  public FrequencyActuator getAutoCalStopFreq()
  {
    return autoCalStopFreq;
  }

  /**
   * When distFreqMode reads true the auto calibration pair is saved, otherwise the manual pair;
   * calling it again overwrites the earlier values.
   */
  public void storeCalStartStopFreqValues()
  {
    if (this.distFreqMode.booleanValue())
    {
      fStoredCalStartFreq = this.autoCalStartFreq.longValue();
      fStoredCalStopFreq = this.autoCalStopFreq.longValue();
    }
    else
    {
      fStoredCalStartFreq = this.calStartFreq.longValue();
      fStoredCalStopFreq = this.calStopFreq.longValue();
    }
  }

  /**
   * The pair is chosen by the mode at restore time, so if the mode changed since storing, the
   * saved values go to the other pair.
   */
  public void restoreCalStartStopFreqValues()
  {
    if (this.distFreqMode.booleanValue())
    {
      this.autoCalStopFreq.send(fStoredCalStopFreq);
      this.autoCalStartFreq.send(fStoredCalStartFreq);
    }
    else
    {
      this.calStopFreq.send(fStoredCalStopFreq);
      this.calStartFreq.send(fStoredCalStartFreq);
    }
  }

  /**
   * Takes the midpoint of the active frequency span as start + (stop - start) / 2, so start and
   * stop are never added together. For example, 1850000000 and 1990000000 give 1920000000. A mode
   * other than 0 or 1 leaves the frequency at 0. The cable must not be null. The per-100-meter
   * result is sent as is, and AttenuationUnitSystem handles feet display.
   */
  public static void updateAttenuation(Cable cable)
  {
    long frequency = 0;

    if (DtfMeasurementSettings.instance().getDistFreqMode().intValue() == FREQUENCY_MODE)
    {
      frequency =
        DtfMeasurementSettings.instance().getStartFreq().longValue()
          + (DtfMeasurementSettings.instance().getStopFreq().longValue()
            - DtfMeasurementSettings.instance().getStartFreq().longValue())
            / 2;
    }
    else if (DtfMeasurementSettings.instance().getDistFreqMode().intValue() == DISTANCE_MODE)
    {
      frequency =
        DtfMeasurementSettings.instance().getCalcStartFreq().longValue()
          + (DtfMeasurementSettings.instance().getCalcStopFreq().longValue()
            - DtfMeasurementSettings.instance().getCalcStartFreq().longValue())
            / 2;
    }

    DtfMeasurementSettings.instance().getCableAttenuation().send(
      cable.getAttenuationInDbPer100Meters(frequency));
  }

  /**
   * Lets upperLimit changes trigger setAllLimits from now on.
   */
  public void allowValidationNow()
  {
    doingLimitSetAll = false;
  }

  /**
   * Returns early while validation is suspended. Otherwise it bounds upperLimit from refLevel to
   * the smaller of 90000 and refLevel plus ten scale divisions. For example, refLevel 85000 and
   * scaleDiv 1000 give 95000, which is capped to 90000.
   */
  public void setAllLimits()
  {
    if (MeasurementSettings.suspendValidation)
    {
      return;
    }
    doingLimitSetAll = true;

    long maxLimit = 90000L;
    long limit = refLevel.longValue() + 10L * scaleDiv.longValue();

    upperLimit.setValidator(new RangeValidator(refLevel.longValue(), Math.min(maxLimit, limit)));

    doingLimitSetAll = false;
  }

  /**
   * Holds whatever the last setPassesLimitchecks call stored; this class never computes it.
   */
  public boolean passesLimitchecks()
  {
    return passesLimitchecks;
  }

  public void setPassesLimitchecks(boolean passesLimitchecks)
  {
    this.passesLimitchecks = passesLimitchecks;
  }

  public boolean showLimits()
  {
    return limitsToggle.getSelectedValue().longValue() == 1;
  }

  /**
   * Gives each anonymous listener a name of the form "DTF.<name>.listener" and leaves valueChanged
   * to the subclass.
   */
  protected abstract class DtfValueListener implements ValueListener
  {

    private final String listenerName;

    public DtfValueListener(String name)
    {
      listenerName = "DTF." + name + ".listener";
    }

    /**
     * @see britevan.infrastructure.valueobject.ValueListener#getListenerName()
     */
    public String getListenerName()
    {
      return listenerName;
    }

  }

  /**
   * Formats attenuation with one of two factor conversions and defaults to dB/100m;
   * setFeetMeterUnits switches it through setDefaultUnits.
   */
  private static class AttenuationUnitSystem extends UnitsFactory
  {

    public static final Conversion dbPer100m = new FactorConversion("dB/100m", "1000").setMaximumFractionDigits(2);

    public static final Conversion dbPer100ft = new FactorConversion("dB/100ft", "3280").setMaximumFractionDigits(2);

    /**
     * A single static array returned to every caller of getUnits.
     */
    private static final Conversion[] allUnits = new Conversion[] { dbPer100m, dbPer100ft };

    private Conversion units = dbPer100m;

    public Conversion[] getUnits()
    {
      return allUnits;
    }

    public String toString(long value)
    {
      return units.toString(value);
    }

    public Conversion getDefaultUnits()
    {
      return units;
    }

    public void setDefaultUnits(Conversion units)
    {
      this.units = units;
    }

  }

  /**
   * Built once per distance actuator, because its relative conversions are bound to that actuator;
   * meters is the default until setFeetMeterUnits changes it.
   */
  private static class DistanceUnitSystem extends UnitsFactory
  {

    public final RelativeFactorConversion footConversion;

    public final RelativeFactorConversion meterConversion;

    private Conversion units;

    public DistanceUnitSystem(LongActuator actuator)
    {
      meterConversion = new RelativeFactorConversion("m", "100", actuator);
      footConversion = new FootConversion("ft", "30.48", actuator);
      // Foot values are shown as whole numbers.
      footConversion.setMaximumFractionDigits(0);
      units = meterConversion;
    }

    /**
     * Returns a new array on each call.
     */
    public Conversion[] getUnits()
    {
      return new Conversion[] { meterConversion, footConversion };
    }

    public String toString(long value)
    {
      return units.toString(value);
    }

    public Conversion getDefaultUnits()
    {
      return units;
    }

    public void setDefaultUnits(Conversion units)
    {
      this.units = units;
    }

  }

  /**
   * Exists so ownConversion can tell feet from meters by type, and to supply a feet-specific step.
   */
  private static class FootConversion extends RelativeFactorConversion
  {

    public FootConversion(String name, String factorString, LongActuator actuator)
    {
      super(name, factorString, actuator);
    }

    /**
     * Converts the raw value to feet, dropping the fraction through the int cast and integer
     * division by 1000, takes a 10 percent truncated increment of that, and scales it back by the
     * factor. For example, raw 30480 with factor 30.48 gives 30480 * 1000 / 30.48 = 1000000, then
     * 1000 after dividing by 1000.
     */
    protected int getStep()
    {
      return (int) (calculateTruncatedPercentIncrement(
        (int) (actuator.intValue() * 1000 / factor.doubleValue()) / 1000, 10) * getFactor());
    }

  }

}
