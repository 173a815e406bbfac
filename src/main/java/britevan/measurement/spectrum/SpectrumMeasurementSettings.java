package britevan.measurement.spectrum;

import britevan.infrastructure.actuators.CenterFrequencyActuator;
import britevan.infrastructure.actuators.FreqChanActuatorConfigurator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.analyzer.SemMask;
import britevan.infrastructure.analyzer.SemMaskWCDMA;
import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Settings of the spectrum analyzer: sweep, level, resolution bandwidth, averaging, interference
 * analysis, occupied bandwidth, spectral emission mask, spectrogram and the upper and lower limit
 * masks. Measurement actuators use TOPIC_SPECTRUM and display-only ones DISPLAY_TOPIC.
 */
public class SpectrumMeasurementSettings extends MeasurementSettings {
    public static final String TOPIC_SPECTRUM = "spectrum";
    public static final String DISPLAY_TOPIC = "display." + TOPIC_SPECTRUM;

    /**
     * Values of the upper/lower toggle; SpectrumMenuMgr shows the lower limit buttons for
     * LOWER_LIMITS and the upper ones otherwise.
     */
    public static final int UPPER_LIMITS = 1;
    public static final int LOWER_LIMITS = 2;

    // singleton object
    private static SpectrumMeasurementSettings instance = null;

    /**
     * Whether the spectral emission mask is on, as of the last measurement shown; SpectrumLineChart
     * draws the mask only while this is set.
     */
    public boolean bSemState = false;
    /**
     * Whether the global channel standard has a spectral emission mask; only WCDMA standards do.
     */
    public boolean bSemChanStdSupported = false;
    /**
     * The mask of the global channel standard, or null when it has none.
     */
    public SemMask currentSemMask = null;

    private final DisplayGlobalMeasurementSettings displayGlobalSettings = DisplayGlobalMeasurementSettings.instance();

    // sweep
    private final FrequencyActuator centerFreq = CenterFrequencyActuator.createCenterFrequencyActuator(TOPIC_SPECTRUM, KEY_CENTER_FREQUENCY);
    private final FrequencyActuator span = FrequencyActuator.createKilohertz(TOPIC_SPECTRUM, KEY_SPAN, Text.Span);
    private final FrequencyActuator startFreq = FrequencyActuator.createKilohertz(TOPIC_SPECTRUM, KEY_START, Text.Start_Freq);
    private final FrequencyActuator stopFreq = FrequencyActuator.createKilohertz(TOPIC_SPECTRUM, KEY_STOP, Text.Stop_Freq);
    /**
     * Display only: the center frequency step used while the global frequency step is on Auto.
     */
    private final FrequencyActuator calculatedAutoFrequencyStep = new FrequencyActuator(DISPLAY_TOPIC, "autoCfStep", Text.Freq_Step);

    // level
    private final ScaleDivActuator scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 10000);
    /**
     * scaleDiv must stay declared above, since the reference level conversion takes it.
     */
    private final LongActuator refLevel = LongActuator.createRefLevelActuator(DISPLAY_TOPIC, 20000, "dBm", -100000, 100000, scaleDiv);
    private final LongActuator rfInLoss = LongActuator.createLoss(TOPIC_SPECTRUM, "atten", Text.RF_IN_Loss, 0);

    // setup
    private final FrequencyActuator resBandWidth = new FrequencyActuator(TOPIC_SPECTRUM, "rbw", Text.Res_BW);
    /**
     * Manual (0) lets the resolution bandwidth be set; Auto (1) leaves it to the instrument.
     */
    private final ListActuator autoResBandWidth = new ListActuator(TOPIC_SPECTRUM, "rbwAuto", Text.Res_BW,
            new Value[] { Value.createValue(Text.Auto, AUTO), Value.createValue(Text.Manual, MANUAL), });
    private final ListActuator averaging = ListActuator.createStandardAveraging(TOPIC_SPECTRUM);
    private final LongActuator numAverages = LongActuator.createNumAverages(TOPIC_SPECTRUM, 100);
    private final ListActuator sensitivity = ListActuator.createSensitivity(TOPIC_SPECTRUM);
    private final ListActuator rangeHold = ListActuator.createRangeHold(TOPIC_SPECTRUM);
    private final LongActuator rangeUpDown = new LongActuator(TOPIC_SPECTRUM, KEY_RANGE_UPDOWN, "RangeUpDown");
    /**
     * The values are the SpectrumMeasurement.SA_DETECTOR_ constants.
     */
    private final ListActuator detectorType = new ListActuator(TOPIC_SPECTRUM, "detector", Text.Detector,
            new Value[] {
                Value.createValue(Text.Peak, SpectrumMeasurement.SA_DETECTOR_PEAK),
                Value.createValue(Text.Sample, SpectrumMeasurement.SA_DETECTOR_SAMPLE),
                Value.createValue(Text.Negative_n_Peak, SpectrumMeasurement.SA_DETECTOR_PIT),
                Value.createValue(Text.Average, SpectrumMeasurement.SA_DETECTOR_AVERAGE), });

    // interference analysis
    private final ListActuator intfAn = new ListActuator(TOPIC_SPECTRUM, "intfAn", Text.Interference_n_ID, createOnOffValueSet());
    private final FrequencyActuator iaCf = FrequencyActuator.createKilohertz(TOPIC_SPECTRUM, "iaCf", Text.Signal_n_Pointer);
    /**
     * Manual (0) uses iaThreshold; Auto (1) uses the threshold the instrument reports.
     */
    private final ListActuator iaAutoThres = new ListActuator(TOPIC_SPECTRUM, "iaThreshAuto", Text.Signal_n_Threshold,
            new Value[] { Value.createValue(Text.Auto, AUTO), Value.createValue(Text.Manual, MANUAL), });
    private final LongActuator iaThreshold = LongActuator.createPower(TOPIC_SPECTRUM, "iaThresh", Text.Signal_n_Threshold,
            new RangeValidator(-150000L, 50000L), "dBm", 1000);

    // occupied bandwidth: the share of the power inside it, in thousandths of a percent
    private final ListActuator occupiedBw = new ListActuator(TOPIC_SPECTRUM, "obw", Text.Occupied_n_BW, createOnOffValueSet());
    private final LongActuator obwPower = LongActuator.createPercentActuator(TOPIC_SPECTRUM, "obwPctPwr", Text.Occupied_PWR, 100000, 1000);

    // spectral emission mask
    private final ListActuator spectrumEmissionMask = new ListActuator(TOPIC_SPECTRUM, "sem", Text.SEM, createOnOffValueSet());
    private final ListActuator semNoiseCorrection = ListActuator.createNoiseCorrection(TOPIC_SPECTRUM);

    // spectrogram
    private final ListActuator spectrogramEnabled = new ListActuator(DISPLAY_TOPIC, "spectrogramEnabled", Text.Spectrogram, createOnOffValueSet());
    /**
     * The value is the index into SpectralChart.getAllPalettes.
     */
    private final ListActuator spectrogramPalette = new ListActuator(DISPLAY_TOPIC, "spectrogramPalette", Text.Palette, SpectralChart.createPaletteValues());
    /**
     * In seconds; 0 adds every trace to the spectrogram.
     */
    private final LongActuator spectrogramCaptureInterval = new LongActuator(DISPLAY_TOPIC, "spectrogramCaptureInterval", Text.Update_n_Interval);
    /**
     * The number of measurements skipped between spectrogram repaints.
     */
    private final LongActuator spectrogramFrameSkip = new LongActuator(DISPLAY_TOPIC, "spectrogramFrameSkip", Text.Frame_Skip);

    // limit masks; the topics "upper" and "lower" prefix their keys
    private final ListActuator upperLowerToggle = new ListActuator(DISPLAY_TOPIC, "upperLowerToggle", Text.Limits,
            new Value[] { Value.createValue(Text.Upper_Mask, UPPER_LIMITS), Value.createValue(Text.Lower_Mask, LOWER_LIMITS), });
    private final SpectrumLimits upperLimits = new SpectrumLimits(this, "upper");
    private final SpectrumLimits lowerLimits = new SpectrumLimits(this, "lower");

    /**
     * Set while start and stop are derived from center and span, or the other way round, so the
     * listeners of the derived pair do not start the opposite derivation.
     */
    private boolean updatingSweep = false;

    private SpectrumMeasurementSettings() {
        super(TOPIC_SPECTRUM);
        add(centerFreq);
        add(span);
        add(startFreq);
        add(stopFreq);
        add(scaleDiv);
        add(refLevel);
        add(rfInLoss);
        add(resBandWidth);
        add(autoResBandWidth);
        add(averaging);
        add(numAverages);
        add(sensitivity);
        add(rangeHold);
        add(rangeUpDown);
        add(detectorType);
        add(intfAn);
        add(iaCf);
        add(iaAutoThres);
        add(iaThreshold);
        add(occupiedBw);
        add(obwPower);
        add(spectrumEmissionMask);
        add(semNoiseCorrection);
        add(spectrogramEnabled);
        add(spectrogramPalette);
        add(spectrogramCaptureInterval);
        add(spectrogramFrameSkip);
        add(upperLowerToggle);
        upperLimits.add();
        lowerLimits.add();

        // The analyses and the spectrogram start off; set before any listener is attached.
        intfAn.setValue(0);
        occupiedBw.setValue(0);
        spectrumEmissionMask.setValue(0);
        spectrogramEnabled.setValue(0);

        // The calculated step is never sent or asked for.
        calculatedAutoFrequencyStep.setWebPlugConversion(WebplugConversions.createNull());

        // validators
        setValidatorToFreqExtLimits(centerFreq);
        // Start, stop and span go out in kHz, so they are kept to whole kHz.
        setValidatorToFreqExtLimits(startFreq, 3);
        setValidatorToFreqExtLimits(stopFreq, 3);
        span.setValidator(new RangeValidator(1000L, 2000000000L, 3));
        resBandWidth.setValidator(new RangeValidator(100L, 1000000L));
        spectrogramCaptureInterval.setUnitsFactory(new MeasurementSettings.UpdateIntervalUnitSystem());
        spectrogramCaptureInterval.setValidator(new RangeValidator(0L, Integer.MAX_VALUE));
        spectrogramFrameSkip.setValidator(new RangeValidator(0L, 100L));

        span.setValue(1500000L);
        iaThreshold.setValue(-95000L);
        obwPower.setValue(99000L);

        // In channel units the center frequency steps by channels of the global standard.
        new FreqChanActuatorConfigurator(centerFreq,
                                         displayGlobalSettings.getChanFreqUnits(),
                                         displayGlobalSettings.getChanStd(),
                                         displayGlobalSettings.getChannelStep(),
                                         displayGlobalSettings.getFrequencyStep(),
                                         BandSelector.getGlobalBandSelector(),
                                         "Spectrum.cf");

        // initialize InLoss stashing functionality
        makeStashedLossActuatorSet(displayGlobalSettings.getInLossToggle(),
                                   rfInLoss,
                                   displayGlobalSettings.getStashingInLoss(),
                                   "Spectrum.RfInLossListener");

        // Center and span define the sweep; start and stop follow them, and an edited start or
        // stop moves center and span.
        ValueListener centerSpanListener = new ValueListener() {
            private final String listenerName = "Spectrum.centerSpanListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateStartStop();
            }
        };
        centerFreq.addValueListener(centerSpanListener);
        span.addValueListener(centerSpanListener);
        ValueListener startStopListener = new ValueListener() {
            private final String listenerName = "Spectrum.startStopListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateCenterAndSpan();
            }
        };
        startFreq.addValueListener(startStopListener);
        stopFreq.addValueListener(startStopListener);
        updateStartStop();

        // Span, start and stop step by a tenth of the span, the resolution bandwidth by a tenth of
        // itself.
        span.addValueListener(PercentValueListener.createTenPercentValueListener(span, "Spectrum.span10PctListener"));
        resBandWidth.addValueListener(PercentValueListener.createTenPercentValueListener(resBandWidth, "Spectrum.rbw10PctListener"));
        PercentValueListener startStop10Pct =
            PercentValueListener.createTenPercentValueListener(startFreq, stopFreq, "Spectrum.startStop10PctListener");
        startFreq.addValueListener(startStop10Pct);
        stopFreq.addValueListener(startStop10Pct);

        // The automatic frequency step is one of the ten horizontal divisions. It is added after
        // the configurator's listeners, so in frequency units its increment wins over theirs.
        span.addValueListener(new ValueListener() {
            private final String listenerName = "Spectrum.autoStepListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateAutoFrequencyStep();
            }
        });
        ValueListener stepListener = new ValueListener() {
            private final String listenerName = "Spectrum.cfStepListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateCenterFrequencyIncrement();
            }
        };
        displayGlobalSettings.getFrequencyAutoStepEnabled().addValueListener(stepListener);
        displayGlobalSettings.getChanFreqUnits().addValueListener(stepListener);
        displayGlobalSettings.getFrequencyStep().addValueListener(stepListener);
        updateAutoFrequencyStep();

        // The emission mask follows the global channel standard.
        displayGlobalSettings.getChanStd().addValueListener(new ValueListener() {
            private final String listenerName = "Spectrum.semChanStdListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                updateSemMask();
            }
        });
        updateSemMask();

        // The refLevel increment follows a tenth of the scaleDiv; the listener covers later
        // changes only, so the first value is set here.
        refLevel.setIncrement(scaleDiv.intValue() / 10);
        scaleDiv.addValueListener(new ValueListener() {
            private final String listenerName = "Spectrum.scaleDivListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                refLevel.setIncrement(scaleDiv.intValue() / 10);
            }
        });

        // refresh runs last so that every actuator already has its listeners and validators.
        refresh();
    }

    /**
     * Get the one (and only) instance of this class.
     */
    public static SpectrumMeasurementSettings instance() {
        if (instance == null) {
            instance = new SpectrumMeasurementSettings();
            logger.instanceTrack(instance, "create");
        }
        return instance;
    }

    /**
     * Start and stop lie half the span either side of the center, e.g. center 1,960,000,000 and
     * span 1,500,000 give 1,959,250,000 and 1,960,750,000.
     */
    private void updateStartStop() {
        if (updatingSweep) {
            return;
        }
        updatingSweep = true;
        try {
            long halfSpan = span.longValue() / 2;
            startFreq.setValue(centerFreq.longValue() - halfSpan);
            stopFreq.setValue(centerFreq.longValue() + halfSpan);
        } finally {
            updatingSweep = false;
        }
    }

    private void updateCenterAndSpan() {
        if (updatingSweep) {
            return;
        }
        updatingSweep = true;
        try {
            long newSpan = stopFreq.longValue() - startFreq.longValue();
            span.setValue(newSpan);
            centerFreq.setValue(startFreq.longValue() + newSpan / 2);
        } finally {
            updatingSweep = false;
        }
    }

    /**
     * The calculated step is a tenth of the span; the mask frequencies of both limits step by it
     * too.
     */
    private void updateAutoFrequencyStep() {
        long step = span.longValue() / 10;
        calculatedAutoFrequencyStep.setValue(step);
        upperLimits.setIncrement((int) step);
        lowerLimits.setIncrement((int) step);
        updateCenterFrequencyIncrement();
    }

    /**
     * In frequency units the center frequency steps by the calculated step while the global step
     * is on Auto and by the global frequency step otherwise. In channel units the configurator sets
     * the channel step and this leaves it alone.
     */
    private void updateCenterFrequencyIncrement() {
        if (displayGlobalSettings.isChannelSelected()) {
            return;
        }
        if (displayGlobalSettings.getFrequencyAutoStepEnabled().intValue() == AUTO) {
            centerFreq.setIncrement(calculatedAutoFrequencyStep.intValue());
        } else {
            centerFreq.setIncrement(displayGlobalSettings.getFrequencyStep().intValue());
        }
    }

    /**
     * Only WCDMA channel standards have an emission mask.
     */
    private void updateSemMask() {
        Band band = Band.getCurrentBand(displayGlobalSettings.getChanStd().intValue());
        bSemChanStdSupported = band.getTechnologyType() == SpectrumMeasurement.IA_SIGNAL_TYPE_WCDMA;
        currentSemMask = bSemChanStdSupported ? new SemMaskWCDMA() : null;
    }

    /**
     * Takes the state of the emission mask from the measurement being shown. While the mask is on,
     * refPwr becomes the reference level that its relative segments are drawn from.
     */
    public void setSemRefPwr(int refPwr, boolean semOn) {
        bSemState = semOn;
        if (semOn && currentSemMask != null) {
            currentSemMask.referenceLevel = refPwr;
        }
    }

    /**
     * The level at the bottom of the chart, ten divisions below the reference level.
     */
    public long getBottomPowerLevel() {
        return refLevel.longValue() - scaleDiv.longValue() * 10;
    }

    public DisplayGlobalMeasurementSettings getDisplayGlobalMeasurementSettings() {
        return displayGlobalSettings;
    }

    public FrequencyActuator getCenterFrequency() {
        return centerFreq;
    }

    public FrequencyActuator getSpan() {
        return span;
    }

    public FrequencyActuator getStartFreq() {
        return startFreq;
    }

    public FrequencyActuator getStopFreq() {
        return stopFreq;
    }

    public ValueInterface getCalculatedAutoFrequencyStep() {
        return calculatedAutoFrequencyStep;
    }

    public LongActuator getScaleDiv() {
        return scaleDiv;
    }

    public LongActuator getRefLevel() {
        return refLevel;
    }

    public LongActuator getRfInLoss() {
        return rfInLoss;
    }

    public LongActuator getResBandWidth() {
        return resBandWidth;
    }

    public ListActuator getAutoResBandWidth() {
        return autoResBandWidth;
    }

    public ListActuator getAveraging() {
        return averaging;
    }

    public LongActuator getNumAverages() {
        return numAverages;
    }

    public ListActuator getSensitivity() {
        return sensitivity;
    }

    public ListActuator getRangeHold() {
        return rangeHold;
    }

    public LongActuator getRangeUpDown() {
        return rangeUpDown;
    }

    public ListActuator getDetectorType() {
        return detectorType;
    }

    public ListActuator getIntfAn() {
        return intfAn;
    }

    public FrequencyActuator getIaCf() {
        return iaCf;
    }

    public ListActuator getIaAutoThres() {
        return iaAutoThres;
    }

    public LongActuator getIaThreshold() {
        return iaThreshold;
    }

    public ListActuator getOccupiedBw() {
        return occupiedBw;
    }

    public LongActuator getObwPower() {
        return obwPower;
    }

    public ListActuator getSpectrumEmissionMask() {
        return spectrumEmissionMask;
    }

    public ListActuator getSemNoiseCorrection() {
        return semNoiseCorrection;
    }

    public ListActuator getSpectrogramEnabled() {
        return spectrogramEnabled;
    }

    public ListActuator getSpectrogramPalette() {
        return spectrogramPalette;
    }

    public LongActuator getSpectrogramCaptureInterval() {
        return spectrogramCaptureInterval;
    }

    public LongActuator getSpectrogramFrameSkip() {
        return spectrogramFrameSkip;
    }

    public ListActuator getUpperLowerToggle() {
        return upperLowerToggle;
    }

    public SpectrumLimits getUpperLimits() {
        return upperLimits;
    }

    public SpectrumLimits getLowerLimits() {
        return lowerLimits;
    }
}
