package britevan.infrastructure.measurement;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.util.FileSystemHelper;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Model which contains a group of settings that are associated with a particular context
 * (topic) of this measurement. Used to allow different views to share common
 * state. A mechanism is provided for listening to property changes. This model also knows how
 * to update related properties.
 */
public class SettingsModel implements CommandListener {

    private static final Logger logger = LogManager.getLogger(SettingsModel.class);

    public static final String DISPLAY_TOPIC_PREFIX = "display.";

    /**
     * Special global topic that shares settings across all views.
     */
    public static final String TOPIC_DISPLAY_GLOBAL = DISPLAY_TOPIC_PREFIX + "global";

    /**
     * Time base reference topic.
     */
    public static final String TOPIC_TIME_FREQ_REF = "timeFreqRef";

    /**
     * Time reference property name
     */
    public static final String KEY_TIME_REF = "timeRef";


    /**
     * Frequency reference property name
     */
    public static final String KEY_FREQ_REF = "freqRef";

    /**
     * The number of times to average (integer value, 1 to n)
     */
    public static final String KEY_AVERAGE_NUM = "numAvg";

    /**
     * The property keyword for center frequency in Hz.
     */
    public static final String KEY_CENTER_FREQUENCY = "cf";

    /**
     * The property keyword for center frequency offset in Hz (0-999)
     */
    public static final String KEY_CENTER_FREQUENCY_OFFSET = "cfOffset";

    /**
     * The property keyword for center frequency step in Hz.
     */
    public static final String KEY_CENTER_FREQUENCY_STEP = "cfStep";

    /**
     * The property keyword to automatically set the CF Step (0 = off, 1 = on)
     */
    public static final String KEY_CENTER_FREQUENCY_STEP_AUTO = "cfStepAuto";

    /**
     * The property keyword for center channel step in channels.
     */
    public static final String KEY_CENTER_CHANNEL_STEP = "ccStep";

    /**
     * Measurement mode
     */
    public static final String KEY_MODE = "mode";

    /**
     * The property keyword for the frequency span
     */
    public static final String KEY_SPAN = "span";

    /**
     * The property keyword for the start frequency
     */
    public static final String KEY_START = "start";

    /**
     * The property keyword for the stop frequency
     */
    public static final String KEY_STOP = "stop";

    /**
     * The property keyword to set the reference level in dB
     */
    public static final String KEY_DB_REFERENCE_LEVEL = "dbReferenceLevel";

    /**
     * The property keyword to set the number of divisions on the dB scale
     */
    public static final String KEY_DB_SCALE_DIV = "dbScaleDiv";

    /**
     * This models the interference rejection mode.
     */
    public static final String KEY_INTERFERECE_REJECTION = "intfrMode";

    /**
     * This keyword represents the RF input attenuation on the analyzer
     */
    public static final String KEY_RFIN_LOSS = "atten";

    /**
     * The key to represent average type.
     */
    public static final String KEY_AVERAGE_TYPE = "avgType";

    /**
     * The keyword to control the System GPS device's setting.
     */
    public static final String KEY_SYSTEM_GPS_LOCATION = "systemGpsLocation";

    /**
     * The keyword that controls the sensitivity in connection with Channel Scanner
     */
    public static final String KEY_SENSITIVITY = "sensitivity";

    /**
     * This represents the Frequency or Channel units
     */
    public static final String KEY_FREQCHAN_UNITS = "freqChanUnits";

    /**
     * The keyword to represent the Global Channel Standard setting
     */
    public static final String KEY_GLOBAL_CHANSTD = "chanStd";

    /**
     * The keyword to represent the Global Options to install set
     */
    public static final String KEY_GLOBAL_OPT_TO_INSTALL = "optToInstall";

    /**
     * The keyword to represent the current operational-based marker
     */
    public static final String KEY_MARKER_CURRENT = "currentMarker";

    /*
     * Values for system gps device settings
     */
    public static int VALUE_INTERNAL_GPS = 0;
    public static int VALUE_EXTERNAL_EVEN_SEC = 1;

    /*
     * Values for the time frequency reference
     */
    public static int VALUE_INT_10M = 0;
    public static int VALUE_EXT_10M = 1;
    public static int VALUE_EXT_13M = 6;
    public static int VALUE_EXT_19M = 2;
    public static int VALUE_USE_TIME_REF = 3;

    /*
     * Values for the frequency and channel units
     */
    public static final int VALUE_CHAN_UNITS_SELECTED = 1;
    public static final int VALUE_FREQ_UNITS_SELECTED = 0;

    /**
     * Turn on or off settings.
     */
    public static final int VALUE_OFF = 0;
    public static final int VALUE_ON = 1;

    /**
     * Sensitivity high/low
     */
    public static final int VALUE_SENSITIVITY_LOW = 0;
    public static final int VALUE_SENSITIVITY_HIGH = 1;

    /*
     * Topic for this model of settings.
     */
    private String topic;

    /**
     * Shared by every model instance and keyed by command key. Keys without an entry are stored by
     * the generic path in commandReceived.
     */
    private static final Hashtable commandHandlers = new Hashtable(16);

    //
    // Initialize the command handlers special to the SettingsModel. A generic handler is used otherwise.
    //
    static {
        // The cf command carries the frequency in kilohertz, with an optional hertz offset under a
        // separate key. The handler merges the two into one value in hertz.
        commandHandlers.put(KEY_CENTER_FREQUENCY, new CenterFrequencyHandler(KEY_CENTER_FREQUENCY, KEY_CENTER_FREQUENCY_OFFSET));
        commandHandlers.put(KEY_CENTER_FREQUENCY_OFFSET, new CenterFrequencyOffsetIgnorer(KEY_CENTER_FREQUENCY));
        commandHandlers.put("srcCf", new CenterFrequencyHandler("srcCf", "srcCfOffset"));
        // This handler only checks that srcCf is also present. The offset value itself is read
        // from the command by the srcCf handler.
        commandHandlers.put("srcCfOffset", new CenterFrequencyOffsetIgnorer("srcCf"));
        commandHandlers.put(KEY_SPAN, new KilohertzHandler(KEY_SPAN));
        commandHandlers.put(KEY_START, new KilohertzHandler(KEY_START));
        commandHandlers.put(KEY_STOP, new KilohertzHandler(KEY_STOP));
        commandHandlers.put(KEY_CENTER_FREQUENCY_STEP, new KilohertzHandler(KEY_CENTER_FREQUENCY_STEP));
        commandHandlers.put("startCf", new HectohertzHandler("startCf"));
        commandHandlers.put("chStep", new HectohertzHandler("chStep"));
        commandHandlers.put("chanWidth", new HectohertzHandler("chanWidth"));
        commandHandlers.put("chFreqList", new StringHandler("chFreqList"));
    }

    // Handlers that update the properties depending on a property that was set.
    // This is implemented as a Map keyed by property names
    private static final Hashtable propertyHandlers;

    static {
        // These run only from set(String, long), after the property has been stored. String values
        // never trigger them.
        propertyHandlers = new Hashtable(16);
        propertyHandlers.put(KEY_CENTER_FREQUENCY, new CenterFrequencyHandler(KEY_CENTER_FREQUENCY, KEY_CENTER_FREQUENCY_OFFSET));
        propertyHandlers.put(KEY_SPAN, new SpanFrequencyHandler());
        propertyHandlers.put(KEY_START, new StartFrequencyHandler());
        propertyHandlers.put(KEY_STOP, new StopFrequencyHandler());
    }

    /**
     * Counter to keep track of the number of property change listeners added. If number of listeners is too big, we write to the log.
     */
    private int numListeners;

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    /*
     * Internal properties
     */
    private final Hashtable properties = new Hashtable(64);

    /**
     * Create a new instance of this class with the specified topic name.
     */
    public SettingsModel(String topic) {
        this.topic = topic;
    }

    // Access topic.

    public String getTopic() {
        return topic;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {

        // Counts adds minus removes, whether or not the listener was actually registered or
        // removed. Past 10, every add logs an error.
        numListeners++;

        if (numListeners > 10) {
            logger.error("Suspicious number of property change listeners added to settings model with topic: " + getTopic() +
                    " number of changeListeners: " + numListeners);
        }

        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {

        numListeners--;

        propertySupport.removePropertyChangeListener(l);
    }

    // Expose the property change support instance for testing purposes only.

    PropertyChangeSupport getPropertySupportForTesting() {
        return propertySupport;
    }

    /**
     * Stores and fires first, then adjusts related properties. Those adjustments go through
     * setPropertySkipDeps, so they do not cascade further. For example, with span at 200,000,
     * setting cf to 1,000,000 yields start 900,000 and stop 1,100,000.
     */
    public void set(String key, long value) {

        // set the requested property

        setPropertySkipDeps(key, new Long(value));

        // update any related dependent properties

        updateDependentProperties(key, value);
    }

    /**
     * String values bypass the dependent-property handlers.
     */
    public void set(String key, String value) {
        setPropertySkipDeps(key, value);
    }

    public String getString(String key) {

        Object value = properties.get(key);

        return (value == null) ? null : value.toString();
    }

    public long getLong(String key) {

        long retValue = 0;

        if (key != null) {

            // Values stored through set(String, String) are Strings, so this cast throws
            // ClassCastException for such keys. Absent keys read as 0.
            Long value = (Long) properties.get(key);
            if (value != null) {
                retValue = value.longValue();
            }
        }
        return retValue;
    }

    public int getInt(String key) {
        // Truncates to the low 32 bits. Values above Integer.MAX_VALUE wrap around.
        return (int) getLong(key);
    }

    /**
     * Has the given property been set?
     */
    public boolean propertyExists(String key) {

        if (key != null) {

            Object value = properties.get(key);
            return (value != null);
        }

        return false;
    }

    public void set(String key, boolean value) {
        long longValue = value ? 1 : 0;
        set(key, longValue);
    }

    public boolean getBoolean(String key) {
        // Only exactly 1 reads as true. Absent keys and any other number read as false.
        return getLong(key) == 1;
    }

    private void setPropertySkipDeps(String key, Object value) {

        // set the property without triggering any dependent properties updates

        // get the old property so we can fire the correct event
        Object oldValue = properties.get(key);

        // Hashtable rejects null keys and values with NullPointerException.
        properties.put(key, value);

        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null.
        // Re-setting the same value notifies no one.
        propertySupport.firePropertyChange(key, oldValue, value);
    }

    private void updateDependentProperties(String key, long value) {

        //
        // Update any related properties (built-in behaviors).
        //

        SpecialPropertyHandler handler = (SpecialPropertyHandler) propertyHandlers.get(key);

        if (handler != null) {
            handler.handle(value, this);
        }
    }

    /**
     * Called whenever a property change is requested for this model. All commands are
     * expected to have a topic which correlates them to the view associated with them.
     */
    public void commandReceived(Command command) {

        if (!command.isSetCommand()) {
            throw new IllegalArgumentException("SettingsModel.commandReceived() only processes set commands");
        }

        if (command.getProperty("topic") == null) {
            throw new IllegalArgumentException("SettingsModel.commandReceived() was missing a topic");
        }

        KeyValuePair[] pairs = command.getProperties();

        // Pairs are applied in order. An exception from a handler stops the loop and leaves the
        // earlier pairs already applied.
        for (int i = 1; i < pairs.length; i++) { // skip the leading pair

            KeyValuePair keyValuePair = pairs[i];

            // Custom handlers read their value from the whole command by property name, not from
            // this pair.
            CommandHandler handler = (CommandHandler) commandHandlers.get(keyValuePair.getKey());

            if (handler == null) { // default handler (no special handling)

                try {

                    // First, try to treat the value as long.

                    long longValue = Long.parseLong(keyValuePair.getValue());
                    set(keyValuePair.getKey(), longValue);

                } catch (NumberFormatException e) { // value is not long

                    // It must be a string.

                    set(keyValuePair.getKey(), keyValuePair.getValue());
                }

            } else { // custom handler

                handler.handle(command, this);
            }
        }
    }


    /*
     * Dump the SettingsModel as a string, for debugging.
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("--------------------------------\n");
        sb.append("SettingsModel Dump: TOPIC=" + getTopic() + "\n");

        // Hashtable key order is unspecified, so the dump order can vary.
        Enumeration enumeration = properties.keys();

        while (enumeration.hasMoreElements()) {

            String key = (String) enumeration.nextElement();

            sb.append("   " + key + "=" + properties.get(key) + "\n");
        }

        sb.append("--------------------------------\n");

        return sb.toString();
    }

    //---------------------------------------------------------------------------------------
    // Static inner classes for dealing with any commands that require special handling
    //---------------------------------------------------------------------------------------

    private static class StringHandler implements CommandHandler {

        private final String propertyName;

        public StringHandler(String propertyName) {
            this.propertyName = propertyName;
        }

        public void handle(Command command, SettingsModel model) {
            String value = command.getProperty(propertyName);
            // Stored as a String, so this never triggers dependent updates and getLong on the key
            // throws ClassCastException.
            model.set(propertyName, value);
        }
    }

    // Handler for properties that are defined in hectohertz.

    private static class HectohertzHandler implements CommandHandler {

        private final String propertyName;

        HectohertzHandler(String propertyName) {
            this.propertyName = propertyName;
        }

        public void handle(Command command, SettingsModel model) {

            long value = command.getLong(propertyName);

            final int HECTOHERTZ_TO_HERTZ = 100;

            // For example, 8,750 hectohertz is stored as 875,000 Hz.
            model.set(propertyName, value * HECTOHERTZ_TO_HERTZ);
        }
    }

    // Handler for properties that are defined in kilohertz.

    private static class KilohertzHandler implements CommandHandler {

        private final String propertyName;

        KilohertzHandler(String propertyName) {
            this.propertyName = propertyName;
        }

        public void handle(Command command, SettingsModel model) {

            long value = command.getLong(propertyName);

            final int KILOHERTZ_TO_HERTZ = 1000;

            // For example, a span of 1,250 kHz is stored as 1,250,000 Hz. For span, start and
            // stop, this set also updates the related properties.
            model.set(propertyName, value * KILOHERTZ_TO_HERTZ);
        }
    }

    // Ignores center freq offset unless the command also specifies a new center frequency.

    private static class CenterFrequencyOffsetIgnorer implements CommandHandler {

        private String keyCenterFrequency;

        public CenterFrequencyOffsetIgnorer(String keyCenterFrequency) {
            this.keyCenterFrequency = keyCenterFrequency;
        }

        public void handle(Command command, SettingsModel model) {

            // Throwing here aborts the rest of the command's pairs.
            if (!command.propertyExists(keyCenterFrequency)) {
                throw new IllegalArgumentException("'cfOffset' requires 'cf' property in command.");
            }
        }
    }

    // Handler for center frequency is both a special property (updates related properties)
    // and a command handler (reconstruct full frequency from individual command keys).

    private static class CenterFrequencyHandler implements SpecialPropertyHandler, CommandHandler {

        private String keyCenterFrequency;
        private String keyCenterFrequencyOffset;

        public CenterFrequencyHandler(String keyCenterFrequency, String keyCenterFrequencyOffset) {
            this.keyCenterFrequency = keyCenterFrequency;
            this.keyCenterFrequencyOffset = keyCenterFrequencyOffset;
        }

        /*
         * Handle someone setting a center frequency property by updating
         * start and stop properties given current span.
         */
        public void handle(long value, SettingsModel model) {

            // if span is set, update start and stop values

            if (model.propertyExists(KEY_SPAN)) {
                long span = model.getLong(KEY_SPAN);
                // setStartAndStop writes without dependencies, so this does not re-enter the start
                // or stop handlers.
                model.setStartAndStop(value, span);
            }
        }

        // This is a custom command handler for this property because the command carries
        // it split into a kilohertz value and a hertz offset.

        public void handle(Command command, SettingsModel model) {

            // All checks run before anything is stored, so a rejected command leaves the frequency
            // unchanged.
            if (!command.propertyExists(keyCenterFrequency)) {
                throw new IllegalArgumentException("could not find 'cf' property in command.");
            }

            long centerFrequency = command.getLong(keyCenterFrequency);

            long cfOffset;

            if (command.propertyExists(keyCenterFrequencyOffset)) { // optional

                cfOffset = command.getLong(keyCenterFrequencyOffset);

            } else {

                cfOffset = 0;
            }

            if (centerFrequency < 0) {
                throw new IllegalArgumentException("cf out of range: " + centerFrequency);
            }

            // Keeping the offset below 1000 means it never spills into the kilohertz part.
            if (cfOffset < 0 || cfOffset > 999) {
                throw new IllegalArgumentException("cfOffset out of range: " + cfOffset);
            }

            final int KILOHERTZ_TO_HERTZ = 1000;

            // For example, cf 1,960,000 kHz with offset 500 gives 1,960,000,500 Hz. Only "cf" has
            // a property handler, so storing "srcCf" updates nothing else.
            model.set(keyCenterFrequency, centerFrequency * KILOHERTZ_TO_HERTZ + cfOffset);
        }
    }

    private static interface SpecialPropertyHandler {

        void handle(long value, SettingsModel model);
    }

    /*
     * Handle someone setting a span freq property updating start and stop given
     * current center frequency.
     */

    private static class SpanFrequencyHandler implements SpecialPropertyHandler {

        public void handle(long value, SettingsModel model) {

            // if center frequency is set, update start and stop values

            if (model.propertyExists(KEY_CENTER_FREQUENCY)) {
                long center = model.getLong(KEY_CENTER_FREQUENCY);
                // Requires that center is already set. Otherwise start and stop stay as they were.
                model.setStartAndStop(center, value);
            }
        }
    }

    /*
     * Handle someone setting a start freq property updating span given
     * current stop frequency.
     */

    private static class StartFrequencyHandler implements SpecialPropertyHandler {

        public void handle(long value, SettingsModel model) {

            // if stop is set, then update span and center frequency
            if (model.propertyExists(KEY_STOP)) {
                // set span
                long stop = model.getLong(KEY_STOP);
                // Center and span are recomputed from the new start and the existing stop.
                model.setCenterFrequencyAndSpan(value, stop);
            }
        }
    }

    /*
     * Handle someone setting a stop freq property updating span given
     * current start frequency.
     */

    private static class StopFrequencyHandler implements SpecialPropertyHandler {

        public void handle(long value, SettingsModel model) {

            // if start is set, then update span and center frequency
            if (model.propertyExists(KEY_START)) {
                // set span
                long start = model.getLong(KEY_START);
                // Center and span are recomputed from the existing start and the new stop.
                model.setCenterFrequencyAndSpan(start, value);
            }
        }
    }

    /*
     * Calculates the start and stop frequency given center freq and span.
     */
    private void setStartAndStop(long centerFreq, long span) {

        // Integer division drops one hertz on odd spans. For example, cf 5,000 with span 1,001
        // gives start 4,500 and stop 5,500.
        long halfspan = span / 2;
        setPropertySkipDeps(KEY_START, new Long(centerFreq - halfspan));
        setPropertySkipDeps(KEY_STOP, new Long(centerFreq + halfspan));
    }

    /*
     * Calculate the center frequency and span given a start and stop frequency.
     */
    private void setCenterFrequencyAndSpan(long start, long stop) {
        // No ordering check is made. A stop below start gives a negative span.
        long span = stop - start;
        setPropertySkipDeps(KEY_SPAN, new Long(span));
        // For example, start 900 and stop 1,100 give span 200 and center 1,000.
        setPropertySkipDeps(KEY_CENTER_FREQUENCY, new Long(start + (span / 2)));
    }

    /**
     * Generic command handler function.
     */
    private static interface CommandHandler {
        void handle(Command command, SettingsModel model);
    }

    /**
     * Use this method to obtain globally shared settings.
     */
    public static final SettingsModel getGlobalSettingsModel() {
        // Cached in a static field of FileSystemHelper. Later calls return that same instance for
        // as long as the field stays set.
        if (FileSystemHelper.globalSettingsModel == null) {
            FileSystemHelper.globalSettingsModel = MeasurementFactory.instance().getSettingsModel(SettingsModel.TOPIC_DISPLAY_GLOBAL);
        }
        return FileSystemHelper.globalSettingsModel;
    }

}
