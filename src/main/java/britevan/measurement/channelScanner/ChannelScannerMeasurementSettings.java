/*
 * Holds the channel scanner's settings as one lazily created shared object made of actuators, each
 * bound to a key under either the "chScan" measurement topic or the "display.chScan" display
 * topic. The constructor registers every actuator with the base settings and sets validators,
 * increments and starting values. It then attaches listeners so that changing one setting
 * reconfigures others: the dBm/Watts choice swaps the reference level conversion, and the
 * Freq/Chan choice and the channel standard rebuild start frequency and step size. Reference level
 * and scale division changes call setAllLimits only after allowValidationNow has been called.
 * Received start frequencies are scaled from hectohertz and shifted by the channel CF offset.
 */
package britevan.measurement.channelScanner;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.ScaleDivActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandNotFoundException;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.measurement.acp.ACPMeasurementSettings;

import java.util.Vector;

public class ChannelScannerMeasurementSettings extends MeasurementSettings {
	private static final Logger logger = LogManager.getLogger(ChannelScannerMeasurementSettings.class);

	public static final String TOPIC_CHANNELSCANNER = "chScan";

	static final String DISPLAY_TOPIC = "display.chScan";

	/**
	 * Matches the value given to the dBm entry of dBmWattsUnits; the units listener treats any
	 * value other than LEVEL_WATTS_UNIT as dBm.
	 */
	static final int LEVEL_DBM_UNIT = 0;
	

	static final int LEVEL_WATTS_UNIT = 1;

	public static final String KEY_CHANNELSCANNER_LEVELUNITS = "levelUnits";
	

	public static final String KEY_CHANNELSCANNER_SCANMODE = "scanType";

	public static final String KEY_CHANNELSCANNER_STEP_SIZE = "chStep";

	public static final String KEY_CHANNELSCANNER_START_CF = "startCf";

	public static final String KEY_CHANNELSCANNER_MEASBW = "chanWidth";

	public static final String KEY_CHANNELSCANNER_CUST_MEASBW = "custChanWidth";

	public static final String KEY_CHANNELSCANNER_FREQLIST = "chFreqList";

	public static final String KEY_CHANNELSCANNER_RANGECOUNT = "rangeCount";

	public static final String KEY_CHANNELSCANNER_MEASTIME = "measTime";

	public static final String KEY_CHANNELSCANNER_CUST_MEASTIME = "custMeasTime";

	public static final String KEY_CHANNELSCANNER_DISPVALUE = "dispValue";

	public static final String KEY_CHANNELSCANNER_CHANSTD = "chanScanChanStd";

	public static final String KEY_CHANNELSCANNER_UNITS = "csUnits";
	
	/**
	 * Starts true so that reference level and scale division changes made while building and
	 * refreshing do not call setAllLimits; it is cleared only by allowValidationNow and is never
	 * set back to true here.
	 */
	private boolean doingLimitSetAll = true;

	private static ChannelScannerMeasurementSettings instance;

	/**
	 * With a scale division of 15000, the constructor sets the reference level increment to 15000
	 * / 10 = 1500.
	 */
	private ScaleDivActuator scaleDiv = new ScaleDivActuator(DISPLAY_TOPIC, 15000);

	private LongActuator refLevel = LongActuator
			.createRefLevelActuator(DISPLAY_TOPIC, 20000, "dBm", -100000, 100000, scaleDiv);

	private ListActuator dBmWattsUnits = new ListActuator(DISPLAY_TOPIC, KEY_CHANNELSCANNER_LEVELUNITS,
			Text.Units, new Value[] {
			Value.createValue(Text.dBm, LEVEL_DBM_UNIT),
			Value.createValue(Text.Watts, LEVEL_WATTS_UNIT) 
	});

	/**
	 * Field initializers run in declaration order, so this lookup must stay above custMeasBW and
	 * custMeasTime, which take their starting values from this format's bandwidth and time
	 * interval.
	 */
	private ChannelScannerFormat gsmFormat = new ChannelScannerFormats().getFormatByName("GSM");
	
	private FrequencyActuator measBW = FrequencyActuator.createHectohertz(TOPIC_CHANNELSCANNER,
			KEY_CHANNELSCANNER_MEASBW, Text.Meas_BW);

	private LongActuator custMeasBW = new LongActuator(DISPLAY_TOPIC, KEY_CHANNELSCANNER_CUST_MEASBW, "", gsmFormat.getBandwidth());
	
	private LongActuator measTime = new LongActuator(TOPIC_CHANNELSCANNER, KEY_CHANNELSCANNER_MEASTIME,
			Text.Meas_Time, FactorConversion.createFixedPoint("ms", 1000));

	private LongActuator custMeasTime = new LongActuator(DISPLAY_TOPIC, KEY_CHANNELSCANNER_CUST_MEASTIME, "", gsmFormat.getTimeInterval());

	/**
	 * Value 0 means frequency and 1 means channel; configStartFreqAndStepSize switches on the
	 * value 1.
	 */
	private ListActuator freqChanUnits = new ListActuator(DISPLAY_TOPIC, KEY_CHANNELSCANNER_UNITS, Text.CS_Units,
			new Value[] {
					Value.createValue("Freq", 0),
					Value.createValue("Chan", 1) });

	private ListActuator chanStd = DisplayGlobalMeasurementSettings.createChanStd(DISPLAY_TOPIC,
			KEY_CHANNELSCANNER_CHANSTD, Text.CS_Chan_Std);

	/**
	 * The list shows List first, but List carries value 1 and Range carries value 0, so code must
	 * compare values, not positions.
	 */
	private ListActuator scanMode = new ListActuator(TOPIC_CHANNELSCANNER, KEY_CHANNELSCANNER_SCANMODE,
			Text.Scan_Mode, new Value[] {
					Value.createValue(Text.List, 1),
					Value.createValue(Text.Range, 0) });

	private FrequencyActuator startFreq = new FrequencyActuator(TOPIC_CHANNELSCANNER,
			KEY_CHANNELSCANNER_START_CF, Text.Start_Freq);

	private FrequencyActuator stepSize = FrequencyActuator.createHectohertz(TOPIC_CHANNELSCANNER,
			KEY_CHANNELSCANNER_STEP_SIZE, Text.CS_Step_Size);

	/**
	 * Starts at 3; the constructor later limits it to 1 through 20.
	 */
	private LongActuator numChans = new LongActuator(TOPIC_CHANNELSCANNER,
			KEY_CHANNELSCANNER_RANGECOUNT, Text.Num_Chans, 3);

	private StringActuator channelList = StringActuator.makeStringActuator(TOPIC_CHANNELSCANNER,
			KEY_CHANNELSCANNER_FREQLIST, "", "");

	private LongActuator rfInLoss = LongActuator.createLoss(TOPIC_CHANNELSCANNER, "atten", Text.RF_IN_Loss, 0);

	private ListActuator averaging = ListActuator.createStandardAveraging(TOPIC_CHANNELSCANNER);

	private LongActuator numAverages = LongActuator.createNumAverages(TOPIC_CHANNELSCANNER, 100);

	private ListActuator dispValue = new ListActuator(DISPLAY_TOPIC, KEY_CHANNELSCANNER_DISPVALUE,
			Text.Disp_Value, new Value[] {
					Value.createValue(Text.Off, 0),
					Value.createValue(Text.Freq, 1),
					Value.createValue(Text.Pwr, 2) });

	private ListActuator powerDetector = ListActuator.createpowerDetector(
			TOPIC_CHANNELSCANNER);

	private ListActuator formatType = ListActuator.createFormatType(DISPLAY_TOPIC);

	/**
	 * Built through the static loadFormatList because this runs during field initialization,
	 * before the constructor body.
	 */
	private ListActuator formatList = ListActuator.createFormatList(DISPLAY_TOPIC, loadFormatList());

	private ListActuator sensitivity = ListActuator.createSensitivity(TOPIC_CHANNELSCANNER);

	private ListActuator rangeHold = ListActuator.createRangeHold(TOPIC_CHANNELSCANNER);

	private final LongActuator rangeUpDown = new LongActuator(TOPIC_CHANNELSCANNER, "rangeUpDown", "RangeUpDown");

	private LongActuator chanCfOffset = new LongActuator(TOPIC_CHANNELSCANNER, "chanCfOffset", "Channel CF Offset");

	private ListActuator noiseCorrection = ListActuator.createNoiseCorrection(TOPIC_CHANNELSCANNER);
	
	/**
	 * On is 1 and Off is 0; the constructor switches this toggle and the frequency one off.
	 */
	private ListActuator powerLimitsToggle = new ListActuator(DISPLAY_TOPIC, "powerLimitsToggle",
			Text.Power_n_Limits, new Value[] {
				Value.createValue(Text.On, 1),
				Value.createValue(Text.Off, 0) });

	private LongActuator powerLowLimit = LongActuator.createPower(DISPLAY_TOPIC, "powerLowLimit",
			Text.Power_n_Low_Limit, "dBm");
	private LongActuator powerHighLimit = LongActuator.createPower(DISPLAY_TOPIC, "powerHighLimit",
			Text.Power_n_High_Limit, "dBm");

	private ListActuator frequencyLimitsToggle = new ListActuator(DISPLAY_TOPIC, "frequencyLimitsToggle",
			Text.Freq_Error_n_Limits, new Value[] {
				Value.createValue(Text.On, 1),
				Value.createValue(Text.Off, 0) });

	private FrequencyActuator frequencyLowLimit = new FrequencyActuator(DISPLAY_TOPIC, "frequencyLowLimit",
			Text.Frequency_Error_n_Low_Limit);
	private FrequencyActuator frequencyHighLimit = new FrequencyActuator(DISPLAY_TOPIC, "frequencyHighLimit",
			Text.Frequency_Error_n_High_Limit);
	
	/**
	 * Private so that instances come only through instance().
	 */
	private ChannelScannerMeasurementSettings() {
		super(TOPIC_CHANNELSCANNER);

		add(scaleDiv);
		add(refLevel);
		add(dBmWattsUnits);

		// Noise Correction
		add(noiseCorrection);

		// meas bw
		add(measBW);
		add(measTime);

		// freqUnits get added before chanStd
		add(freqChanUnits);
		add(chanStd);
		add(scanMode);
		add(startFreq);
		add(stepSize);
		add(numChans);
		add(channelList);
		add(rfInLoss);
		add(averaging);
		add(numAverages);
		add(dispValue);
		add(formatType);
		add(formatList);
		add(sensitivity);
		add(powerDetector);
		add(rangeHold);
		add(rangeUpDown);
		add(chanCfOffset);
		add(custMeasBW);
		add(custMeasTime);
		add(powerLimitsToggle);
		add(powerLowLimit);
		add(powerHighLimit);
		add(frequencyLimitsToggle);
		add(frequencyLowLimit);
		add(frequencyHighLimit);

		// These toggles are set before their listeners are attached below, so switching them off
		// here does not call setAllLimits.
		powerLimitsToggle.setValue(0);
		frequencyLimitsToggle.setValue(0);

		makeStashedLossActuatorSet(DisplayGlobalMeasurementSettings.instance().getInLossToggle(), rfInLoss,
				DisplayGlobalMeasurementSettings.instance().getStashingInLoss(), "ChScan.RfInLoss");

		sensitivity.setValue(1);

		refLevel.setUnitsFactory(new DbmUnitsFactory());
		// Integer division: a scale division of 15000 gives an increment of 1500, and 15005 would
		// also give 1500.
		refLevel.setIncrement(scaleDiv.intValue() / 10);
		measBW.setValidator(new RangeValidator(0, Integer.MAX_VALUE));
		measBW.setIncrement(1000);
		addDBmWattsUnitsValueListeners();

		numChans.setValidator(new RangeValidator(1, 20));
		configureMeasTimeActuator(measTime);
		// The upper bound does not fit in an int, hence the long literal.
		startFreq.setValidator(new RangeValidator(10000000, 2500000000L));
		// Replaces the default web plug conversion so a received start value is scaled by 100 and
		// then offset by chanCfOffset.
		startFreq.setWebPlugConversion(new HectohertzWithOffsetConversion(this, startFreq));
		stepSize.setIncrement(1000);
		stepSize.setValidator(new RangeValidator(100, 2000000000));

		freqChanUnits.addValueListener(new ChScanValueListener("freqChanUnitsListener") {
			public void valueChanged(ValueInterface valueInterface) {// has to do with Frequency or Channel
				configStartFreqAndStepSize();
			}
		});
		frequencyLimitsToggle.addValueListener(new ChScanValueListener("frequencyLimitsToggle") {
			public void valueChanged(ValueInterface valueInterface) {
				setAllLimits();
			}
		});
		powerLimitsToggle.addValueListener(new ChScanValueListener("powerLimitsToggle") {
			public void valueChanged(ValueInterface valueInterface) {
				setAllLimits();
			}
		});

		// Sends the new band's channel offset before rebuilding start frequency and step size. If
		// the index names no band, the exception comes from the lookup, so neither the offset nor
		// the start/step setup changes and only an error is logged.
		chanStd.addValueListener(new ChScanValueListener("chanStdListener") {
			public void valueChanged(ValueInterface valueInterface) {
				try {
					chanCfOffset.send(Band.getBandByIndex(valueInterface.intValue())
							.getChannelOffset());
					configStartFreqAndStepSize();
				} catch (BandNotFoundException e) {
					logger.error("Could not find band for index: "
							+ valueInterface.intValue());
				}
			}
		});

		// One of two listeners on scaleDiv; this one keeps the reference level increment at a
		// tenth of the scale division no matter what doingLimitSetAll is.
		scaleDiv.addValueListener(new ChScanValueListener("scaleDivListener") {
			public void valueChanged(ValueInterface valueInterface) {
				refLevel.setIncrement(scaleDiv.intValue() / 10);
			}
		});

		measBW.addValueListener(ACPMeasurementSettings.createCustomUpdaterValueListener(custMeasBW, formatType, "ChanScan.measBW"));
		measTime.addValueListener(ACPMeasurementSettings.createCustomUpdaterValueListener(custMeasTime, formatType, "ChanScan.measTime"));
		
		powerHighLimit.setValidator(new RangeValidator(-150000, 100000));
		powerLowLimit.setValidator(new RangeValidator(-150000, 100000));

		// The high frequency error limit may not go below zero and the low one may not go above
		// zero, so the allowed band always includes zero.
		frequencyHighLimit.setValidator(new RangeValidator(0, Long.MAX_VALUE));
		frequencyLowLimit.setValidator(new RangeValidator(Long.MIN_VALUE, 0));
		
		// Limits follow reference level and scale division only once allowValidationNow has run,
		// which avoids repeated setAllLimits calls during setup.
		refLevel.addValueListener(new ChScanValueListener("refLevel") {
			public void valueChanged(ValueInterface valueInterface) {
				if (!doingLimitSetAll)
					setAllLimits();
			}
		});

		scaleDiv.addValueListener(new ChScanValueListener("scaleDiv") {
			public void valueChanged(ValueInterface valueInterface) {
				if (!doingLimitSetAll)
					setAllLimits();
			}
		});
		
		refresh();
	}

	/**
	 * Callers must call this after setup; until then, reference level and scale division changes
	 * leave the limits alone, while the two limit toggles call setAllLimits regardless.
	 */
	public void allowValidationNow() {
		doingLimitSetAll = false;
	}

	/**
	 * Measurement time must be at least 1000 and steps by 1000, and the unsigned decimal palette
	 * allows no minus sign on entry.
	 */
	private void configureMeasTimeActuator(LongActuator actuator) {
		actuator.setValidator(new RangeValidator(1000, Integer.MAX_VALUE));
		actuator.setIncrement(1000);
		actuator.setPalette(Palette.createUnsignedDecimal());
	}

	/**
	 * In channel mode the start value is entered as a channel of the selected band, its increment
	 * becomes that band's channel width cast to int, and the step becomes a channel count. In
	 * frequency mode both go back to frequency entry with a start increment of 1000. This is run
	 * by both the Freq/Chan listener and the channel standard listener.
	 */
	private void configStartFreqAndStepSize() {
		BandSelector bandSelector = getBandSelector();
		if (freqChanUnits.intValue() == 1) { // channel
			startFreq.configureForChannels(Text.Start_Chan, bandSelector, Value.createValue("", 1));
			startFreq.setIncrement((int) Band.getCurrentBandChannelWidth(getBandSelector()));
			stepSize.configureForChannelCount(Text.CS_Step_Size, bandSelector);
		} else {
			startFreq.configureForFreq(Text.Start_Freq);
			startFreq.setIncrement(1000);
			stepSize.configureForFreq(Text.CS_Step_Size);
		}
	}

	/**
	 * Builds a new selector from the current chanStd value on every call, so the channel standard
	 * in force at call time decides the result.
	 */
	public BandSelector getBandSelector() {
		return BandSelector.getCustomBandSelector(chanStd);
	}

	/**
	 * A non-static inner class, so each listener can reach this object's actuators. The name is
	 * wrapped as "chScan." + n + ".listener"; for example, "refLevel" becomes
	 * "chScan.refLevel.listener".
	 */
	protected abstract class ChScanValueListener implements ValueListener {
		private final String listenerName;

		public ChScanValueListener(String n) {
			this.listenerName = "chScan." + n + ".listener";
		}

		public String getListenerName() {
			return listenerName;
		}

		public abstract void valueChanged(ValueInterface valueInterface);
	}

	/**
	 * Changes only the conversion used to show the reference level. Setting it to its own int
	 * value afterwards reapplies the stored value under the new conversion, so the value itself
	 * does not change.
	 */
	private void addDBmWattsUnitsValueListeners() {
		dBmWattsUnits.addValueListener(new ChScanValueListener("dBmWattsUnitsListener") {
			public void valueChanged(ValueInterface valueInterface) {
				if (valueInterface.intValue() == LEVEL_WATTS_UNIT) {
					refLevel.setConversion(DbmUnitsFactory.getWattsConversion());
				} else {
					refLevel.setConversion(DbmUnitsFactory.getDbmConversion());
				}
				refLevel.setValue(refLevel.intValue());
			}
		});
	}

	/**
	 * Builds the object on the first call and logs its creation. Later calls return the same
	 * object until clearInstance is called.
	 */
	public static ChannelScannerMeasurementSettings instance() {
		if (instance == null) {
			instance = new ChannelScannerMeasurementSettings();
			logger.instanceTrack(instance, "create");
		}
		return instance;
	}

	/**
	 * Drops the shared object so the next instance() call builds a new one and attaches new
	 * listeners. Logging happens only if an object existed.
	 */
	public static void clearInstance() {
		if (instance != null) {
			logger.instanceTrack(instance, "clear");
		}
		instance = null;
	}

	// ///////////////////////////
	// Getter Methods
	// ///////////////////////////

	public LongActuator getScaleDiv() {
		return scaleDiv;
	}

	public LongActuator getRefLevel() {
		return refLevel;
	}

	public ListActuator getdBmWattsUnits() {
		return dBmWattsUnits;
	}

	public LongActuator getNumChans() {
		return numChans;
	}

	public StringActuator getChannelList() {
		return channelList;
	}

	public LongActuator getNumAverages() {
		return numAverages;
	}

	public LongActuator getMeasBW() {
		return measBW;
	}

	public LongActuator getMeasTime() {
		return measTime;
	}

	public ListActuator getFreqChanUnits() {
		return freqChanUnits;
	}

	public ListActuator getChanStd() {
		return chanStd;
	}

	public ListActuator getScanMode() {
		return scanMode;
	}

	public FrequencyActuator getStartFreq() {
		return startFreq;
	}

	public FrequencyActuator getStepSize() {
		return stepSize;
	}

	public LongActuator getRfInLoss() {
		return rfInLoss;
	}

	public ListActuator getAveraging() {
		return averaging;
	}

	public ListActuator getDispValue() {
		return dispValue;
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

	public LongActuator getChanCfOffset() {
		return chanCfOffset;
	}

	public ListActuator getPowerLimitsToggle() {
		return powerLimitsToggle;
	}
	
	public LongActuator getPowerLowLimit() {
		return powerLowLimit;
	}
	
	public LongActuator getPowerHighLimit() {
		return powerHighLimit;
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

	/**
	 * Copies the format vector into an array of the same size, so the list has one entry per known
	 * format and is empty if there are none. Each call creates a new ChannelScannerFormats.
	 */
	private static Value[] loadFormatList() {
		Vector formats = new ChannelScannerFormats().getFormats();
		Value[] values = new Value[formats.size()];
		formats.copyInto(values);
		return values;
	}

	/**
	 * The custom bandwidth and time actuators are returned under the general Actuator type, unlike
	 * the other getters.
	 */
	public Actuator getCustMeasBW() {
		return custMeasBW;
	}

	public Actuator getCustMeasTime() {
		return custMeasTime;
	}

	public ListActuator getNoiseCorrection() {
		return noiseCorrection;
	}

	// Start frequency received in hectohertz, shifted by the current channel CF offset
	private static class HectohertzWithOffsetConversion extends WebplugConversions.LongConversion {
		/**
		 * Kept so that chanCfOffset is read each time a value is received, not when the conversion
		 * is built, so a later channel standard change applies to later values.
		 */
		private final ChannelScannerMeasurementSettings settings;

		public HectohertzWithOffsetConversion(ChannelScannerMeasurementSettings settings, LongActuator longActuator) {
			// Passes the start actuator's own topic and property name, with 100 as the conversion
			// factor given to the base class.
			super(longActuator, longActuator.getTopic(), longActuator.getPropertyName(), 100);
			this.settings = settings;
		}

		/**
		 * Adds the offset after the base conversion. For example, if the base conversion gives
		 * 100000 and chanCfOffset holds 200, the result is 100200; with an offset of 0 the value
		 * passes through unchanged.
		 */
		protected long receiveValue(long sent) {
			return super.receiveValue(sent)
					+ settings.chanCfOffset.longValue();
		}
	}
}
