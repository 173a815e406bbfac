package britevan.measurement.channelScanner;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.FastMath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;
import java.util.StringTokenizer;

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
     * Writes channel scanner measurement data: the channels are those the client set, the powers
     * and frequency errors are made up.
     * @throws IOException if a communication error occurs
     */
    protected void writePayload(final DataOutput out) throws IOException
    {
        // produce SIN wave in channel power trace
        final int powerRange = POWER_MAX - POWER_MIN;
        int numChannels, value;
        final ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();
        // The list holds frequencies in units of 100 Hz, separated by spaces, e.g. "8690 8693".
        final StringTokenizer list = new StringTokenizer(settings.getChannelList().toString());
        numChannels = settings.getScanMode().intValue() == ChannelScannerMeasurement.SCANTYPE_LIST
            ? list.countTokens() : settings.getNumChans().intValue();
               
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
        out.writeInt(settings.getScanMode().intValue());
        //iATTENUATION
        out.writeInt(settings.getRfInLoss().intValue());
        //iCHANWIDTH(discrete digital filters), in units of 100 Hz as sent
        out.writeInt(settings.getMeasBW().intValue() / 100);
        //iMEAS_TIME(scanrate)
        out.writeInt(settings.getMeasTime().intValue());
        //iRANGE_STARTFREQ, in units of 100 Hz as sent
        out.writeInt((int) (settings.getStartFreq().longValue() / 100));
        //iRANGE_STEPSIZE, in units of 100 Hz as sent
        out.writeInt(settings.getStepSize().intValue() / 100);
        //iRANGE_CHAN_COUNT
        out.writeInt(settings.getNumChans().intValue());
        
        // the frequency list, padded to 40 entries
        for (value = 0; value < 40; value++)
        {
        	out.writeInt(list.hasMoreTokens() ? Integer.parseInt(list.nextToken()) : 0);
        }
        
        out.writeInt(settings.getAveraging().intValue());
        out.writeInt(settings.getNumAverages().intValue());
        out.writeInt(settings.getSensitivity().intValue());
        // PEAK_POWER
        out.writeInt(settings.getPowerDetector().intValue());

        out.writeInt(settings.getRangeHold().intValue());
       
        // The phase change only shifts the sine of the next payload, because this trace is already
        // written.
        phase++;

        // CHAN_CF_OFFSET, then NOISE_CORRECTION, RANGE_SETTING and AVERAGE_COUNT.
        out.writeInt(settings.getChanCfOffset().intValue());
        out.writeInt(settings.getNoiseCorrection().intValue());
        out.writeInt(-20000);
        out.writeInt(settings.getNumAverages().intValue());

        // RANGE_UPDOWN is the last reading, so any added reading must be written after it.
        out.writeInt(settings.getRangeUpDown().intValue());
    }
}
