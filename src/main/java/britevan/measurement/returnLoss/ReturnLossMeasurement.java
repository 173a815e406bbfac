/*
 * Holds one decoded return-loss result as 18 readings unpacked in a fixed order from a DataInput,
 * and pools instances for reuse. The static index constants number the readings 0 to 17 in
 * declaration order. The readings array lists the same readings in that same order, so the
 * constants double as array indices and the array order is the wire order. create takes a pooled
 * instance or builds one, unpack fills it, and recycle returns it to the pool. Class-wide counts
 * of reads and of consecutive mismatches feed actuatorsMatchCurrentSettings, which checks the
 * received sweep and calibration frequencies against the current settings.
 */
package britevan.measurement.returnLoss;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

public class ReturnLossMeasurement extends TraceMeasurement
{
	private static final Logger logger = LogManager.getLogger(ReturnLossMeasurement.class);
    private static final long   serialVersionUID = -608139708113629961L;
    /**
     * Shared by every instance: create draws from it and recycle feeds it, so an instance from
     * create can still hold the values of its previous use until unpack overwrites them.
     */
    private static final Queue  pool = new Queue(3);
    
	/**
	 * Each constant takes the current value and then increments it, so TRACE is 0 and
	 * CAL_STOP_FREQ is 17; inserting a constant renumbers every later one, and the readings array
	 * and wire order must change in step.
	 */
	private static int nextReadingIndex = 0;
	public  final static int TRACE                = nextReadingIndex++;
	public  final static int SWR_TRACE            = nextReadingIndex++;
	public  final static int MINIMUM_PT_FREQ      = nextReadingIndex++;
	public  final static int MINIMUM_PT_LOSS      = nextReadingIndex++;
	public  final static int MINIMUM_PT_SWR       = nextReadingIndex++;
	public  final static int MAX_PT_FREQ          = nextReadingIndex++;
	public  final static int MAX_PT_LOSS          = nextReadingIndex++;
	public  final static int MAX_PT_SWR           = nextReadingIndex++;
	public  final static int VALID_CALIBRATION    = nextReadingIndex++;
	public  final static int CAL_MEASUREMENT_MODE = nextReadingIndex++;
	public  final static int START_FREQUENCY      = nextReadingIndex++; // Start frequency
	public  final static int STOP_FREQUENCY       = nextReadingIndex++; // Stop frequency
	public  final static int AVERAGE_TYPE         = nextReadingIndex++;
	public  final static int NUM_AVERAGES         = nextReadingIndex++;
	public  final static int INTERFERENCE_MODE    = nextReadingIndex++;
	public  final static int AVERAGE_COUNT        = nextReadingIndex++;
	public  final static int CAL_START_FREQ       = nextReadingIndex++; // Calibration start frequency
	public  final static int CAL_STOP_FREQ        = nextReadingIndex++;

	/**
	 * Both arrays are built with 256; the generator in this package writes 256 values for each.
	 */
	protected IntegerArrayReading trace                  = new IntegerArrayReading(256);
	protected IntegerArrayReading swrTrace               = new IntegerArrayReading(256);
	protected IntegerReading      minimumPtFreq          = new IntegerReading();
	protected IntegerReading      minimumPtLoss          = new IntegerReading();
	protected IntegerReading      minimumPtSwr           = new IntegerReading();
	protected IntegerReading      maximumPtFreq          = new IntegerReading();
	protected IntegerReading      maximumPtLoss          = new IntegerReading();
	protected IntegerReading      maximumPtSwr           = new IntegerReading();
	protected BooleanReading      validCalibration       = new BooleanReading();
	protected IntegerReading      calMeasurementMode     = new IntegerReading();
	protected IntegerReading      startFrequency         = new IntegerReading();
	protected IntegerReading      stopFrequency          = new IntegerReading();
	protected IntegerReading      averageType            = new IntegerReading();
	protected IntegerReading      numAverages            = new IntegerReading();
	protected IntegerReading      interferenceMode       = new IntegerReading();
	protected IntegerReading      averageCount           = new IntegerReading();
	protected IntegerReading      calStart               = new IntegerReading();
	protected IntegerReading      calStop                = new IntegerReading();

	// these counts store the number of times we got readings
    // and the number of times in a row we detected a mismatch between what was received
    // and what was set.
	private static int readCount    = 0;
	/**
	 * Static, so both counts span every instance. readCount matters only as zero or not, and
	 * mismatchCount counts consecutive failed comparisons.
	 */
	private static int mismatchCount = 0;

    /**
     * The order here is the unpack order and must match the index constants; for example,
     * readings[MINIMUM_PT_FREQ] is minimumPtFreq at position 2.
     */
    private Reading[] readings = new Reading[] {
        trace,
        swrTrace,
        minimumPtFreq,
        minimumPtLoss,
        minimumPtSwr,
        maximumPtFreq,
        maximumPtLoss,
        maximumPtSwr,
        validCalibration,
        calMeasurementMode,
        startFrequency,
        stopFrequency,
        averageType,
        numAverages,
        interferenceMode,
        averageCount,
        calStart,
        calStop,
    };


	// --------------------------------------------------------------------------------

	public ReturnLossMeasurement()
	{
		// Set only when an instance is built; pooled instances keep it because create hands back
		// the same objects.
		setTraceInverted(true);
	}
	

    // --------------------------------------------------------------------------------

    public Reading[] getReadings()
    {
        return readings;
    }

	// --------------------------------------------------------------------------------

    public static ReturnLossMeasurement unpack(DataInput input) throws IOException
	{
		// If a read throws IOException partway, readCount has still risen and the half-filled
		// instance is never handed out or recycled by this path.
		ReturnLossMeasurement measurement = ReturnLossMeasurement.create();
        Reading[] readings = measurement.getReadings();

		// Capped at Integer.MAX_VALUE so the count never overflows to negative and never wraps
		// back to the zero that actuatorsMatchCurrentSettings treats as no reading yet.
		if (readCount < Integer.MAX_VALUE)
			readCount++;

		// trace and swrTrace are read first, then the sixteen single readings, each consuming its
		// own part of the input.
		for (int i=0; i < readings.length; i++)
			readings[i].unpack(input);

		return measurement;
	}
    
    // --------------------------------------------------------------------------------

    public static ReturnLossMeasurement create()
    {
        // An empty pool yields null, and a new instance is built; otherwise the reused instance
        // still holds its previous values.
        ReturnLossMeasurement measurement = (ReturnLossMeasurement)pool.dequeue();
        if(measurement == null)
            return new ReturnLossMeasurement();
        else
            return measurement;
    }

    // --------------------------------------------------------------------------------

    public void recycle()
    {
        // The caller must stop using this instance afterwards, since create may hand it out again
        // and unpack overwrite it.
        pool.enqueue(this);
    }
	
	// --------------------------------------------------------------------------------

	public int[] getTrace()
	{
		return trace.getTrace();
	}

	// --------------------------------------------------------------------------------

	public long getTraceStartValue()
	{ 
		// Multiplied as a long: a start reading of 3,000,000 gives 3,000,000,000, which would
		// overflow an int.
		return getStartFrequency() * 1000L;
	}

	// --------------------------------------------------------------------------------

	public long getTraceStopValue ()
	{
		return getStopFrequency () * 1000L;
	}
	
	// --------------------------------------------------------------------------------

	public int[] getSwrTrace()
	{
		return swrTrace.getTrace();
	}

	// --------------------------------------------------------------------------------

	public int getMinimumPtFreq ()
	{
		return minimumPtFreq.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getAverageType()
	{
		return averageType.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getCalMeasurementMode()
	{
		return calMeasurementMode.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getNumAverages()
	{
		return numAverages.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getAverageCount()
	{
		return averageCount.intValue();
	}

	// --------------------------------------------------------------------------------

	public long getStartFrequency()
	{
		return startFrequency.intValue();
	}

	// --------------------------------------------------------------------------------

	public long getStopFrequency()
	{
		return stopFrequency.intValue();
	}

	// --------------------------------------------------------------------------------

	public boolean isValidCalibration ()
	{
		return validCalibration.booleanValue();
	}

	// --------------------------------------------------------------------------------

	public int getMaximumPtFreq()
	{
		return maximumPtFreq.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getMaximumPtLoss()
	{
		return maximumPtLoss.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getMaximumPtSwr()
	{
		return maximumPtSwr.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getMinimumPtLoss()
	{
		return minimumPtLoss.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getMinimumPtSwr()
	{
		return minimumPtSwr.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getInterferenceMode()
	{
		return interferenceMode.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getCalStart()
	{
		return calStart.intValue();
	}

	// --------------------------------------------------------------------------------

	public int getCalStop()
	{
		return calStop.intValue();
	}

	// --------------------------------------------------------------------------------

    public int getIntegerReadingValue(int readingIndex)
	{
        // Indexed by the reading constants, so getIntegerReadingValue(MAX_PT_LOSS) returns
        // maximumPtLoss; an index outside 0 to 17 throws ArrayIndexOutOfBoundsException.
        return getReadings()[readingIndex].intValue();
	}

	// --------------------------------------------------------------------------------

    public double getDoubleReadingValue(int readingIndex)
	{
        return getReadings()[readingIndex].doubleValue();
	}

	// --------------------------------------------------------------------------------

    public long getLongReadingValue(int readingIndex)
	{
        throw new RuntimeException("method not implemented yet");
	}

	// --------------------------------------------------------------------------------

    public float getFloatReadingValue(int readingIndex)
	{
        throw new RuntimeException("method not implemented yet");
	}

	// --------------------------------------------------------------------------------

    public int getIntegerArrayReadingValue(int readingIndex, int index)
	{
        throw new RuntimeException("method not implemented yet");
	}

	// --------------------------------------------------------------------------------

	public String getMeasurementTitle()
	{
		return Text.Return_Loss;
	}

	// --------------------------------------------------------------------------------

	/**
	 * Compare what the analyzer is showing as settings to what was received in this measurement.
	 * 
	 * NOTE: We keep a record of how many times in a row we detect that
	 * the settings and the results differ.  If we detect this more than three times
	 * in a row, then we invalidate and refresh the settings and continue as if they matched.
	 * 
	 */
	protected boolean actuatorsMatchCurrentSettings()
	{
		// The singleton is read on each call, so the comparison always uses whatever the settings
		// hold at that moment.
		ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();

		boolean equal = true;
		// If we haven't had a measurement from the instrument, then of course
		// the actuators won't match.  But the fields will all be zero.
		if (readCount == 0)
			return true;

		// Readings are scaled by 1000 to the setting's unit, so a start reading of 100000 is
		// compared with a setting of 100000000. The else-if chain stops at the first field that
		// differs, so later fields are not compared once one mismatches.
		if (!resultEqualsSetting(logger, settings.getStartFrequency(), startFrequency.longValue()*1000))
			equal = false;
		else if (!resultEqualsSetting(logger, settings.getStopFrequency(), stopFrequency.longValue()*1000))
			equal = false;
		else if (!resultEqualsSetting(logger, settings.getCalStartFreq(), calStart.longValue()*1000))
			equal = false;
		else if (!resultEqualsSetting(logger, settings.getCalStopFreq(), calStop.longValue()*1000))
			equal = false;

		// Four mismatches in a row give counts of 1, 2 and 3, each returning false, then 4, which
		// passes the test below; any match in between resets the run to 0.
		if (equal)
			// If they are equal, reset the mismatch count
			mismatchCount = 0;
		else
			mismatchCount++;

		// On that fourth mismatch the count restarts, the result is forced to true, and the
		// settings singleton is invalidated and refreshed, so later measurements are compared
		// against the refreshed values.
		if (mismatchCount > 3)
		{
			logger.warn("Result/Setting mismatch #" + mismatchCount + ", resetting and continuing as if matched");
			mismatchCount = 0;
			equal = true;
			settings.invalidate();
			settings.refresh();
		}
		return equal;
	}
}
