package britevan.measurement.timeFreqRef;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Queue;

import java.io.DataInput;
import java.io.IOException;

/**
 * One decoded time/frequency reference record. Instances are pooled, so a holder must stop using
 * one after recycle().
 */
public class TimeFreqRefMeasurement implements Measurement {
	
	static final long serialVersionUID = 6374846694139390504L;
	public static final int VALUE_PPS_NOT_PRESENT = 0;
	public static final int VALUE_PPS_PRESENT_AND_LOCKED = 1;
	public static final int VALUE_PPS_ACQUIRING = 2;
	
	private int gpsDataValid;		//GPS Data Valid
	private int currentTime;		//Time in seconds since last midnight
	// Latitude 1 / 3600 of Arc deg Latittude of -8000000 means 8000000 * -1/3600 arc deg south
	// Latitude 1 / 3600 of Arc deg Latittude of +8000000 means 8000000 * +1/3600 arc deg north
	private int currentLatitude;	
	private int currentLongitude;	//Longitude is the same as Latitude
	private int currentAltitude;	//Altitude 1 m
	private int numSatellite;
	private int ppsPresent;		// VALUE_PPS_NOT_PRESENT
	//					VALUE_PPS_PRESENT_AND_LOCKED
	//					VALUE_PPS_ACQUIRING
	private boolean externalFrequencyLocked;	//External Frequency Reference: 1 or locked 0 otherwise
	private int timeReference;		//Time Reference: 0 for internal GPS, 1 for external even second
	private int frequencyReference;	//Frequency Reference: 0 for internal
	
	private static final Queue pool = new Queue(3);
	
	/**
	 * Reads ten big-endian 4-byte ints in this fixed order, which must match
	 * TimeFreqRefMeasurementGenerator.writePayload. If the stream ends early, readInt throws
	 * EOFException and the pooled object is not recycled.
	 */
	public static TimeFreqRefMeasurement unpack(DataInput in) throws IOException{
		TimeFreqRefMeasurement result = TimeFreqRefMeasurement.create();
		result.gpsDataValid = in.readInt();
		result.currentTime = in.readInt();
		result.currentLatitude = in.readInt();
		result.currentLongitude = in.readInt();
		result.currentAltitude = in.readInt();
		result.numSatellite = in.readInt();
		result.ppsPresent = in.readInt();
		// Any nonzero value counts as locked.
		result.externalFrequencyLocked = in.readInt() != 0;
		result.timeReference = in.readInt();
		result.frequencyReference = in.readInt();
		return result;
	}
    
	/*
	 *  Measurement objects are pooled and reused.
	 */
	public static TimeFreqRefMeasurement create(){
		// A reused instance still holds its previous values until unpack overwrites all ten
		// fields.
		TimeFreqRefMeasurement cached = (TimeFreqRefMeasurement)pool.dequeue();
		if (cached == null){
			return new TimeFreqRefMeasurement();
		}
		return cached;
	}
	
	/*
	 *  Returns this measurement to the pool for reuse.
	 */
	public void recycle(){
		// The same object may be handed out again by the next create().
		pool.enqueue(this);
	}

	/**
	 * @return Returns the gpsDataValid.
	 */
	public int getGpsDataValid() {
		return gpsDataValid;
	}
	/**
	 * @return Returns the currentTime.
	 */
	public int getCurrentTime() {
		return currentTime;
	}
	/**
	 * Units are 1/3600 degree. For example, 367 is about 0.102 degrees north and 3600 is exactly
	 * one degree.
	 */
	public int getCurrentLatitude() {
		return currentLatitude;
	}
	public int getCurrentLongitude() {
		return currentLongitude;
	}
	public int getCurrentAltitude() {
		return currentAltitude;
	}
	public int getNumSatellite() {
		return numSatellite;
	}
	/**
	 * @return Returns the timeReference.
	 */
	public int getTimeReference() {
		return timeReference;
	}
	/**
	 * @return Returns the frequencyReference.
	 */
	public int getFrequencyReference() {
		return frequencyReference;
	}
	/**
	 * @return Returns the ppsPresent.
	 */
	public int getPpsPresent() {
		return ppsPresent;
	}
	/**
	 * @return Returns the externalFrequencyLocked.
	 */
	public boolean isExternalFrequencyLocked() {
		return externalFrequencyLocked;
	}
	
	public int getIntegerReadingValue(int readingIndex) {
		throw new RuntimeException("Method not implemented yet");
	}

	public int getIntegerArrayReadingValue(int readingIndex, int dataIndex) {
		throw new RuntimeException("Method not implemented yet");
	}
 
	public double getDoubleReadingValue(int readingIndex) {
		throw new RuntimeException("Method not implemented yet");
	}

	public float getFloatReadingValue(int readingIndex) {
		throw new RuntimeException("Method not implemented yet");
	}

	public long getLongReadingValue(int readingIndex) {
		throw new RuntimeException("Method not implemented yet");
	}

	public boolean hasCurrentSettings(){
		return true;
	}

	public String getMeasurementTitle() {
		return "TimeFreqRef";
	}
}
