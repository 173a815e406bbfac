/*
 * Holds the system-wide settings as a lazily created singleton made of actuators: distance units,
 * amplitude cap, screen and data file naming, location and existence, knob type, backlight
 * auto-dim timeouts, and the print and save-with-trace options. The constructor registers each
 * actuator with the base settings through add and turns the amplitude cap off. It also hooks the
 * units actuator to the global DistanceStrategy and fires it once, so the strategy matches from
 * the start. Key-based helpers convert int, long, boolean and String values to and from
 * LongActuator, ListActuator and StringActuator, returning defaults for unknown keys.
 * clearInstance drops the singleton so the next instance call builds a fresh one.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.StringActuator;
import britevan.infrastructure.strategies.DistanceFeetStrategy;
import britevan.infrastructure.strategies.DistanceMetersStrategy;
import britevan.infrastructure.strategies.DistanceStrategy;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SystemMeasurementSettings extends MeasurementSettings {
    public static final String TOPIC = "system";
    /**
     * Used by the key-based helpers; instance tracking goes through the base class logger instead.
     */
    private static final Logger logger = LogManager.getLogger( SystemMeasurementSettings.class );

    // Actuator keys
    public static final String KEY_SYSTEM_SCREEN_AUTONAME_FILE = "screenAutoNameFile";
    /**
     * These keys are what get, getInt, getString and set take; each equals the key string given to
     * an actuator below.
     */
    public static final String KEY_SYSTEM_SCREEN_FILE_LOCATION = "screenFileLocation";
    public static final String KEY_SYSTEM_SCREEN_FILE_EXISTS = "screenFileExists";
    public static final String KEY_SYSTEM_SCREEN_FILENAME = "screenFilename";

    public static final String KEY_SYSTEM_DATA_AUTONAME_FILE = "dataAutoNameFile";
    public static final String KEY_SYSTEM_DATA_FILE_LOCATION = "dataFileLocation";
    public static final String KEY_SYSTEM_DATA_FILE_EXISTS = "dataFileExists";
    public static final String KEY_SYSTEM_DATA_FILENAME = "dataFilename";

    public static final String KEY_SYSTEM_PRINT_FILTER = "printFilter";
    public static final String KEY_SYSTEM_SAVE_INCLUDE_TRACE = "saveDataIncludeTrace";

    // Distance units: 0 = feet, 1 = meters
    public static int VALUE_FEET = 0;
    public static int VALUE_METERS = 1;


    /**
     * Keeps the listeners added and removed through the two methods below; the unit test hook
     * exposes the same object.
     */
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * The order of the values matters: isFeetSelected tests selected position 0, which is Feet
     * only because Feet is listed first.
     */
    private final ListActuator feetMeterUnits = new ListActuator(TOPIC, "units", Text.Units, new Value[]{
        Value.createValue(Text.Feet, VALUE_FEET), Value.createValue(Text.Meters, VALUE_METERS)
    });

    /**
     * Created on the first instance() call and set back to null by clearInstance.
     */
    private static SystemMeasurementSettings instance;

    private SystemMeasurementSettings() {
        super(TOPIC);

        // Fields declared further down are already set here, because Java runs every field
        // initializer right after super(TOPIC) and before the rest of the constructor body.
        add(feetMeterUnits);
        add(ampCap);
        add(screenFilenameActuator);
        add(dataFilenameActuator);
        add(screenFileExistsActuator);
        add(dataFileExistsActuator);
        add(screenAutoFileName);
        add(dataAutoFileName);
        add(screenFileLocation);
        add(dataFileLocation);
        add(rpgType);

        add(backlightAutoDimBattery);
        add(backlightAutoDimAC);
        add(printSchemeActuator);
        add(saveIncludeTraceActuator);


        // Starts with the cap off, so displayAmpCap returns false until the value becomes
        // AMP_CAP_ON.
        ampCap.setValue(AMP_CAP_OFF);
        feetMeterUnits.addValueListener(new ValueListener() {
            public String getListenerName() {
                return "system.feetMetersUnitsListener";
            }

            // Any value other than VALUE_METERS, not just VALUE_FEET, selects the feet strategy.
            public void valueChanged(ValueInterface value) {
                // Change the distance string conversion to use those units.
                if (value.intValue() == VALUE_METERS) {
                    DistanceStrategy.registerInstance(DistanceMetersStrategy.INSTANCE);
                } else {
                    DistanceStrategy.registerInstance(DistanceFeetStrategy.INSTANCE);
                }
            }
        });
        // Runs the listener once now, so the registered DistanceStrategy matches the units value
        // held at construction instead of waiting for the first change.
        feetMeterUnits.fireValueChanged();

        refresh();
    }

    /**
     * Later calls return the same object until clearInstance is called.
     */
    public static SystemMeasurementSettings instance() {
        if (instance == null) {
            instance = new SystemMeasurementSettings();
            MeasurementSettings.logger.instanceTrack(instance, "create");
        }

        return instance;
    }
    /**
     * The next instance() call after this builds a new object with its own actuators and its own
     * units listener.
     */
    public static void clearInstance() {
        if (instance != null) {
            MeasurementSettings.logger.instanceTrack(instance, "clear");
        }
        instance = null;
    }

    public ListActuator getDtfUnits() {
        return feetMeterUnits;
    }

    // ============================================================
    // Amplitude Cap
    public static final int AMP_CAP_OFF = 0;
    public static final int AMP_CAP_ON = 1;
    private final ListActuator ampCap = new ListActuator(TOPIC,
            "ampCapState",
            Text.Amp_Cap,
            new Value[] { Value.createValue(Text.On, AMP_CAP_ON),
                Value.createValue(Text.Off, AMP_CAP_OFF)
            });
    public ListActuator getAmpCap() { return ampCap; }
    /**
     * Goes through instance(), so it creates the singleton if none exists yet; true only when the
     * cap value is 1.
     */
    public static boolean displayAmpCap() { return SystemMeasurementSettings.instance().getAmpCap().intValue() == AMP_CAP_ON; }


    // Convenience Functions
    public int getInt(String key) {
        // Returns 0 for an unknown key, for actuator types other than LongActuator and
        // ListActuator such as a StringActuator, and when the lookup or conversion throws. For
        // example, getInt(KEY_SYSTEM_DATA_FILE_EXISTS) gives the int value of
        // dataFileExistsActuator.
        try {
            int intValue = 0;
            ValueInterface value = get(key);
            if (value == null) {
                return intValue;
            } else if (value instanceof LongActuator) {
                intValue = value.intValue();
            } else if (value instanceof ListActuator) {
                intValue = value.intValue();
            }
            return intValue;
        } catch(Exception e) {
            logger.error("Unable to find actuator for key " + key);
            return 0;
        }
     }
    /**
     * Returns the actuator's toString text, or an empty string when the key is unknown or the
     * lookup throws.
     */
    public String getString(String key) {
        try {
            String result = "";
            Actuator actuator = get(key);
            if (actuator != null) {
                result = actuator.toString();
            }
            return result;
        } catch(Exception e) {
            logger.error("Unable to get actuator for key " + key);
            return "";
        }
    }
    /**
     * Each overload turns its value into text and goes through set(String, String); for example,
     * set("rpgType", 1) passes "1".
     */
    public void set(String key, int value) {
        set(key, String.valueOf(value));
    };
    public void set(String key, long value) {
        set(key, String.valueOf(value));
    };
    /**
     * true becomes "1" and false becomes "0".
     */
    public void set(String key, boolean value) {
        set(key, (value) ? "1" : "0");
    }
    /**
     * An unknown key only logs a warning. A found actuator that is not a LongActuator,
     * ListActuator or StringActuator is left unchanged without any message.
     */
    public void set(String key, String value) {
        ValueInterface valueInterface = get(key);
        if (valueInterface == null) {
            logger.warn("set: No actuator");
            return;
        }
        if (valueInterface instanceof LongActuator) {
            valueInterface.setValue(value);
        }
        if (valueInterface instanceof ListActuator) {
            valueInterface.setValue(value);
        }
        if (valueInterface instanceof StringActuator) {
            valueInterface.setValue(value);
        }
    };


    // Property listeners
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        propertySupport.addPropertyChangeListener(pcl);
    }
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        propertySupport.removePropertyChangeListener(pcl);
    }
    /** Unit test hook. */
    PropertyChangeSupport getPropertySupportForTesting() {
        return propertySupport;
    }

    /**
     * Reads the selected position rather than the stored value, so it is true only when the Feet
     * entry at position 0 is selected.
     */
    public boolean isFeetSelected() {
        return (feetMeterUnits.getSelectedValueIndex() == 0);
    }

    private final StringActuator screenFilenameActuator = StringActuator.makeStringActuator( TOPIC, "screenFilename", "Screen Filename", Text.printScreen);
    private final StringActuator dataFilenameActuator = StringActuator.makeStringActuator( TOPIC, "dataFilename", "Data Filename", Text.saveData);
    /**
     * The existence flags start at 0L and are read through getScreenFileExists, getDataFileExists
     * or getInt.
     */
    private final LongActuator screenFileExistsActuator = new LongActuator(TOPIC, "screenFileExists", "Screen File Exists", 0L);
    private final LongActuator dataFileExistsActuator = new LongActuator(TOPIC, "dataFileExists", "Data File Exists", 0L);
    private final LongActuator screenFileLocationActuator = new LongActuator(TOPIC, "screenFileLocation", "Screen File Location", 0L);
    private final LongActuator dataFileLocationActuator = new LongActuator(TOPIC, "dataFileLocation", "Data File Location", 0L);
    /**
     * These two are registered under the display.global topic, unlike the other actuators, yet
     * they are added to this settings object and reachable through KEY_SYSTEM_SAVE_INCLUDE_TRACE
     * and KEY_SYSTEM_PRINT_FILTER.
     */
    private final ListActuator saveIncludeTraceActuator = new ListActuator("display.global", "saveDataIncludeTrace", Text.Include_n_Trace, createOnOffValueSet());
    private final ListActuator printSchemeActuator = new ListActuator("display.global", "printFilter", Text.Light_n_Background, createOnOffValueSet());

    /**
     * Sets before sending so the send carries the new name; setScreenFilename only stores the
     * value without calling send.
     */
    public void sendScreenFilename(String value) {
        screenFilenameActuator.setValue(value);
        screenFilenameActuator.send();
    }
    /**
     * Same set-then-send order, here for the data filename.
     */
    public void sendDataFilename(String newFilename) {
        dataFilenameActuator.setValue(newFilename);
        dataFilenameActuator.send();
    }
    public LongActuator getScreenFileExists() { return screenFileExistsActuator; }
    public LongActuator getDataFileExists() { return dataFileExistsActuator; }

    public ListActuator getRPGType() { return rpgType; }
    public static final int RPG_SMOOTH = 0;
    public static final int RPG_BUMPY = 1;
    private final ListActuator rpgType = new ListActuator(TOPIC, "rpgType", Text.Installed_n_Knob_Type, new Value[] { Value.createValue(Text.Smooth, RPG_SMOOTH), Value.createValue(Text.Stepped, RPG_BUMPY) });
    public void setScreenFilename(String value) { screenFilenameActuator.setValue(value); }
    public void setDataFilename(String value) { dataFilenameActuator.setValue(value); }
    /**
     * Any key works here, not only filename keys, because it just delegates to getString.
     */
    public String getFilename(String propertyName) { return getString(propertyName); }
    public String getScreenFilename() { return screenFilenameActuator.toString(); }
    public String getDataFilename() { return dataFilenameActuator.toString(); }
    /**
     * Returns the location value: 0 for the PCMCIA entry and 1 for CF.
     */
    public int getScreenDeviceType() { return screenFileLocation.intValue(); }
    public int getDataDeviceType() { return dataFileLocation.intValue(); }
    /**
     * True when the naming value is 0, the User entry; Auto (1) and Ask (2) both give false.
     */
    public boolean isAutonameScreenFileUser() { return (screenAutoFileName.intValue() == 0); }
    public boolean isAutonameDataFileUser() { return (dataAutoFileName.intValue() == 0); }
    public ListActuator getScreenAutoNameFile() { return screenAutoFileName; }
    public ListActuator getDataAutoNameFile() { return dataAutoFileName; }
    public ListActuator getScreenFileLocation() { return screenFileLocation; }
    public ListActuator getDataFileLocation() { return dataFileLocation; }
    public ListActuator getBacklightAutoDimBattery() { return backlightAutoDimBattery; }
    public ListActuator getBacklightAutoDimAC() { return backlightAutoDimAC; }
    public ListActuator getPrintSchemeActuator() { return printSchemeActuator; }
    public ListActuator getSaveIncludeTraceActuator() { return saveIncludeTraceActuator; }

    /**
     * The values do not follow list order: Auto is listed first with value 1, so code comparing
     * values must not assume that position equals value.
     */
    private ListActuator screenAutoFileName = new ListActuator(TOPIC, "screenAutoNameFile",
            Text.Filename, new Value[]{Value.createValue(Text.Auto, 1),
                                                Value.createValue(Text.User, 0),
                                                Value.createValue(Text.Ask, 2)
    });

    private ListActuator dataAutoFileName = new ListActuator(TOPIC,
            "dataAutoNameFile", Text.Filename, new Value[]{Value.createValue(Text.Auto, 1),
                                                            Value.createValue(Text.User, 0),
                                                            Value.createValue(Text.Ask, 2)
                                                          });
    private ListActuator screenFileLocation = new ListActuator(TOPIC,
            "screenFileLocation", Text.File_n_Location, new Value[]{Value.createValue(Text.PCMCIA, 0),
                                                                    Value.createValue(Text.CF, 1)
                                                                   });

    private ListActuator dataFileLocation = new ListActuator(TOPIC,
            "dataFileLocation", Text.File_n_Location, new Value[]{Value.createValue(Text.PCMCIA, 0),
                                                                    Value.createValue(Text.CF, 1)
                                                                  });

    /**
     * Timeouts are in milliseconds, with 0 for Disabled; for example, "2 min" holds 2 * 60 * 1000
     * = 120000.
     */
    private ValueInterface[] autoDimValues = new ValueInterface[] { Value.createValue(Text.Disabled, 0 * 1000),
            Value.createValue("15 sec",  15 * 1000),
            Value.createValue("30 sec",  30 * 1000),
            Value.createValue("1 min",   60 * 1000),
            Value.createValue("2 min", 2 * 60 * 1000),
            Value.createValue("3 min", 3 * 60 * 1000),
            Value.createValue("4 min", 4 * 60 * 1000),
            Value.createValue("5 min", 5 * 60 * 1000),
            Value.createValue("10 min", 10 * 60 * 1000),
            Value.createValue("15 min", 15 * 60 * 1000),
            Value.createValue("30 min", 30 * 60 * 1000),
            Value.createValue("45 min", 45 * 60 * 1000),
            Value.createValue("60 min", 60 * 60 * 1000)
    };

    /**
     * Both backlight actuators are built from the same autoDimValues array, so they offer
     * identical choices.
     */
    private ListActuator backlightAutoDimBattery = new ListActuator(
        TOPIC, "blAutoDimBatt", Text.Scr_Save_n_leftBanana_Battery_rightBanana, autoDimValues);

    private ListActuator backlightAutoDimAC = new ListActuator(
        TOPIC, "blAutoDimAC", Text.Scr_Save_n_leftBanana_Ext_DC_rightBanana, autoDimValues);

}
