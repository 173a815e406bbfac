/*
 * Tracks the line code, framing, test pattern and auto-config settings, and the text shown for
 * each while auto-configuration runs. startAutoConfig subscribes to set commands on the settings
 * topic and sends 1 through the auto-config actuator. The first command that carries any of the
 * four properties updates the matching actuators, unsubscribes, refreshes the value strings and
 * notifies the single listener, all on the event dispatch thread.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.KeyValuePair;
import britevan.infrastructure.util.UIHelper;

public class AutoConfSettingsModel implements CommandListener {
    static String NOT_CHANGED = "--------";

    private ListActuator codingFormat;
    private ListActuator framingFormat;
    private ListActuator testPattern;
    protected ListActuator autoConfig;

    private ListActuator[] actuators;
    private String[] values;

    private ModelChangeListener listener;
    private CommonBackhaulMeasurementSettings settings;

    public AutoConfSettingsModel(CommonBackhaulMeasurementSettings settings) {
        // There is one slot per actuator, in the order of the actuators array; the getters read
        // slots 0 to 2.
        values = new String[4];
        codingFormat = settings.getLineCode();
        framingFormat = settings.getFraming();
        testPattern = settings.getTestPattern();
        autoConfig = settings.getAutoConfig();
        this.settings = settings;
        actuators = new ListActuator[] {codingFormat, framingFormat,
                testPattern, autoConfig};

        copySettingsToValuesArray();
    }

    public void startAutoConfig() {
        MeasurementFactory.instance().getCommandProcessor().addSetCommandListener(settings.getTopic(), this);
        autoConfig.send(1);
    }

    public String[] getStringValues() {
        return values;
    }

    /**
     * The work is queued with invokeLater, so actuator updates and listener callbacks run on the
     * event dispatch thread whichever thread delivers the command.
     */
    public void commandReceived(final Command command) {
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                boolean settingsChanged = false;
                KeyValuePair[] propertyArray = command.getProperties();
                for (int i = 0; i < propertyArray.length; i++) {
                    KeyValuePair property = propertyArray[i];
                    if (isPropertyForModel(property)) {
                        // Property values are parsed as integers, so a non-numeric value throws
                        // NumberFormatException inside the queued task. getSetting cannot fail
                        // here because isPropertyForModel has already matched the key.
                        getSetting(property.getKey()).setValue(Integer.parseInt(property.getValue()));
                        settingsChanged = true;
                    }
                }
                if (settingsChanged) {
                    // Unsubscribing after the first matching command makes each startAutoConfig
                    // call a one-shot request. Commands that carry none of the four properties
                    // leave the subscription in place.
                    MeasurementFactory.instance().getCommandProcessor().removeSetCommandListener(
                            settings.getTopic(), AutoConfSettingsModel.this);
                    copySettingsToValuesArray();

                    if (command.getProperty("topic").equals("t1Analyzer"))
                        handleT1quirks();

                    fireModelChangedEvent();
                }
            }
        }, getClass().getName());
    }

    private void handleT1quirks() {
        // When the test pattern value is 12 and the coding format value is not 1, the displayed
        // coding format becomes the label of entry 2 of its value list. The actuator itself keeps
        // its value.
        if (testPattern.intValue() == 12) {
            if (codingFormat.intValue() == 1)
                return;

            values[0] = codingFormat.getValueList()[2].getLabel();
        }
    }

    private void copySettingsToValuesArray() {
        for (int i = 0; i < actuators.length; i++) {
            // When pulses() is false, every slot shows the dash placeholder instead of the
            // actuator's text.
            values[i] = settings.pulses()
                    ? UIHelper.stripNewlines(actuators[i].toString())
                    : NOT_CHANGED;
        }
    }

    private boolean isPropertyForModel(KeyValuePair property) {
        return property.getKey().equals(codingFormat.getPropertyName())
                || property.getKey().equals(framingFormat.getPropertyName())
                || property.getKey().equals(testPattern.getPropertyName())
                || property.getKey().equals(autoConfig.getPropertyName());
    }

    private ListActuator getSetting(String key) {
        for (int i = 0; i < actuators.length; i++) {
            if (actuators[i].getPropertyName().equals(key))
                return actuators[i];
        }
        throw new IllegalStateException("setting not found for key: " + key);
    }

    public void addListener(ModelChangeListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    private void fireModelChangedEvent() {
        if (listener != null)
            listener.modelChanged(this);
    }

    public String getCodingFormat() {
        return values[0];
    }

    public String getFramingFormat() {
        return values[1];
    }

    public String getTestPattern() {
        return values[2];
    }

    /**
     * Returns only the first three actuators, so panels built from this list never show the
     * auto-config actuator.
     */
    public ListActuator[] getSettings() {
        return new ListActuator[] {codingFormat, framingFormat, testPattern};
    }

    public interface ModelChangeListener {
        public void modelChanged(AutoConfSettingsModel model);
    }
}
