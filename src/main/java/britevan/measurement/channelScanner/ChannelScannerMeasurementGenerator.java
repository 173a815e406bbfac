package britevan.measurement.channelScanner;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.FastMath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * ChannelScannerMeasurementGenerator synthesizes a ChannelScannerMeasurement.
 */
public class ChannelScannerMeasurementGenerator extends MeasurementGenerator
{
    /**
     * These are the bounds of the synthesized channel power trace.
     */
    static final int POWER_MIN = 10000;
    static final int POWER_MAX = 30000;
    
    private Random rand = new Random();
    private int phase = 0;
        
    /**
     * unpack method constructs
     * a new instance of a ChannelScannerMeasurement from the specified
     * input.
     * @param in input stream for trace object
     * @return new instance of ChannelScannerMeasurement
     * @throws IOException if any communication error occurs
     */
    protected Measurement unpack(final DataInput in) throws IOException
    {
        return ChannelScannerMeasurement.unpack(in);
    }


    /**
     * Writes dummy channel scanner measurement data.
     * @throws IOException if a communication error occurs
     */
    protected void writePayload(final DataOutput out) throws IOException
    {
        // produce SIN wave in channel power trace
        final int powerRange = POWER_MAX - POWER_MIN;
        int numChannels, value;
        numChannels = ChannelScannerMeasurementSettings.instance().getNumChans().intValue();
               
        // Values must be written in the order of ChannelScannerMeasurement.readings. numChannels
        // comes first, then always 40 power values whatever numChannels is.
        out.writeInt(numChannels);
        for (value = 0; value < 40; value++)
        {
            out.writeInt(
                ((FastMath.sin(
                    (value + phase) * 32768 / 40) >> 1) +
                        32768) * (powerRange) / 65536 +
                        POWER_MIN);
        }

        for (value = 0; value < 40; value++)
        {
            // random number between 0 and 1023 inclusive
            out.writeInt(rand.nextInt() & 1023);
        }
        
        
        //iSCAN_TYPE
        out.writeInt(ChannelScannerMeasurementSettings.instance().getScanMode().intValue());
        //iATTENUATION
        out.writeInt(3);
        //iCHANWIDTH(discrete digital filters)
        out.writeInt(4);
        //iMEAS_TIME(scanrate)
        out.writeInt(5);
        //iRANGE_STARTFREQ
        out.writeInt(ChannelScannerMeasurementSettings.instance().getStartFreq().intValue()/1000);
        //iRANGE_STEPSIZE
        out.writeInt(ChannelScannerMeasurementSettings.instance().getStepSize().intValue()/1000);
        //iRANGE_CHAN_COUNT
        out.writeInt(numChannels);
        
        // simulated frequency list
        for (value = 0; value < 40; value++)
        {
      
        	// The list holds 850000, 851000 … 889000. Channel 0 maps to 85000000 in
        	// getFrequencyForChannel, because the offset written below is 0.
        	out.writeInt(850000+value*1000);
        }
        
        // dummy constants for the remaining readings
        out.writeInt(1);
        // With the 1 above, these fill AVERAGE_TYPE, NUM_AVERAGES, SENSITIVITY and PEAK_POWER in
        // that order.
        out.writeInt(66);
        out.writeInt(77);
        out.writeInt(88);

        // RANGE_HOLD.
        out.writeInt(2);
       
        // The phase change only shifts the sine of the next payload, because this trace is already
        // written.
        phase++;

        // CHAN_CF_OFFSET, then NOISE_CORRECTION, RANGE_SETTING and AVERAGE_COUNT.
        out.writeInt(0);
        out.writeInt(99);
        out.writeInt(-20000);
        out.writeInt(111);

        // RANGE_UPDOWN is the last reading, so any added reading must be written after it.
        out.writeInt(0);
    }
}
