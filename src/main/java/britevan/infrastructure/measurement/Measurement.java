package britevan.infrastructure.measurement;

import java.io.Serializable;

/**
 * This interface contains the basic methods that all measurements support. All data is
 * associated with an index. This index is specific to the screen.
 */
public interface Measurement extends Serializable
{
	/**
	 * Unused data values have this value.
	 */
	public static final int UNUSED_DATA_VALUE = Integer.MIN_VALUE;

	/**
	 * This recycle method is prepared to decriment a measurement's reference count.
	 * When the reference count reaches zero, the measurement may be destroyed.
	 */							       		 
	public void recycle();
	
	/** Returns the Integer value at the specified measurement index. */
    public int getIntegerReadingValue(int index);
    
    /** Returns the specified Integer Array value at the specified index */
    public int getIntegerArrayReadingValue(int index, int arrayIndex);

    /** Returns the double reading value at the specified index. */
    public double getDoubleReadingValue(int index);
    
    /** Returns the Long reading value at the specified index. */
    public long getLongReadingValue(int index);

    /** Returns the float reading value at the specified index. */
    public float getFloatReadingValue(int index);

    /**
     * This method is used for output to the action log.
     */
    public String getMeasurementTitle();
    
    /**
     * Takes no index, unlike the reading accessors; it answers for the measurement as a whole.
     */
    public boolean hasCurrentSettings();
}
