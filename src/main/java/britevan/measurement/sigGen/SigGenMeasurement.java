/*
 * Holds one decoded set of signal-source readings. unpack takes an instance from a shared static
 * pool, or builds one when the pool yields null, and has each of the nine Reading objects read its
 * part of the DataInput in array order. recycle puts the instance back in the pool, and a later
 * unpack overwrites every reading, so a caller must stop using an instance once it has recycled
 * it. Typed getters read single fields, while getIntegerReadingValue resolves the integer key
 * constants.
 */
package britevan.measurement.sigGen;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

public class SigGenMeasurement implements Measurement
{
	/**
	 * The pool is shared by every instance and by both unpack and recycle; create treats a null
	 * from dequeue as an empty pool and builds a new object.
	 */
	private static final Queue pool = new Queue(3);
    public static final String NAME = "source";
    
    /**
     * These are keys for getIntegerReadingValue. RF_POWER_ON_OFF, RF_OUT_LOSS, MODULATION_FORMAT
     * and MODULATION_PILOT_IDENTIFIER equal their position in readings, while keys 1 to 3 do not:
     * key 1 means centerFrequency, but position 1 holds sourceAmplitude.
     */
    public final static int
        RF_POWER_ON_OFF                     = 0,
        CENTER_FREQUENCY                    = 1,
        CENTER_FREQUENCY_FINE_TUNING_OFFSET = 2,
        SOURCE_AMPLITUDE                    = 3,
        RF_OUT_LOSS                         = 4,
        MODULATION_FORMAT                   = 5,
        MODULATION_PILOT_IDENTIFIER         = 6;
    
    private BooleanReading rfPowerOnOff         = new BooleanReading();
    private IntegerReading centerFrequency          = new IntegerReading();
    private IntegerReading centerFrequencyFineTuningOffset  = new IntegerReading();
    private IntegerReading sourceAmplitude       = new IntegerReading();
    private IntegerReading rFOutLoss     = new IntegerReading();
    private IntegerReading modulationFormat = new IntegerReading();
    private IntegerReading modulationPilotIdentifier = new IntegerReading();
    /**
     * reverseFundamentalChannelPower and noiseCorrection have no key constant, so
     * getIntegerReadingValue reaches them only as positions 7 and 8.
     */
    private IntegerReading reverseFundamentalChannelPower = new IntegerReading();
    private IntegerReading noiseCorrection = new IntegerReading();
    
    /**
     * This order is the order unpack reads the stream in, so it must match the order
     * SigGenMeasurementGenerator.writePayload writes. getIntegerReadingValue also indexes this
     * array by position, except for the keys it maps to their fields by name.
     */
    private Reading readings[] = {
        rfPowerOnOff,
        sourceAmplitude,
        centerFrequency,
        centerFrequencyFineTuningOffset,
        rFOutLoss,
        modulationFormat,
        modulationPilotIdentifier,
        reverseFundamentalChannelPower,
        noiseCorrection
    };
	
	public Reading[] getReadings()
	{
	    return readings;
	}
	
	/**
	 * If a Reading throws IOException partway through, the exception propagates and the taken
	 * instance is neither returned nor put back in the pool.
	 */
	public static SigGenMeasurement unpack(DataInput in) throws IOException
	{
		SigGenMeasurement sigGenMeasurement = create();
		Reading[] readings = sigGenMeasurement.getReadings();
		for(int i = 0; i < readings.length; i++)
			readings[i].unpack(in);
			
		return sigGenMeasurement;
	}
	
	private static SigGenMeasurement create()
	{
		SigGenMeasurement sigGenMeasurement = (SigGenMeasurement) pool.dequeue();
		if(sigGenMeasurement == null)
			return new SigGenMeasurement();		
		else
			return sigGenMeasurement;
	}
	
	public void recycle()
	{
		// The instance is not cleared here; its old values stay until the next unpack that hands
		// it out overwrites all of them.
		pool.enqueue(this);
	}

  public boolean getRfPowerOnOff()
  {
    return rfPowerOnOff.booleanValue();
  }
  
  public int getCenterFrequency()
  {
    return centerFrequency.intValue();
  }
  
  public int getCenterFrequencyFineTuningOffset()
  {
    return centerFrequencyFineTuningOffset.intValue();
  }
  
  public int getSourceAmplitude()
  {
    return sourceAmplitude.intValue();
  } 
  
  public int getrFOutLoss()
  {
    return rFOutLoss.intValue();
  }
  
  public int getModulationFormat()
  {
    return modulationFormat.intValue();
  }
  
  public int getModulationPilotIdentifier()
  {
    return modulationPilotIdentifier.intValue();
  }

  /**
   * The int reading is widened to long, so the value range is still that of an int.
   */
  public long getReverseFundamentalChannelPower()
  {
  	return reverseFundamentalChannelPower.intValue();
  }

	public int getIntegerReadingValue(int key)
	{
		// Keys whose constant differs from their position in readings are mapped by name; any
		// other key is a position in readings. A key outside 0..8 throws ArrayIndexOutOfBoundsException.
		switch(key)
		{
			case CENTER_FREQUENCY: return centerFrequency.intValue();
			case CENTER_FREQUENCY_FINE_TUNING_OFFSET: return centerFrequencyFineTuningOffset.intValue();
			case SOURCE_AMPLITUDE: return sourceAmplitude.intValue();
			default: return getReadings()[key].intValue();
		}
	}
	
	public int getIntegerArrayReadingValue(int key, int index)
	{
		throw new RuntimeException("not implemented");
	}

	public double getDoubleReadingValue(int key)
	{
		throw new RuntimeException("not implemented");
	}
	
	public float getFloatReadingValue(int key)
	{
	  throw new IllegalStateException("Not Implemented");
	}

	public long getLongReadingValue(int key)
	{
		throw new RuntimeException("not implemented");
	}

	public String getMeasurementTitle()
	{
		return Text.Sig_Gen;
	}
	
	public boolean hasCurrentSettings()
	{
		return true;
	}
	
	public int getNoiseCorrection()
	{
		return noiseCorrection.intValue();		
	}
}
