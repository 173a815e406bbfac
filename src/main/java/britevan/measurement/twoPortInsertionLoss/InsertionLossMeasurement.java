/*
 * Base class for two-port insertion-loss results: it keeps the decoded trace and scalar readings
 * and exposes them as typed getters. Subclasses supply the settings, the logger, the read count
 * and the mismatch counter. actuatorsMatchCurrentSettings uses these to check whether a result was
 * taken with the current start and stop frequencies. After repeated mismatches it gives up,
 * refreshes the settings and reports a match.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Logger;

public abstract class InsertionLossMeasurement extends TraceMeasurement
{
	// ----------------- Members

	protected IntegerArrayReading trace = new IntegerArrayReading(256);
	protected IntegerReading averageInsertionLoss = new IntegerReading();
	protected BooleanReading validCalibration = new BooleanReading();
	protected IntegerReading calMeasurementMode = new IntegerReading();
	/**
	 * Start and stop frequencies are held in kHz, which is why the trace bounds and the settings
	 * comparison multiply them by 1000.
	 */
	protected IntegerReading startFrequency = new IntegerReading();
	protected IntegerReading stopFrequency = new IntegerReading();
	protected IntegerReading averageType = new IntegerReading();
	protected IntegerReading numAverages = new IntegerReading();
	protected IntegerReading interferenceMode = new IntegerReading();
	protected IntegerReading averageCount = new IntegerReading();

	/**
	 * getReadings and the id-based getters index this array directly, so an id outside it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Reading[] readings;

	// ----------------- Implementation

	public Reading[] getReadings()
	{
		return readings;
	}

	public int[] getTrace()
	{
		return trace.getTrace();
	}

	public long getTraceStartValue()
	{
		// Converts kHz to the settings' unit, so a start of 1500 gives 1500000.
		return getStartFrequency() * 1000;
	}

	public long getTraceStopValue()
	{
		return getStopFrequency() * 1000;
	}

	public int getAverageType()
	{
		return averageType.intValue();
	}

	public int getCalMeasurementMode()
	{
		return calMeasurementMode.intValue();
	}

	public int getNumAverages()
	{
		return numAverages.intValue();
	}

	public int getAverageCount()
	{
		return averageCount.intValue();
	}

	public long getStartFrequency()
	{
		return startFrequency.intValue();
	}

	public long getStopFrequency()
	{
		return stopFrequency.intValue();
	}

	public boolean isValidCalibration()
	{
		return validCalibration.booleanValue();
	}

	public int  getAverageInsertionLoss()
	{
		return averageInsertionLoss.intValue();
	}

	public int getInterferenceMode()
	{
		return interferenceMode.intValue();
	}

	public int getIntegerReadingValue(int id)
	{
		return getReadings()[id].intValue();
	}

	public double getDoubleReadingValue(int id)
	{
		return getReadings()[id].doubleValue();
	}

	public long getLongReadingValue(int readingId)
	{
		throw new RuntimeException("method not implemented yet");
	}

	public float getFloatReadingValue(int readingId)
	{
		throw new RuntimeException("method not implemented yet");
	}

	public int getIntegerArrayReadingValue(int readingId, int index)
	{
		throw new RuntimeException("method not implemented yet");
	}

	public abstract String getMeasurementTitle();

	public void setAverageInsertionLoss(int alsoLoss)
	{
		averageInsertionLoss.setValue(alsoLoss);
	}

	public abstract InsertionLossMeasurementSettings getSettings();

	protected abstract int getReadCount();

	protected abstract InsertionLossMeasurementSettings getProperSettings();

	protected abstract int getMismatchCount();

	protected abstract void setMismatchCount(int mismatch);

	protected abstract Logger getLogger();

	/**
	 * With no reads yet, it returns true at once and leaves the mismatch counter untouched.
	 */
	protected boolean actuatorsMatchCurrentSettings()
	{
		InsertionLossMeasurementSettings mSettings = getProperSettings();
		boolean match = true;
		if (getReadCount() == 0)
		{
			return true;
		}

		// Check start frequency
		else if (!resultEqualsSetting(getLogger(), mSettings.getStartFrequency(), startFrequency.longValue() * 1000))
		{
			match = false;
		}

		// Check stop frequency
		else if (!resultEqualsSetting(getLogger(), mSettings.getStopFrequency(), stopFrequency.longValue() * 1000))
		{
			match = false;
		}

		// The counter counts consecutive mismatches: any match resets it to zero.
		if (match)
		{
			setMismatchCount(0);
		}
		else
		{
			setMismatchCount(getMismatchCount() + 1);
		}
		
		// Mismatches one to three return false, and the fourth returns true with the counter
		// reset. The settings are then invalidated and refreshed so they can be read again.
		if (getMismatchCount() > 3)
		{
			getLogger().warn("Result/Setting mismatch #" + getMismatchCount() + ", resetting and continuing as if matched");
			setMismatchCount(0);
			
			match = true;
			
			mSettings.invalidate();
			mSettings.refresh();
		}
		return match;
	}

}
