/*
 * Builds the user-adjustable settings for a WCDMA analyzer measurement, links them with listeners
 * and registers each with the inherited collection through add. Settings that shape the display
 * (view, position, width, reference, codogram, active code table, limits) live under
 * DISPLAY_TOPIC; measurement settings live under TOPIC. Listeners keep position plus width within
 * 512, tie the S-CCPCH channel range to the spread factor, and can make the frequency-error lower
 * limit mirror the upper one. Turning the codogram on suspends the active code channel table and
 * metrics, and turning the table on turns the codogram off. Limit edits call the inherited
 * setAllLimits only after allowValidationNow clears the doingLimitSetAll flag. limitsToggleAt
 * creates the four limit on/off toggles on first use, and getLimitsSummaryState reports whether
 * any of them is on.
 */
package britevan.measurement.umts;

import britevan.infrastructure.actuators.CenterFrequencyActuator;
import britevan.infrastructure.actuators.FreqChanActuatorConfigurator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

/**
 * Settings for a WCDMA analyzer measurement that we want the user
 * to be able to change.
 */
public class CommonUMTSMeasurementSettings extends MeasurementSettings {
      /**
       * Field initializers run after the superclass constructor returns, so getTopic() answers
       * from whatever state super(topic) left. They then run top to bottom, which lets
       * DISPLAY_TOPIC build on TOPIC, and both are set before the constructor body uses them.
       */
      protected final String TOPIC = getTopic(); // (called before fields initialized!)
      protected final String DISPLAY_TOPIC = "display." + TOPIC;

      /**
       * While this is true, every limit value listener skips setAllLimits, so limits can be set
       * one at a time without cross-checking half-set values. allowValidationNow clears it and
       * nothing here sets it back. The limits-toggle listener in limitsToggleAt does not check it.
       */
      private boolean doingLimitSetAll = true; // to allow inter-listener data dependencies
      /**
       * Cache for getLimitsSummaryState, which resets and recomputes it on each call. The
       * limits-toggle listener ANDs in the toggle's new state, so that listener can only clear it.
       */
      private boolean bLimitsSummaryState = false;

      /**
       * Number of limit toggles and the size the limitsToggles vector is forced to; the four
       * LIMIT_ constants below are the valid indices 0 to 3 for limitsToggleAt.
       */
      public static final int WCDMA_LIMIT_SIZE = 4;
      public static final int LIMIT_FREQ_ERROR = 0;
      public static final int LIMIT_EVM = 1;
      public static final int LIMIT_PCDE = 2;
      public static final int LIMIT_CPICH = 3;

      /**
       * The list actuators in the constructor are built with these codes as their values, so code
       * compares intValue() with them; for example, isRelative compares reference.intValue() with
       * REF_REL.
       */
      public static final int VIEWMODE_ZOOM = 0;
      public static final int VIEWMODE_FULL = 1;
      public static final int REF_REL = 0;
      public static final int REF_ABS = 1;
      public static final int EQ_OFF = 0;
      public static final int EQ_RUN = 1;
      public static final int EQ_HOLD = 2;
      public static final int CHANTYPE_NOISE = 0;
      public static final int CHANTYPE_CPICH = 1;
      public static final int CHANTYPE_PCCPCH = 2;
      public static final int CHANTYPE_SCCPCH = 3;
      public static final int CHANTYPE_PICH = 4;
      public static final int CHANTYPE_DPCH_TRAFFIC = 5;
      public static final int CHANTYPE_HSSCCH = 6;
      public static final int CHANTYPE_HSPDSCH_TRAFFIC = 7;
      public static final int CHANTYPE_HSPDSCH_QAM_TRAFFIC = 8;
      public static final int CHANTYPE_UNKNOWN = 9;
      public static final int EVM_MODE_COMP = 0;
      public static final int EVM_MODE_PILOT = 1;

   // constants for listener code
      private static final String KEY_FREQ_ERROR_LOW_LIMIT = "freqErrorLowerLimit";
      /**
       * Each key serves twice: as the limit actuator's key under DISPLAY_TOPIC and as the middle
       * part of that actuator's WcdmaValueListener name.
       */
      private static final String KEY_FREQ_ERROR_LOW_LIMIT_MODE = "freqErrorLowerLimitMode";
      private static final String KEY_FREQ_ERROR_UP_LIMIT = "freqErrorUpperLimit";
      private static final String KEY_EVM_UP_LIMIT_QPSK = "evmUpperLimit1";
      private static final String KEY_EVM_UP_LIMIT_16QAM = "evmUpperLimit2";
      private static final String KEY_PCDE_UP_LIMIT = "pcdeUpperLimit";
      private static final String KEY_CPICH_LOW_LIMIT = "cpichLowerLimit";
      private static final String KEY_CPICH_UP_LIMIT = "cpichUpperLimit";
      
   // local actuators
      private final ListActuator viewMode;
      /**
       * Start of the displayed window. Its validator allows 0..511, and positionLimiterListener
       * pulls it down after any position or width change so that position plus width is at most
       * 512.
       */
      private final LongActuator position;
      private final ListActuator width;
      private final ListActuator sccpchEnabled;
      private final ListActuator pichEnabled;
      private final ListActuator metricsEnabled;
      private final ListActuator sccpchSpreadFactor;
      private final LongActuator sccpchLocation;
      private final LongActuator pichLocation;
      private final ListActuator reference;
      private final FrequencyActuator centerFreq;
      private final LongActuator scramblingCode;
      private final ListActuator scramblingCodeAuto;
      private final ListActuator speedOfTheMeasurement;
      private final ListActuator evmMode;
      private final ListActuator eqStatus;
      private final LongActuator thresholdOffset;
      private final LongActuator thresholdLevel;
      private final ListActuator thresholdAuto;
      private final LongActuator rfInLoss;
      private final ListActuator averaging;
      private final LongActuator numAverages;
      private final ScaleDivActuator scaleDiv;
      // Spectrogram actuators
         private ListActuator codogramEnabled;
         private ListActuator codogramPalette;
         private final LongActuator codogramCaptureInterval;
         private ListActuator activeCodeChTableEnabled;
         /**
          * metricsEnabled value saved when the codogram turns on and restored when it turns off;
          * the constructor starts it at 1.
          */
         private int originalMetrics; 
      /**
       * Filled lazily by limitsToggleAt and indexed by the LIMIT_ constants; a slot stays null
       * until its toggle is first requested.
       */
      private Vector limitsToggles = new Vector();  // will hold WCDMA_LIMIT_SIZE actuators
      /**
       * When the lower-limit mode is auto, the listeners on freqErrorUpperLimit and
       * freqErrorLowerLimitMode overwrite this with the negated upper limit.
       */
      private FrequencyActuator freqErrorLowerLimit; // it's a frequency, but doesn't behave as one in some ways
      private final ListActuator freqErrorLowerLimitMode;
      private FrequencyActuator freqErrorUpperLimit;
      private LongActuator evmUpperLimit1;
      private LongActuator evmUpperLimit2;
      private LongActuator pcdeUpperLimit;
      private LongActuator cpichLowerLimit;
      private LongActuator cpichUpperLimit;
      private final ListActuator hsdpa;
      /**
       * Table state saved when the codogram turns on, or the table's new value when the table is
       * switched on over the codogram; resent to the table when the codogram turns off.
       */
      private int iActiveCodeChTableEnabledState;

    /**
     * Instantiates all the actuators, initializes the defaults, and adds the
     * validators.
     */
    public CommonUMTSMeasurementSettings(String topic) {
        // Must come first; TOPIC and DISPLAY_TOPIC are computed right after it returns, before the
        // next statement.
        super(topic);

        // Every actuator is created first; registration, defaults, validators and listeners follow
        // in that order further down.
        viewMode = new ListActuator(DISPLAY_TOPIC, "viewMode", Text.View,
                        new Value[] { Value.createValue(Text.Zoom, VIEWMODE_ZOOM),
                                      Value.createValue(Text.Full, VIEWMODE_FULL) });
        position = new LongActuator(DISPLAY_TOPIC, "position", Text.Position);
        // With these widths, the position listener caps position at 512 minus the width, for
        // example 384 for width 128 or 256 for width 256.
        width = new ListActuator(DISPLAY_TOPIC, "width", Text.Width,
                                 new Value[] { Value.createValue("32", 32),
                                               Value.createValue("64", 64),
                                               Value.createValue("128", 128),
                                               Value.createValue("256", 256) });
        // These switches come from makeBooleanActuator, so they sit under TOPIC with Off=0 and
        // On=1.
        sccpchEnabled = makeBooleanActuator("sccpchEnabled", Text.S_CCPCH_n_Enable);
        pichEnabled = makeBooleanActuator("pichEnabled", Text.PICH_n_Enable);
        metricsEnabled = makeBooleanActuator("metricsEnabled", Text.Metrics);
        // A listener added later bounds sccpchLocation to 0..factor-1 whenever this changes, for
        // example 0..63 for factor 64.
        sccpchSpreadFactor = new ListActuator(TOPIC, "sccpchSf", Text.Spread_n_Factor,
                                            new Value[] { Value.createValue("4", 4),
                                                          Value.createValue("8", 8),
                                                          Value.createValue("16", 16),
                                                          Value.createValue("32", 32),
                                                          Value.createValue("64", 64),
                                                          Value.createValue("128", 128),
                                                          Value.createValue("256", 256) });
        sccpchLocation = new LongActuator(TOPIC, "sccpchCh", Text.Channel);
        pichLocation = new LongActuator(TOPIC, "pichCh", Text.Channel);
        reference = new ListActuator(DISPLAY_TOPIC, "reference", Text.Ref_Level,
                                     new Value[] { Value.createValue(Text.Abs, REF_ABS),
                                                   Value.createValue(Text.Rel, REF_REL) });
        centerFreq =
            CenterFrequencyActuator.createCenterFrequencyActuator(TOPIC, "cf");

        scramblingCode = new LongActuator(TOPIC, "sc", Text.Scramble_Code);
        // Auto is value 1 and Manual 0, the same pattern used by thresholdAuto and
        // freqErrorLowerLimitMode.
        scramblingCodeAuto = new ListActuator(TOPIC, "scAuto", Text.Scramble_Code,
                                    new Value[] { Value.createValue(Text.Auto, 1),
                                                  Value.createValue(Text.Manual, 0) });
        // Values run Slow=2, Med=1, Fast=0, so a larger value means a slower measurement.
        speedOfTheMeasurement = new ListActuator(TOPIC, "measSpeed", Text.Meas_Time,
                                    new Value[] { Value.createValue(Text.Slow, 2),
                                                  Value.createValue(Text.Med, 1),
                                                  Value.createValue(Text.Fast, 0) });
        evmMode = new ListActuator(TOPIC, "evmMode", Text.EVM_Mode,
                                    new Value[] { Value.createValue(Text.EVM_Comp, EVM_MODE_COMP),
                                                  Value.createValue(Text.EVM_Pilot, EVM_MODE_PILOT) });
        eqStatus = new ListActuator(TOPIC, "ifEqStatus", Text.EQ_Status,
                                    new Value[] { Value.createValue(Text.EQ_Off, EQ_OFF),
                                                  Value.createValue(Text.EQ_Run, EQ_RUN),
                                                  Value.createValue(Text.EQ_Hold, EQ_HOLD) });
        thresholdOffset =
            LongActuator.createPower(TOPIC, "threshOffset", Text.Auto_Thres_n_Offset,
                                     new RangeValidator(-20000L, 20000L, 2));
        thresholdLevel = LongActuator.createPower(TOPIC, "threshLv", Text.Threshold,
                                                  new RangeValidator(-45000L, 0L, 2));
        thresholdAuto = new ListActuator(TOPIC, "threshAuto", Text.Threshold,
                                    new Value[] { Value.createValue(Text.Auto, 1),
                                                  Value.createValue(Text.Manual, 0) });
        rfInLoss = LongActuator.createLoss(TOPIC, "atten", Text.RF_IN_Loss, 0);
        averaging = ListActuator.createAveragingOffOn(TOPIC);
        numAverages = LongActuator.createNumAverages(TOPIC, 100);

        scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 5000);

        // Codogram
        codogramEnabled = new ListActuator(DISPLAY_TOPIC, "codogramEnabled", 
                                           Text.Codogram, createOnOffValueSet());
        codogramPalette = new ListActuator(DISPLAY_TOPIC, "codogramPalette", 
                                           Text.Palette, SpectralChart.createPaletteValues());
        // The capture interval later gets UpdateIntervalUnitSystem and a 0..Integer.MAX_VALUE
        // range.
        codogramCaptureInterval = new LongActuator(DISPLAY_TOPIC, 
                                                   "codogramCaptureInterval", 
                                                   Text.Update_n_Interval);     
      
      // The codogram and table listeners below switch this off when the codogram turns on, and
      // switch the codogram off if this is turned on while the codogram is on.
      activeCodeChTableEnabled = new ListActuator(DISPLAY_TOPIC,"activeCodeChTableEnabled",
                                                  Text.Active_Code_n_Ch_Table, createOnOffValueSet());
      
      
      // UMTS modes for HSDPA
                      this.hsdpa = this.makeBooleanActuator("hsdpa", Text.HSDPA);

         
      // FREQUENCY ERROR LIMIT
         this.freqErrorLowerLimit = new FrequencyActuator(
                                       this.DISPLAY_TOPIC, KEY_FREQ_ERROR_LOW_LIMIT, Text.Low_Limit);
               // Auto is value 1. The listeners test it with booleanValue() to decide whether to
               // copy the negated upper limit into the lower limit.
               this.freqErrorLowerLimitMode = new ListActuator( // auto/manual choice for the lower limit
                                                    this.DISPLAY_TOPIC, KEY_FREQ_ERROR_LOW_LIMIT_MODE,
                                                    Text.Low_Limit,
                                                    new Value[] {
                                                                   Value.createValue(Text.Auto, 1),
                                                                   Value.createValue(Text.Manual, 0)
                                                               } );
         // When auto mode is on, each change to this upper limit also sends its negation to
         // freqErrorLowerLimit through the listener below.
         this.freqErrorUpperLimit = new FrequencyActuator(
                                       this.DISPLAY_TOPIC, KEY_FREQ_ERROR_UP_LIMIT, Text.High_Limit);

      // EVM LIMIT
         this.evmUpperLimit1 = LongActuator.createDecimal(
                                  this.DISPLAY_TOPIC, KEY_EVM_UP_LIMIT_QPSK,
                                  Text.High_Limit_n_leftBanana_QPSK_only_rightBanana, "%", 1000);
         // The two EVM upper limits are separate actuators; each has its own listener, and both
         // are returned by getStorableActuators.
         this.evmUpperLimit2 = LongActuator.createDecimal(
                                  this.DISPLAY_TOPIC, KEY_EVM_UP_LIMIT_16QAM,
                                  Text.High_Limit_n_leftBanana_incl_16QAM_rightBanana, "%", 1000);

      // PCDE LIMIT
         this.pcdeUpperLimit = LongActuator.createDecimal(
                                  this.DISPLAY_TOPIC, KEY_PCDE_UP_LIMIT,
                                  Text.High_Limit, "dB", 1000);

      // CPICH LIMIT
         this.cpichLowerLimit = LongActuator.createDecimal(
                                  this.DISPLAY_TOPIC, KEY_CPICH_LOW_LIMIT,
                                  Text.Low_Limit, "dB", 1000);
         this.cpichUpperLimit = LongActuator.createDecimal(
                                  this.DISPLAY_TOPIC, KEY_CPICH_UP_LIMIT,
                                  Text.High_Limit, "dB", 1000);

        // add to collection
        add(viewMode);
        // add registers each actuator with the inherited collection. The four limit toggles are
        // missing here because limitsToggleAt adds them on first use.
        add(width);
        add(position);
        add(sccpchEnabled);
        add(pichEnabled);
        add(sccpchLocation);
        add(pichLocation);
        add(reference);
        add(centerFreq);
        add(scramblingCode);
        add(scramblingCodeAuto);
        add(speedOfTheMeasurement);
        add(thresholdOffset);
        add(thresholdLevel);
        add(thresholdAuto);
        add(rfInLoss);
        add(averaging);
        add(numAverages);
        add(sccpchSpreadFactor);
        add(codogramEnabled);
        add(codogramPalette);
        add(codogramCaptureInterval);
        add(activeCodeChTableEnabled);
        add(metricsEnabled);
        add(scaleDiv);
        add(hsdpa);
        add(evmMode);
        add(eqStatus);
        add(freqErrorLowerLimitMode);
        add(freqErrorLowerLimit);           // limits must be added after mode choice
        add(freqErrorUpperLimit);
        add(evmUpperLimit1);
        add(evmUpperLimit2);
        add(pcdeUpperLimit);
        add(cpichLowerLimit);
        add(cpichUpperLimit);

        // Calibration validators
        setValidatorToFreqCalLimits(centerFreq);

        // stashing
        makeStashedLossActuatorSet(
            DisplayGlobalMeasurementSettings.instance().getInLossToggle(),
            rfInLoss,
            DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
            topic + ".RfInLossListener");

        // defaults
        reference.setValue(REF_REL);
        // Position allows 0..511 and steps by 5; the listener below lowers the top end to 512
        // minus the current width.
        position.setValidator(new RangeValidator(0L, 511L));
        position.setIncrement(5);
        width.setValue(128);

        /** Listener set by constructor to make sure that position always have
         *  the position and width values in sync. position plus width must
         *  be less than or equal to 512. */
        ValueListener positionLimiterListener =  new ValueListener() {
            private final String listenerName = topic + ".positionLimiterListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                // Example: width 256 and position 300 give limit 256, so position is sent as 256;
                // with position 100 it is sent unchanged.
                int limit = 512 - width.intValue();
                if (position.intValue() > limit) {
                    position.send(limit);
                } else {
                    // Even when it fits, the current position is sent again, so a width change
                    // still republishes position.
                    position.send(position.intValue());
                }
            }
        };

        // The same listener is on both actuators, so changing either one reruns the cap.
        position.addValueListener(positionLimiterListener);
        width.addValueListener(positionLimiterListener);

        ValueListener codogramListener =  new ValueListener() {
            private final String listenerName = topic + ".codogramListener";

            public String getListenerName() {
                return listenerName;
            }

            public void valueChanged(ValueInterface vi) {
                // On: remember the table and metrics states, then turn both off. Off: restore both
                // from those saved states.
                if(vi.booleanValue()) {
                    iActiveCodeChTableEnabledState = activeCodeChTableEnabled.intValue();
                    originalMetrics = metricsEnabled.intValue();
                   // Sending 0 to the table reaches the table's listener, but that listener only
                   // acts when the table's new value is on, so the codogram stays on.
                   activeCodeChTableEnabled.send(0);
                   setMetricsEnabled(0);
                 } else {
                       // If the table listener turned the codogram off, this field already holds
                       // the table's new value, so the table stays on rather than reverting.
                       activeCodeChTableEnabled.send(iActiveCodeChTableEnabledState);
                      setMetricsEnabled(originalMetrics);
                 }

            }
        };
       
      // Metrics starts at 1, matching originalMetrics, so a codogram on/off cycle before any user
      // change restores metrics to on.
      originalMetrics = 1;
      metricsEnabled.setValue(originalMetrics);
      // Codogram starts off, set before its listener is attached.
      codogramEnabled.setValue(0);
        codogramEnabled.addValueListener( codogramListener );
      RangeValidator validator
                   = new RangeValidator(0L, Integer.MAX_VALUE);
      // The interval gets its own unit system, and the validator only bounds it to non-negative
      // int values.
      codogramCaptureInterval.setUnitsFactory( new UpdateIntervalUnitSystem() );
      codogramCaptureInterval.setValidator( validator );

      ValueListener activeCodeChTableListener =  new ValueListener() {
          private final String listenerName = topic + ".codogramListener";

          public String getListenerName() {
              return listenerName;
          }

          public void valueChanged(ValueInterface vi) {
              // Acts only when the table is turned on while the codogram is on. It records the
              // table state, then sends 0 to the codogram, whose listener restores metrics and
              // resends this stored table state.
              if(vi.booleanValue() && codogramEnabled.booleanValue()) {
                 iActiveCodeChTableEnabledState = vi.intValue();
                 codogramEnabled.send(0);
              }
          }
      };
      // Table starts off, set before its listener is attached.
      activeCodeChTableEnabled.setValue(0);
      activeCodeChTableEnabled.addValueListener(activeCodeChTableListener);
      
      sccpchSpreadFactor.setLongLabel(Text.S_CCPCH_Spread_Factor);
      sccpchLocation.setLongLabel(Text.S_CCPCH_Channel);
      pichLocation.setLongLabel(Text.PICH_Channel);
      
     sccpchSpreadFactor.addValueListener(new ValueListener() {
         private final String listenerName = topic + ".sccpchSfListener";
         public String getListenerName() { return listenerName; }
         public void valueChanged(ValueInterface vi) {
            // The validator is replaced on each spread-factor change; for example, factor 16
            // allows channels 0..15.
            sccpchLocation.setValidator(
               new RangeValidator(0L, sccpchSpreadFactor.intValue() - 1));
         }
     });
     // PICH channel is bounded to 0..255 and scrambling code to 0..511. The S-CCPCH channel
     // defaults to 6 and the PICH channel to 32.
     pichLocation.setValidator(new RangeValidator(0L, 255L));
     sccpchLocation.setValue(6);
     pichLocation.setValue(32);
     scramblingCode.setValidator(new RangeValidator(0L, 511L));

      // Make limit changes set all limits as necessary to ensure internal validity of them all:

      this.freqErrorLowerLimit.addValueListener(
         new WcdmaValueListener( KEY_FREQ_ERROR_LOW_LIMIT ) {
            // Skipped while doingLimitSetAll is true, that is, from construction until
            // allowValidationNow is called.
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.freqErrorUpperLimit.addValueListener(
         new WcdmaValueListener( KEY_FREQ_ERROR_UP_LIMIT ) {
            public void valueChanged( ValueInterface vi ) {
                 // In auto mode the lower limit takes the negated upper limit; for example, an
                 // upper limit of 1500 sends -1500. This runs whether or not allowValidationNow
                 // has been called.
                 if ( CommonUMTSMeasurementSettings.this.freqErrorLowerLimitMode.booleanValue() ) {
                     CommonUMTSMeasurementSettings.this.freqErrorLowerLimit.send(
                        0 - vi.intValue()
                        );
                    }
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.freqErrorLowerLimitMode.addValueListener(
         new WcdmaValueListener( KEY_FREQ_ERROR_LOW_LIMIT_MODE ) {
            public void valueChanged( ValueInterface vi ) {
                 // Switching to auto copies the negated upper limit into the lower limit right
                 // away; switching to manual leaves the lower limit at its last value.
                 if ( vi.booleanValue() ) {
                     CommonUMTSMeasurementSettings.this.freqErrorLowerLimit.send(
                        0 - CommonUMTSMeasurementSettings.this.freqErrorUpperLimit.intValue()
                        );
                    }
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      // The EVM, PCDE and CPICH listeners change no values themselves; they only trigger
      // setAllLimits once validation is allowed.
      this.evmUpperLimit1.addValueListener(
         new WcdmaValueListener( KEY_EVM_UP_LIMIT_QPSK ) {
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.evmUpperLimit2.addValueListener(
         new WcdmaValueListener( KEY_EVM_UP_LIMIT_16QAM ) {
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.pcdeUpperLimit.addValueListener(
         new WcdmaValueListener( KEY_PCDE_UP_LIMIT ) {
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.cpichUpperLimit.addValueListener(
         new WcdmaValueListener( KEY_CPICH_UP_LIMIT ) {
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      this.cpichLowerLimit.addValueListener(
         new WcdmaValueListener( KEY_CPICH_LOW_LIMIT ) {
            public void valueChanged( ValueInterface vi ) {
                 if ( !CommonUMTSMeasurementSettings.this.doingLimitSetAll ) {
                     CommonUMTSMeasurementSettings.this.setAllLimits();
                     }
                 }
              }
          );

      // Make the frequency actuator know about the band selector:
      DisplayGlobalMeasurementSettings settings = DisplayGlobalMeasurementSettings.instance();
      // The configurator object is not kept; only what its constructor sets up on centerFreq is
      // used, with the channel/frequency units, channel standard and steps from the display-wide
      // settings.
      new FreqChanActuatorConfigurator( this.centerFreq, settings.getChanFreqUnits(),
                                        settings.getChanStd(), settings.getChannelStep(),
                                        settings.getFrequencyStep(),
                                        BandSelector.getGlobalBandSelector(),
                                        topic + ".cfListener" );
   }


   /**
    * Builds a new array on each call holding the seven limit value actuators: frequency-error low
    * and high, the two EVM limits, PCDE, then CPICH high before low. The lower-limit mode and the
    * limit toggles are not included.
    */
   public LongActuator[] getStorableActuators() {
      return new LongActuator[] {
                     this.freqErrorLowerLimit,
                     this.freqErrorUpperLimit,
                     this.evmUpperLimit1,
                     this.evmUpperLimit2,
                     this.pcdeUpperLimit,
                     this.cpichUpperLimit,
                     this.cpichLowerLimit
                  };
      }


   /**
    * Builds an Off=0/On=1 list under TOPIC rather than DISPLAY_TOPIC, which places sccpchEnabled,
    * pichEnabled, metricsEnabled and hsdpa among the measurement settings.
    */
   private ListActuator makeBooleanActuator(String key, String text) {
      return new ListActuator(this.TOPIC, key, text,
                    new Value[] {
                            Value.createValue(Text.Off, 0),
                            Value.createValue(Text.On, 1)
                        } );
   }

   public ListActuator getViewMode() { return this.viewMode; }
   public LongActuator getPosition() { return this.position; }
   public ListActuator getWidth() { return this.width; }
   public ListActuator getAveraging() { return this.averaging; }
   public LongActuator getNumAverages() { return this.numAverages; }
   public ListActuator getSCCPCHEnabled() { return this.sccpchEnabled; }
   public ListActuator getPICHEnabled() { return this.pichEnabled; }
   public ListActuator getMetricsEnabled() { return metricsEnabled; }
   public ListActuator getEvmMode() { return evmMode; }
   public ListActuator getEqStatus() { return eqStatus; }
   /**
    * Sets the value and then calls send(); the codogram listener uses this to suspend and restore
    * metrics.
    */
   public void setMetricsEnabled(int i) { metricsEnabled.setValue(i); metricsEnabled.send();}
   
   public LongActuator getSCCPCHLocation() { return sccpchLocation; }
   public LongActuator getPICHLocation() { return pichLocation; }
   public ListActuator getReference() { return this.reference; }
   /**
    * True when reference holds REF_REL, the default the constructor sets.
    */
   public boolean isRelative() { return reference.intValue() == REF_REL; }
   public FrequencyActuator getCenterFreq() { return this.centerFreq; }
   public LongActuator getScramblingCode() { return this.scramblingCode; }
   public ListActuator getScramblingCodeAuto() { return this.scramblingCodeAuto; }
   public ListActuator getSpeedOfTheMeasurement() { return this.speedOfTheMeasurement; }
   public LongActuator getThresholdOffset() { return thresholdOffset; }
   public LongActuator getThresholdLevel() { return thresholdLevel; }
   public ListActuator getThresholdAuto() { return thresholdAuto; }
   public LongActuator getRFInLoss() { return this.rfInLoss; }

   public ListActuator getSCCPCHSpreadFactor() { return sccpchSpreadFactor; }
    public ListActuator getCodogramEnabled() { return codogramEnabled; }
    public ListActuator getCodogramPalette() { return codogramPalette; }
    public LongActuator getSpectrogramCaptureInterval() { return codogramCaptureInterval; }
    public ListActuator getActiveCodeChTableEnabled() {return activeCodeChTableEnabled; }

    public LongActuator getScaleDiv() { return scaleDiv; }

   public FrequencyActuator getFreqErrorUpperLimit() { return freqErrorUpperLimit; }
   public FrequencyActuator getFreqErrorLowerLimit() { return freqErrorLowerLimit; }
   public ListActuator getFreqErrorLowerLimitMode() { return freqErrorLowerLimitMode; }
   public LongActuator getEvmUpperLimit_QpskOnly() { return evmUpperLimit1; }
   public LongActuator getEvmUpperLimit_inclQam() { return evmUpperLimit2; }
   public LongActuator getPcdeUpperLimit() { return pcdeUpperLimit; }
   public LongActuator getCpichUpperLimit() { return cpichUpperLimit; }
   public LongActuator getCpichLowerLimit() { return cpichLowerLimit; }

   public ListActuator getHsdpa() {return this.hsdpa; }
   
   /**
    * Requests all four toggles through limitsToggleAt, which creates and registers any not made
    * yet. Returns true at the first toggle whose selected value is 1; for example, toggles 0,0,1
    * stop at index 2. All off gives false.
    */
   public boolean getLimitsSummaryState() {
      bLimitsSummaryState = false;
      for (int i = 0; i < WCDMA_LIMIT_SIZE; i++) {
         if (limitsToggleAt(i).getSelectedValue().longValue() == 1) {
            bLimitsSummaryState = true;
            break;
         }
      }
      return bLimitsSummaryState;
   }

   public ListActuator limitsToggleAt(int i)
   {
      // Called on every request to keep the vector at exactly four slots; new slots are padded
      // with null and filled slots are kept.
      limitsToggles.setSize(WCDMA_LIMIT_SIZE);
      ListActuator temp;
      try {
         // An index outside 0..3 makes elementAt throw; the catch below turns that into a null
         // result.
         temp = (ListActuator) limitsToggles.elementAt(i);
         if (temp == null) {
            // First request for this index: the toggle is created under DISPLAY_TOPIC with key
            // limitsToggle plus the index, registered with add and given a listener, so it joins
            // the collection only now.
            temp = new ListActuator(DISPLAY_TOPIC, "limitsToggle" + i, Text.Limits, createOnOffValueSet());
            temp.setValue(0);
            add(temp);
            temp.addValueListener(
               new WcdmaValueListener("limitsToggle" + i) {
                  public void valueChanged( ValueInterface vi ) {
                     // Unlike the limit value listeners, this calls setAllLimits without checking
                     // doingLimitSetAll. The AND that follows can only clear the summary: a toggle
                     // turned off sets it false, and one turned on leaves it unchanged.
                     setAllLimits();
                     bLimitsSummaryState = bLimitsSummaryState && vi.booleanValue();
                  }
               });
            // Set to 0 again now that the listener is attached; the earlier setValue ran before
            // any listener existed.
            temp.setValue(0);
            // Stored only after full setup, so later calls return this same instance.
            limitsToggles.setElementAt(temp, i);
         }
      } catch (ArrayIndexOutOfBoundsException exc) {
         temp = null;
      }
      return temp;
   }
   
    /** Enables cross-validation of the limits once initialization is done. */
    public void allowValidationNow() {
        // From here on every limit value listener passes changes to setAllLimits; nothing in this
        // class sets the flag back to true.
        this.doingLimitSetAll = false;
    }



   /**
    * An inner class rather than a static one because the name uses this instance's DISPLAY_TOPIC.
    * For example, key pcdeUpperLimit gives DISPLAY_TOPIC + ".pcdeUpperLimit.listener". The limit
    * toggles reuse it with keys limitsToggle0 to limitsToggle3.
    */
   protected abstract class WcdmaValueListener implements ValueListener {
      private final String listenerName;
     public WcdmaValueListener( String limitsIndex ) {
        listenerName = DISPLAY_TOPIC + "." + limitsIndex + ".listener";
     }
     public String getListenerName() { return listenerName; }
      public abstract void valueChanged( ValueInterface vi );
   }
}
