package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversion;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 * Actuator that can select between a list of possible values. The current value will be returned as
 * a String when toString() is called.
 */
public class ListActuator extends AbstractActuator implements ValueListInterface {
    private static final Logger logger = LogManager.getLogger(ListActuator.class);

    private ValueInterface[] valueList;

    private String label, longLabel;

    private WebplugConversion webPlug;

    /**
     * a utility method to create a ListActuator with a generated value list where each label's
     * value is its index.
     */
    public static ListActuator makeListActuator(String topic, String propertyName, String label, String[] labels) {
        // Each value's int is its index. For example, {"Off","On"} gives Off=0 and On=1. The array
        // must not be empty, because its first entry becomes the initial value.
        if (labels == null) throw new IllegalArgumentException("cannot create ListActuator without a value list");

        Value[] valueList = new Value[labels.length];
        for (int i = 0; i < valueList.length; i++) {
            valueList[i] = Value.createValue(labels[i], i);
        }

        return new ListActuator(topic, propertyName, label, valueList);
    }

    /**
     * Construct a ListActuator.
     * 
     * @param topic
     *            the topic used for sending this value.
     * @param propertyName
     *            the property name used for sending this value.
     * @param label
     *            the user friendly label that will be displayed.
     * @param valueList
     *            the values that can be selected; the first one is the initial value.
     */
    public ListActuator(String topic, String propertyName, String label, ValueInterface[] valueList) {
        super(firstValue(valueList));

        if (valueList == null) throw new IllegalArgumentException("cannot create ListActuator without a value list");
        initValues(topic, propertyName, label, valueList);
    }

    private static ValueInterface firstValue(ValueInterface[] valueList) {
        if (valueList == null) throw new IllegalArgumentException("cannot create ListActuator without a value list");
        return valueList[0];
    }

    /**
     * After this call, send, receive, buildInitialGet, getTopic and getPropertyName must not be
     * used, since they all go through webPlug.
     */
    public void dispose() {
        this.webPlug = null;
    }

    private void initValues(String topic, String propertyName, String label, ValueInterface[] valueList) {
        this.webPlug = WebplugConversions.create(this, topic, propertyName);
        this.label = label;
        this.valueList = valueList;
    }

    public void setValue(long value) {
        throw new IllegalStateException("not yet implemented");
    }

    public void setValue(String val) {
        // The string is parsed as the int id of a value, not as its label. A non-numeric string
        // throws NumberFormatException.
        setValue(Integer.parseInt(val));
    }

    /**
     * An id that no listed value has throws IllegalArgumentException from getValue, and the
     * selection stays unchanged.
     */
    public void setValue(int value) {
        setValueObject(getValue(value));
    }

    /**
     * Stores the list's own instance, not the argument. getSelectedValueIndex compares by identity
     * and relies on this. A value not in the list is only logged, and the previous selection
     * stays.
     */
    public void setValueObject(ValueInterface vi) {
        for (int i = 0; i < valueList.length; i++) {
            ValueInterface candidate = valueList[i];
            if (candidate.equals(vi)) {
                super.setValueObject(candidate);
                return;
            }
        }
        logger.error("Value '" + vi + "' is not in the list -" + this);
    }

    public String toString() {
        // Returns the label of the selected value, not the actuator's label.
        return getValueObject().getLabel();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLongLabel(String longLabel) {
        this.longLabel = longLabel;
    }

    public void setValueList(ValueInterface[] values) {
        // The current selection is not rechecked against the new list. If it is missing from the
        // new list, getSelectedValueIndex throws.
        valueList = values;
    }

    /**
     * @return the list of values that are being used for this actuator.
     */
    public ValueInterface[] getValueList() {
        return valueList;
    }

    /**
     * @return the index of the currently selected value in the value list.
     */
    public int getSelectedValueIndex() {
        ValueInterface[] vals = getValueList();
        for (int i = 0; i < vals.length; i++) {
            // Identity comparison, which works because setValueObject only ever stores elements of
            // valueList.
            if (vals[i] == getValueObject()) {
                return i;
            }
        }
        throw new IllegalStateException(
                "no value found for current value " + toString() + " for actuator " + getLabel());
    }

    public ValueInterface getSelectedValue() {
        return getValueObject();
    }

    /**
     * Increments the actuator's index by 1 (selecting the next choice in the list of values) and
     * calls send() to send the new value. Will cycle through the choices, from the last index back
     * to the first one if necessary.
     */
    public void increment() {
        // After the last value it wraps to the first. For example, with five values, index 4
        // becomes 0.
        int index = getSelectedValueIndex();
        if (index == valueList.length - 1) {
            index = 0;
        } else {
            index++;
        }
        setValueObject(valueList[index]);
        // Sending by int looks the value up again by id. Ids should therefore be unique, or the
        // first value with that id is the one selected.
        send(valueList[index].intValue());
    }

    /**
     * Send the passed value and set that as this actuator's new value.
     */
    public void send(int val) {
        setValue(val);
        send();
    }

    /**
     * Set the passed value as the current value and send it
     */
    public void send(ValueInterface vi) {
        // If vi is not in the list, the previous value is sent again.
        setValueObject(vi);
        send();
    }

    public ValueInterface getValue(int id) {
        ValueInterface[] vals = getValueList();
        for (int i = 0; i < vals.length; i++) {
            ValueInterface vi = vals[i];
            // The first value with a matching id wins.
            if (vi.intValue() == id) return vi;
        }
        throw new IllegalArgumentException("Could not find label for value: " + id);
    }

    public String getTopic() {
        return webPlug.getTopic();
    }

    public String getPropertyName() {
        return webPlug.getPropertyName();
    }

    public String getLabel() {
        return label;
    }

    public String getLongLabel() {
        if (this.longLabel == null) {
            // Falls back to the inherited long label until setLongLabel is called.
            return super.getLongLabel();
        } else {
            return this.longLabel;
        }
    }

    public void send() {
        webPlug.send();
    }

    public void receive(Command command) {
        webPlug.receive(command);
    }

    public Command buildInitialGet(Command command) {
        return webPlug.buildInitialGet(command);
    }

    public void addValueListener(ValueListener listener) {
        valueChangeSupport.addValueListener(listener);
    }

    public void removeValueListener(ValueListener listener) {
        valueChangeSupport.removeValueListener(listener);
    }

    public boolean hasListener(ValueListener listener) {
        return valueChangeSupport.hasListener(listener);
    }

    /**
     * Utility method to fire a ValueChangedEvent to all currently registered value listeners
     */
    public void fireValueChanged() {
        valueChangeSupport.fireValueChanged(this);
    }

    /**
     * @return a ListActuator for selecting an averaging type
     */
    public static ListActuator createStandardAveraging(String topic) {
        return new ListActuator(topic, "avgType", Text.Averaging, new Value[]{Value.createValue(Text.Off, 0),
                Value.createValue(Text.Running_n_Average, 1),
                Value.createValue(Text.Max_Hold, 2),
                Value.createValue(Text.Group_n_Average, 3),
                Value.createValue(Text.Group_Max_n_Average, 4)});
    }

    /**
     * @return a ListActuator for selecting a simple Averaging = On / Off
     */
    public static ListActuator createAveragingOffOn(String topic) {
        return new ListActuator(topic, "avgType", Text.Averaging, new Value[]{Value.createValue(Text.Off, 0),
                Value.createValue(Text.On, 1)});
    }

    /**
     * @return a ListActuator for selecting a RangeControl mode
     */
    public static ListActuator createRangeHold(String topic) {
        return new ListActuator(topic, "rangeHold", Text.Range_Ctrl,
                new Value[]{Value.createValue(Text.Auto, 0), Value.createValue(Text.Hold, 1),
                Value.createValue(Text.Max, 2)});
    }

    /**
     * @return a ListActuator for setting Interference Rejection mode.
     */
    public static ListActuator createInterferenceRejection(String topic) {
        // On comes first, so the initial value is On (1). List order sets both the display order
        // and the start value, independent of the ids.
        return new ListActuator(topic, "intfrMode", Text.Interference_n_Rejection,
                new Value[]{Value.createValue(Text.On, 1),
                        Value.createValue(Text.Off, 0)});
    }

    /**
     * @return a ListActuator for setting Noise Correction mode.
     */
    public static ListActuator createNoiseCorrection(String topic) {
        // On is first here too, so noise correction starts On.
        ValueInterface[] ncValues = new ValueInterface[]
        {Value.createValue(Text.On, 1),
                Value.createValue(Text.Off, 0)};
        return new ListActuator(topic, "noiseCorrection", Text.Noise_n_Correction, ncValues);
    }

    /**
     * @return a ListActuator for setting Sensitivity mode
     */
    public static ListActuator createSensitivity(String topic) {
        return new ListActuator(topic, "sensitivity", // the propertyName where set/get messages will be routed
                "Sensitivity",
                new Value[]{Value.createValue(Text.Low, 0),
                        Value.createValue(Text.High, 1)});
    }

    public void setWebPlugConversion(WebplugConversion webplug) {
        this.webPlug = webplug;
    }

    /**
     * @return a list actuator over all Power Detector settings
     */
    public static ListActuator createpowerDetector(String topic) {
        return new ListActuator(topic, MeasurementSettings.KEY_PEAK_POWER_DETECTOR, Text.Power_n_Detector,
                new Value[]{Value.createValue(Text.Avg, 0),
                        Value.createValue(Text.Pk, 1)
                });
    }

    /**
     * @return a list actuator with values for the values: "Chan", "List", "Cust"
     */
    public static ListActuator createFormatType(String topic) {
        return new ListActuator(topic, "formatType", Text.Format_Type, new Value[]{Value.createValue(Text.Chan, 0),
                Value.createValue(Text.List, 1), Value.createValue(Text.Cust, 2)});
    }

    public static ListActuator createFormatList(String topic, Value[] formats) {
        return new ListActuator(topic, "selectedFormat", Text.Format_List, formats);
    }

    public int getNumValueListeners() {
        return this.valueChangeSupport.getNumListeners();
    }
}
