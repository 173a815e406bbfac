package britevan.measurement.timeFreqRef;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.Vector;

/**
 * Settings for the Time/Frequency reference measurement.
 *
 */
public class TimeFreqRefMeasurementSettings extends MeasurementSettings {
	
	static final String TOPIC = "timeFreqRef";
	private final String DISPLAY_TOPIC = "display.timeFreqRef";
	/**
	 * timeFreqRefMeasurementSettingsClass is declared below with no initializer, so the value
	 * stored here survives static initialization. Adding "= null" there would reset it.
	 */
	private static Logger logger = LogManager.getLogger(TimeFreqRefMeasurementSettings.timeFreqRefMeasurementSettingsClass == null?
			TimeFreqRefMeasurementSettings.timeFreqRefMeasurementSettingsClass = loadClass("britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings"):
			TimeFreqRefMeasurementSettings.timeFreqRefMeasurementSettingsClass);
	/**
	 * Single instance of this class
	 */
	private static TimeFreqRefMeasurementSettings instance;

	//defaults for Time/Freq Reference menu items
	private final ListActuator timeFreqRef = 
		new ListActuator(DISPLAY_TOPIC, "timeFreqRefKeyForDisplay", Text.Fr_slash_Time_Ref, getValidValues(false));
	/**
	 * Starts at 0, the internal reference.
	 */
	private final LongActuator freqRef = new LongActuator(getTopic(), "freqRef", Text.Fr_slash_Time_Ref, 0L);
	/**
	 * Values are 0 for GPS and 1 for even second, matching VALUE_TIME_REF_GPS and
	 * VALUE_TIME_REF_EVEN_SEC.
	 */
	private LongActuator timeRef = new LongActuator(getTopic(), "timeRef", Text.Fr_slash_Time_Ref); //0 - GPS; 1 - EvenSec
	private final ListActuator ppsState = new ListActuator(DISPLAY_TOPIC, "ppsState", "", getPpsValues());

	/**
	 * Valid values for frequency reference
	 */
	private static final int VALUE_FREQ_REF_INT_REF = 0;
	private static final int VALUE_FREQ_REF_EXT_10_MHZ = 1;
	private static final int VALUE_FREQ_REF_EXT_1966_MHZ = 2;
	private static final int VALUE_FREQ_REF_USE_TIME_REF = 3;
	private static final int VALUE_FREQ_REF_EXT_1_MHZ = 4;
	private static final int VALUE_FREQ_REF_EXT_495_MHZ = 5;
	private static final int VALUE_FREQ_REF_EXT_13_MHZ = 6;
	private static final int VALUE_FREQ_REF_EXT_15_MHZ = 7;
	private static final int VALUE_FREQ_REF_EXT_2048_MHZ = 8;
	/**
	 * Menu-only codes for the combined GPS and even-second choices, and never sent as freqRef. For
	 * example, selecting 31 sends freqRef 3 and timeRef 1.
	 */
	public static final int VALUE_FREQ_REF_3_TIME_REF_0 = 30;
	public static final int VALUE_FREQ_REF_3_TIME_REF_1 = 31;

	/**
	 * Valid values for time reference
	 */
	//GPS
	private int VALUE_TIME_REF_GPS = 0;
	//EVEN_SEC
	private int VALUE_TIME_REF_EVEN_SEC = 1;
	
	
	private ValueInterface[] getPpsValues() {
		Vector v = new Vector();
		v.addElement(Value.createValue("ppsNot", TimeFreqRefMeasurement.VALUE_PPS_NOT_PRESENT));
		v.addElement(Value.createValue("ppsPresLocked", TimeFreqRefMeasurement.VALUE_PPS_PRESENT_AND_LOCKED));
		v.addElement(Value.createValue("ppsAcquiring", TimeFreqRefMeasurement.VALUE_PPS_ACQUIRING));
		Value[] valueArray = new Value[v.size()];
		v.copyInto(valueArray);
		return valueArray;
	
	}
	
	/**
	 * GPS, Even Sec and Int Ref always come first. Optional entries follow in this fixed order,
	 * not in numeric order. With false, exactly three entries are returned.
	 */
	private ValueInterface[] getValidValues(boolean verifyMhzHwFeatures) {
		Vector v = new Vector();
		v.addElement(Value.createValue(Text.GPS, VALUE_FREQ_REF_3_TIME_REF_0));
		v.addElement(Value.createValue(Text.Even_Sec, Text.External_Even_Second, VALUE_FREQ_REF_3_TIME_REF_1));
		v.addElement(Value.createValue(Text.Int_Ref, Text.Internal_Reference, VALUE_FREQ_REF_INT_REF));
		
		MeasurementFactory fact = MeasurementFactory.instance();
		//add in 1.0 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("1MHz"))
			v.addElement(Value.createValue(Text.Ext_1_point_0MHz, Text.External_1_point_0_MHz, VALUE_FREQ_REF_EXT_1_MHZ));
		//add in 2.048 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("2048MHz"))
			v.addElement(Value.createValue(Text.Ext_2_point_048_MHz, Text.External_2_point_048_MHz, VALUE_FREQ_REF_EXT_2048_MHZ));
		//add in 4.95 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("495MHz"))
			v.addElement(Value.createValue(Text.Ext_4_point_95MHz, Text.External_4_point_95_MHz, VALUE_FREQ_REF_EXT_495_MHZ));
		//add in 10.0 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("10MHz"))
			v.addElement(Value.createValue(Text.Ext_10MHz, Text.External_10_MHz, VALUE_FREQ_REF_EXT_10_MHZ));
		//add in 13.0 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("13MHz"))
			v.addElement(Value.createValue(Text.Ext_13MHz, Text.External_13_MHz, VALUE_FREQ_REF_EXT_13_MHZ));
		//add in 15.0 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("15MHz"))
			v.addElement(Value.createValue(Text.Ext_15MHz, Text.External_15_MHz, VALUE_FREQ_REF_EXT_15_MHZ));
		//add in 19.66 MHz if feature enabled
		if(verifyMhzHwFeatures && fact.isHardwareFeatureAvailable("1966MHz"))
			v.addElement(Value.createValue(Text.Ext_1966_MHz, Text.External_1966_MHz, VALUE_FREQ_REF_EXT_1966_MHZ));
		Value[] valueArray = new Value[v.size()];
		v.copyInto(valueArray);
		return valueArray;
	}
	
	/**
	 * Entries are in the same order as getValidValues, using long labels.
	 */
	public String[] getValidValueStrings(boolean verifyMhzHwFeatures) {
		ValueInterface[] valueInterfaceArray = getValidValues(verifyMhzHwFeatures);
		String[] returnArray = new String[valueInterfaceArray.length];
		for(int i = 0; i < valueInterfaceArray.length; i++){
			returnArray[i] = valueInterfaceArray[i].getLongLabel();
		}
		return returnArray;
	}
	
	/**
	 * Set the freq/time ref menu by string
	 * @param id String id for the freq/time ref menu
	 */
	public void setFreqTimeRefByString(String id) {
		
		// The loop does not stop at a match, so the last matching label wins. With no match the
		// selection is left unchanged.
		ValueInterface[] validValues = timeFreqRef.getValueList();
		for(int i = 0; i < validValues.length; i++) {
			ValueInterface currValue = validValues[i];
			//if the long label of the current value matches the string passed in
			if(currValue.getLongLabel().equals(id)) {
				//set the freqTimeRef
				timeFreqRef.setValue(currValue.toString());
			}
		}
	}
	

	//creates instance
	private TimeFreqRefMeasurementSettings(){
		// The four actuators are registered with the base before refresh() runs at the end of
		// construction.
		super(TOPIC);
		add(timeRef);
		add(freqRef);
		add(timeFreqRef);
		add(ppsState);
		//set the freqReference menu up to listen for some freq ref changes
		timeFreqRef.addValueListener(new ValueListener() {			
			private final String listenerName = "TimeFreqRef.listener";

			public String getListenerName() {
				return listenerName;
			}

			public void valueChanged(ValueInterface newValue) {
				//make sure that the timeFreqRef is not external even second or the GPS
				if(newValue.intValue() != VALUE_FREQ_REF_3_TIME_REF_0 && newValue.intValue() != VALUE_FREQ_REF_3_TIME_REF_1)
					freqRef.send(newValue.intValue());
				else {
					//always have freqRef be even sec for GPS and Ext Even Sec
					freqRef.send((long)VALUE_FREQ_REF_USE_TIME_REF);
					//check and see that if we are GPS or Ext Even Sec so that we can 
					//set the timeRef to the correct value. Timeref is an Actuator
					//(instead of a listactuator), so we have to use ints instead of
					//strings.
					if(newValue.intValue() == VALUE_FREQ_REF_3_TIME_REF_0) {
						// timeRef is set locally and then sent.
						timeRef.setValue(VALUE_TIME_REF_GPS);
						timeRef.send();
					} else if(newValue.intValue() == VALUE_FREQ_REF_3_TIME_REF_1) {
						timeRef.setValue(VALUE_TIME_REF_EVEN_SEC);
						timeRef.send();
					}
				}
			}

		});
		refresh();
	}
	/**
	 * Created on first call. After clearInstance the next call builds a fresh instance, which
	 * refreshes in its constructor.
	 */
	public static TimeFreqRefMeasurementSettings instance(){
		if(instance==null){
			instance = new TimeFreqRefMeasurementSettings();
			logger.instanceTrack(instance, "create");
		}
		return instance;
	}
	public static void clearInstance(){
		if(instance!=null)
			logger.instanceTrack(instance, "clear");
		instance=null;
	}
	
	/**
	 * Gets the int value of the actuator with the given key
	 * @param key
	 * @return int value of key found, 0 if none
	 */
	public int getInt(String key) {
		// Returns 0 for a missing key, for other actuator types and on any exception. Because 0 is
		// also a real setting (internal reference, GPS), the caller cannot tell these cases apart.
		ValueInterface actuator;
		try {
			actuator = get(key);
			if(actuator==null) {
				return  0;
			}
			if(actuator instanceof LongActuator) {
				LongActuator intActuator = (LongActuator)actuator;
				return intActuator.intValue();
			} else if (actuator instanceof ListActuator) {
				ListActuator listActuator = (ListActuator)actuator;
				return listActuator.intValue();
			}
			return 0;
		} catch (Exception e) {
			logger.error("Unable to find actuator for key " + key);
			return 0;
		}
	}
	
	/**
	 * Gets the String value of the given value with key
	 * @param key
	 * @return the string value of the actuator with key
	 */
	public String getString(String key) {
        Actuator actuator;
        try {
            // A non-Actuator value makes the cast throw, which is caught and returns "".
            actuator = (Actuator)get(key);
			if(actuator==null) {
				return "";
			}
			return actuator.toString();
		} catch (Exception e) {
			logger.error("Unable to get actuator for key " + key);
			return "";
        }
	}
    
    public void set(String key, int i){
        set(key,String.valueOf(i));
    }	
    public void set(String key, long l) {
        set(key, String.valueOf(l));
    }    
    /**
     * Booleans are stored as "1" or "0".
     */
    public void set(String key, boolean b){
        set(key, (b?"1":"0"));
    }
    /**
     * A missing key only logs a warning. Actuators other than these three types are ignored
     * without notice.
     */
    public void set(String key, String s){
        ValueInterface actuator = (ValueInterface)get(key);
        if(actuator==null){
            logger.warn("set: No actuator");
            return;
        }
        if( actuator instanceof LongActuator ) {
            LongActuator longActuator = (LongActuator)actuator;
            longActuator.setValue( s );
        }
        if( actuator instanceof ListActuator ) {
            ListActuator listActuator = (ListActuator)actuator;
            listActuator.setValue( s );		
        }
        if( actuator instanceof StringActuator ) {
            StringActuator stringActuator = (StringActuator)actuator;
            stringActuator.setValue( s );		
        }
    }
    

	/**
	 * @return Returns the timeRef.
	 */
	public LongActuator getTimeRef() {
		return timeRef;
	}
	/**
	 * @return Returns the freqRef.
	 */
	protected LongActuator getFreqRef() {
		return freqRef;
	}
	/**
	 * @return Returns the timeFreqRef.
	 */
	public ListActuator getTimeFreqRef() {
		return timeFreqRef;
	}
	/**
	 * @return Returns the ppsState.
	 */
	public ListActuator getPpsState() {
		return ppsState;
	}
	
	/**
	 * Replaces the initial three-entry list with one including the hardware-gated frequencies.
	 */
	public void setValidHardwareFeatures() {
		timeFreqRef.setValueList(getValidValues(true));
	}
	
	/**
	 * True only when the GPS entry (30) is selected.
	 */
	public boolean isInternalGps() {
		return timeFreqRef.intValue() == VALUE_FREQ_REF_3_TIME_REF_0;
	}
	
	static Class loadClass(final String className){
		 try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	static Class timeFreqRefMeasurementSettingsClass;

}
