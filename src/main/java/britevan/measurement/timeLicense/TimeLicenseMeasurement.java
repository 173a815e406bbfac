/*
 * Holds the ten option license-time values decoded from a binary stream and turns one of them into
 * a short hours-and-minutes suffix for display. unpack takes an object from the static pool
 * through create(), fills every field in a fixed order and records it as the static instance that
 * instance() returns. recycle() puts the object back into the pool for a later create() to reuse.
 * The generic reading accessors are not supported and always throw.
 */
package britevan.measurement.timeLicense;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Queue;

import java.io.DataInput;
import java.io.IOException;
import java.text.NumberFormat;

public class TimeLicenseMeasurement implements Measurement
{
	private static final Queue pool = new Queue(3);
	private static TimeLicenseMeasurement instance = null;

	// Members
	int option200LicenseTime;
	int option205LicenseTime;
	int option210LicenseTime;
	int option220LicenseTime;
	int option230LicenseTime;
	int option235LicenseTime;
	int option240LicenseTime;
	int option245LicenseTime;
	int option250LicenseTime;
	int option270LicenseTime;

	/**
	 * The ten readInt calls must stay in this order because it is the stream layout, and each one
	 * overwrites a field, so a reused pooled object keeps nothing from its previous use.
	 */
	public static TimeLicenseMeasurement unpack(DataInput inputStream) throws IOException
	{
		TimeLicenseMeasurement timeLicenseMeasurement = create();

		timeLicenseMeasurement.option200LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option205LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option210LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option220LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option230LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option235LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option240LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option245LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option250LicenseTime = inputStream.readInt();
		timeLicenseMeasurement.option270LicenseTime = inputStream.readInt();
		
		// The latest unpacked object replaces the previous one as the shared instance, even if
		// that one has since been recycled.
		instance = timeLicenseMeasurement;
		return timeLicenseMeasurement;
	}

	public static TimeLicenseMeasurement create()
	{
		// The pool returns null when it has nothing to give, and only then is a new object built.
		TimeLicenseMeasurement result = (TimeLicenseMeasurement) pool.dequeue();
		if (result == null)
		{
			return new TimeLicenseMeasurement();
		}
		else
		{
			return result;
		}
	}
	
	public static TimeLicenseMeasurement instance()
	{
		return instance;		
	}

	public void recycle()
	{
		pool.enqueue(this);
	}

	public String getMeasurementTitle()
	{
		return "TimeLicense";		
	}

	public boolean hasCurrentSettings()
	{
		return true;
	}

	/**
	 * Only the ten listed option codes map to a field, and any other code returns -1.
	 */
	public long getTimeLicense(int option)
	{
		long retVal = -1;
		
		switch (option)
		{
			case 200:
				retVal = option200LicenseTime;
				break;
			case 205:
				retVal = option205LicenseTime;
				break;
			case 210:
				retVal = option210LicenseTime;
				break;
			case 220:
				retVal = option220LicenseTime;
				break;
			case 230:
				retVal = option230LicenseTime;
				break;
			case 235:
				retVal = option235LicenseTime;
				break;
			case 240:
				retVal = option240LicenseTime;
				break;
			case 245:
				retVal = option245LicenseTime;
				break;
			case 250:
				retVal = option250LicenseTime;
				break;
			case 270:
				retVal = option270LicenseTime;
				break;
		}
		
		return retVal;
	}

	/**
	 * Returns an empty string for unknown options and for values of zero or less, so callers can
	 * always append the result.
	 */
	public String timeLicenseAsString(int option)
	{
		String s = "";
		
		long licenseTime = getTimeLicense(option);

		if (licenseTime > 0)
		{
			// The value is divided by 60 twice, so 7385 gives licTime 123, hours 2 and minutes 3,
			// shown as " (Time Left 02h 03m)"; the leftover 5 is dropped.
			long licTime = licenseTime/60;
			long hours = licTime/60;
			long minutes = licTime - hours*60;
	
			NumberFormat nf = NumberFormat.getInstance();
	
			// Pads single-digit hours and minutes with a leading zero.
			nf.setMinimumIntegerDigits(2);
	
			s = " (Time Left " + nf.format(hours) + "h " + nf.format(minutes) + "m)";
		}
	    
		return s;
	}

	public int getIntegerArrayReadingValue(int readingId, int index)
	{
		throw new RuntimeException("Method not implemented yet");
	}

	public int getIntegerReadingValue(int readingId)
	{
		throw new RuntimeException("Method not implemented yet");
	}

	public double getDoubleReadingValue(int readingId)
	{
		throw new RuntimeException("Method not implemented yet");
	}

	public float getFloatReadingValue(int readingId)
	{
		throw new RuntimeException("Method not implemented yet");
	}

	public long getLongReadingValue(int readingId)
	{
		throw new RuntimeException("Method not implemented yet");
	}
}
