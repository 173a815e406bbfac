/*
 * Holds the settings for the adjacent-channel power measurement as one lazily created instance
 * built from actuators on the "adjChan" topic and its "display.adjChan" counterpart. The private
 * constructor registers each actuator with the base settings and wires listeners. Limit toggles
 * and limit values re-run setAllLimits, edits to the main channel actuators are mirrored into
 * their "cust" counterparts while the format type is 2, the dBm/Watts choice swaps conversions on
 * the reference level and the centre-channel limits, and scaleDiv drives the reference-level
 * increment. decodeChannelFreqs and decodeChannelTypes turn the offset and step actuators and the
 * format bitmask into per-channel arrays that getAdjChanFreq and getAdjChanType read back.
 * setLimitType reads the type array, so decodeChannelTypes must run before it.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.CenterFrequencyActuator;
import britevan.infrastructure.actuators.FreqChanActuatorConfigurator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.units.FrequencyUnits;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

/**
 * Instances come only from instance(), because the constructor is private, so all callers share
 * one set of actuators until clearInstance drops the reference.
 */
public class ACPMeasurementSettings extends MeasurementSettings {
    public static final String TOPIC_ACP = "adjChan";
    /**
     * Display-side actuators use this derived topic, "display.adjChan", which keeps them apart
     * from the measurement actuators on TOPIC_ACP.
     */
    public static final String DISPLAY_TOPIC = "display." + TOPIC_ACP;

    /**
     * These match the values in the dBmWattsUnits list; the units listener tests only for
     * LEVEL_WATTS_UNIT, so any other value falls back to the dBm conversion.
     */
    public static final int LEVEL_DBM_UNIT = 0;
    public static final int LEVEL_WATTS_UNIT = 1;

    /**
     * Sets the size of both per-channel arrays and the number of format bits that
     * decodeChannelTypes reads, so valid indexes for getAdjChanFreq and getAdjChanType run from 0
     * to 4.
     */
    public static final int MAXADJCHANS = 5;

    public static final String KEY_ACP_LEVELUNITS = "levelUnits";
    public static final String KEY_ACP_PRI_CHAN_BW = "priChanWidth";
    public static final String KEY_ACP_CUST_PRI_CHAN_BW = "custPriChanWidth";
    public static final String KEY_ACP_ADJ_CHAN_BW = "adjChanWidth";
    public static final String KEY_ACP_ADJ_CHAN_BW2 = "adjChanWidth2";
    public static final String KEY_ACP_ADJ_CHAN_BW3 = "adjChanWidth3";
    public static final String KEY_ACP_CUST_ADJ_CHAN_BW = "custAdjChanWidth";
    public static final String KEY_ACP_ADJ_CHAN_OFFSET = "adjChOffset";
    public static final String KEY_ACP_CUST_ADJ_CHAN_OFFSET = "custAdjChOffset";
    public static final String KEY_ACP_ADJ_CHAN_STEP = "adjChStep";
    public static final String KEY_ACP_ADJ_CHAN_STEP2 = "adjChStep2";
    public static final String KEY_ACP_ADJ_CHAN_STEP3 = "adjChStep3";
    public static final String KEY_ACP_ADJ_FORMAT = "adjFormat";
    public static final String KEY_ACP_CUST_ADJ_CHAN_STEP = "custAdjChStep";
    public static final String KEY_ACP_ADJ_CHAN_COUNT = "adjChCount";
    public static final String KEY_ACP_CUST_ADJ_CHAN_COUNT = "custAdjChCount";
    public static final String KEY_ACP_FORMATTYPE = "formatType";
    public static final String KEY_ACP_PRI_MEASTIME = "priMeasTime";
    public static final String KEY_ACP_CUST_PRI_MEASTIME = "custPriMeasTime";
    public static final String KEY_ACP_ADJ_MEASTIME = "adjMeasTime";
    public static final String KEY_ACP_CUST_ADJ_MEASTIME = "custAdjMeasTime";
    public static final String KEY_ACP_SELECTED_FORMAT = "selectedFormat";
    public static final String KEY_ACP_CHANSTD = "chanScanChanStd";
    public static final String KEY_ACP_UNITS = "csUnits";
    protected static final String KEY_FREQ_ERROR = "freqError";
    protected static final String KEY_CUST_FREQ_ERROR = "custFreqError";

    public static final int VALUE_POWER_AVERAGE = 0;
    public static final int VALUE_POWER_PEAK = 1;

    // singleton object
    private static ACPMeasurementSettings instance = null;

    // Settings of the GSM standard.
    // Used to set values for user-defined format.
    private ACPFormat gsmFormat = ACPFormats.GSM;

    /**
     * Offsets per adjacent channel, filled by decodeChannelFreqs; each entry stays zero until that
     * method has run.
     */
    private long[] adjacentChanUpperFreqs = new long[MAXADJCHANS];
    /**
     * Holds 0 or 1 per adjacent channel, taken from the bits of adjChanFormat by
     * decodeChannelTypes, and read by setLimitType to pick dBc or dBm.
     */
    private int[] adjacentChanTypes = new int[MAXADJCHANS];
    private FrequencyActuator centerFreq = CenterFrequencyActuator.createCenterFrequencyActuator(TOPIC_ACP, "cf");
    private LongActuator priChanWidth = new LongActuator(TOPIC_ACP, KEY_ACP_PRI_CHAN_BW, Text.Center_Chan_n_Meas_BW);
    private LongActuator custPriChanWidth =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_PRI_CHAN_BW, "", gsmFormat.getCenterChanBandwidth());
    /**
     * Times are held as integers in microseconds and shown with a factor of 1000 and the label
     * "ms"; for example a stored 1000 reads as 1 ms, the same step configureMeasTimeActuator uses
     * as its increment.
     */
    private Conversion microsecondToMillisecondConversion = FactorConversion.createFixedPoint("ms", 1000);
    private LongActuator priMeasTime =
            new LongActuator(TOPIC_ACP, KEY_ACP_PRI_MEASTIME, Text.Center_Chan_n_Meas_Time, microsecondToMillisecondConversion);
    private LongActuator custPriMeasTime =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_PRI_MEASTIME, "", gsmFormat.getCenterChanMeasTime());
    private LongActuator adjChanWidth =
            new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_BW, Text.Adj_Chan_n_Meas_BW);
    private LongActuator adjChanWidth2 =
            new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_BW2, Text.Adj_Chan_n_Meas_BW);
    private LongActuator adjChanWidth3 =
            new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_BW3, Text.Adj_Chan_n_Meas_BW);
    private LongActuator custAdjChanWidth =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_ADJ_CHAN_BW, "", gsmFormat.getAdjChanBandwidth());
    /**
     * The step actuators are built as FrequencyActuator but typed as LongActuator, so callers only
     * see the LongActuator interface through the getters.
     */
    private LongActuator adjChanStep = new FrequencyActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_STEP, Text.Adj_to_Adj_n_Step_Size);
    private LongActuator adjChanStep2 = new FrequencyActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_STEP2, Text.Adj_to_Adj_n_Step_Size);
    private LongActuator adjChanStep3 = new FrequencyActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_STEP3, Text.Adj_to_Adj_n_Step_Size);
    private LongActuator adjChanFormat = new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_FORMAT, Text.Adj_Power_Format);
    private LongActuator custAdjChanStep =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_ADJ_CHAN_STEP, "", gsmFormat.getAdjacentToAdjacentStepSize());
    private LongActuator adjChanCount = new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_CHAN_COUNT, Text.Num_Adj_n_Chans);
    private LongActuator custAdjChanCount =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_ADJ_CHAN_COUNT, "", gsmFormat.getNumAdjacentChannels());
    private LongActuator adjMeasTime =
            new LongActuator(TOPIC_ACP, KEY_ACP_ADJ_MEASTIME, Text.Adj_Chan_n_Meas_Time, microsecondToMillisecondConversion);
    private LongActuator custAdjMeasTime =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_ADJ_MEASTIME, "", gsmFormat.getAdjChanMeasTime());
    private ListActuator averaging = ListActuator.createStandardAveraging(TOPIC_ACP);
    private LongActuator numAverages = LongActuator.createNumAverages(TOPIC_ACP, 100);
    private ListActuator sensitivity = ListActuator.createSensitivity(TOPIC_ACP);
    private ListActuator powerDetector = ListActuator.createpowerDetector(TOPIC_ACP);
    private ListActuator rangeHold = ListActuator.createRangeHold(TOPIC_ACP);
    private final LongActuator rangeUpDown = new LongActuator(TOPIC_ACP, "rangeUpDown", "RangeUpDown");

    /**
     * A scaleDiv of 15000 gives the reference level an initial increment of 15000 / 10 = 1500
     * through the constructor and the scaleDiv listener.
     */
    private ScaleDivActuator scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 15000);
    private LongActuator refLevel =
            LongActuator.createRefLevelActuator(DISPLAY_TOPIC, 20000, "dBm", -100000, 100000, scaleDiv);
    private ListActuator dBmWattsUnits =
            new ListActuator(DISPLAY_TOPIC, KEY_ACP_LEVELUNITS, Text.Units, new Value[] {
                    Value.createValue(Text.dBm, LEVEL_DBM_UNIT),
                    Value.createValue(Text.Watts, LEVEL_WATTS_UNIT), });

    private ListActuator formatType = ListActuator.createFormatType(DISPLAY_TOPIC);
    /**
     * loadFormatList is static, so it can run in this field initializer before the constructor
     * body runs.
     */
    private ListActuator formatList = ListActuator.createFormatList(DISPLAY_TOPIC, loadFormatList());

    /**
     * On is stored as 1 and Off as 0; the listeners on this toggle re-run setAllLimits.
     */
    private ListActuator powerLimitsToggle = new ListActuator(DISPLAY_TOPIC, "powerLimitsToggle", Text.Power_n_Limits,
            new Value[] { Value.createValue(Text.On, 1), Value.createValue(Text.Off, 0), });
    private LongActuator centerChanLowLimit = LongActuator.createPower(DISPLAY_TOPIC, "centerChanLowLimit", Text.Center_Chan_n_Low_Limit);
    private LongActuator centerChanHighLimit = LongActuator.createPower(DISPLAY_TOPIC, "centerChanHighLimit", Text.Center_Chan_n_High_Limit);
    private LongActuator adjChan1HighLimit = LongActuator.createPower(DISPLAY_TOPIC, "adjChan1HighLimit", Text.Adj_Chan_1_n_High_Limit);
    private LongActuator adjChan2HighLimit = LongActuator.createPower(DISPLAY_TOPIC, "adjChan2HighLimit", Text.Adj_Chan_2_n_High_Limit);
    private LongActuator adjChan3HighLimit = LongActuator.createPower(DISPLAY_TOPIC, "adjChan3HighLimit", Text.Adj_Chan_3_n_High_Limit);

    private ListActuator frequencyLimitsToggle = new ListActuator(DISPLAY_TOPIC, "frequencyLimitsToggle", Text.Freq_Error_n_Limits,
            new Value[] { Value.createValue(Text.On, 1), Value.createValue(Text.Off, 0), });
    private FrequencyActuator frequencyLowLimit = new FrequencyActuator(DISPLAY_TOPIC, "frequencyLowLimit", Text.Frequency_n_Low_Limit);
    private FrequencyActuator frequencyHighLimit = new FrequencyActuator(DISPLAY_TOPIC, "frequencyHighLimit", Text.Frequency_n_High_Limit);
    /**
     * Field initializers run after super(TOPIC_ACP) returns, so getTopic() is called on a base
     * object that is already set up.
     */
    private FrequencyActuator adjChannelOffset =
            new FrequencyActuator(getTopic(), KEY_ACP_ADJ_CHAN_OFFSET, Text.Ctr_to_Adj_n_Step_Size);
    private LongActuator custAdjChannelOffset =
            new LongActuator(DISPLAY_TOPIC, KEY_ACP_CUST_ADJ_CHAN_OFFSET, "", gsmFormat.getCenterToAdjacentStepSize());
    private ListActuator freqError = new ListActuator(DISPLAY_TOPIC, KEY_FREQ_ERROR, Text.Freq_Err,
            new Value[] { Value.createValue(Text.On, 1), Value.createValue(Text.Off, 0), });
    /**
     * Unlike the other "cust" actuators, this one gets no GSM default and starts with the value
     * the LongActuator constructor gives it.
     */
    private LongActuator custFreqError = new LongActuator(DISPLAY_TOPIC, KEY_CUST_FREQ_ERROR, "");

    private ListActuator noiseCorrection = ListActuator.createNoiseCorrection(TOPIC_ACP);

    /**
     * Builds a new array on each call, holding the two frequency limits and the five power limits.
     */
    public LongActuator[] getStorableActuators() {
        return new LongActuator[] { frequencyLowLimit, frequencyHighLimit, centerChanLowLimit, centerChanHighLimit, adjChan1HighLimit,
                adjChan2HighLimit, adjChan3HighLimit };
    }

    /**
     * Default constructor.
     */
    private ACPMeasurementSettings() {
        // The base constructor must run first; the field initializers above run between it and the
        // add calls below.
        super(TOPIC_ACP);
        // Registers each actuator field declared above with the base settings.
        add(centerFreq);
        add(priChanWidth);
        add(priMeasTime);
        add(adjChanWidth);
        add(adjChanWidth2);
        add(adjChanWidth3);
        add(adjMeasTime);
        add(adjChanStep);
        add(adjChanStep2);
        add(adjChanStep3);
        add(adjChanFormat);
        add(adjChannelOffset);
        add(adjChanCount);
        add(averaging);
        add(numAverages);
        add(sensitivity);
        add(powerDetector);
        add(noiseCorrection);
        add(rangeHold);
        add(rangeUpDown);
        add(scaleDiv);
        add(refLevel);
        add(dBmWattsUnits);
        add(formatType);
        add(formatList);
        add(powerLimitsToggle);
        add(centerChanLowLimit);
        add(centerChanHighLimit);
        add(adjChan1HighLimit);
        add(adjChan2HighLimit);
        add(adjChan3HighLimit);
        add(frequencyLimitsToggle);
        add(frequencyLowLimit);
        add(frequencyHighLimit);
        add(custAdjChanCount);
        add(custAdjChannelOffset);
        add(custAdjChanStep);
        add(custAdjChanWidth);
        add(custAdjMeasTime);
        add(custPriChanWidth);
        add(custPriMeasTime);
        add(freqError);
        add(custFreqError);

        // Each of these nine listeners, on both limit toggles, the five power limits and the two
        // frequency limits, reacts to any change by re-running setAllLimits. Turning a toggle or
        // editing any one limit therefore re-applies the whole limit set.
        frequencyLimitsToggle.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.frequencyLimitsToggle";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        powerLimitsToggle.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.powerLimitsToggle";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        centerChanLowLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.centerChanLowLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        centerChanHighLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.centerChanHighLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        adjChan1HighLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.adjChan1HighLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        adjChan2HighLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.adjChan2HighLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        adjChan3HighLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.adjChan3HighLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        frequencyLowLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.frequencyLowLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });
        frequencyHighLimit.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.frequencyHighLimit";

            public void valueChanged(ValueInterface vi) {
                setAllLimits();
            }

            public String getListenerName() {
                return listenerName;
            }
        });

        // The "cust" time actuators were built with the GSM default instead of a conversion, so
        // they get the microsecond-to-millisecond conversion here to show in the same units as
        // priMeasTime and adjMeasTime.
        custAdjMeasTime.setConversion(microsecondToMillisecondConversion);
        custPriMeasTime.setConversion(microsecondToMillisecondConversion);

        // Each primary actuator copies its new value into its "cust" twin, subject to the
        // format-type and first-event rules in createCustomUpdaterValueListener. adjChanWidth2,
        // adjChanWidth3, adjChanStep2 and adjChanStep3 have no twin and are not mirrored.
        adjChannelOffset.addValueListener(createCustomUpdaterValueListener(custAdjChannelOffset, formatType, "ACP.adjChannelOffset"));
        adjChanStep.addValueListener(createCustomUpdaterValueListener(custAdjChanStep, formatType, "ACP.adjChanStep"));
        adjChanCount.addValueListener(createCustomUpdaterValueListener(custAdjChanCount, formatType, "ACP.adjChanCount"));
        priChanWidth.addValueListener(createCustomUpdaterValueListener(custPriChanWidth, formatType, "ACP.priChanWidth"));
        priMeasTime.addValueListener(createCustomUpdaterValueListener(custPriMeasTime, formatType, "ACP.priMeasTime"));
        adjChanWidth.addValueListener(createCustomUpdaterValueListener(custAdjChanWidth, formatType, "ACP.adjChanWidth"));
        adjMeasTime.addValueListener(createCustomUpdaterValueListener(custAdjMeasTime, formatType, "ACP.adjMeasTime"));
        freqError.addValueListener(createCustomUpdaterValueListener(custFreqError, formatType, "ACP.freqError"));

        setValidatorToFreqExtLimits(centerFreq);

        // The configurator is not kept in a field, so its work on centerFreq happens in its
        // constructor or through the objects it registers with.
        new FreqChanActuatorConfigurator(centerFreq,
                                         DisplayGlobalMeasurementSettings.instance().getChanFreqUnits(),
                                         DisplayGlobalMeasurementSettings.instance().getChanStd(),
                                         DisplayGlobalMeasurementSettings.instance().getChannelStep(),
                                         DisplayGlobalMeasurementSettings.instance().getFrequencyStep(),
                                         BandSelector.getGlobalBandSelector(),
                                         "ACP.cf");
        sensitivity.setValue(1);

        // One factory instance is shared by the reference level and both centre-channel limits;
        // the adjacent-channel limits get their conversions from setLimitType instead.
        DbmUnitsFactory factory = new DbmUnitsFactory();
        refLevel.setUnitsFactory(factory);
        centerChanHighLimit.setUnitsFactory(factory);
        centerChanLowLimit.setUnitsFactory(factory);

        // Integer division: a scaleDiv of 15000 gives 1500, and any scaleDiv below 10 gives an
        // increment of 0.
        refLevel.setIncrement(scaleDiv.intValue() / 10);

        // This runs after the units factories are set, and the helper fires its listener once at
        // once, so the starting dBm/Watts choice is applied before construction ends.
        addDBmWattsUnitsValueListeners();

        // these all use the same palette and validator but need to update
        // in kHz
        configureActuatorWithKHzIncrement(priChanWidth, Palette.createUnsignedDecimal());
        // Each call creates its own Palette, so these actuators never share a palette instance.
        configureActuatorWithKHzIncrement(custPriChanWidth, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(adjChanWidth, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(custAdjChanWidth, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(adjChannelOffset, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(custAdjChannelOffset, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(adjChanStep, Palette.createUnsignedDecimal());
        configureActuatorWithKHzIncrement(custAdjChanStep, Palette.createUnsignedDecimal());

        // these all use the same time palette / units but separate validators
        configureMeasTimeActuator(priMeasTime);
        configureMeasTimeActuator(custPriMeasTime);
        configureMeasTimeActuator(adjMeasTime);
        configureMeasTimeActuator(custAdjMeasTime);

        // validators
        adjChanCount.setValidator(new RangeValidator(0, 3));
        // The low limit must lie at or below zero and the high limit at or above it, each within
        // 1,000,000,000 in the actuator's units. The limits therefore bracket zero on either side.
        frequencyLowLimit.setValidator(new RangeValidator(-1000000000, 0));
        frequencyHighLimit.setValidator(new RangeValidator(0, 1000000000));

        // palettes
        frequencyLowLimit.setPalette(Palette.createSignedDecimal());
        frequencyHighLimit.setPalette(Palette.createUnsignedDecimal());

        // reactors: the refLevel increment follows a tenth of the scaleDiv
        scaleDiv.addValueListener(new ValueListener() {
            private final String listenerName = "ACP.scaleDivListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                refLevel.setIncrement(scaleDiv.intValue() / 10);
            }
        });

        // Runs after every listener, validator and palette is in place, so whatever refresh
        // triggers reaches the fully wired actuators.
        refresh();
    }

    /**
     * Given an actuator representing a measurement time, configure it
     * to behave according to the ACP requirements.
     */
    private void configureMeasTimeActuator(LongActuator actuator) {
        // legal values are from 1 milli to ~35 minutes
        actuator.setValidator(new RangeValidator(1000, Integer.MAX_VALUE));
        // The validator rejects anything below 1000 µs, so with this increment the smallest value
        // is exactly one step.
        actuator.setIncrement(1000); // 1 millisecond
        actuator.setPalette(Palette.createUnsignedDecimal());
    }

    /**
     * Given an actuator which deals with frequency, set frequency units,
     * use the specified palette and set a range valid between 0Hz and ~2 Gigahertz.
     * <p>
     * Also sets the increment to 1 kilohertz.
     */
    private void configureActuatorWithKHzIncrement(LongActuator actuator, Palette palette) {
        // The upper bound is Integer.MAX_VALUE even though the actuator holds a long, so
        // frequencies above 2,147,483,647 Hz are rejected.
        RangeValidator validator = new RangeValidator(0, Integer.MAX_VALUE);
        actuator.setUnitsFactory(new FrequencyUnits());
        actuator.setPalette(palette);
        actuator.setValidator(validator);
        actuator.setIncrement(1000);  // the value is in Hz, so this is 1 kHz
    }

    /**
     * Fetch a ValueListener which will set the customActuator value when a
     * value change event is received, but only for the user-defined format
     * and not for the first event.
     */
    public static ValueListener createCustomUpdaterValueListener(final Actuator customActuator, final Actuator formatType, final String actListenerName) {
        // Each returned listener keeps its own first-event flag, so the mirrors wired in the
        // constructor skip their first events independently of one another.
        return new ValueListener() {
            private final String listenerName = actListenerName + ".custom";
            private boolean initialResponseReceived;

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                // The flag is set even when the format type is not 2, so the first event is
                // dropped whatever the format. For example, with the format type at 2, a first
                // change to priChanWidth is skipped and the second is copied into
                // custPriChanWidth.
                if (formatType.intValue() == 2 && initialResponseReceived) {
                    customActuator.setValue(vi.longValue());
                }
                initialResponseReceived = true;
            }
        };
    }

    /**
     * Fills the offset table in one of two ways. When adjChanStep2 is positive, the offsets add up
     * cumulatively: offset 200000 with steps 200000, 400000 and 600000 gives 200000, 400000,
     * 800000 and 1400000. In that branch entry 4 is left as it was. Otherwise every entry is a
     * multiple of the offset, so 200000 gives 200000 through 1000000, and adjChanStep is not used.
     */
    public void decodeChannelFreqs() {
        if (adjChanStep2.longValue() > 0) {
            adjacentChanUpperFreqs[0] = adjChannelOffset.longValue();
            adjacentChanUpperFreqs[1] = adjacentChanUpperFreqs[0] + adjChanStep.longValue();
            adjacentChanUpperFreqs[2] = adjacentChanUpperFreqs[1] + adjChanStep2.longValue();
            adjacentChanUpperFreqs[3] = adjacentChanUpperFreqs[2] + adjChanStep3.longValue();
        } else {
            for (int i = 0; i < MAXADJCHANS; i++) {
                adjacentChanUpperFreqs[i] = adjChannelOffset.longValue() * (i + 1);
            }
        }
    }

    /**
     * Picks dBc for a channel whose type is 0 and dBm for any other type, with a factor of 1000 in
     * both cases. Only the first three channels have limit actuators, and the result depends on
     * decodeChannelTypes having filled the type array first.
     */
    public void setLimitType() {
        if (adjacentChanTypes[0] == 0) {
            adjChan1HighLimit.setConversion(FactorConversion.createFixedPoint("dBc", 1000));
        } else {
            adjChan1HighLimit.setConversion(FactorConversion.createFixedPoint("dBm", 1000));
        }
        if (adjacentChanTypes[1] == 0) {
            adjChan2HighLimit.setConversion(FactorConversion.createFixedPoint("dBc", 1000));
        } else {
            adjChan2HighLimit.setConversion(FactorConversion.createFixedPoint("dBm", 1000));
        }
        if (adjacentChanTypes[2] == 0) {
            adjChan3HighLimit.setConversion(FactorConversion.createFixedPoint("dBc", 1000));
        } else {
            adjChan3HighLimit.setConversion(FactorConversion.createFixedPoint("dBm", 1000));
        }
    }

    /**
     * Bit i of adjChanFormat sets the type of channel i. For example, a format of 5 (binary 101)
     * gives the types 1, 0, 1, 0, 0. Bits above the fifth are ignored.
     */
    public void decodeChannelTypes() {
        int bits = 1;

        for (int i = 0; i < MAXADJCHANS; i++) {
            if ((adjChanFormat.intValue() & bits) != 0) {
                adjacentChanTypes[i] = 1;
            } else {
                adjacentChanTypes[i] = 0;
            }
            bits <<= 1;
        }
    }

    /**
     * Builds one listener that switches refLevel and both centre-channel limits to the Watts or
     * dBm conversion. It then fires each of them, so anything that shows them re-reads the value
     * in the new units.
     */
    private void addDBmWattsUnitsValueListeners() {
        ValueListener vl = new ValueListener() {
            private final String listenerName = "ACP.dBmWattsUnitsListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                Conversion conversion = vi.intValue() == LEVEL_WATTS_UNIT ? DbmUnitsFactory.getWattsConversion()
                        : DbmUnitsFactory.getDbmConversion();

                // need to reset the conversion, in order to convert values
                LongActuator[] actuators = { refLevel, centerChanLowLimit, centerChanHighLimit, };
                for (int i = 0; i < actuators.length; i++) {
                    LongActuator actuator = actuators[i];
                    actuator.setConversion(conversion);
                    actuator.fireValueChanged();
                }
            }
        };
        dBmWattsUnits.addValueListener(vl);
        // Passes the list actuator itself as the ValueInterface, so the current units choice takes
        // effect before any change event arrives.
        vl.valueChanged(dBmWattsUnits);
    }

    /**
     * Get the one (and only) instance of this class.
     */
    public static ACPMeasurementSettings instance() {
        // Builds the instance on the first call; after clearInstance, the next call builds a new
        // instance with new actuators and listeners.
        if (instance == null) {
            instance = new ACPMeasurementSettings();
            logger.instanceTrack(instance, "create");
        }
        return instance;
    }

    /**
     * Logs only when an instance exists; callers that still hold the old reference keep using the
     * old actuators.
     */
    public static void clearInstance() {
        if (instance != null) {
            logger.instanceTrack(instance, "clear");
        }
        instance = null;
    }

    public LongActuator getScaleDiv() {
        return scaleDiv;
    }

    public LongActuator getRefLevel() {
        return refLevel;
    }

    public ListActuator getdBmWattsUnits() {
        return dBmWattsUnits;
    }

    public LongActuator getNumAverages() {
        return numAverages;
    }

    public LongActuator getPriChanWidth() {
        return priChanWidth;
    }

    public LongActuator getPriMeasTime() {
        return priMeasTime;
    }

    public ListActuator getAveraging() {
        return averaging;
    }

    public ListActuator getFormatType() {
        return formatType;
    }

    public ListActuator getFormatList() {
        return formatList;
    }

    public ListActuator getSensitivity() {
        return sensitivity;
    }

    public ListActuator getPowerDetector() {
        return powerDetector;
    }

    public ListActuator getRangeHold() {
        return rangeHold;
    }

    public LongActuator getRangeUpDown() {
        return rangeUpDown;
    }

    public LongActuator getAdjChanWidth() {
        return adjChanWidth;
    }

    public LongActuator getAdjChanWidth2() {
        return adjChanWidth2;
    }

    public LongActuator getAdjChanWidth3() {
        return adjChanWidth3;
    }

    public LongActuator getAdjMeasTime() {
        return adjMeasTime;
    }

    public FrequencyActuator getCenterFreq() {
        return centerFreq;
    }

    public LongActuator getAdjChanStep() {
        return adjChanStep;
    }

    public LongActuator getAdjChanStep2() {
        return adjChanStep2;
    }

    public LongActuator getAdjChanStep3() {
        return adjChanStep3;
    }

    public LongActuator getAdjChanFormat() {
        return adjChanFormat;
    }

    public LongActuator getAdjChanCount() {
        return adjChanCount;
    }

    /**
     * Returns the value from the most recent decodeChannelFreqs; an index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getAdjChanFreq(int index) {
        return adjacentChanUpperFreqs[index];
    }

    /**
     * Returns 0 or 1 from the most recent decodeChannelTypes, with the same 0 to 4 index range as
     * getAdjChanFreq.
     */
    public int getAdjChanType(int index) {
        return adjacentChanTypes[index];
    }

    public ListActuator getPowerLimitsToggle() {
        return powerLimitsToggle;
    }

    public LongActuator getCenterChanLowLimit() {
        return centerChanLowLimit;
    }

    public LongActuator getCenterChanHighLimit() {
        return centerChanHighLimit;
    }

    public LongActuator getAdjChan1HighLimit() {
        return adjChan1HighLimit;
    }

    public LongActuator getAdjChan2HighLimit() {
        return adjChan2HighLimit;
    }

    public LongActuator getAdjChan3HighLimit() {
        return adjChan3HighLimit;
    }

    public ListActuator getFrequencyLimitsToggle() {
        return frequencyLimitsToggle;
    }

    public LongActuator getFrequencyLowLimit() {
        return frequencyLowLimit;
    }

    public LongActuator getFrequencyHighLimit() {
        return frequencyHighLimit;
    }

    public FrequencyActuator getAdjChannelOffset() {
        return adjChannelOffset;
    }

    /**
     * Copies the formats from ACPFormats in their Vector order. copyInto throws
     * ArrayStoreException if any element is not a Value, and an empty Vector gives an empty list.
     */
    private static Value[] loadFormatList() {
        Vector formats = ACPFormats.getFormats();
        Value[] list = new Value[formats.size()];
        formats.copyInto(list);
        return list;
    }

    public LongActuator getCustFreqError() {
        return custFreqError;
    }

    /**
     * Returns the offset as a plain Actuator, unlike the other "cust" getters, which return
     * LongActuator.
     */
    public Actuator getCustAdjChannelOffset() {
        return custAdjChannelOffset;
    }

    public LongActuator getCustPriChanWidth() {
        return custPriChanWidth;
    }

    public LongActuator getCustPriMeasTime() {
        return custPriMeasTime;
    }

    public LongActuator getCustAdjChanWidth() {
        return custAdjChanWidth;
    }

    public LongActuator getCustAdjChanStep() {
        return custAdjChanStep;
    }

    public LongActuator getCustAdjChanCount() {
        return custAdjChanCount;
    }

    public LongActuator getCustAdjMeasTime() {
        return custAdjMeasTime;
    }

    public ListActuator getFrequencyError() {
        return freqError;
    }

    public ListActuator getNoiseCorrection() {
        return noiseCorrection;
    }

    /** Sample limit settings for testing. */
    public static final String testLimits = ACPMeasurementSettings.TOPIC_ACP + ".frequencyLimitsToggle=1\n"
            + ACPMeasurementSettings.TOPIC_ACP + ".powerLimitsToggle=1\n" + ACPMeasurementSettings.TOPIC_ACP
            + ".adjChan1HighLimit=-45000\n" + ACPMeasurementSettings.TOPIC_ACP + ".centerChanHighLimit=50000\n"
            + ACPMeasurementSettings.TOPIC_ACP + ".centerChanLowLimit=20000\n";
}
