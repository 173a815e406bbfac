/*
 * Holds one two-port insertion loss result as an ordered array of readings that is filled from a
 * binary stream. unpack gets an instance through create, which takes one from a static pool or
 * builds a new one when the pool returns null. Each reading then reads its own part of the stream
 * in array order, and recycle puts the instance back in the pool for reuse. The counters readCount
 * and mismatchCount are static, so every instance shares them through the protected overrides used
 * by the parent class.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * A concrete representation of a 2 port Insertion Loss measurement.
 */
public class TwoPortInsertionLossMeasurement extends InsertionLossMeasurement {
    /**
     * The logger is keyed by this class's Class object, which is loaded by name once and cached in
     * twoPortInsertionLossMeasurementClass; if the class cannot be found, loadClass throws
     * NoClassDefFoundError.
     */
    private static final Logger logger = LogManager.getLogger(TwoPortInsertionLossMeasurement.twoPortInsertionLossMeasurementClass == null
            ? (TwoPortInsertionLossMeasurement.twoPortInsertionLossMeasurementClass = loadClass("britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement"))
            : TwoPortInsertionLossMeasurement.twoPortInsertionLossMeasurementClass);

    private static final Queue pool = new Queue(3);

    private static int readingCount;

    /**
     * Each constant takes the next value of readingCount in declaration order, so
     * INSERTION_LOSS_TRACE is 0 and AVERAGE_COUNT is 12; these indexes match the positions in the
     * readings array built by the constructor, so the two lists must change together.
     */
    public static final int INSERTION_LOSS_TRACE = readingCount++;
    public static final int AVERAGE_INSERTION_LOSS = readingCount++;
    public static final int VALID_CALIBRATION = readingCount++;
    public static final int CAL_MEASUREMENT_MODE = readingCount++;
    public static final int START_FREQUENCY = readingCount++;
    public static final int STOP_FREQUENCY = readingCount++;
    public static final int AUTOMATIC_SOURCE_AMPLITUDE = readingCount++;
    public static final int SOURCE_AMPLITUDE = readingCount++;
    public static final int AVERAGE_TYPE = readingCount++;
    public static final int NUM_AVERAGES = readingCount++;
    public static final int INTFR_MODE = readingCount++;
    public static final int OPTIMIZE_MODE = readingCount++;
    public static final int AVERAGE_COUNT = readingCount++;

    private IntegerReading automaticSourceAmplitude = new IntegerReading();
    private IntegerReading sourceAmplitude = new IntegerReading();
    private IntegerReading optimizeMode = new IntegerReading();
    private static int readCount = 0;
    private static int mismatchCount = 0;

    public TwoPortInsertionLossMeasurement() {
        super();
        setTraceInverted(true);
        // This order is also the order in which unpack reads fields from the stream, so it must
        // match both the stream layout and the index constants above.
        readings = new Reading[]{trace, averageInsertionLoss, validCalibration,
                                        calMeasurementMode, startFrequency, stopFrequency, automaticSourceAmplitude,
                                        sourceAmplitude, averageType, numAverages, interferenceMode, optimizeMode, averageCount
        };
    }

    public InsertionLossMeasurementSettings getSettings() {
        return TwoPortInsertionLossMeasurementSettings.instance();
    }

    public static TwoPortInsertionLossMeasurement unpack(DataInput stream) throws IOException {
        TwoPortInsertionLossMeasurement reading = TwoPortInsertionLossMeasurement.create();
        Reading[] readings = reading.getReadings();
        // saturate rather than overflow
        if (readCount < Integer.MAX_VALUE)
            readCount++;
        // Each reading consumes its own bytes; an IOException from any reading ends the loop and
        // propagates, leaving the instance only partly filled and not returned to the pool.
        for (int i = 0; i < readings.length; i++)
            readings[i].unpack(stream);
        return reading;
    }
    
    public static TwoPortInsertionLossMeasurement create() {
        // A null from dequeue is taken to mean the pool has nothing to give, and a fresh instance
        // is built instead.
        TwoPortInsertionLossMeasurement newReading = (TwoPortInsertionLossMeasurement) pool.dequeue();
        if (newReading == null)
            newReading = new TwoPortInsertionLossMeasurement();
        return newReading;
    }

    public int getAutomaticSourceAmplitude() {
        return automaticSourceAmplitude.intValue();
    }

    public int getSourceAmplitude() {
        return sourceAmplitude.intValue();
    }

    public void recycle() {
        pool.enqueue(this);
    }

    public String getMeasurementTitle() {
        return Text.Two_Port_Insertion_Loss;
    }

    public int getOptimizeMode() {
        return optimizeMode.intValue();
    }

    /////////////////////////////////////////////////////////////////
    // Simple overrides
    protected Logger getLogger() {
        return logger;
    }

    protected int getReadCount() {
        return readCount;
    }

    protected int getMismatchCount() {
        return mismatchCount;
    }

    /**
     * Writes the static counter, so every instance of this class sees the new count.
     */
    protected void setMismatchCount(int count) {
        mismatchCount = count;
    }

    protected InsertionLossMeasurementSettings getProperSettings() {
        return TwoPortInsertionLossMeasurementSettings.instance();
    }

    static Class twoPortInsertionLossMeasurementClass;


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
