/*
 * Builds and holds, as a lazily created singleton, the controls for the two-port insertion loss
 * measurement: a reference level, an auto/manual source level choice with its live and stashed
 * manual values, and an optimize mode list. addAdditionalActuators creates these actuators after
 * the parent's own, configures both source level actuators the same way, and registers each with
 * add; the public accessors return those same objects. clearInstance drops the singleton so that
 * the next instance() call builds a fresh one.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.units.FactorConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;

/**
 * TwoPortInsertionLossMeasurementSettings holds the actuators for the 2-Port Insertion Loss measurement:
 * reference level, source level (auto/manual with a stashed manual value) and optimize mode.
 */
 public class TwoPortInsertionLossMeasurementSettings extends InsertionLossMeasurementSettings {

    public static final String TOPIC_TWO_PORT_INSERTIONLOSS = "antInsLoss";
    public static final String TOPIC_TWO_PORT_INSERTIONLOSS_DISPLAY = "display.antInsLoss";

    static final String COMMAND_PROCESSOR_KEY_SRCLVL = "srcAmp";
    static final String COMMAND_PROCESSOR_KEY_SRCLVL_AUTO = "autoSrcAmp";

    private static final int MAX_SRC_AMP = 150000;
    private static final int MIN_SRC_AMP_FOR_TWO_PORT = -100000;

    /**
     * Typed as the parent settings class, so instance() casts it back to this class on return.
     */
    protected static InsertionLossMeasurementSettings instance;

    private TwoPortInsertionLossMeasurementSettings() {
        super(TOPIC_TWO_PORT_INSERTIONLOSS);
    }

    public static TwoPortInsertionLossMeasurementSettings instance() {
        // The first call builds the object and logs its creation for instance tracking; later
        // calls return that same object until clearInstance runs.
        if (instance == null) {
            instance = new TwoPortInsertionLossMeasurementSettings();
            MeasurementSettings.logger.instanceTrack(instance, "create");
        }
        return (TwoPortInsertionLossMeasurementSettings) instance;
    }

    public String getTopic() {
        return TOPIC_TWO_PORT_INSERTIONLOSS;
    }

    //////////////////////////////////////////////////////////////////////////
    // public accessor functions
    public LongActuator getRefLevel() {
        return refLevel;
    }

    public LongActuator getSourceLevel() {
        return sourceLevel;
    }

    public ValueInterface getStashedManualValue() {
        return stashedManualValue;
    }

    public ListActuator getSourceLevelAutoManual() {
        return sourceLevelAutoManual;
    }

    public ListActuator getOptMode() {
        return optMode;
    }

    /////////////////////////////////////////////////////////////////
    // Additional Actuators
    //
    protected void addAdditionalActuators() {
        // The parent's actuators are created first, before this class adds its own.
        super.addAdditionalActuators();

        // Auto carries the value 1 and Manual carries 0.
        sourceLevelAutoManual = new InsertionLossMeasurementSettings.RestrictedListActuator(
                TOPIC_TWO_PORT_INSERTIONLOSS,
                COMMAND_PROCESSOR_KEY_SRCLVL_AUTO,
                Text.Source_Lev,
                new Value[] {
                        Value.createValue(Text.Auto, 1),
                        Value.createValue(Text.Manual, 0)
                });
        sourceLevel = new LongActuator(
                TOPIC_TWO_PORT_INSERTIONLOSS,
                COMMAND_PROCESSOR_KEY_SRCLVL,
                Text.Source_Lev,
                new FactorConversion("dBm", 1000l));

        // A second source level actuator on the display topic with the same dBm conversion;
        // makeStashedActuatorSet below links it with sourceLevel and the auto/manual list.
        stashedManualValue = new LongActuator(
                TOPIC_TWO_PORT_INSERTIONLOSS_DISPLAY,
                "stashedSourceLevel", "",
                new FactorConversion("dBm", 1000l));

        // Both actuators get the same step of 1000 and the same range of -100000 to 10000 in
        // stored units, so a value moved between the live and stashed actuators passes the same
        // validator.
        configureSourceLevel(sourceLevel);
        configureSourceLevel(stashedManualValue);
        makeStashedActuatorSet(sourceLevelAutoManual, sourceLevel, stashedManualValue, 0, "2-PortInsLoss.sourceLevel");

        optMode = new ListActuator(
                TOPIC_TWO_PORT_INSERTIONLOSS,
                "optMode",
                Text.Optimize,
                new Value[] {
                        Value.createValue(Text.Accy, 0),
                        Value.createValue(Text.Range, 1)
                });

        // The reference level uses the display topic, a range of -100000 to 150000 and the scale
        // division from getScaleDiv.
        refLevel = LongActuator.createRefLevelActuator(
                DISPLAY_TOPIC, 0,
                "dB", -100000, 150000, getScaleDiv());

        // Without a source, only the automatic source level is allowed.
        if (!MeasurementFactory.instance().measurementAvailable("source"))
            sourceLevelAutoManual.onlyAllowAuto = true;

        add(refLevel);
        add(sourceLevel);
        add(sourceLevelAutoManual);
        add(stashedManualValue);
        add(optMode);
    }

    /**
     * Applies the step, the range validator and a signed decimal entry palette; it is called for
     * both sourceLevel and stashedManualValue.
     */
    private void configureSourceLevel(LongActuator source) {
        source.setIncrement(1000);
        source.setValidator(new RangeValidator(MIN_SRC_AMP_FOR_TWO_PORT, 10000L, 2));
        source.setPalette(Palette.createSignedDecimal());
    }

    /**
     * After this call the next instance() builds and logs a new settings object, while any code
     * that kept the old reference goes on using it.
     */
    public static void clearInstance() {
        if (instance != null)
            MeasurementSettings.logger.instanceTrack(instance, "clear");
        instance = null;
    }
}
