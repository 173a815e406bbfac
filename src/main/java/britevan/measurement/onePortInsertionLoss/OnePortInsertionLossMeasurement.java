/*
 * Holds one one-port insertion loss result as twelve readings and reuses instances through a small
 * static pool. The constructor marks the trace as inverted and fixes the order of the readings
 * array. Both unpack and the public index constants depend on that order. unpack takes an instance
 * from create and reads every reading from the stream in that order, and recycle hands an instance
 * back for create to reuse. Settings, logger and static read and mismatch counters are exposed
 * through overrides of the parent's methods.
 */
package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMeasurement;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMeasurementSettings;

import java.io.DataInput;
import java.io.IOException;

public class OnePortInsertionLossMeasurement extends InsertionLossMeasurement
{
    /**
     * The first use loads this class by name and caches it in
     * onePortInsertionLossMeasurementClass, which has no initializer and so is still null at this
     * point.
     */
    private static final Logger logger =
        LogManager.getLogger
            (
                OnePortInsertionLossMeasurement.onePortInsertionLossMeasurementClass == null ?
                    onePortInsertionLossMeasurementClass =
                        classForName
                            (
                                "britevan.measurement.onePortInsertionLoss."
                                    + "OnePortInsertionLossMeasurement"
                            ) :
                    OnePortInsertionLossMeasurement.onePortInsertionLossMeasurementClass
            );

	private static final long serialVersionUID = -608139708113629961L;

	private static final Queue pool = new Queue(3);
    private static int readingCount = 0;

    /**
     * Each constant takes the next value of readingCount, giving 0 through 11 in declaration
     * order. The constants index the readings array built in the constructor, so the two orders
     * must stay in step.
     */
    public static final int INSERTION_LOSS_TRACE = readingCount++;
    public static final int AVERAGE_INSERTION_LOSS = readingCount++;
    public static final int VALID_CALIBRATION = readingCount++;
    public static final int CAL_MEASUREMENT_MODE = readingCount++;
    public static final int START_FREQUENCY = readingCount++;
    public static final int STOP_FREQUENCY = readingCount++;
    public static final int AVERAGE_TYPE = readingCount++;
    public static final int NUM_AVERAGES = readingCount++;
    public static final int INTFR_MODE = readingCount++;
    public static final int AVERAGE_COUNT = readingCount++;
    public static final int CAL_START_FREQ = readingCount++;
    public static final int CAL_STOP_FREQ = readingCount++;

    /**
     * Static, so these counts are shared by every instance rather than kept per measurement.
     */
    private static int readCount = 0;
    private static int mismatchCount = 0;

    private IntegerReading calStart = new IntegerReading();
    private IntegerReading calStop = new IntegerReading();

    public OnePortInsertionLossMeasurement()
    {
        setTraceInverted(true);

        // This order is the stream order for unpack and must match the index constants, so trace
        // is 0 and calStart and calStop are 10 and 11.
        readings = new Reading[]{
                trace,
                averageInsertionLoss,
                validCalibration,
                calMeasurementMode,
                startFrequency,
                stopFrequency,
                averageType,
                numAverages,
                interferenceMode,
                averageCount,
                calStart,
                calStop
        };
    }

    public InsertionLossMeasurementSettings getSettings()
    {
        return OnePortLossMeasurementSettings.instance();
    }

    protected Logger getLogger()
    {
        return logger;
    }

    protected int getReadCount()
    {
        return readCount;
    }

    protected int getMismatchCount()
    {
        return mismatchCount;
    }

    protected void setMismatchCount(int newMismatchCount)
    {
        mismatchCount = newMismatchCount;
    }

    public static OnePortInsertionLossMeasurement unpack(
            DataInput diDataInput) throws IOException
    {
        OnePortInsertionLossMeasurement oSelf = create();
        Reading ar_Reader[] = oSelf.getReadings();

        // if we've exceeded max for an int, don't do it any more,
        // otherwise if push comes to shove we'll get negative numbers
        // here and get confused.
        if (readCount < Integer.MAX_VALUE)
            ++readCount;
        // A pooled instance is overwritten reading by reading, so none of its earlier values
        // survive in the listed readings.
        for (int i = 0; i < ar_Reader.length; i++)
        {
            ar_Reader[i].unpack(diDataInput);
        }

        return oSelf;
    }

    public static OnePortInsertionLossMeasurement create()
    {
        OnePortInsertionLossMeasurement oMeas =
                (OnePortInsertionLossMeasurement) pool.dequeue();
        // An empty pool gives null, and a new instance is built instead, so create always returns
        // an object however many are in use.
        if (oMeas == null)
        {
            oMeas = new OnePortInsertionLossMeasurement();
        }
        return oMeas;
    }

    public void recycle()
    {
        // The caller must drop its reference afterwards, because create may hand this same object
        // out for a later unpack.
        pool.enqueue(this);
    }

    public String getMeasurementTitle()
    {
        return Text.One_Port_Insertion_Loss;
    }

    protected InsertionLossMeasurementSettings getProperSettings()
    {
        return OnePortLossMeasurementSettings.instance();
    }

    static Class onePortInsertionLossMeasurementClass;
    /**
     * Resolves a class by name for the logger and turns a ClassNotFoundException into a
     * NoClassDefFoundError.
     */
    static Class classForName(String name)
    {
        Class k;
        try
        {
            k = Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return k;
    }

}
