/*
 * Builds and holds the adjustable settings for a CDMA measurement: threshold and PN offset
 * controls, center frequency, averaging, display scaling, codogram options, and thirteen pass/fail
 * limit values with eight lazily created on/off limit toggles. The constructor creates each
 * actuator under the measurement topic or its display topic and registers it with the inherited
 * add. It then attaches conversions, validators and listeners. Every limit actuator and every
 * toggle routes changes to setAllLimits, which re-installs the fixed validators on all thirteen
 * limits. The shared doingLimitSetAll flag starts true, so limit-value listeners stay silent until
 * allowValidationNow runs or a setAllLimits pass completes.
 */
package britevan.measurement.cdma;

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

public class CommonCdmaMeasurementSettings extends MeasurementSettings
{
    /**
     * Field initializers run after super(name) returns, so getTopic() is called once the
     * superclass is built but before the constructor body; every actuator key below is namespaced
     * by this value.
     */
    protected final String TOPIC = getTopic();
    /**
     * Display actuators (reference, scale, codogram options, limits and limit toggles) are keyed
     * under this prefix rather than under TOPIC.
     */
    protected final String DISPLAY_TOPIC = "display." + TOPIC;

    /**
     * The threshold key is used for thresholdAuto, while pnOffsetAuto is created with the same
     * string written out literally.
     */
    public final static String KEY_CDMA_PN_OFFSET_AUTO = "pnAuto";
    public final static String KEY_CDMA_THRESHOLD_LEVEL_AUTO = "threshAuto";

    /**
     * These match the values in the reference list, where Rel maps to 0 and Abs to 1; isRelative
     * compares against the first.
     */
    public final static int REF_REL_SELECTED = 0;
    public final static int REF_ABS_SELECTED = 1;

    // number of toggles for limits display
    public final static int CDMA_LIMIT_SIZE = 8;

    /**
     * Indexes passed to limitsToggleAt; they run 0 to 7, so each fits within CDMA_LIMIT_SIZE.
     */
    public final static int LIMIT_FREQ_ERROR = 0;
    public final static int LIMIT_TIME_OFFSET = 1;
    public final static int LIMIT_EST_RHO = 2;
    public final static int LIMIT_CARR_FEEDTHRU = 3;
    public final static int LIMIT_NOISE_FLOOR = 4;
    public final static int LIMIT_PILOT_POWER = 5;
    public final static int LIMIT_PAGE_POWER = 6;
    public final static int LIMIT_SYNC_POWER = 7;

    /**
     * Starts true so the limit-value listeners ignore changes during construction and setup.
     * setAllLimits also holds it true while replacing validators, so any listener fired during
     * that pass does not start another pass.
     */
    private boolean doingLimitSetAll = true;
    /**
     * Cached result of the last getLimitsSummaryState scan; toggle listeners also change it.
     */
    private boolean bLimitsSummaryState = false;

    // limit actuator keys
    private static final String KEY_FREQ_ERROR_LOW_LIMIT = "freqErrorLowerLimit";
    private static final String KEY_FREQ_ERROR_UP_LIMIT = "freqErrorUpperLimit";
    private static final String KEY_TIME_OFFSET_LOW_LIMIT = "timeOffsetLowerLimit";
    private static final String KEY_TIME_OFFSET_UP_LIMIT = "timeOffsetUpperLimit";
    private static final String KEY_EST_RHO_LOW_LIMIT = "estRhoLowerLimit";
    private static final String KEY_CARRIER_FEEDTHRU_UP_LIMIT = "carrFeedthruUpperLimit";
    private static final String KEY_NOISE_FLOOR_UP_LIMIT = "noiseFloorUpperLimit";
    private static final String KEY_PILOT_POWER_LOW_LIMIT = "pilotPowerLowerLimit";
    private static final String KEY_PILOT_POWER_UP_LIMIT = "pilotPowerUpperLimit";
    private static final String KEY_PAGE_POWER_LOW_LIMIT = "pagePowerLowerLimit";
    private static final String KEY_PAGE_POWER_UP_LIMIT = "pagePowerUpperLimit";
    private static final String KEY_SYNC_POWER_LOW_LIMIT = "syncPowerLowerLimit";
    private static final String KEY_SYNC_POWER_UP_LIMIT = "syncPowerUpperLimit";

    /**
     * Shared singleton that supplies the channel standard, the step sizes and the loss stashing
     * controls used to configure centerFreq and rfInLoss.
     */
    private final DisplayGlobalMeasurementSettings globalDisplaySettings;

    private LongActuator thresholdLevel;
    private ListActuator thresholdAuto;
    private LongActuator pnOffsetManual;
    private ListActuator pnOffsetAuto;
    private LongActuator pnInc;
    private LongActuator threshOffset;
    private FrequencyActuator centerFreq;
    private LongActuator numAverages;
    private ListActuator averaging;
    private ListActuator measTime;
    private ListActuator quickPageChannels;
    private ListActuator reference;
    private ListActuator codogramEnabled;
    private ListActuator codogramPalette;

    private final ScaleDivActuator scaleDiv;
    private LongActuator rfInLoss;
    private final LongActuator codogramCaptureInterval;

    /**
     * Holds up to CDMA_LIMIT_SIZE toggles, filled lazily by limitsToggleAt; unfilled slots are
     * null.
     */
    private Vector limitsToggles;
    private FrequencyActuator freqErrorLowerLimit;
    private FrequencyActuator freqErrorUpperLimit;
    private LongActuator timeOffsetLowerLimit;
    private LongActuator timeOffsetUpperLimit;
    private LongActuator estRhoLowerLimit;
    private LongActuator carrFeedthruUpperLimit;
    private LongActuator noiseFloorUpperLimit;
    private LongActuator pilotPowerLowerLimit;
    private LongActuator pilotPowerUpperLimit;
    private LongActuator pagePowerLowerLimit;
    private LongActuator pagePowerUpperLimit;
    private LongActuator syncPowerLowerLimit;
    private LongActuator syncPowerUpperLimit;

    public CommonCdmaMeasurementSettings(String name)
    {
        super(name);

        //-- create Display global settings reference
        globalDisplaySettings = DisplayGlobalMeasurementSettings.instance();

        //-- Create Original Actuators
        thresholdLevel = new LongActuator(TOPIC, "threshLv", Text.Threshold_Level, -30000L);
        // Auto is stored as 1 and Manual as 0 in both Auto/Manual lists.
        thresholdAuto = new ListActuator(TOPIC, KEY_CDMA_THRESHOLD_LEVEL_AUTO, Text.Thresh_Lvl, new Value[] {Value.createValue(Text.Auto, 1), Value.createValue(Text.Manual, 0)});
        pnOffsetManual = new LongActuator(TOPIC, "pn", Text.PN_Offset, 1L);
        pnOffsetAuto = new ListActuator(TOPIC, "pnAuto", Text.PN_Offset, new Value[] {Value.createValue(Text.Auto, 1), Value.createValue(Text.Manual, 0)});
        pnInc = new LongActuator(TOPIC, "pnInc", Text.PN_Inc, 1L);
        threshOffset = new LongActuator(TOPIC, "threshOffset", Text.Auto_Thres_n_Offset, 0L);
        centerFreq = CenterFrequencyActuator.createCenterFrequencyActuator(TOPIC, "cf");
        numAverages = LongActuator.createNumAverages(TOPIC, 100);
        averaging = ListActuator.createAveragingOffOn(TOPIC);
        // Slow, Avg and Fast map to 0, 1 and 2.
        measTime = new ListActuator(TOPIC, "measTime", Text.Meas_Time, new Value[] {Value.createValue(Text.Slow, 0), Value.createValue(Text.Avg, 1), Value.createValue(Text.Fast, 2)});
        quickPageChannels = new ListActuator(TOPIC, "qPageChs", Text.Quick_Page_n_Channel, new Value[] {Value.createValue(Text.Off, 0), Value.createValue(Text.Ch_88, 1)});
        // Abs is listed first with value 1 and Rel second with value 0, matching REF_ABS_SELECTED
        // and REF_REL_SELECTED.
        reference = new ListActuator(DISPLAY_TOPIC, "refLevel", Text.Reference, new Value[] {Value.createValue(Text.Abs, 1), Value.createValue(Text.Rel, 0)});
        scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 5000);
        rfInLoss = LongActuator.createLoss(TOPIC, "atten", Text.RF_IN_Loss, 0);
        codogramEnabled = new ListActuator(DISPLAY_TOPIC, "codogramEnabled", Text.Codogram, createOnOffValueSet());
        codogramPalette = new ListActuator(DISPLAY_TOPIC, "codogramPalette", Text.Palette, SpectralChart.createPaletteValues());
        // Created without a default value; its units and range are set at the end of the
        // constructor.
        codogramCaptureInterval = new LongActuator(DISPLAY_TOPIC, "codogramCaptureInterval", Text.Update_n_Interval);

        limitsToggles = new Vector();

        freqErrorLowerLimit = new FrequencyActuator(DISPLAY_TOPIC, KEY_FREQ_ERROR_LOW_LIMIT, Text.Low_Limit);
        freqErrorUpperLimit = new FrequencyActuator(DISPLAY_TOPIC, KEY_FREQ_ERROR_UP_LIMIT, Text.High_Limit);
        timeOffsetLowerLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_TIME_OFFSET_LOW_LIMIT, Text.Low_Limit, "usec", 1000);
        timeOffsetUpperLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_TIME_OFFSET_UP_LIMIT, Text.High_Limit, "usec", 1000);
        estRhoLowerLimit = LongActuator.createEstRho(DISPLAY_TOPIC, KEY_EST_RHO_LOW_LIMIT, Text.Low_Limit, " ", 100000);
        carrFeedthruUpperLimit = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_CARRIER_FEEDTHRU_UP_LIMIT, Text.High_Limit, "dBc", 1000);
        noiseFloorUpperLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_NOISE_FLOOR_UP_LIMIT, Text.High_Limit);
        // Unlike the other power limits, the pilot power limits are built with their own range of
        // -150000 to 50000 plus extra arguments. setAllLimits later replaces that range with
        // -150000 to 100000.
        pilotPowerLowerLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_PILOT_POWER_LOW_LIMIT, Text.Low_Limit,
                                                        new RangeValidator(-150000L, 50000L), "dBm", 100);
        pilotPowerUpperLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_PILOT_POWER_UP_LIMIT, Text.High_Limit,
                                                        new RangeValidator(-150000L, 50000L), "dBm", 100);
        pagePowerLowerLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_PAGE_POWER_LOW_LIMIT, Text.Low_Limit);
        pagePowerUpperLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_PAGE_POWER_UP_LIMIT, Text.High_Limit);
        syncPowerLowerLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_SYNC_POWER_LOW_LIMIT, Text.Low_Limit);
        syncPowerUpperLimit = LongActuator.createPower(DISPLAY_TOPIC, KEY_SYNC_POWER_UP_LIMIT, Text.High_Limit);

        //-- Add Exposed Actuators to the Settings
        add(thresholdLevel);
        // Registering each actuator with the inherited add makes it part of this settings group.
        // Limit toggles are not added here; each is added on first request in limitsToggleAt.
        add(thresholdAuto);
        add(pnOffsetManual);
        add(pnOffsetAuto);
        add(pnInc);

        add(averaging);
        add(numAverages);
        add(threshOffset);
        add(centerFreq);
        add(measTime);
        add(quickPageChannels);
        add(reference);
        add(scaleDiv);
        add(rfInLoss);
        add(codogramEnabled);
        add(codogramPalette);
        add(codogramCaptureInterval);

        add(freqErrorLowerLimit);
        add(freqErrorUpperLimit);
        add(timeOffsetLowerLimit);
        add(timeOffsetUpperLimit);
        add(estRhoLowerLimit);
        add(carrFeedthruUpperLimit);
        add(noiseFloorUpperLimit);
        add(pilotPowerLowerLimit);
        add(pilotPowerUpperLimit);
        add(pagePowerLowerLimit);
        add(pagePowerUpperLimit);
        add(syncPowerLowerLimit);
        add(syncPowerUpperLimit);

        //-- Set conversions, palettes, validators and increments
        thresholdLevel.setConversion(new FactorConversion("dB", 1000L));
        thresholdLevel.setPalette(Palette.createSignedInteger());
        // With a factor of 1000 per dB, the default -30000 reads as -30 dB. The range -45000 to 0
        // spans -45 dB to 0 dB, and each increment of 1000 moves the level one dB.
        thresholdLevel.setValidator(new RangeValidator(-45000L, 0L));
        thresholdLevel.setIncrement(1000);

        // PN offset accepts 0 to 511 and the PN increment accepts 1 to 15; values outside those
        // bounds are left to the RangeValidator to judge.
        pnOffsetManual.setValidator(new RangeValidator(0L, 511L));
        pnInc.setValidator(new RangeValidator(1L, 15L));

        // Plus or minus 20000 units is plus or minus 20 dB under the same 1000-per-dB factor set
        // on the next line.
        threshOffset.setValidator(new RangeValidator(-20000L, 20000L));
        threshOffset.setConversion(new FactorConversion("dB", 1000L));
        threshOffset.setPalette(Palette.createSignedInteger());
        threshOffset.setIncrement(1000);

        // Inherited helper that installs the validator for the center frequency actuator.
        setValidatorToFreqCalLimits(centerFreq);

        // initialize InLoss stashing functionality
        makeStashedLossActuatorSet(DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
                                   rfInLoss,
                                   DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
                                   name + ".RfInLossListener");

        // The configurator is created only for what its constructor does to centerFreq, using the
        // global channel units, channel standard, step settings and band selector; no reference to
        // it is kept.
        new FreqChanActuatorConfigurator(centerFreq, globalDisplaySettings.getChanFreqUnits(),
                                     globalDisplaySettings.getChanStd(),
                                     globalDisplaySettings.getChannelStep(),
                                     globalDisplaySettings.getFrequencyStep(),
                                     BandSelector.getGlobalBandSelector(),
                                     name + ".cfListener");

        // re-apply all limit validators whenever a limit changes
        freqErrorLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_FREQ_ERROR_LOW_LIMIT)
        {
            // Each limit listener does nothing while doingLimitSetAll is true. Otherwise any edit
            // to one limit re-installs the validators on all thirteen limits.
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        freqErrorUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_FREQ_ERROR_UP_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        timeOffsetLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_TIME_OFFSET_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        timeOffsetUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_TIME_OFFSET_UP_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        estRhoLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_EST_RHO_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        carrFeedthruUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_CARRIER_FEEDTHRU_UP_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        noiseFloorUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_NOISE_FLOOR_UP_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        pilotPowerLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_PILOT_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        pagePowerLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_PAGE_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        syncPowerLowerLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_SYNC_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        pilotPowerUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_PILOT_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        pagePowerUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_PAGE_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });
        syncPowerUpperLimit.addValueListener
        (new CdmaValueListener(CommonCdmaMeasurementSettings.KEY_SYNC_POWER_LOW_LIMIT)
        {
            public void valueChanged(ValueInterface vi)
            {
                if (!doingLimitSetAll) setAllLimits();
            }
        });

        //-- Range constraints for codogram update interval
        RangeValidator validator = new RangeValidator(0L, Integer.MAX_VALUE);
        // The interval accepts 0 up to Integer.MAX_VALUE, widened to long, and is shown in the
        // update-interval unit system from MeasurementSettings.
        codogramCaptureInterval.setUnitsFactory(new MeasurementSettings.UpdateIntervalUnitSystem());
        codogramCaptureInterval.setValidator(validator);
    }

    /**
     * Returns a fresh array of the thirteen limit actuators in a fixed order, with the lower limit
     * before the upper limit for each quantity. Neither the toggles nor the acquisition settings
     * are included.
     */
    public LongActuator[] getStorableActuators()
    {
        return new LongActuator[] {
                freqErrorLowerLimit,
                freqErrorUpperLimit,
                timeOffsetLowerLimit,
                timeOffsetUpperLimit,
                estRhoLowerLimit,
                carrFeedthruUpperLimit,
                noiseFloorUpperLimit,
                pilotPowerLowerLimit,
                pilotPowerUpperLimit,
                pagePowerLowerLimit,
                pagePowerUpperLimit,
                syncPowerLowerLimit,
                syncPowerUpperLimit
                };
    }


    /**
     * Clears the guard so that later edits to any limit value trigger setAllLimits; until then,
     * limit edits do not cause this class to re-validate.
     */
    public void allowValidationNow()
    {
        doingLimitSetAll = false;
    }

    /**
     * Does nothing while the inherited suspendValidation flag is set. Otherwise it raises
     * doingLimitSetAll, gives every limit a new validator and then lowers the flag. Even if
     * allowValidationNow was never called, a completed pass leaves the limit listeners active.
     */
    public void setAllLimits()
    {
        if (!suspendValidation)
        {
            doingLimitSetAll = true;
            // The frequency error lower limit must be zero or below and the upper limit zero or
            // above; time offsets accept any long.
            freqErrorLowerLimit.setValidator(new RangeValidator(Long.MIN_VALUE, 0L));
            freqErrorUpperLimit.setValidator(new RangeValidator(0L, Long.MAX_VALUE));
            timeOffsetLowerLimit.setValidator(new RangeValidator(Long.MIN_VALUE, Long.MAX_VALUE));
            timeOffsetUpperLimit.setValidator(new RangeValidator(Long.MIN_VALUE, Long.MAX_VALUE));
            // Estimated rho is bounded to 0 through 100000.
            estRhoLowerLimit.setValidator(new RangeValidator(0L, 100000L));
            // A single validator instance, -150000 to 100000, is shared by all eight remaining
            // power and level limits.
            final RangeValidator voltsLimitValidator = new RangeValidator(-150000L, 100000L);
            carrFeedthruUpperLimit.setValidator(voltsLimitValidator);
            noiseFloorUpperLimit.setValidator(voltsLimitValidator);
            pilotPowerLowerLimit.setValidator(voltsLimitValidator);
            pilotPowerUpperLimit.setValidator(voltsLimitValidator);
            pagePowerLowerLimit.setValidator(voltsLimitValidator);
            pagePowerUpperLimit.setValidator(voltsLimitValidator);
            syncPowerLowerLimit.setValidator(voltsLimitValidator);
            syncPowerUpperLimit.setValidator(voltsLimitValidator);
            doingLimitSetAll = false;
        }
    }

    // true if any of the limit toggles is on
    public boolean getLimitsSummaryState()
    {
        // Recomputed from scratch on each call, and the scan stops at the first toggle whose
        // selected value is 1. Because it goes through limitsToggleAt, the first call creates and
        // registers all eight toggles, each starting at 0. The result is therefore false until one
        // of them is turned on.
        bLimitsSummaryState = false;
        for (int limitNum = 0; limitNum < CDMA_LIMIT_SIZE; limitNum++)
        {
            if (limitsToggleAt(limitNum).getSelectedValue().longValue() == 1L)
            {
                bLimitsSummaryState = true;
                break;
            }
        }

        return bLimitsSummaryState;
    }

    public LongActuator getThresholdLevel()
    {
        return thresholdLevel;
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

    public ListActuator getQuickPageChannels()
    {
        return quickPageChannels;
    }

    public ListActuator getReference()
    {
        return reference;
    }

    /**
     * True when the reference list holds Rel (0); Abs (1) gives false.
     */
    public boolean isRelative()
    {
        return (reference.intValue() == REF_REL_SELECTED);
    }

    public LongActuator getScaleDiv()
    {
        return scaleDiv;
    }

    /**
     * This loss actuator is tied in the constructor to the global loss toggle and its stash.
     */
    public LongActuator getRfInLoss()
    {
        return rfInLoss;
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
     * Returns the toggle for limit index i, or null when i is below 0 or at least CDMA_LIMIT_SIZE.
     */
    public ListActuator limitsToggleAt(int i)
    {
        // get the ON/OFF toggle for the limit measurement specified
        // do this lazily
        ListActuator limitsToggle = null;
        // Pads the vector with null slots up to eight on the first call, and later calls leave it
        // unchanged. elementAt can then fail only for out-of-range indexes, which the catch turns
        // into null.
        limitsToggles.setSize(CDMA_LIMIT_SIZE);
        try
        {
            limitsToggle = (ListActuator)limitsToggles.elementAt(i);
            if (limitsToggle == null)
            {
                // Each toggle's key is limitsToggle plus the index under the display topic; for
                // example, LIMIT_CARR_FEEDTHRU (3) gives limitsToggle3.
                limitsToggle = new ListActuator(DISPLAY_TOPIC, "limitsToggle" + i, Text.Limits, createOnOffValueSet());
                limitsToggle.setValue(0);
                add(limitsToggle);
                CdmaValueListener limitsVL = new CdmaValueListener("limitsToggle" + i)
                {
                    // A toggle change always calls setAllLimits, without checking
                    // doingLimitSetAll. It then folds the new on/off state into the cached summary
                    // with a logical and, which can clear the cache but never set it.
                    public void valueChanged(ValueInterface val)
                    {
                        setAllLimits();
                        bLimitsSummaryState = bLimitsSummaryState && val.booleanValue();
                    }
                };
                limitsToggle.addValueListener(limitsVL);
                limitsToggle.setValue(0);
                // Storing the toggle last means a later call for the same index returns this
                // instance instead of creating a second toggle.
                limitsToggles.setElementAt(limitsToggle, i);
            }
        } catch (ArrayIndexOutOfBoundsException ex)
        {
            limitsToggle = null;
        }

        return limitsToggle;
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

    public LongActuator getEstRhoLowerLimit()
    {
        return estRhoLowerLimit;
    }

    public LongActuator getCarrFeedthruUpperLimit()
    {
        return carrFeedthruUpperLimit;
    }

    public LongActuator getNoiseFloorUpperLimit()
    {
        return noiseFloorUpperLimit;
    }

    public LongActuator getPilotPowerLowerLimit()
    {
        return pilotPowerLowerLimit;
    }

    public LongActuator getPilotPowerUpperLimit()
    {
        return pilotPowerUpperLimit;
    }

    public LongActuator getPagePowerLowerLimit()
    {
        return pagePowerLowerLimit;
    }

    public LongActuator getPagePowerUpperLimit()
    {
        return pagePowerUpperLimit;
    }

    public LongActuator getSyncPowerLowerLimit()
    {
        return syncPowerLowerLimit;
    }

    public LongActuator getSyncPowerUpperLimit()
    {
        return syncPowerUpperLimit;
    }

    /**
     * Base for the listeners in this class: it only fixes a listener name and leaves valueChanged
     * to each subclass. As an inner class it reads the outer TOPIC, so the name joins the topic,
     * the given key and "listener" with dots, for example TOPIC.limitsToggle3.listener.
     */
    protected abstract class CdmaValueListener implements ValueListener
    {
        private final String listenerName;

        public CdmaValueListener(String listenerName)
        {
            this.listenerName = TOPIC + "." + listenerName + ".listener";
        }

        public String getListenerName()
        {
            return listenerName;
        }

        public abstract void valueChanged(ValueInterface val);
    }

}
