package britevan.infrastructure.measurement;

import britevan.infrastructure.commChannel.CommandProcessor;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.systemFunctions.SavedState;
import britevan.infrastructure.systemFunctions.SavedStateList;

import java.io.DataInput;
import java.io.IOException;

/**
 * MeasurementFactory creates measurements and gives access to the analyzer's
 * settings models, licenses, saved states and hardware features.
 */
public abstract class MeasurementFactory
{
    /**
     * Measurement names used as string keys throughout the factory's methods.
     */
    public static final String MEASUREMENT_NAME_SPECTRUM = "spectrum";
    public static final String MEASUREMENT_NAME_SIGNAL_GENERATOR = "source";
    public static final String MEASUREMENT_NAME_RETURNLOSS = "antRetLoss";
    public static final String MEASUREMENT_NAME_GATED_RETURNLOSS = "antGated";
    public static final String MEASUREMENT_NAME_CDMA = "cdmaAn";
    public static final String MEASUREMENT_NAME_CDMA_OA = "cdmaOa";
    public static final String MEASUREMENT_NAME_CDMA1XEVDO = "cdma1xEvdoAn";
    public static final String MEASUREMENT_NAME_UMTS = "umtsAn";
    public static final String MEASUREMENT_NAME_UMTS_OA = "umtsOa";
    public static final String MEASUREMENT_NAME_GSM = "gsmAn";
    public static final String MEASUREMENT_NAME_TWO_PORT_INSERTIONLOSS = "antInsLoss";
    public static final String MEASUREMENT_NAME_ONE_PORT_INSERTIONLOSS = "antSpInsLoss";
    public static final String MEASUREMENT_NAME_POWER_METER = "pwrMeter";
    public static final String MEASUREMENT_NAME_DTF = "antDtf";
    public static final String MEASUREMENT_NAME_CHANNEL_SCANNER = "chScan";
    public static final String MEASUREMENT_NAME_ACP = "adjChan";
    public static final String MEASUREMENT_NAME_GPS = "timeFreqRef";
    public static final String MEASUREMENT_NAME_POWER_SUPPLY = "pwrSupply";
    public static final String MEASUREMENT_NAME_T1ANALYZER = "t1Analyzer";
    public static final String MEASUREMENT_NAME_E1ANALYZER = "e1Analyzer";
    public static final String MEASUREMENT_NAME_DC_OUT = "dcOut";
    public static final String MEASUREMENT_NAME_TIME_LICENSE = "timeLicense";
    public static final String TEST_SCRIPTS_NAME_NORTEL = "script330";

    /**
     * Not every name above is listed: dcOut and the test-script name are absent, so a new
     * measurement name has to be added here separately if it belongs in this list.
     */
    public static final String[] MEASUREMENT_TYPES = new String[] {MEASUREMENT_NAME_CDMA, 
		MEASUREMENT_NAME_CDMA_OA,
		MEASUREMENT_NAME_CDMA1XEVDO, MEASUREMENT_NAME_GSM, MEASUREMENT_NAME_CHANNEL_SCANNER, 
		MEASUREMENT_NAME_DTF, 
		MEASUREMENT_NAME_E1ANALYZER,
		MEASUREMENT_NAME_GATED_RETURNLOSS, MEASUREMENT_NAME_ONE_PORT_INSERTIONLOSS,
		MEASUREMENT_NAME_POWER_METER, MEASUREMENT_NAME_POWER_SUPPLY,                  
		MEASUREMENT_NAME_RETURNLOSS, MEASUREMENT_NAME_SIGNAL_GENERATOR, MEASUREMENT_NAME_SPECTRUM, 
		MEASUREMENT_NAME_T1ANALYZER, MEASUREMENT_NAME_TWO_PORT_INSERTIONLOSS, 
		MEASUREMENT_NAME_UMTS, MEASUREMENT_NAME_GPS,MEASUREMENT_NAME_ACP, 
		MEASUREMENT_NAME_UMTS_OA,
        MEASUREMENT_NAME_TIME_LICENSE};
    
    /**
     * Option names form a separate key set from the measurement names above.
     */
    public static final String OPTION_COMPLEX_SOURCE = "cdmaSource";
    public static final String OPTION_SPECTROGRAM = "spectrogram";
    public static final String OPTION_INTERFERENCE_ANALYSIS = "interferenceAn";
    public static final String OPTION_HSDPA_ANALYSIS = "hsdpaAn";
    public static final String OPTION_EDGE_ANALYSIS = "edgeAn";
    
    /**
     * Stays null until registerInstance is called; instance() then returns null, and
     * MeasurementReader.readyToReceive dereferences it.
     */
    private static MeasurementFactory instance;
    
    /** Used to identify 10MHz ods hardware module */
    public static final String KEY_HW_FEATURE_10MHz = "10MHz";
    /** Used to identify 1966 MHz ods hardware module */
    public static final String KEY_HW_FEATURE_1966Hz = "1966MHz";
    /** Used to identify 1MHz ods hardware module */
    public static final String KEY_HW_FEATURE_1MHz = "1MHz";
    /** Used to identify 495MHz ods hardware module */
    public static final String KEY_HW_FEATURE_495MHz = "495MHz";
    /** Used to identify 13MHz ods hardware module */
    public static final String KEY_HW_FEATURE_13MHz = "13MHz";
    /** Used to identify 15MHz ods hardware module */
    public static final String KEY_HW_FEATURE_15MHz = "15MHz";
    /** Used to identify 2048MHz ods hardward module */
    public static final String KEY_HW_FEATURE_2048MHz = "2048MHz";
    /** Used to identify DTF floor based on hardware */
    public static final String KEY_HW_FEATURE_DTF_FLOOR = "dtfFloor";
    /** Used to identify Return loss floor based on hardware */
    public static final String KEY_HW_FEATURE_RL_FLOOR = "rlFloor";
    /** Used to identify lower freq limit based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_SRC_LOWER_LIMIT = "freqSrcLLimit";
    /** Used to identify upper freq limit based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_SRC_UPPER_LIMIT = "freqSrcULimit";
    /** Used to identify the lower frequency limit for calibration based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_CAL_LOWER_LIMIT = "freqCalLLimit";
    /** Used to identify the upper frequency limit for calibration based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_CAL_UPPER_LIMIT = "freqCalULimit";
    /** Used to identify the lower frequency limit for external reference based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_EXT_LOWER_LIMIT = "freqExtLLimit";
    /** Used to identify the upper frequency limit for external reference based on hardware */
    public static final String KEY_HW_FEATURE_FREQ_EXT_UPPER_LIMIT = "freqExtULimit";
    /** Used to identify the power-up savedState */
    public static final String POWER_UP_STATE_KEY = "Powerup";
    /** Used to identify the user savedState */
    public static final String USER_STATE_KEY = "User";
    /** Used to identify factory defaults */
    public static final String VALUE_FACTORY_DEFAULTS = "FactoryDefaults";
    /** Used to identify the model of analyzer */
    public static final String VALUE_MODEL_A = "E7495A";

    /**
     * Returns null if no subclass has registered yet.
     */
    public static MeasurementFactory instance()
    {
        return instance;
    }

    /**
     * This method is provided so that application specific extensions of this class may register
     * itself so that others using this class will be getting the specific version they are 
     * expecting.
     */
    public static void registerInstance(MeasurementFactory inter)
    {
        // Replaces any earlier registration; the last registered factory is returned from then on.
        instance = inter;
    }

    /**
     * Creates a measurement based on the given measurement name.
     *
     * @param measurementName the name of the measurement
     * @param input a <code>DataInput</code> value which should contain any
     * necessary measurement construction data.
     * @return a <code>Measurement</code> value
     * @exception IOException if an error occurs
     */
    abstract public Measurement createMeasurement(String measurementName, DataInput input)
    throws IOException;

    abstract public CommandProcessor getCommandProcessor();

    abstract public MeasurementReader getMeasurementReader();

    abstract public void setScreenManager(ScreenManager screenManager);

    /**
     * This is the revelevant screen manager that is to be used.
     */
    abstract public ScreenManager getScreenManager();

    abstract public SettingsModel getSettingsModel(String key);

    abstract public SettingsModel[] getAllSettingsModels();

    abstract public boolean measurementAvailable(String key);
    /**
     * By default test scripts are available exactly when a measurement with the same key is;
     * subclasses may override this.
     */
    public boolean testScriptsAvailable(String key)
    {
    	return measurementAvailable(key);
    }

    abstract public boolean optionAvailable(String key);

    abstract public void setLicensesAndWorkingHardware();
    
    /**
     * Returns a list of measurement names that are licensed
     */
    abstract public String[] getLicensedList();

    abstract public void retrieveRevisionInfo();

    /**
     * This method returns the save state list.
     */
    abstract public SavedStateList getSavedStateList();

    /**
     * This method is used to get a list of writable save states.
     */
    abstract public SavedState[] getWritableSavedStates();

    /**
     * This method is used to get a list of deletable save states.
     */
    abstract public SavedState[] getDeletableSavedStates();
    
    abstract public Screen getScreenForMeasurementType(String measurementType);
    
    abstract public boolean validMeasurementType(String measTypeName);

    abstract public String[] getRevisionComponentNames();

    abstract public String getComponentRevision(String componentName);

    /**
     * Method to remove a hardware item from the internal list of available
     * hardware.
     * @param featureKey as a String to relate to the feature to remove
     */
    abstract public void removeHardwareFromList(String featureKey);

    abstract public boolean isHardwareFeatureAvailable(String featureKey);

    /**
     * Method responsible for determining what options and hardware features are 
     * available on the analyzer.
     */
    abstract public void retrieveHardwareFeatures();

    /**
     * Method used to get the system ID of the system software and information.
     */
    abstract public void retrieveSystemId();

    abstract public String getModel();

    abstract public String getHost();

    abstract public String getSerial();

    /**
     * Method to return if the DC Bias Hardware is installed on the analyzer.
     * @return true if the hardware is available
     */
    abstract public boolean isDcBiasHardwareAvailable();

    /**
     * Method to return if the DC Bias Option is installed on the analyzer.
     * @return true if the option is available
     */
    abstract public boolean isDcBiasOptionAvailable();

    /**
     * Method to return a value based on the instrument responsible for displaying
     * the DTF noise floor
     * @return power floor as an int
     */
    abstract public int getDtfFloor();

    /**
     * Method to return a value based on the instrument responsible for displaying
     * the RL noise floor
     * @return power floor as an int
     */
    abstract public int getRlFloor();

    /**
     * Method to return a value based on the instrument responsible for displaying
     * the 1 Port IL noise floor
     * @return power floor as an int
     */
    abstract public int getOnePortFloor();
}
