/*
 * Builds and wires the signal-source settings as a lazily created single instance. Field
 * initializers create the actuators, and the constructor sets their validators, palettes and
 * increments, registers them with add and links them with listeners. A change to amplitudeStep
 * becomes the amplitude increment, and any change to the global channel/frequency units, the
 * channel standard, freqStep or chanStep re-runs configureCenterFrequency. The modulation format
 * list is built from the measurements and options that MeasurementFactory reports, and getString
 * exposes any registered actuator by key as text.
 */
package britevan.measurement.sigGen;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.CenterFrequencyActuator;
import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.BandSelector;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class SigGenMeasurementSettings extends MeasurementSettings
{
    public static final String TOPIC_SIGNAL_GENERATOR = "source";
    public static final String TOPIC_SIGNAL_GENERATOR_DISPLAY = "display.source";
    public static final String KEY_SIGGEN_MODULATION_FORMAT = "modulation";
    public static final String KEY_SIGGEN_RF_POWER = "pwrOnOff";
    public static final String KEY_SIGGEN_SRC_AMP = "srcAmp";
    public static final String KEY_SIGGEN_AMP_STEP = "ampStep";
    public static final String KEY_SIGGEN_CENTER_FREQUENCY = "srcCf";
    public static final String KEY_SIGGEN_CENTER_FREQUENCY_OFFSET = "srcCfOffset";
    public static final String KEY_SIGGEN_PILOT_ID = "pilotId";
    public static final String KEY_SIGGEN_FREQ_STEP = "srcFreqStep";
    public static final String KEY_SIGGEN_CHAN_STEP = "srcChanStep";
    public static final String KEY_SIGGEN_REVERSE_CHANNEL_POWER = "rfchPwr";
    public static final String KEY_RFOUT_LOSS = "rfOutLoss";
    public static final String KEY_SIGGEN_ARB_FILE_LOCATION = "arbFileLocation";
    public static final String KEY_SIGGEN_ARB_FILE_NAME = "arbFileName";

    public static final long SOURCE_UNCAL_LEVEL=23000;

    public static final int VALUE_SIG_GEN_256 = 256;
    public static final int VALUE_SIG_GEN_272 = 272;
    public static final int VALUE_SIG_GEN_288 = 288;
    public static final int VALUE_SIG_GEN_289 = 289;
    public static final int VALUE_SIG_GEN_290 = 290;
    public static final int VALUE_SIG_GEN_292 = 292;
    public static final int VALUE_SIG_GEN_800 = 800;
    public static final int VALUE_SIG_GEN_802 = 802;
    public static final int VALUE_SIG_GEN_1091 = 1091;
    public static final int VALUE_SIG_GEN_1363 = 1363;
    public static final int VALUE_SIG_GEN_1123 = 1123;
    public static final int VALUE_SIG_GEN_1139 = 1139;
    public static final int VALUE_SIG_GEN_1667 = 1667;

    public static final int VALUE_CW_MODULATION = 0;

    /**
     * TOPIC and TOPIC_DISPLAY hold the same strings as TOPIC_SIGNAL_GENERATOR and
     * TOPIC_SIGNAL_GENERATOR_DISPLAY, and SigGenMeasurement.NAME also equals "source".
     */
    public static final String TOPIC = "source";
    public static final String TOPIC_DISPLAY = "display.source";

    private static SigGenMeasurementSettings instance = null;

	/**
	 * Creates and logs the instance on the first call, then returns that same object on every
	 * later call until clearInstance resets it.
	 */
	public static SigGenMeasurementSettings instance()
	{
		if ( instance == null )
		{
			instance = new SigGenMeasurementSettings();
			logger.instanceTrack(instance, "create");
		}

		return instance;
	}

	/**
	 * After this, the next instance() call runs the constructor again, which builds fresh
	 * actuators and registers fresh listeners.
	 */
	public static void clearInstance()
	{
		if ( instance != null )
		{
			logger.instanceTrack(instance, "clear");
		}
		instance = null;
	}
	/**
	 * Field initializers run after the superclass constructor, so getTopic() is called once
	 * super(TOPIC_SIGNAL_GENERATOR) has finished. This actuator is registered later in the
	 * constructor, unlike the three below, which are wrapped in add at declaration.
	 */
	private LongActuator reverseFundChannelPower = new LongActuator(
        getTopic(), KEY_SIGGEN_REVERSE_CHANNEL_POWER, Text.RFCH_Pwr, 
        FactorConversion.createFixedPoint("dB", 1000));				

	/**
	 * Amplitude and amplitudeStep share the factor 1000, so the step listener can pass the step's
	 * raw value straight into amplitude.setIncrement.
	 */
	private LongActuator amplitude = (LongActuator) add(new LongActuator(
		TOPIC_SIGNAL_GENERATOR, KEY_SIGGEN_SRC_AMP,
		Text.Amplitude, new FactorConversion("dBm", 1000)));

	private LongActuator amplitudeStep = (LongActuator) add(new LongActuator(
		TOPIC_SIGNAL_GENERATOR_DISPLAY, KEY_SIGGEN_AMP_STEP,
		Text.Ampl_Step, new FactorConversion("dB", 1000)));
	
	private LongActuator pnOffset = (LongActuator) add(new LongActuator(
		TOPIC_SIGNAL_GENERATOR, KEY_SIGGEN_PILOT_ID,
		Text.PN_Offset, 0));

	private ListActuator rfOnOff = new ListActuator(
		TOPIC_SIGNAL_GENERATOR,KEY_SIGGEN_RF_POWER, Text.RF, new Value[] {
		Value.createValue(Text.On, 1),
		Value.createValue(Text.Off, 0) });

	/**
	 * getValidValues runs during field initialization, so the format list reflects what
	 * MeasurementFactory reports when this object is built; setValidModulationFormats rebuilds it
	 * later.
	 */
	private ListActuator modulationFormat = new ListActuator(
		TOPIC_SIGNAL_GENERATOR,
		KEY_SIGGEN_MODULATION_FORMAT, Text.Format,
		getValidValues());

	private LongActuator rfOutLoss = LongActuator.createLoss(
		TOPIC_SIGNAL_GENERATOR, KEY_RFOUT_LOSS, Text.RF_OUT_Loss, 0);

	private LongActuator stashedLoss =
		LongActuator.createStashingLoss(
		TOPIC_SIGNAL_GENERATOR_DISPLAY, KEY_RFOUT_LOSS, 0);

	private ListActuator lossToggle = new ListActuator(
		"display.global",
		"lossToggle",
		Text.RF_OUT_Loss,
		createOnOffValueSet());
		
	private FrequencyActuator centerFrequency =
		CenterFrequencyActuator.createCenterFrequencyActuator(
			TOPIC_SIGNAL_GENERATOR, KEY_SIGGEN_CENTER_FREQUENCY);

	private FrequencyActuator freqStep = new FrequencyActuator(
		TOPIC_SIGNAL_GENERATOR_DISPLAY, KEY_SIGGEN_FREQ_STEP, Text.Freq_Step);

	private LongActuator chanStep = new LongActuator(
		TOPIC_SIGNAL_GENERATOR_DISPLAY, KEY_SIGGEN_CHAN_STEP, Text.Chan_Step, 1);

	private ListActuator backgroundMode = new ListActuator(
		TOPIC_SIGNAL_GENERATOR, "backgroundMode",
		Text.Persist_n_Sig_Gen,
		new ValueInterface[] {
		Value.createValue(Text.Yes, 1),
		Value.createValue(Text.No, 0) } );

	private ListActuator arbFileLocation = new ListActuator(
		TOPIC_SIGNAL_GENERATOR_DISPLAY, KEY_SIGGEN_ARB_FILE_LOCATION,
		Text.File_n_Location,
		new Value[] {
		Value.createValue(Text.PCMCIA, 0),
		Value.createValue(Text.CF, 1) });

	private final StringActuator arbFilenameActuator =
		StringActuator.makeStringActuator(
		TOPIC_SIGNAL_GENERATOR_DISPLAY,
		KEY_SIGGEN_ARB_FILE_NAME,
		"Arb Filename",
		Text.Arb_File);

	private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	public SigGenMeasurementSettings()
	{
		super(TOPIC_SIGNAL_GENERATOR);

		//configure amplitude
		amplitude.setValidator(new RangeValidator(-200000, 200000, 2));
		amplitude.setPalette(Palette.createSignedDecimal());

		//configure amplitude step
		amplitudeStep.setValidator(new RangeValidator(100, 50000, 2));

		//configure amplitude actuator
		amplitude.setIncrement(1000);
		amplitudeStep.setPalette(Palette.createUnsignedDecimal());
		// Every change to the step becomes the amplitude's increment and replaces the initial 1000
		// set above. For example, a step set to 5000 makes each amplitude nudge move by 5000 raw
		// units.
		amplitudeStep.addValueListener(new ValueListener()
		{
		    private final String listenerName = "SigGen.amplitudeStepListener";
		    
		    public String getListenerName()
		    {
		        return listenerName;
		    }

			public void valueChanged(ValueInterface vi)
			{
				amplitude.setIncrement(vi.intValue());
			}
		});
		amplitudeStep.setIncrement(1000);
		// PN offsets are limited to 0 through 511.
		pnOffset.setValidator(new RangeValidator(0, 511));
		reverseFundChannelPower.setPalette(Palette.createSignedDecimal());		
		
		//hook up the actuators and establish validators
		add(rfOnOff);
		add(modulationFormat);
		add(centerFrequency);
		add(freqStep);
		add(chanStep);
		add(backgroundMode);
		add(reverseFundChannelPower);	
		
		add(rfOutLoss);
		add(stashedLoss);

		add(lossToggle);

		add(arbFileLocation);
		add(arbFilenameActuator);

		setValidatorToFreqSrcLimits(centerFrequency);

		// Value 0 is the No entry, so background mode starts as No.
		backgroundMode.setValue(0);

		// Frequency steps range from 1000 to 1000000000, and chanStep below ranges from 1 to 100.
		// Both feed configureCenterFrequency through cfListener.
		freqStep.setValidator(new RangeValidator(1000, 1000000000));
		freqStep.setIncrement(1000);
		freqStep.setPalette(Palette.createUnsignedDecimal());

		chanStep.setValidator(new RangeValidator(1, 100));


		//need to keep the default loss and stashed loss consistent when
		//the user changes the loss toggle switch
		makeStashedLossActuatorSet(
			lossToggle, rfOutLoss, stashedLoss,
			"SigGen.RfOutLossListener");

		//need to update the frequency actuator every time the frequency units or the
		//standard changes or every time the user modifies the channel/frequency step values
		configureCenterFrequency();

		// One listener object serves four sources. configureCenterFrequency has already run once
		// above, so the center frequency is set up before any of them fires.
		ValueListener cfListener = new ValueListener()
		{
		    private final String listenerName = "SigGen.cfListener";
		    
		    public String getListenerName()
		    {
		        return listenerName;
		    }

			public void valueChanged(ValueInterface vi)
			{
				configureCenterFrequency();
			}
		};
		
		DisplayGlobalMeasurementSettings dgms = DisplayGlobalMeasurementSettings.instance();
		dgms.getChanFreqUnits().addValueListener(cfListener);
		dgms.getChanStd().addValueListener(cfListener);
		freqStep.addValueListener(cfListener);
		chanStep.addValueListener(cfListener);
		
		refresh();
	}
	
	/**
	 * CW always comes first, followed by the nine cdmaSource entries when that option is
	 * available. Three more entries follow only when both cdma1xEvdoAn and cdmaSource are
	 * available, so with neither the list holds only CW. VALUE_SIG_GEN_1091, which isArbPlayback
	 * tests for, is in that last group.
	 */
	private ValueInterface[] getValidValues()
	{
		boolean evdo = MeasurementFactory.instance().measurementAvailable("cdma1xEvdoAn");
		boolean cdma = MeasurementFactory.instance().optionAvailable("cdmaSource");	
		Vector values = new Vector();
		
		values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_0_SHORT, 
				Text.SIG_GEN_MOD_0_LONG, 
				VALUE_CW_MODULATION));
				
		if(cdma)
		{
			values.addElement(
				Value.createValue(
					Text.SIG_GEN_MOD_256_SHORT, 
					Text.SIG_GEN_MOD_256_LONG, 
					VALUE_SIG_GEN_256));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_272_SHORT, 
				Text.SIG_GEN_MOD_272_LONG, 
				VALUE_SIG_GEN_272));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_288_SHORT, 
				Text.SIG_GEN_MOD_288_LONG, 
				VALUE_SIG_GEN_288));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_289_SHORT, 
				Text.SIG_GEN_MOD_289_LONG, 
				VALUE_SIG_GEN_289));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_290_SHORT, 
				Text.SIG_GEN_MOD_290_LONG, 
				VALUE_SIG_GEN_290));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_292_SHORT, 
				Text.SIG_GEN_MOD_292_LONG, 
				VALUE_SIG_GEN_292));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_800_SHORT, 
				Text.SIG_GEN_MOD_800_LONG, 
				VALUE_SIG_GEN_800));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_802_SHORT, 
				Text.SIG_GEN_MOD_802_LONG, 
				VALUE_SIG_GEN_802));
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_1363_SHORT, 
				Text.SIG_GEN_MOD_1363_LONG, 
				VALUE_SIG_GEN_1363));
		}	
		
		if(evdo && cdma)
		{
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_1091_SHORT, 
				Text.SIG_GEN_MOD_1091_LONG, 
				VALUE_SIG_GEN_1091));			
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_1123_SHORT, 
				Text.SIG_GEN_MOD_1123_LONG, 
				VALUE_SIG_GEN_1123));						
			values.addElement(
			Value.createValue(
				Text.SIG_GEN_MOD_1139_SHORT, 
				Text.SIG_GEN_MOD_1139_LONG, 
				VALUE_SIG_GEN_1139));									
		}
		
		// copyInto fills an array of exactly values.size() elements, so the returned length is 1,
		// 10 or 13.
		Value[] returnValue = new Value[values.size()];
		values.copyInto(returnValue);
		return returnValue;
	}

	public void setValidModulationFormats()
	{
		modulationFormat.setValueList(getValidValues());
	}

	/**
	 * The global display setting chooses between channel and frequency entry. In channel mode the
	 * increment comes from setChannelIncrement; in frequency mode it is freqStep's int value.
	 */
	private void configureCenterFrequency()
	{
		if(DisplayGlobalMeasurementSettings.instance().isChannelSelected())
		{
			centerFrequency.configureForChannels(Text.Channel,
                BandSelector.getGlobalBandSelector(), chanStep);
            setChannelIncrement(getChanStep());
        }
		else
		{
			centerFrequency.configureForFreq(Text.Frequency);
			centerFrequency.setIncrement(getFrequencyStep().intValue());
		}
	}
    
    /**
     * The band comes from the current channel standard. The increment is chanStep times the
     * channel bandwidth of the band's first segment, multiplied as a long and then cast to int;
     * for example, a chanStep of 3 and a bandwidth of 30000 give 90000.
     */
    private void setChannelIncrement(LongActuator channelStep)
    {
        DisplayGlobalMeasurementSettings dgms = DisplayGlobalMeasurementSettings.instance();
        Band band = Band.getCurrentBand(dgms.getChanStd().intValue());
        long chanBW = band.getBandSegments()[0].getChannelBandWidth();
        getCenterFrequency().setIncrement(
            (int)(channelStep.intValue() * chanBW) );
    }

	public LongActuator getAmplitude()
	{
		return amplitude;
	}

	public LongActuator getAmplitudeStep()
	{
		return amplitudeStep;
	}

	public LongActuator getPNOffset()
	{
		return pnOffset;
	}

	public ListActuator getRFOnOff()
	{
		return rfOnOff;
	}

	public ListActuator getModulationFormat()
	{
		return modulationFormat;
	}

	public LongActuator getRfOutLoss()
	{
		return rfOutLoss;
	}

	public FrequencyActuator getCenterFrequency()
	{
		return centerFrequency;
	}

	public FrequencyActuator getFrequencyStep()
	{
		return freqStep;
	}

	public LongActuator getChanStep()
	{
		return chanStep;
	}

	public LongActuator getRfchPwr()
	{
		return reverseFundChannelPower;
	}

	public boolean isCwModulated()
	{
		return getModulationFormat().intValue() == VALUE_CW_MODULATION;
	}

	/**
	 * True only when the format value is VALUE_SIG_GEN_1091.
	 */
	public boolean isArbPlayback()
	{
		return getModulationFormat().intValue() == VALUE_SIG_GEN_1091;
	}

	public ListActuator getBackgroundMode()
	{
		return backgroundMode;
	}

	public ListActuator getLossToggle()
	{
		return lossToggle;
	}


	public LongActuator getStashedLoss()
	{
		return stashedLoss;
	}

	public ListActuator getArbFileLocation()
	{
		return arbFileLocation;
	}

	/**
	 * Stores the name in the arb filename actuator; getArbFilename reads it back through toString.
	 */
	public void setDataFilename( String filename )
	{
		arbFilenameActuator.setValue( filename );
	}

	public String getArbFilename()
	{
		return arbFilenameActuator.toString();
	}

	/**
	 * Listeners are held by a PropertyChangeSupport whose source is this settings object.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * Returns an empty string both when no actuator is registered under key and when get throws.
	 * Only the throwing case is logged, so an empty result alone does not tell the two apart.
	 */
	public String getString( String key )
	{
		try
		{
			Actuator actuator = get( key );
			return actuator == null ? "" : actuator.toString();
		}
		catch( Exception e )
		{
			logger.error( "Unable to get actuator for key " + key );
			return "";
		}
	}
}
