/*
 * Holds the GSM analyzer measurement's settings as actuators, registers each with the
 * MeasurementSettings base in the constructor, and hands them out through getters and a lazily
 * built shared instance. Scan, slot, zoom and mask actuators live on the gsmAn topic, while scale,
 * units, limit and bar options live on the display topic derived from it. Value listeners tie the
 * actuators together: channel-standard and channel-units changes reconfigure the start, stop, step
 * and decode actuators, step size drives the decode increment, frequency-error limits are mirrored
 * into hertz from the decode frequency, and zoom values are snapped to whole steps. The
 * constructor attaches these listeners, runs the frequency configuration once and calls refresh()
 * last.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.util.chanstd.Bands;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

/**
 * Callers normally reach it through instance(), but the public constructor also builds separate
 * copies under another topic. Each copy adds its own listeners to the global channel-standard and
 * channel-units values held by DisplayGlobalMeasurementSettings.
 */
public class GsmMeasurementSettings extends MeasurementSettings
 {
	// global, public constants
	public static final String TOPIC_GSM = "gsmAn";
	/**
	 * Display-side actuators use this topic, so their values are kept apart from the measurement
	 * values on TOPIC_GSM.
	 */
	final static String        DISPLAY_TOPIC = "display." + TOPIC_GSM;

	/**
	 * Codes carried by dBmWattsUnits; its listener tests only for LEVEL_WATTS_UNIT and treats
	 * every other code as dBm.
	 */
	public static final int LEVEL_DBM_UNIT = 0 , LEVEL_WATTS_UNIT = 1 ;

	/* scan type values: */
	public static final int SCANTYPE_RANGE = 0;
	/**
	 * These codes are the values stored by scanMode's three list entries, so callers compare the
	 * selected value against them.
	 */
	public static final int SCANTYPE_AUTO  = 1;
	public static final int SCANTYPE_LIST  = 2;

	/* Disp Value values */
	public static final int VALUE_GSM_DISPVALUE_OFF = 0;
	public static final int VALUE_GSM_DISPVALUE_PWR = 1;

	/* Auto order values: */
	public static final int VALUE_GSM_ORDER_PWR  = 0;
	public static final int VALUE_GSM_ORDER_FREQ = 1;

	/* Bar top values */
	public static final int VALUE_GSM_BAR_TOP_OFF = 0;
	public static final int VALUE_GSM_BAR_TOP_PWR = 1;

	/* Mid Bar values: */
	public static final int VALUE_GSM_MID_BAR_OFF =0;
	public static final int VALUE_GSM_MID_BAR_BSIC =1;

	// Bar Units
	public static final int VALUE_GSM_BAR_UNITS_DBM =0;
	public static final int VALUE_GSM_BAR_UNITS_WATTS =1;

	/* GSM Slot Sync Values */
	 public static final int VALUE_GSM_SLOT_HIGHEST_POWER = 0;
     /**
      * Codes for slotSync's five entries; VALUE_GSM_SLOT_SPECIFIED_TS pairs with specificTS, whose
      * validator limits it to 0 through 7.
      */
     public static final int VALUE_GSM_SLOT_AUTO = 1;
     public static final int VALUE_GSM_SLOT_GMSK = 2;
     public static final int VALUE_GSM_SLOT_8PSK = 3;
     public static final int VALUE_GSM_SLOT_SPECIFIED_TS = 4;

     /* GSM View Type Values */
     public static final int VALUE_GSM_VIEW_TYPE_CHANNEL_SCANNER = 0;
     public static final int VALUE_GSM_VIEW_TYPE_POWER_VS_TIME = 1;
     public static final int VALUE_GSM_VIEW_TYPE_SPECTRUM = 2;

     /* GSM Zoom Type Values */
     public static final int VALUE_GSM_ZOOM_TYPE_SLOTS = 0;
     public static final int VALUE_GSM_ZOOM_TYPE_RISE_FALL = 1;

     /* GSM Start Freq Values */
     public static final int VALUE_GSM_START_FREQ_MODE_BAND = 0;
     public static final int VALUE_GSM_START_FREQ_MODE_CHAN = 1;

     /* GSM PVT Marker Trace values */
     public static final int VALUE_GSM_PVT_RF_ENVELOPE_TRACE = 0;
	 public static final int VALUE_GSM_PVT_UPPER_MASK_TRACE = 1;
	 public static final int VALUE_GSM_PVT_LOWER_MASK_TRACE = 2;

	 /* GSM Marker Trace values */
     public static final int VALUE_GSM_SPECTRUM_NORMAL_TRACE = 0;
	 public static final int VALUE_GSM_SPECTRUM_AVERAGED_TRACE = 1;

	 // Index for GSM Limits Indicators
	 public static final int GSM_LIMITS_SIZE = 9;

	 /**
	  * LIMIT_* values index limitsToggles from 0 to 8, one on/off toggle each. GSM_LIMITS_SIZE
	  * must equal their count, because the constructor sizes the Vector with it and
	  * getLimitsSummaryState loops up to it.
	  */
	 public static final int LIMIT_CHAN_SCAN_PWR=0;
	 public static final int LIMIT_FREQ_ERROR=1;
	 public static final int LIMIT_TS_PWR=2;
	 public static final int LIMIT_IQ_OFFSET=3;
	 public static final int LIMIT_RMS_PHASE_ERROR=4;
	 public static final int LIMIT_PEAK_PHASE_ERROR=5;
	 public static final int LIMIT_RMS_EVM=6;
	 public static final int LIMIT_PEAK_EVM=7;
	 public static final int LIMIT_PCT_TILE_EVM=8;

	 /**
	  * Step used by zoomOffset and zoomInterval, and the grid their listeners snap values onto.
	  */
	 public static final int QUARTER_SLOT_SIZE = 250;

	/* Setting keys for the actuator valueMaps */

	public final static String KEY_GSM_SCANMODE = "scanType";

	public final static String KEY_GSM_START_CF = "startCf";
	public final static String KEY_GSM_STEP_SIZE = "chStep";
	public final static String KEY_GSM_STOP_CF = "stopCf";

	public final static String KEY_GSM_DECODE_CF = "decodeCf";

	public final static String KEY_GSM_AUTO_CH_COUNT = "autoChCount";

	public final static String KEY_GSM_FREQLIST = "chFreqList";

	public static final String KEY_GSM_AVG_TYPE = "avgType" ;


	public static final String KEY_GSM_NUM_AVG = "numAvg" ;



	public final static String KEY_GSM_SLOT_SYNC = "slotSync";
	public final static String KEY_GSM_SPECIFIC_TS = "specificTS";
	public final static String KEY_GSM_VIEW_TYPE = "viewType";
	public final static String KEY_GSM_ZOOM_TYPE = "zoomType";
	public final static String KEY_GSM_ZOOM_OFFSET = "zoomOffset";
	public final static String KEY_GSM_ZOOM_OFFSET_RF = "zoomOffsetRF";
	public final static String KEY_GSM_ZOOM_INTERVAL = "zoomInterval";
	public final static String KEY_GSM_PVT_MASK = "pvtMask";


	public final static String KEY_GSM_START_CF_CHAN = "startCfChan";
	public final static String KEY_GSM_START_FREQ_MODE = "startFreqMode";
	public final static String KEY_GSM_STOP_CF_CHAN = "stopCfChan";
	public static final String KEY_GSM_PVT_MASK_RADIO_STD = "pvtMaskRadioStd";

	public static final String KEY_GSM_LEVELUNITS = "levelUnits" ;

	public static final String KEY_GSM_MEASBW = "chanWidth" ;

	public static final String KEY_GSM_CUST_MEASBW = "custChanWidth" ;

	/***  GSM Display Settings */

	public static final String KEY_GSM_UNITS = "gsmUnits" ;

	public static final String KEY_GSM_DISPVALUE = "dispValue" ;

	public static final String KEY_GSM_HIGH_LIMIT = "highLimit" ;
	public static final String KEY_GSM_LOW_LIMIT = "lowLimit" ;


	public static final String KEY_GSM_FREQ_ERR_HIGH_LIMIT = "freqErrorUpperLimit" ;
	/**
	 * The Hz keys store the same limits converted to hertz; the listeners in the constructor write
	 * these, not the user.
	 */
	public static final String KEY_GSM_FREQ_ERR_HIGH_LIMIT_HZ = "freqErrorUpperLimitHz" ;

	public static final String KEY_GSM_FREQ_ERR_LOW_LIMIT = "freqErrorLowerLimit" ;
	public static final String KEY_GSM_FREQ_ERR_LOW_LIMIT_HZ = "freqErrorLowerLimitHz" ;
	/**
	 * Key for the Auto/Manual choice that couples the lower frequency-error limit to the upper
	 * one.
	 */
	public static final String KEY_GSM_FREQ_ERR_LOW_LIMIT_COUPLE = "freqErrorLowerLimitAuto" ;

	public static final String KEY_GSM_TSPWR_HIGH_LIMIT = "tsPwrUpperLimit" ;
	public static final String KEY_GSM_TSPWR_LOW_LIMIT = "tsPwrLowerLimit" ;

	public static final String KEY_GSM_IQOFFSET_HIGH_LIMIT = "iqOffsetUpperLimit" ;

	public static final String KEY_GSM_RMS_PH_ERR_HIGH_LIMIT = "rmsPhaseErrUpperLimit" ;
	public static final String KEY_GSM_PEAK_PH_ERR_HIGH_LIMIT = "peakPhaseErrUpperLimit" ;

	public static final String KEY_GSM_RMS_EVM_HIGH_LIMIT = "rmsEvmUpperLimit" ;
	public static final String KEY_GSM_PEAK_EVM_HIGH_LIMIT = "peakEvmUpperLimit" ;
	public static final String KEY_GSM_PCTTILE_EVM_HIGH_LIMIT = "pctTileEvmUpperLimit" ;


	public static final String KEY_GSM_AUTO_ORDER = "autoOrder" ;

	public static final String KEY_GSM_BAR_TOP = "barTop" ;

	public static final String KEY_GSM_MID_BAR = "midBar" ;

	public static final String KEY_GSM_BAR_UNITS = "barUnits" ;

	/**
	 * Key of the focus index, which uses FocusIndexLongActuator so its setValue goes through the
	 * validator first.
	 */
	public static final String KEY_GSM_FOCUS_INDEX = "focusIndex" ;

	public static final String KEY_GSM_PVT_MARKER_TRACE = "pvtMarkerTrace" ;

	public static final String KEY_GSM_SPECTRUM_MARKER_TRACE = "spectrumMarkerTrace" ;

	/* actuator declarations for the keys */
	private ListActuator scanMode = new ListActuator( TOPIC_GSM,	KEY_GSM_SCANMODE,  Text.Scan_Mode,
			     new Value[] {
		    	  Value.createValue(Text.Range, SCANTYPE_RANGE),
				  Value.createValue(Text.Auto,  SCANTYPE_AUTO),
				  Value.createValue(Text.List,  SCANTYPE_LIST)
	      });

	/**
	 * Start, step and stop are built as kilohertz actuators; their validators and
	 * channel-versus-frequency mode are applied later by the constructor and
	 * configStartFreqAndStepSize.
	 */
	private FrequencyActuator startFreq = FrequencyActuator.createKilohertz(TOPIC_GSM, KEY_GSM_START_CF,  Text.Start_Freq);
	private FrequencyActuator stepSize = FrequencyActuator.createKilohertz(TOPIC_GSM, KEY_GSM_STEP_SIZE,  Text.GSM_Step_Size);
	private FrequencyActuator stopFreq = FrequencyActuator.createKilohertz(TOPIC_GSM, KEY_GSM_STOP_CF,  Text.Stop_Freq);

	/**
	 * Decode position; its value is the frequency fed to calculateFreqFromPpm, and its increment
	 * follows stepSize in frequency mode.
	 */
	private FrequencyActuator decodeCf = FrequencyActuator.createKilohertz(TOPIC_GSM, KEY_GSM_DECODE_CF,  Text.Position);

	/**
	 * Starts at 0, but the constructor installs RangeValidator(1,20) on it.
	 */
	private LongActuator autoChCount = new LongActuator(TOPIC_GSM, KEY_GSM_AUTO_CH_COUNT,  Text.Auto_Mode_n_Bar_Count,0);

	private StringActuator chFreqList =  StringActuator.makeStringActuator(TOPIC_GSM, KEY_GSM_FREQLIST,"","");

	private ListActuator averaging = ListActuator.createStandardAveraging(TOPIC_GSM);

	private LongActuator numAverages = LongActuator.createNumAverages(TOPIC_GSM,100);

	/**
	 * Scale per division starts at 15000; refLevel's increment is kept at one tenth of it, 1500 at
	 * start.
	 */
	private ScaleDivActuator scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC,15000);
	/**
	 * Reference level defaults to 20000 within -100000 to 100000 and is linked to scaleDiv; its
	 * conversion switches between dBm and watts with dBmWattsUnits.
	 */
	private LongActuator  refLevel = LongActuator.createRefLevelActuator(DISPLAY_TOPIC, 20000,"dBm",-100000,100000, scaleDiv);

	private ListActuator dBmWattsUnits = new ListActuator(DISPLAY_TOPIC, KEY_GSM_LEVELUNITS, Text.Units,
		    new Value[] {
		  Value.createValue(Text.dBm, LEVEL_DBM_UNIT),
		  Value.createValue(Text.Watts, LEVEL_WATTS_UNIT)
		  });

	/**
	 * Shared global display settings; the channel standard and channel-units values read from here
	 * decide channel or frequency mode.
	 */
	private final DisplayGlobalMeasurementSettings displayGlobalSettings = DisplayGlobalMeasurementSettings.instance();

	/**
	 * RF input loss, stored under the key atten, is joined to the global loss toggle and stash in
	 * the constructor.
	 */
	private final LongActuator rfInLoss = LongActuator.createLoss(TOPIC_GSM, "atten",Text.RF_IN_Loss, 0);

    private ListActuator dispValue = new ListActuator(DISPLAY_TOPIC, KEY_GSM_DISPVALUE, Text.Disp_Value,
    	      new Value[] { Value.createValue(Text.Off, VALUE_GSM_DISPVALUE_OFF),Value.createValue(Text.Pwr, VALUE_GSM_DISPVALUE_PWR)});

    /**
     * Every toggle from makeOnOffActuator stores 1 for On and 0 for Off; getLimitsSummaryState
     * depends on that 1.
     */
    private final ListActuator powerLimitsEnabled        = makeOnOffActuator(DISPLAY_TOPIC,"powerLimitsEnabled", Text.Limits);
    private final LongActuator highLimit                 = LongActuator.createPower(DISPLAY_TOPIC, KEY_GSM_HIGH_LIMIT, Text.High_Limit, new RangeValidator(-200000, 100000, 2),"dBm",100);
    private final LongActuator lowLimit                  = LongActuator.createPower(DISPLAY_TOPIC, KEY_GSM_LOW_LIMIT,  Text.Low_Limit, new RangeValidator(-200000, 100000, 2),"dBm",100);
    private final ListActuator freqErrorLimitState 		 = makeOnOffActuator(DISPLAY_TOPIC,"freqErrorLimitState", Text.Limits);
    /**
     * Upper limit stays within 0 to 100000 and the lower within -100000 to 0, so the auto-coupled
     * lower value, minus the upper, always lands in the lower range when the upper is in its own.
     */
    private LongActuator freqErrorUpperLimit 			 = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_GSM_FREQ_ERR_HIGH_LIMIT, Text.High_Limit, new RangeValidator(0, 100000),"ppm",10000);
    private LongActuator freqErrorLowerLimit 			 = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_GSM_FREQ_ERR_LOW_LIMIT, Text.Low_Limit, new RangeValidator(-100000,0), "ppm",10000);
    /**
     * Auto carries 1 and Manual 0; the listeners read it with booleanValue() to decide whether to
     * mirror the upper limit.
     */
    private ListActuator freqErrorLowerLimitAuto 		 = new ListActuator(DISPLAY_TOPIC, KEY_GSM_FREQ_ERR_LOW_LIMIT_COUPLE, Text.Low_Limit,
  	    	      									       new Value[] {Value.createValue(Text.Auto,  1),
  		   		    										                Value.createValue(Text.Manual,  0) } );
    /**
     * Hertz mirrors of the ppm limits, written by the freqError and decodeCf listeners from
     * calculateFreqFromPpm.
     */
    private FrequencyActuator freqErrorUpperLimitHz 	 = FrequencyActuator.createKilohertz(DISPLAY_TOPIC, KEY_GSM_FREQ_ERR_HIGH_LIMIT_HZ,Text.High_Limit);
    private FrequencyActuator freqErrorLowerLimitHz 	 = FrequencyActuator.createKilohertz(DISPLAY_TOPIC, KEY_GSM_FREQ_ERR_LOW_LIMIT_HZ,Text.Low_Limit);

    private final ListActuator tsPwrLimitState 			 = makeOnOffActuator(DISPLAY_TOPIC, "tsPwrLimitsState", Text.Limits);
    private final LongActuator tsPwrUpperLimit 			 = LongActuator.createPower(DISPLAY_TOPIC, KEY_GSM_TSPWR_HIGH_LIMIT, Text.High_Limit, new RangeValidator(-200000, 100000, 2),"dBm",100);
    private final LongActuator tsPwrLowerLimit 			 = LongActuator.createPower(DISPLAY_TOPIC, KEY_GSM_TSPWR_LOW_LIMIT, Text.Low_Limit, new RangeValidator(-200000, 100000, 2),"dBm",100);
    private final ListActuator iqOffsetLimitState 		 = makeOnOffActuator(DISPLAY_TOPIC, "iqOffsetLimitState", Text.Limits);
    /**
     * IQ offset limit accepts only 0 or negative values, down to -100000.
     */
    private LongActuator iqOffsetUpperLimit 			 = LongActuator.createPower(DISPLAY_TOPIC, KEY_GSM_IQOFFSET_HIGH_LIMIT, Text.High_Limit, new RangeValidator(-100000, 0, 2),"dB",100);

    private final ListActuator rmsPhaseErrorLimitState 	 = makeOnOffActuator(DISPLAY_TOPIC,"rmsPhaseErrorLimitState", Text.Limits);
    /**
     * Phase-error limits accept 0 to 180000 in the scaled units these actuators use.
     */
    private LongActuator rmsPhaseErrorUpperLimit 		 = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_GSM_RMS_PH_ERR_HIGH_LIMIT, Text.High_Limit, new RangeValidator(0, 180000, 2),"deg",1000);
    private final ListActuator peakPhaseErrorLimitState	 = makeOnOffActuator(DISPLAY_TOPIC,"peakPhaseErrorLimitState", Text.Limits);
    private LongActuator peakPhaseErrorUpperLimit 		 = LongActuator.createDecimal(DISPLAY_TOPIC, KEY_GSM_PEAK_PH_ERR_HIGH_LIMIT, Text.High_Limit, new RangeValidator(0, 180000, 2),"deg",1000);

    private final ListActuator rmsEvmLimitState 		 = makeOnOffActuator(DISPLAY_TOPIC,"rmsEvmLimitState", Text.Limits);
    private LongActuator rmsEvmUpperLimit 				 = LongActuator.createPercentActuator(DISPLAY_TOPIC, KEY_GSM_RMS_EVM_HIGH_LIMIT, Text.High_Limit, 100000,1000);
    private final ListActuator peakEvmLimitState		 = makeOnOffActuator(DISPLAY_TOPIC,"peakEvmLimitState", Text.Limits);
    private LongActuator peakEvmUpperLimit 				 = LongActuator.createPercentActuator(DISPLAY_TOPIC, KEY_GSM_PEAK_EVM_HIGH_LIMIT, Text.High_Limit, 100000,1000);
    private final ListActuator pctTileEvmLimitState 	 = makeOnOffActuator(DISPLAY_TOPIC,"pctTileEvmLimitState", Text.Limits);
    private LongActuator pctTileEvmUpperLimit 			 = LongActuator.createPercentActuator(DISPLAY_TOPIC, KEY_GSM_PCTTILE_EVM_HIGH_LIMIT, Text.High_Limit, 100000,1000);

    /**
     * Raw Vector holding the nine limit toggles at their LIMIT_* indexes; it is filled only in the
     * constructor.
     */
    private Vector limitsToggles = new Vector();

    private ListActuator autoOrder = new ListActuator(DISPLAY_TOPIC, KEY_GSM_AUTO_ORDER, Text.Auto_Order,
  	      new Value[] { Value.createValue(Text.Pwr, VALUE_GSM_ORDER_PWR),Value.createValue(Text.Freq,  VALUE_GSM_ORDER_FREQ)});

    private ListActuator barTop = new ListActuator(DISPLAY_TOPIC, KEY_GSM_BAR_TOP, Text.Bar_Top,
  	      new Value[] { Value.createValue(Text.Off, VALUE_GSM_BAR_TOP_OFF),Value.createValue(Text.Pwr,  VALUE_GSM_BAR_TOP_PWR)});

    private ListActuator midBar = new ListActuator(DISPLAY_TOPIC, KEY_GSM_MID_BAR, Text.Mid_dash_Bar,
  	      new Value[] { Value.createValue(Text.Off, VALUE_GSM_MID_BAR_OFF),Value.createValue(Text.BSIC,  VALUE_GSM_MID_BAR_BSIC)});

    /**
     * Focus index is built with this settings object as owner and, in the constructor, gets the
     * same frequency range as the start and stop actuators.
     */
    private FocusIndexLongActuator focusIndex = new FocusIndexLongActuator(this, DISPLAY_TOPIC, KEY_GSM_FOCUS_INDEX, Text.Position);

    private ListActuator slotSync = new ListActuator(TOPIC_GSM, KEY_GSM_SLOT_SYNC, Text.Slot_Sync,
  	      new Value[] { Value.createValue(Text.Highest_Pwr, VALUE_GSM_SLOT_HIGHEST_POWER),
  			            Value.createValue(Text.Auto,  VALUE_GSM_SLOT_AUTO),
  			            Value.createValue(Text.GMSK,  VALUE_GSM_SLOT_GMSK),
  			            Value.createValue(Text._8PSK,  VALUE_GSM_SLOT_8PSK),
  			            Value.createValue(Text.Specified_TS_n_hash_leftBanana_w_slash_BCCH_rightBanana,VALUE_GSM_SLOT_SPECIFIED_TS)
  	      });




    /**
     * Timeslot number used with the specified-TS slot sync; the constructor restricts it to 0
     * through 7.
     */
    private LongActuator specificTS = new LongActuator(TOPIC_GSM,KEY_GSM_SPECIFIC_TS, Text.TS_hash_n_leftBanana_w_slash_BCCH_rightBanana,0);

    private ListActuator viewType = new ListActuator(TOPIC_GSM, KEY_GSM_VIEW_TYPE, Text.View,
  	      new Value[] { Value.createValue(Text.Channel_n_Scanner, VALUE_GSM_VIEW_TYPE_CHANNEL_SCANNER),
  			            Value.createValue(Text.Power_vs_dot_n_Time,  VALUE_GSM_VIEW_TYPE_POWER_VS_TIME),
  			            Value.createValue(Text.Spectrum,  VALUE_GSM_VIEW_TYPE_SPECTRUM)
  	      });

    private ListActuator zoomType = new ListActuator(TOPIC_GSM, KEY_GSM_ZOOM_TYPE, Text.Zoom,
  	      new Value[] { Value.createValue(Text.Slots, VALUE_GSM_ZOOM_TYPE_SLOTS),
  			            Value.createValue(Text.Rise_slash_Fall,  VALUE_GSM_ZOOM_TYPE_RISE_FALL)});

    /**
     * Zoom offset moves in QUARTER_SLOT_SIZE steps; its listener also snaps any written value down
     * to a multiple of that size.
     */
    private LongActuator zoomOffset = LongActuator.createSlots(TOPIC_GSM, KEY_GSM_ZOOM_OFFSET, Text.Zoom_Offset,0,0,7750,QUARTER_SLOT_SIZE);

    /**
     * RF zoom offset moves in steps of 1000, and its listener snaps values down to multiples of
     * 1000.
     */
    private LongActuator zoomOffsetRF = LongActuator.createSlots(TOPIC_GSM, KEY_GSM_ZOOM_OFFSET_RF, Text.Zoom_Offset,0,0,7000,1000);

    /**
     * Zoom interval starts at 1000 and is snapped to quarter-slot multiples like zoomOffset.
     */
    private LongActuator zoomInterval = LongActuator.createSlots(TOPIC_GSM, KEY_GSM_ZOOM_INTERVAL, Text.Zoom_n_Interval,1000,QUARTER_SLOT_SIZE,8000,QUARTER_SLOT_SIZE);


	private ListActuator pvtMask = new ListActuator(TOPIC_GSM, KEY_GSM_PVT_MASK, Text.PvT_Mask,createOnOffValueSet());

    private FrequencyActuator startFreqChan = FrequencyActuator.createKilohertz(TOPIC_GSM, KEY_GSM_START_CF_CHAN,  Text.Start_Freq);

	private ListActuator startFreqMode = new ListActuator( TOPIC_GSM,	KEY_GSM_START_FREQ_MODE,  Text.Start_Freq,
		     new Value[] {
	    	  Value.createValue(Text.Band, VALUE_GSM_START_FREQ_MODE_BAND),
			  Value.createValue(Text.Chan,  VALUE_GSM_START_FREQ_MODE_CHAN)
	   });

	/**
	 * Trace choices for markers kept as plain Value arrays rather than actuators; the getters
	 * return the array field itself, so changes by a caller are seen here.
	 */
	private Value[]  pvtMarkerTraceValues =
		{
		  Value.createValue(Text.RF_Envelope, VALUE_GSM_PVT_RF_ENVELOPE_TRACE),
	      Value.createValue(Text.Upper_Mask, VALUE_GSM_PVT_UPPER_MASK_TRACE),
	      Value.createValue(Text.Lower_Mask, VALUE_GSM_PVT_LOWER_MASK_TRACE)
		};

	private Value[]  spectrumMarkerTraceValues =
		{
		  Value.createValue(Text.Normal, VALUE_GSM_SPECTRUM_NORMAL_TRACE),
	      Value.createValue(Text.Averaged, VALUE_GSM_SPECTRUM_AVERAGED_TRACE)
		};

	/**
	 * Stop channel frequency lives on the display topic, unlike startFreqChan, and getStopFreqChan
	 * overwrites it with the start value on each call.
	 */
	private FrequencyActuator stopFreqChan = FrequencyActuator.createKilohertz(DISPLAY_TOPIC, KEY_GSM_STOP_CF_CHAN,  Text.Stop_Freq);

	/**
	 * Written only by updatePvTMaskRadioStd, with 1 for the PCS 1900 band and 0 for any other
	 * band.
	 */
	private LongActuator pvtMaskRadioStd = new LongActuator(TOPIC_GSM,KEY_GSM_PVT_MASK_RADIO_STD, Text.Pvt_Mask_Radio_Std,0);

	 public GsmMeasurementSettings(String topic)
	 {
		// The base class receives the topic before any actuator is added to it.
		super(topic);

		// add() registers each actuator with the MeasurementSettings base; an actuator that is
		// declared but never added here is not managed by it.
		add(scaleDiv);
		add(refLevel);
		add(dBmWattsUnits);

		add(scanMode);
		add(startFreq);
		add(stepSize);
		add(stopFreq);

		add(decodeCf);


		add(autoChCount);
		add(chFreqList);

		add(rfInLoss);
		add(averaging);
		add(numAverages);

		add(dispValue);
		add(autoOrder);
		add(barTop);
		add(midBar);
		add(powerLimitsEnabled);

		add(highLimit);
		add(lowLimit);

		add(freqErrorLimitState);
		add(freqErrorUpperLimit);
		add(freqErrorUpperLimitHz);
		add(freqErrorLowerLimit);
		add(freqErrorLowerLimitHz);
		add(freqErrorLowerLimitAuto);

		add(tsPwrLimitState);
		add(tsPwrUpperLimit);
		add(tsPwrLowerLimit);

		add(iqOffsetLimitState);
		add(iqOffsetUpperLimit);

		add(rmsPhaseErrorLimitState);
		add(rmsPhaseErrorUpperLimit);
		add(peakPhaseErrorLimitState);
		add(peakPhaseErrorUpperLimit);

		add(rmsEvmLimitState);
		add(rmsEvmUpperLimit);
		add(peakEvmLimitState);
		add(peakEvmUpperLimit);
		add(pctTileEvmLimitState);
		add(pctTileEvmUpperLimit);

		add(focusIndex);

	    add(slotSync);
	    add(specificTS);
	    add(viewType);
	    add(zoomType);
	    add(zoomOffset);
	    add(zoomOffsetRF);
	    add(zoomInterval);
	    add(pvtMask);

	    add(startFreqChan);
	    add(startFreqMode);
	    add(stopFreqChan);
	    add(pvtMaskRadioStd);


		// Frequency-error limits move in steps of 100 in their scaled ppm units.
		freqErrorUpperLimit.setIncrement(100);
		freqErrorLowerLimit.setIncrement(100);

		// setElementAt only accepts indexes below the current size, so the Vector is first grown
		// to nine null slots and then each toggle is put at its LIMIT_* index.
		limitsToggles.setSize(GSM_LIMITS_SIZE);

		limitsToggles.setElementAt(powerLimitsEnabled, LIMIT_CHAN_SCAN_PWR);
		limitsToggles.setElementAt(freqErrorLimitState, LIMIT_FREQ_ERROR);
		limitsToggles.setElementAt(tsPwrLimitState, LIMIT_TS_PWR);
		limitsToggles.setElementAt(iqOffsetLimitState, LIMIT_IQ_OFFSET);

		limitsToggles.setElementAt(rmsPhaseErrorLimitState, LIMIT_RMS_PHASE_ERROR);
		limitsToggles.setElementAt(peakPhaseErrorLimitState, LIMIT_PEAK_PHASE_ERROR);

		limitsToggles.setElementAt(rmsEvmLimitState, LIMIT_RMS_EVM);
		limitsToggles.setElementAt(peakEvmLimitState, LIMIT_PEAK_EVM);
		limitsToggles.setElementAt(pctTileEvmLimitState, LIMIT_PCT_TILE_EVM);


		// Links rfInLoss to the global input-loss toggle and stash; the listener name is built
		// from the topic, so instances with different topics register under different names.
		makeStashedLossActuatorSet(DisplayGlobalMeasurementSettings.instance().getInLossToggle(), rfInLoss, DisplayGlobalMeasurementSettings.instance().getStashingInLoss(),
				topic + ".RfInLossListener");


		refLevel.setUnitsFactory(new DbmUnitsFactory());

		// Initial increment is one tenth of scaleDiv, 15000 / 10 = 1500; the scaleDiv listener
		// below keeps this true after later changes.
		refLevel.setIncrement(scaleDiv.intValue()/10);

		addDBmWattsUnitsValueListeners();

		autoChCount.setValidator(new RangeValidator(1,20));

		// Frequency bounds run from 10,000,000 to 2,500,000,000; the upper bound needs a long
		// literal because it exceeds the int maximum.
		startFreq.setValidator(new RangeValidator(10000000,2500000000L));
		startFreqChan.setValidator(new RangeValidator(10000000,2500000000L));
		stopFreq.setValidator(new RangeValidator(10000000,2500000000L));
		stopFreqChan.setValidator(new RangeValidator(10000000,2500000000L));
		focusIndex.setValidator(new RangeValidator(10000000,2500000000L));
		stepSize.setIncrement(1000);
		// Step size is limited to 200000 through 2000000000 and moves by 1000 per increment.
		stepSize.setValidator(new RangeValidator(200000,2000000000));
		specificTS.setValidator(new RangeValidator(0,7));

		// A new channel standard changes the band, so both the frequency actuators and the PvT
		// mask radio standard are recomputed.
		displayGlobalSettings.getChanStd().addValueListener(new ValueListener()
		{
			private final String listenerName = "GSM.chanStdListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				configStartFreqAndStepSize();
				updatePvTMaskRadioStd();
			}
		});

		// Switching between channel and frequency units re-runs the same configuration, but the
		// mask radio standard stays as it is.
		displayGlobalSettings.getChanFreqUnits().addValueListener(new ValueListener()
		{
			private final String listenerName = "GSM.chanFreqUnitsListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				configStartFreqAndStepSize();
			}
		});


		// In channel units the decode position and start actuators use stepSize divided by the
		// channel width; in frequency units they step by stepSize. Either way they must be updated
		// when it changes.
		stepSize.addValueListener(new ValueListener()
		{
			private final String listenerName = "GSM.stepSizeListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				updateDecodeCf();
			}
		});

		highLimit.setIncrement(100);
		lowLimit.setIncrement(100);

		// Keeps refLevel's increment at scaleDiv / 10; a scaleDiv of 15000 gives 1500, and integer
		// division drops any remainder.
		scaleDiv.addValueListener(new ValueListener()
		{
			private final String listenerName = "GSM.scaleDivListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				refLevel.setIncrement(scaleDiv.intValue()/10);
			}
		});

		// Runs once after the listeners are attached, so the actuators start in the mode matching
		// the current global channel units.
		configStartFreqAndStepSize();



		// With decodeCf at 900,000,000 and an upper value of 1000, the Hz mirror becomes 90. In
		// Auto mode the lower limit is set to -1000, which fires the lower listener and sets its
		// own Hz mirror.
		ValueListener upperLimitListener = new ValueListener()
		{
			private final String listenerName = "GSM.freqErrorUpperLimListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				freqErrorUpperLimitHz.setValue(calculateFreqFromPpm(vi.intValue()));
				if(freqErrorLowerLimitAuto.booleanValue())
				{
					freqErrorLowerLimit.setValue(vi.intValue() * -1);
				}
			}
		};
		freqErrorUpperLimit.addValueListener(upperLimitListener);

		ValueListener lowerLimitListener = new ValueListener()
		{
			private final String listenerName = "GSM.freqErrorLowerLimListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				freqErrorLowerLimitHz.setValue( calculateFreqFromPpm(vi.intValue()) );
			}
		};
		freqErrorLowerLimit.addValueListener( lowerLimitListener );


		// Only the change to Auto acts: the lower limit is reset to minus the upper one. Switching
		// to Manual leaves the current lower value unchanged.
		ValueListener lowerLimitModeListener = new ValueListener()
		{
			private final String listenerName = "GSM.freqErrorLowerLimModeListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				if(vi.booleanValue())
				{
					freqErrorLowerLimit.setValue(freqErrorUpperLimit.intValue() * -1);
				}
			}
		};
		freqErrorLowerLimitAuto.addValueListener(lowerLimitModeListener);


		// Here vi is decodeCf, so its value is the frequency; both Hz mirrors are recomputed from
		// it because the same ppm limit stands for a different number of hertz at another
		// frequency.
		ValueListener convertorListener = new ValueListener()
		{
			private final String listenerName = "GSM.freqErrorConvertorListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				freqErrorUpperLimitHz.setValue(calculateFreqFromPpm(vi.intValue(),freqErrorUpperLimit.intValue()));
				freqErrorLowerLimitHz.setValue(calculateFreqFromPpm(vi.intValue(),freqErrorLowerLimit.intValue()));
			}
		};
		decodeCf.addValueListener(convertorListener);

		// These snapping listeners write back into the same actuator they listen to; a value
		// already on the grid maps to itself, so a second pass changes nothing.
		ValueListener zoomOffsetListener = new ValueListener()
		{
			private final String listenerName = "GSM.zoomOffsetListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				// vi.intValue() / QUARTER_SLOT_SIZE is integer division, so 1130 gives 4 and the
				// offset becomes 1000; the (double) cast comes after the division and restores no
				// fraction.
				long offset = (long) (double) (vi.intValue() / QUARTER_SLOT_SIZE) * QUARTER_SLOT_SIZE;
				zoomOffset.setValue( offset );
			}
		};
		zoomOffset.addValueListener( zoomOffsetListener );

		ValueListener zoomOffsetRFListener = new ValueListener()
		{
			private final String listenerName = "GSM.zoomOffsetRFListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				// Same truncation on a 1000 grid: 6999 / 1000 gives 6, so the offset becomes 6000.
				long offset = (long) (double) (vi.intValue() / 1000) * 1000;
				zoomOffsetRF.setValue( offset );
			}
		};
		zoomOffsetRF.addValueListener( zoomOffsetRFListener );

		ValueListener zoomIntervalListener = new ValueListener()
		{
			private final String listenerName = "GSM.zoomIntervalListener";
			public String getListenerName()
			{
				return listenerName;
			}
			public void valueChanged( ValueInterface vi )
			{
				// 1100 / 250 gives 4, so the interval becomes 1000; values are rounded down, never
				// up.
				long interval = (long) (double) (vi.intValue() / QUARTER_SLOT_SIZE) * QUARTER_SLOT_SIZE;
				zoomInterval.setValue( interval );
			}
		};
		zoomInterval.addValueListener( zoomIntervalListener );

		// Called after every actuator and listener is in place, so the refresh sees the whole
		// configuration.
		refresh();
   }

	 /**
	  * Uses decodeCf's current value as the frequency; freqErrorUpperLimit's listener calls it
	  * this way.
	  */
	 public int calculateFreqFromPpm(int ppm)
	 {
	   return calculateFreqFromPpm(decodeCf.intValue(), ppm);
	 }

	 /**
	  * The ppm value is scaled by 10000, so 1000 means 0.1 ppm. For 900,000,000 that gives
	  * 900,000,000 * 0.1 * 0.000001, about 90. The cast to int drops any fraction toward zero, so
	  * -1000 gives about -90.
	  */
	 public int calculateFreqFromPpm(int frequency, int ppm)
	 {
	   return( (int) ((double) frequency * ((double) ppm / 10000.0) * 0.000001) );
	 }


    /**
     * Each focus index change is sent on to decodeCf with send, so the decode position follows the
     * focused value.
     */
    private void addListenersForFocusIndex()
	{
    		focusIndex.addValueListener(new ValueListener()
    		{
    			private final String listenerName = "GSM.focusIndexListener";
    			public String getListenerName()
    			{
    				return listenerName;
    			}
    			public void valueChanged( ValueInterface vi )
    			{
    				decodeCf.send(vi.longValue());
    			}
    		});
	}

     /**
      * Runs from stepSize's listener: in channel units the new step becomes a channel count, in
      * frequency units it becomes the increment of decodeCf and both start actuators.
      */
     private void updateDecodeCf()
     {
 			BandSelector bandSelector = getBandSelector();
 			// 1 selects channel units
 			if( displayGlobalSettings.getChanFreqUnits().intValue() ==  1)
 			{
 				// The step in hertz divided by the band's channel width gives whole channels; a
 				// 600000 step with a 200000 width gives 3, and the int cast drops any remainder.
 				int channel =(int)(stepSize.longValue()/Band.getCurrentBandChannelWidth(getBandSelector()));
 				decodeCf.configureForChannels(Text.Position,bandSelector,Value.createValue("",channel));

 				startFreq.configureForChannels(Text.Start_Chan,bandSelector,Value.createValue("",channel));
 				startFreqChan.configureForChannels(Text.Start_Chan,bandSelector,Value.createValue("",channel));
 			}
 			else
 			{
 				// Frequency mode: decodeCf and both start actuators step by exactly the step size.
 				decodeCf.configureForFreq(Text.Position);
 				decodeCf.setIncrement((int) stepSize.longValue());

 				startFreq.setIncrement(stepSize.intValue());
 				startFreqChan.setIncrement(stepSize.intValue());
 			}

     }

    /**
     * Sets every frequency actuator to channel or frequency mode from the global channel-units
     * value and the band chosen by getBandSelector(). It runs in the constructor and on every
     * channel-standard or channel-units change.
     */
    private void configStartFreqAndStepSize()
 	{
 				BandSelector bandSelector = getBandSelector();
 				// 1 selects channel units
 				if( displayGlobalSettings.getChanFreqUnits().intValue() ==  1)
 				{
 					// In channel units each start and stop actuator steps by one channel width of
 					// the current band.
 					startFreq.configureForChannels(Text.Start_Chan,bandSelector,Value.createValue("",1));
 					startFreq.setIncrement((int)Band.getCurrentBandChannelWidth(bandSelector));

 					startFreqChan.configureForChannels(Text.Start_Chan,bandSelector,Value.createValue("",1));
 	 				startFreqChan.setIncrement((int)Band.getCurrentBandChannelWidth(bandSelector));

 					stepSize.configureForChannelCount(Text.GSM_Step_Size,bandSelector);

 					stopFreq.configureForChannels(Text.Stop_Chan,bandSelector,Value.createValue("",1));
 					stopFreq.setIncrement((int)Band.getCurrentBandChannelWidth(bandSelector));

 					stopFreqChan.configureForChannels(Text.Stop_Chan,bandSelector,Value.createValue("",1));
 	 				stopFreqChan.setIncrement((int)Band.getCurrentBandChannelWidth(bandSelector));

 					// Decode position steps by the number of whole channels in one step size,
 					// worked out as in updateDecodeCf.
 					int channel = (int)(stepSize.longValue()/Band.getCurrentBandChannelWidth(getBandSelector()));
 					decodeCf.configureForChannels(Text.Position,bandSelector,Value.createValue("",channel));
 				}
 				else
 				{
 					// In frequency units start and stop move by 1000 per step, and decodeCf moves
 					// by the current step size.
 					startFreq.configureForFreq(Text.Start_Freq);
 					startFreq.setIncrement(1000);

 					startFreqChan.configureForFreq(Text.Start_Freq);
 	 				startFreqChan.setIncrement(1000);

 					stepSize.configureForFreq(Text.GSM_Step_Size);

 					stopFreq.configureForFreq(Text.Stop_Freq);
 					stopFreq.setIncrement(1000);

 					stopFreqChan.configureForFreq(Text.Stop_Freq);
 	 				stopFreqChan.setIncrement(1000);

 					decodeCf.configureForFreq(Text.Position);
 					decodeCf.setIncrement((int)stepSize.longValue());

 				}
 	}

    /**
     * Reads the band from the global band selector, not the custom one from getBandSelector(), and
     * sends 1 for PCS 1900 or 0 for any other band.
     */
    private void updatePvTMaskRadioStd()
    {
      if(Band.getCurrentBand(BandSelector.getGlobalBandSelector()).equals(Bands.BAND_GSM_PCS_1900))
      {
        pvtMaskRadioStd.send(1L);
      }
      else
      {
        pvtMaskRadioStd.send(0L);
      }
    }




   /**
    * Builds a band selector from the global channel standard on each call; the channel-width
    * lookups above use it.
    */
   public BandSelector getBandSelector()
   {
      return BandSelector.getCustomBandSelector(displayGlobalSettings.getChanStd());
   }



	/**
	 * Switching units swaps refLevel's conversion between watts and dBm.
	 */
	private void addDBmWattsUnitsValueListeners()
	{
		dBmWattsUnits.addValueListener( new ValueListener() {
			private final String listenerName = "GSM.dBmWattsUnitsListener";
			public String getListenerName() { return listenerName; }
			public void valueChanged( ValueInterface vi ) {
				if( vi.intValue() == GsmMeasurementSettings.LEVEL_WATTS_UNIT )
				{
					refLevel.setConversion(DbmUnitsFactory.getWattsConversion());
				}
				else
				{
					refLevel.setConversion(DbmUnitsFactory.getDbmConversion());
				}
				// Writes refLevel's own integer value back after the conversion swap, so the
				// stored number stays the same and is applied again with the new conversion.
				refLevel.setValue(refLevel.intValue());
			} } );
	}


    /**
     * Two-entry list with On as 1 and Off as 0, the encoding getLimitsSummaryState checks.
     */
    private ListActuator makeOnOffActuator(String topic,String key, String name)
	{
    	return new ListActuator(topic, key, name, new Value[]{ Value.createValue(Text.On, 1),Value.createValue(Text.Off, 0)});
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

    public LongActuator getAutoChCount()
    {
      return autoChCount;
    }

    public StringActuator getChannelList()
    {
      return chFreqList;
    }



    public LongActuator getNumAverages() {
        return numAverages;
  }

    public ListActuator getScanMode()
    {
      return scanMode;
    }

    public FrequencyActuator getStartFreq()
    {
      return startFreq;
    }

    public FrequencyActuator getStartFreqChan()
    {
      return startFreqChan;
    }

    public FrequencyActuator getStepSize() {
        return stepSize;
  }

    public FrequencyActuator getStopFreq()
    {
      return stopFreq;
    }

    public FrequencyActuator getDecodeCf() {
        return decodeCf;
  }

    public ListActuator getAveraging() {
        return averaging;
  }

    public LongActuator getRfInLoss() {
        return rfInLoss;
  }

    public ListActuator getDispValue() {
        return dispValue;
  }


    public ListActuator getAutoOrder() {
        return autoOrder;
  }

    public ListActuator getBarTop() {
        return barTop;
  }

    public ListActuator getMidBar() {
        return midBar;
  }

    public LongActuator getFocusIndex() {
        return focusIndex;
    }

    public ListActuator getSlotSync() {
        return slotSync;
    }

    public LongActuator getSpecficTS() {
        return specificTS;
    }

    public ListActuator getViewType() {
        return viewType;
    }

    public ListActuator getZoomType() {
        return zoomType;
    }

    public LongActuator getZoomOffset() {
        return zoomOffset;
    }

    public LongActuator getZoomOffsetRF() {
        return zoomOffsetRF;
    }

    public LongActuator getZoomInterval() {
        return zoomInterval;
    }

    public ListActuator getPvtMask() {
        return pvtMask;
    }

    public ListActuator getStartFreqMode() {
        return startFreqMode;
    }



    /**
     * Each call first copies startFreqChan's value into stopFreqChan, so the returned stop value
     * always equals the start value at the time of the call.
     */
    public FrequencyActuator getStopFreqChan()
    {
      stopFreqChan.setValue(startFreqChan.longValue());
      return stopFreqChan;
    }

    public LongActuator getPvtMaskRadioStd()
    {
      return pvtMaskRadioStd;
    }

   /**
    * Shared instance built on first use by instance() and reset by clearInstance().
    */
   private static GsmMeasurementSettings instance = null;
   private static final Logger logger = LogManager.getLogger(GsmMeasurementSettings.class);
   /**
    * Creates the instance lazily on TOPIC_GSM and logs the creation; later calls return the same
    * object until clearInstance() runs.
    */
   public static GsmMeasurementSettings instance()
      {
        if(instance == null)
        {
          instance = new GsmMeasurementSettings(TOPIC_GSM);
          logger.instanceTrack(instance, "create");
        }
        return(instance);
      }

    /**
     * Logs and drops the current instance; the next instance() call builds a new one, which adds a
     * new set of listeners to the global channel settings.
     */
    public static void clearInstance()
      {
        if (instance != null) {
           logger.instanceTrack(instance,"clear");
        }
        instance = null;
      }



    public LongActuator getHighLimit() {
      return highLimit;
    }


    public LongActuator getLowLimit()  {
      return lowLimit;
    }

    public LongActuator getFreqErrorUpperLimit() {
      return freqErrorUpperLimit;
    }

    public FrequencyActuator getFreqErrorUpperLimitHz() {
      return freqErrorUpperLimitHz;
    }

    public LongActuator getFreqErrorLowerLimit() {
      return freqErrorLowerLimit;
    }

    public FrequencyActuator getFreqErrorLowerLimitHz() {
      return freqErrorLowerLimitHz;
    }

    public ListActuator getFreqErrorLowerLimitAuto()
    {
    	return freqErrorLowerLimitAuto;
    }

    public LongActuator getTsPwrUpperLimit()  {
      return tsPwrUpperLimit;
    }

    public LongActuator getTsPwrLowerLimit()  {
      return tsPwrLowerLimit;
    }

    public LongActuator getIqOffsetUpperLimit() {
      return iqOffsetUpperLimit;
    }

    public LongActuator getRmsPhErrUpperLimit()  {
      return rmsPhaseErrorUpperLimit;
    }

    public LongActuator getPeakPhErrUpperLimit()  {
      return peakPhaseErrorUpperLimit;
    }

    public LongActuator getRmsEvmUpperLimit()  {
      return rmsEvmUpperLimit;
    }

    public LongActuator getPeakEvmUpperLimit()  {
      return peakEvmUpperLimit;
    }

    public LongActuator getPctTileEvmUpperLimit()   {
      return pctTileEvmUpperLimit;
    }

    public Value[] getPvtMarkerTraceValues()
    {
    	return pvtMarkerTraceValues;
    }

    public Value[] getSpectrumMarkerTraceValues()
    {
    	return spectrumMarkerTraceValues;
    }

    /**
     * Index should be one of the LIMIT_* constants; Vector.elementAt throws
     * ArrayIndexOutOfBoundsException outside 0 to 8.
     */
    public ListActuator limitsToggleAt(int index)
    {
      return (ListActuator) (limitsToggles.elementAt(index));
    }

    /**
     * Holds the last result of getLimitsSummaryState; each call resets it and writes it again.
     */
    boolean bLimitsSummaryState;
    public boolean getLimitsSummaryState()
    {
      // true if any limit toggle after the channel scan power one is on
      bLimitsSummaryState=false;
      // Starts at 1 and stops at the first toggle found on, so one active limit is enough to give
      // true.
      for(int i=1; i<GSM_LIMITS_SIZE; ++i)
      {
        if(((ListActuator)(limitsToggles.elementAt(i))).getSelectedValue().longValue() == 1L)
        {
          bLimitsSummaryState=true;
          break;
        }
      }

      return bLimitsSummaryState;
    }

    /**
     * Focus-index actuator whose setValue runs the value through the validator before storing it
     * in the value object.
     */
    private static class FocusIndexLongActuator extends LongActuator {

    	private final GsmMeasurementSettings owner;
    	FocusIndexLongActuator(GsmMeasurementSettings owner, String topic, String name, String label) {
            super(topic, name, label);
            this.owner = owner;
    	}

        /**
         * Relies on a validator being set, which the settings constructor does with the 10,000,000
         * to 2,500,000,000 range. The adjusted value is written into the value object, and
         * setValueObject stores that object back on the actuator.
         */
        public void setValue( long value ) {
        	long validValue = getValidator().validValue(value);
      		ValueInterface valueObject = getValueObject();
      		valueObject.setValue(validValue);
      		setValueObject(valueObject);
        }
    }

}
