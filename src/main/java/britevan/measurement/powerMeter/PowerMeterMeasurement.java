package britevan.measurement.powerMeter;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.DoubleReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * Measurement object class for Power Meter Represents the container for
 * measurement data returned from a device
 */
public class PowerMeterMeasurement implements Measurement {

    private static final long serialVersionUID = -8610619437180698168L;

    /**
     * Read once at class load. Only the exact string "true" turns verification on.
     */
    private static final boolean VERIFY = "true".equals(System.getProperty("PowerMeterMeasurement.verify"));

    private static final Logger logger = LogManager.getLogger(PowerMeterMeasurement.powerMeterMeasurementClass == null ? PowerMeterMeasurement.powerMeterMeasurementClass = classForName("britevan.measurement.powerMeter.PowerMeterMeasurement")
            : PowerMeterMeasurement.powerMeterMeasurementClass);

    /**
     * Holds recycled instances for reuse by create().
     */
    private static final Queue pool = new Queue(3);

    // mode values
    public static final int MODE_OFF = 0;

    public static final int MODE_ON = 1;

    /**
     * The numeric values do not follow declaration order: ZERO is 3 and CALIBRATE is 2.
     */
    public static final int MODE_ZERO = 3;

    public static final int MODE_CALIBRATE = 2;

    /**
     * Same value the generator writes as its alternate status code.
     */
    public static final int STATUS_CODE_NO_SENSOR = 3;

    // measurement members representing the messages returned from the low level
    // tests.
    protected IntegerReading logPower = new IntegerReading();

    protected DoubleReading power = new DoubleReading();

    protected BooleanReading validCal = new BooleanReading();

    protected BooleanReading validZero = new BooleanReading();

    protected IntegerReading statusCode = new IntegerReading();

    protected BooleanReading eePromSensor = new BooleanReading();

    protected IntegerReading powerMeterMode = new IntegerReading();

    protected BooleanReading referenceSource = new BooleanReading();

    protected IntegerReading referenceCalFactor = new IntegerReading();

    protected BooleanReading relativeMode = new BooleanReading();

    protected IntegerReading setReferencePower = new IntegerReading();

    protected IntegerReading calibrationFactor = new IntegerReading();

    protected IntegerReading frequency = new IntegerReading();

    protected IntegerReading resolution = new IntegerReading();

    protected IntegerReading offset = new IntegerReading();

    protected IntegerReading lowerLimit = new IntegerReading();

    protected IntegerReading upperLimit = new IntegerReading();

    /**
     * Enumeration of available log fields, to be used as an index argument
     * to <code>getIntegerReadingValue()</code>.
     * 
     * @see #getIntegerReadingValue(int)
     */
    public static final int LOG_POWER = 0;

    /**
     * These indices must match the element positions in the readings array, since
     * getIntegerReadingValue indexes that array directly.
     */
    public static final int POWER = 1;

    public static final int VALID_CAL = 2;

    public static final int VALID_ZERO = 3;

    public static final int STATUS_CODE = 4;

    public static final int EE_PROM_SENSOR = 5;

    public static final int POWER_METER_MODE = 6;

    public static final int REFERENCE_SOURCE = 7;

    public static final int REFERENCE_CAL_FACTOR = 8;

    public static final int RELATIVE_MODE = 9;

    public static final int SET_REFERENCE_POWER = 10;

    public static final int CALIBRATION_FACTOR = 11;

    public static final int FREQUENCY = 12;

    public static final int RESOLUTION = 13;

    public static final int OFFSET = 14;

    public static final int LOWER_LIMIT = 15;

    public static final int UPPER_LIMIT = 16;

    /**
     * Additional fields of the measurement have to be added as Readings to this
     * array.
     */
    private Reading[] readings = { logPower, power, validCal, validZero, statusCode, eePromSensor, powerMeterMode,
            referenceSource, referenceCalFactor, relativeMode, setReferencePower, calibrationFactor, frequency,
            resolution, offset, lowerLimit, upperLimit };


    /**
     * method to unpack a measurement from the input stream
     */
    public static PowerMeterMeasurement unpack(DataInput dataInput) throws IOException {
        // The instance may be recycled, so every reading is overwritten from the stream. Readings
        // are read in array order, so that order is the wire format. The generator's writePayload
        // writes the same sequence, with power taking two ints (mantissa then exponent): 18 ints
        // in total.
        PowerMeterMeasurement measurement = create();
        Reading[] readings = measurement.getReadings();
        for (int i = 0; i < readings.length; i++) {
            readings[i].unpack(dataInput);
        }
        if (VERIFY) {
            measurement.verify();
        }
        return measurement;
    }


    /**
     * Gets the readings of this measurement.
     */
    public Reading[] getReadings() {
        return readings;
    }


    /**
     * Get a recycled PowerMeterMeasurement, or create a new one if none
     * available.
     */
    private static PowerMeterMeasurement create() {
        // An empty pool yields null here, in which case a new instance is built.
        PowerMeterMeasurement measurement = (PowerMeterMeasurement) pool.dequeue();
        if (measurement == null) {
            return new PowerMeterMeasurement();
        }
        return measurement;
    }


    /**
     * Once recycled, this object can be handed out again by a later unpack and overwritten, so
     * callers must stop using it.
     */
    public void recycle() {
        pool.enqueue(this);
    }


    /**
     * Get a log power
     */
    public int getLogPower() {
        return logPower.intValue();
    }


    /**
     * Get a linear power
     */
    public int getLinearPower() {
        // Linear power is mantissa × 10^exponent. For example, mantissa 100000 with exponent -3 is
        // 100.
        return power.getMantissa();
    }


    /**
     * Get a upper limit
     */
    public int getUpperLimit() {
        return upperLimit.intValue();
    }


    /**
     * Get a linear power exponent
     */
    public int getLinearPowerExp() {
        return power.getExponent();
    }


    /**
     * Get a valid calibration
     */
    public boolean isValidCal() {
        return validCal.booleanValue();
    }


    /**
     * Get a valid zero
     */
    public boolean isValidZero() {
        return validZero.booleanValue();
    }


    /**
     * get Measum status code
     */
    public int getStatusCode() {
        return statusCode.intValue();
    }


    /**
     * Get a Ee Prom Sensor
     */
    public boolean hasEePromSensor() {
        return eePromSensor.booleanValue();
    }


    /**
     * Get a Power Meter Mode
     */
    public int getPowerMeterMode() {
        return powerMeterMode.intValue();
    }


    /**
     * Get a Reference source
     */
    public boolean getReferenceSource() {
        return referenceSource.booleanValue();
    }


    /**
     * Get a Reference Cal Factor
     */
    public int getReferenceCalFactor() {
        return referenceCalFactor.intValue();
    }


    /**
     * Get a Relative Mode
     */
    public boolean isRelativeMode() {
        return relativeMode.booleanValue();
    }


    /**
     * Get a Reference src Set Reference Power
     */
    public int getSetReferencePower() {
        return setReferencePower.intValue();
    }


    /**
     * Get a Calibration Factor
     */
    public int getCalibrationFactor() {
        return calibrationFactor.intValue();
    }


    /**
     * Get a Frequency
     */
    public int getFrequency() {
        return frequency.intValue();
    }


    /**
     * Get a Resolution
     */
    public int getResolution() {
        return resolution.intValue();
    }


    /**
     * Get a Power Meter Offset
     */
    public int getOffset() {
        return offset.intValue();
    }


    /**
     * Get a lowerLimit
     */
    public int getLowerLimit() {
        return lowerLimit.intValue();
    }


    /**
     * The exponent must be a multiple of 3. A violation is only logged; unpack ignores the result.
     */
    boolean verify() {
        boolean result = true;
        if (getLinearPowerExp() % 3 != 0) {
            result = false;
            logger.warn("verify: invalid linear power exp: " + getLinearPowerExp());
        }
        return result;
    }


    /**
     * Use the index constants above. An index outside 0..16 throws ArrayIndexOutOfBoundsException.
     */
    public int getIntegerReadingValue(int index) {
        return getReadings()[index].intValue();
    }


    public double getDoubleReadingValue(int index) {
        return getReadings()[index].doubleValue();
    }


    /**
     * This class has no long, float or array readings, so these accessors always throw.
     */
    public long getLongReadingValue(int index) {
        throw new IllegalStateException("Power Meter measurement does not have LongReadings");
    }


    public float getFloatReadingValue(int index) {
        throw new IllegalStateException("Power Meter measurement does not have FloatReadings");
    }


    public int getIntegerArrayReadingValue(int arrayIndex, int readingIndex) {
        throw new IllegalStateException("Power Meter measurement does not have IntegerArrayReadings");
    }


    public String getMeasurementTitle() {
        return Text.Power_Meter;
    }


    /**
     * Always reports current settings.
     */
    public boolean hasCurrentSettings() {
        return true;
    }

    /* Class Variable */
    static Class powerMeterMeasurementClass;


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
