/*
 * Keeps the one-port insertion loss settings as a lazily built singleton and adds calibration
 * start and stop frequency actuators to the inherited insertion loss set. The menu manager's
 * calibrate button calls storeCalStartStopFreqValues before it may reset the calibration range,
 * and restoreCalStartStopFreqValues sends the saved pair back, stop first. clearInstance drops the
 * singleton so that the next instance() call builds a fresh one.
 */
package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.actuators.FrequencyActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.PercentValueListener;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMeasurementSettings;

public class OnePortLossMeasurementSettings extends InsertionLossMeasurementSettings {

    private FrequencyActuator calStartFreq;

    private FrequencyActuator calStopFreq;

    private long fStoredCalStartFreq;

    private long fStoredCalStopFreq;

    public static final String TOPIC_ONE_PORT_INSERTIONLOSS = "antSpInsLoss";

    /**
     * Declared with the superclass type, so instance() casts it back. Within this class it is only
     * set to a new OnePortLossMeasurementSettings or to null, so that cast holds.
     */
    protected static InsertionLossMeasurementSettings instance = null;


    protected OnePortLossMeasurementSettings() {
        super(TOPIC_ONE_PORT_INSERTIONLOSS);
        // Registers the hardware feature listener for the inherited reference level and scale
        // division actuators under this measurement's topic.
        createHardwareFeatureListener(refLevel, scaleDiv, TOPIC_ONE_PORT_INSERTIONLOSS);
    }


    /**
     * override this method to add additional actuators
     */
    protected void addAdditionalActuators() {
        super.addAdditionalActuators();
        calStartFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_ONE_PORT_INSERTIONLOSS, // topic
                "calStart", // nodeName
                Text.Calibration_n_Start_Freq); // prompt
        calStopFreq = FrequencyActuator.createGlobalKilohertz(TOPIC_ONE_PORT_INSERTIONLOSS, // topic
                "calStop", // nodeName
                Text.Calibration_n_Stop_Freq); // prompt

        add(calStartFreq);
        add(calStopFreq);
        calStartFreq.setLongLabel(Text.Calibration_Start_Freq);
        calStopFreq.setLongLabel(Text.Calibration_Stop_Freq);
        // setting the limits to the frequency source limits
        setValidatorToFreqSrcLimits(calStartFreq, 3);
        setValidatorToFreqSrcLimits(calStopFreq, 3);
        // set default value
        calStartFreq.setValue(1850000000L);
        calStopFreq.setValue(1990000000L);
        // One listener object is built from both calibration actuators and registered on each of
        // them, so a change to either start or stop reaches that same listener.
        PercentValueListener calStartStopListener = PercentValueListener
                .createTenPercentValueListener(calStartFreq, calStopFreq,
                        TOPIC_ONE_PORT_INSERTIONLOSS + ".calStartStop10PctListener");
        calStartFreq.addValueListener(calStartStopListener);
        calStopFreq.addValueListener(calStartStopListener);

    }


    /**
     * get the OnePortLossMeasurementSettings singleton
     */
    public static OnePortLossMeasurementSettings instance() {
        if (instance == null) {
            instance = new OnePortLossMeasurementSettings();
            MeasurementSettings.logger.instanceTrack(instance, "create");
        }
        return (OnePortLossMeasurementSettings) instance;
    }


    /**
     * method to get the topic
     */
    public String getTopic() {
        return TOPIC_ONE_PORT_INSERTIONLOSS;
    }


    /**
     * Clears the instance. The next call to instance() will create a new
     * singleton.
     */
    public static void clearInstance() {
        if (instance != null) {
            MeasurementSettings.logger.instanceTrack(instance, "clear");
        }
        instance = null;
    }


    /**
     * The calibration startfreq
     */
    public FrequencyActuator getCalStartFreq() {
        return calStartFreq;
    }


    /**
     * The calibration Stopfreq
     */
    public FrequencyActuator getCalStopFreq() {
        return calStopFreq;
    }


    public void storeCalStartStopFreqValues() {
        // Takes a snapshot of the current long values only, and nothing is sent to the actuators
        // here.
        fStoredCalStartFreq = calStartFreq.longValue();
        fStoredCalStopFreq = calStopFreq.longValue();
    }


    public void restoreCalStartStopFreqValues() {
        // Stop is sent before start, the same order the calibrate button uses when it resets the
        // range.
        calStopFreq.send(fStoredCalStopFreq);
        calStartFreq.send(fStoredCalStartFreq);
    }

}
