package britevan.measurement.channelScanner;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

/**
 * ChannelScannerMeasurement is the class used to communicate data obtained
 * from a Channel Scanner measurement to the GUI.
 */
public class ChannelScannerMeasurement extends TraceMeasurement
{
    /** Specifying when writing out serial version. */
    private static final long serialVersionUID = -8610619437180698168L;
    
    /** initial size of pool of empty spectrum traces in ChannelScannerMeasurement. */
    private static final int POOL_SIZE = 3;

    /** reusable cache of trace objects. */
    private static final Queue pool = new Queue(POOL_SIZE);

    /** Scan Type indicating range. */
    public static final int SCANTYPE_RANGE = 0;

    /** Scan Type indicating list. */
    public static final int SCANTYPE_LIST = 1;

    /** Number of channels in trace */
    private IntegerReading numChannels = new IntegerReading();

    /** Channel power trace. */
    private final IntegerArrayReading channelPowerTrace = new IntegerArrayReading(40);

    /** Channel freq error trace. */
    private final IntegerArrayReading channelFreqErrorTrace =
        new IntegerArrayReading(40);

    /**
     * Expected to hold SCANTYPE_RANGE or SCANTYPE_LIST, and getFrequencyForChannel throws for any
     * other value.
     */
    private
    IntegerReading scanType = new IntegerReading();

    private  IntegerReading attenuation = new IntegerReading();

    private  IntegerReading channelWidth = new IntegerReading();

    private  IntegerReading measurementTime = new IntegerReading();

    private   IntegerReading startCenterFreq = new IntegerReading();

    private   IntegerReading stepSize = new IntegerReading();

    private  IntegerReading rangeChannelCount = new IntegerReading();

    /**
     * The generator writes exactly 40 entries for each array reading, matching the size given
     * here.
     */
    private     final IntegerArrayReading frequencyList = new IntegerArrayReading(40);

    private     IntegerReading averageType = new IntegerReading();

    private     IntegerReading numAverages = new IntegerReading();

    
    private     IntegerReading sensitivity = new IntegerReading();

    
    private     IntegerReading peakPower = new IntegerReading();
    
    
    private     IntegerReading rangeHold = new IntegerReading();
    
    private     IntegerReading chanCfOffset = new IntegerReading();
    
    
    private     IntegerReading noiseCorrection = new IntegerReading();

    
    private     IntegerReading rangeSetting = new IntegerReading();

    
    private     IntegerReading averageCount = new IntegerReading();

    
	private IntegerReading rangeUpDown = new IntegerReading();

    /** Counter used to assign the reading indices below. */
    private static int readingCount = 0;

    /** Number of Channels index */
    public static final int NUM_CHANNELS = readingCount++;
    
    /** channel power trace index */
    public static final int CHANNEL_POWER_TRACE = readingCount++;
    
    /** freq error index */
    public static final int CHANNEL_FREQ_ERROR_TRACE = readingCount++;

    /**
     * Index constants are assigned in declaration order: NUM_CHANNELS is 0, SCAN_TYPE is 3, and so
     * on up to RANGE_UPDOWN at 20. readingCount is declared above them so it is already 0 when
     * they initialize.
     */
    public static final int SCAN_TYPE = readingCount++;

    public static final int ATTENUATION = readingCount++;
    
    public static final int CHANNELWIDTH = readingCount++;

    public static final int MEASUREMENT_TIME = readingCount++;
    
    public static final int START_CENTER_FREQ = readingCount++;
 
    public static final int STEP_SIZE = readingCount++;
    
    
    public static final int RANGE_CHANNEL_COUNT = readingCount++;

    // frequency list index
    public static final int FREQUENCY_LIST = readingCount++;

    public static final int AVERAGE_TYPE = readingCount++;

    public static final int NUM_AVERAGES = readingCount++;

    public static final int SENSITIVITY = readingCount++;

    public static final int PEAK_POWER = readingCount++;

    public static final int RANGE_HOLD = readingCount++;

    public static final int CHAN_CF_OFFSET = readingCount++;

    public static final int NOISE_CORRECTION = readingCount++;

    public static final int RANGE_SETTING = readingCount++;

    public static final int AVERAGE_COUNT = readingCount++;

	public static final int RANGE_UPDOWN = readingCount++;

    
    /**
     * This order is both the stream order used by unpack and the position each index constant
     * refers to. A new reading needs its constant at the same position and the generator writing
     * it at the same point.
     */
    private Reading[] readings = { numChannels, 
        channelPowerTrace, channelFreqErrorTrace, scanType, 
        attenuation, channelWidth, measurementTime,startCenterFreq, 
        stepSize, rangeChannelCount, frequencyList, averageType,
        numAverages,sensitivity,peakPower,rangeHold,chanCfOffset,noiseCorrection,rangeSetting,averageCount,rangeUpDown 
    };
    
    

    /**
     * ChannelScannerMeasurement constructor which is protected as factory method create()
     * should be used to access.
     */
    protected ChannelScannerMeasurement()
    {
    }

    /**
     * @return the readings of this measurement, in stream order
     */
    public Reading[] getReadings()
    {
        return readings;
    }

    /**
     * Unpack object from stream.
     * @param stream Stream to read object from.
     * @return an object read from the stream
     * @throws java.io.IOException if any communication error occurs
     */
    public static ChannelScannerMeasurement unpack(final DataInput stream) throws IOException
    {
        // A pooled instance may come back here, and every reading is unpacked again in array
        // order.
        final ChannelScannerMeasurement val =  create();
        final Reading[] readings = val.getReadings();
        for (int i = 0; i < readings.length; i++)
        {
            readings[i].unpack(stream);
        }
        return val;
    }

    /**
     * Factory method called by unpack to reuse existing object.
     * @return a blank ChannelScannerMeasurement
     */
    private static ChannelScannerMeasurement create()
    {
        // A null result means the pool is empty, and a fresh instance is built.
        final ChannelScannerMeasurement trace = (ChannelScannerMeasurement) pool.dequeue();
        if (trace == null)
        {
            return new ChannelScannerMeasurement();
        }
        else
        {
            return trace;
        }
    }

    /**
     * Recycle object, such that future unpack()
     * calls will reuse the object.
     */
    public void recycle()
    {
        // After recycling, the caller must stop using this object, because the next unpack may
        // hand it out and overwrite its readings.
        pool.enqueue(this);
    }
   
    /**
     * @see britevan.infrastructure.measurement.TraceMeasurement#getTrace()
     */
    public int[] getTrace()
    {
        // This is the same data as getChannelPowerTrace.
        return channelPowerTrace.getTrace();
    }

    public int getTraceLength(){
    	// The length comes from the numChannels reading, not from the 40-entry array, so it can be
    	// smaller.
    	return numChannels.intValue();
    }
    
    /**
     * @return Returns the numChannels
     */
    public int getNumChannels()
    {
    	return numChannels.intValue();
    	
    }

    /**
     * @return Returns the Channel Power Trace
     */
    public int[] getChannelPowerTrace()
    {
    	return channelPowerTrace.getTrace();
    }

    /**
     * @return Returns the Channel Freq change trace
     */
    public int[] getChannelFreqErrorTrace()
    {
    	return channelFreqErrorTrace.getTrace();
    }

    public int getScanType()
    {
    	return scanType.intValue();
    }
    
    public int getAttenuation()
    {
        return attenuation.intValue();
    }    

    public int getChannelWidth()
    
    {
        return channelWidth.intValue();
    }
    
    public int getMeasurementTime()
    {
        return measurementTime.intValue();
    }
    
    public int getStartCenterFreq()
    {
        return startCenterFreq.intValue();
    }

    public int getStepSize()
    {
        return stepSize.intValue();
    }    

    public int getRangeChannelCount()
    {
        return rangeChannelCount.intValue();
    }            

    public int[] getFrequencyList()
    {
        return frequencyList.getTrace();
    }            

    public int getAverageType()
    {
        return averageType.intValue();
    }                
    
    public int getNumAverages()
    {
        return numAverages.intValue();
    }                

    public IntegerArrayReading getChannelPowerTraceReading()
    {
        return  channelPowerTrace;
    }
    
    public IntegerArrayReading getChannelFreqErrorTraceReading()
    {
        return  channelFreqErrorTrace;
    }
    
    public IntegerArrayReading getFrequencyListReading()
    {
        return  frequencyList;
    }
    
    /**
     * Returns the frequency of the specified channel, depending on the scan type.
     */
    public long getFrequencyForChannel(int channelIndex)
    {
        final long freq;
        if (getScanType()==SCANTYPE_RANGE)
        {
            // Only range mode checks against numChannels. List mode is bounded only by the array
            // size.
            if (channelIndex < 0 || channelIndex >= getNumChannels())
            {
                throw new IndexOutOfBoundsException("illegal channel " +
                    channelIndex + ", numChannels=" +
                    numChannels);
            }
            // With start 8500, step 30 and channel 2, rangeFreq is 8560, giving 856000 plus the
            // offset below.
            final long rangeFreq=(getStartCenterFreq()+ this.getStepSize() * channelIndex);
            freq = rangeFreq*100l+chanCfOffset.longValue();
            
        }
        else 
        {
	        if (getScanType()==SCANTYPE_LIST)
	        {
	        	// chanCfOffset fixes the center frequency 
	        	//for each channel indicated in the table
	        	final long listFreq=getFrequencyList()[channelIndex]*100L;
		        // The long multiplier widens before multiplying. Entry 850000 gives 85000000 plus
		        // the offset.
		        freq = listFreq +chanCfOffset.longValue();
	        }
	        else
	        {
	        	throw new IllegalStateException("Invalid scanType: " +  scanType);
	        }
        }
        return freq; 
    }

    public long getTraceStartValue()
    {
        throw new RuntimeException("Not yet implemented");
    }
    
    public long getTraceStopValue()
    {
        throw new RuntimeException("Not yet implemented");
    }
    
    /**
     * @see britevan.infrastructure.measurement.Measurement#
     * getIntegerReadingValue(int)
     */
    public int getIntegerReadingValue(final int readingNum)
    {
        // readingNum must be one of the index constants above, or the array access throws.
        return getReadings()[readingNum].intValue();
    }
    
    /**
     * @see britevan.infrastructure.measurement.
     * Measurement#getDoubleReadingValue(int)
     */
    public double getDoubleReadingValue(final int readingNum)
    {
        throw new RuntimeException("method not implemented yet");  
    }

    /**
     * @see britevan.infrastructure.measurement.
     * Measurement#getFloatReadingValue(int)
     */
    
    public float getFloatReadingValue(final int readingNum)
    {
        throw new RuntimeException("method not implemented yet");  
    }
    
    /**
     * @see britevan.infrastructure.measurement.
     * Measurement#getIntegerArrayReadingValue(int, int)
     */
    
    public int getIntegerArrayReadingValue(
        final int readingNum, final int position)
    {
        // readingNum must refer to an IntegerArrayReading (CHANNEL_POWER_TRACE,
        // CHANNEL_FREQ_ERROR_TRACE or FREQUENCY_LIST), otherwise the cast throws
        // ClassCastException.
        return ((IntegerArrayReading) getReadings()[readingNum]).
            getTrace()[position];
    }
    
    /**
     * @see britevan.infrastructure.measurement.
     * Measurement#getLongReadingValue(int)
     */ 
    public long getLongReadingValue(final int readingNum)
    {
        throw new RuntimeException("method not implemented yet");  
    }    
    
    public String getMeasurementTitle()
    {
        return Text.Channel_Scanner;  
    }

	public int getSensitivity() {
		return sensitivity.intValue();	
	}
    
	public int getPeakPower() {
		return peakPower.intValue();	
	}    
	
	public int getRangeHold() {
		return rangeHold.intValue();	
	}

	public int getChanCfOffset() {
		return chanCfOffset.intValue();	
	}
	
	public int getNoiseCorrection() {
		return noiseCorrection.intValue();	
	}
	
	
}
