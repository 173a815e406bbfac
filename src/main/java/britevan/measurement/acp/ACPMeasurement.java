/*
 * Decodes one channel power and adjacent channel power result from a DataInput stream and presents
 * it as a trace. unpack takes an instance from a static pool, or makes a new one. It then fills
 * every reading in the fixed order of the readings array and derives per-channel offsets and
 * relative or absolute types from the decoded values. getTrace combines the primary and adjacent
 * powers into one array, lowest channel first. The public index constants address the readings
 * array by position. Callers pass a measurement back with recycle so that a later unpack can reuse
 * it.
 */
package britevan.measurement.acp;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;

public class ACPMeasurement extends TraceMeasurement
{
    private static final long serialVersionUID = -8610219437680691168L;
    /**
     * Shared by every instance. create takes instances out of it and recycle puts them back.
     */
    private static final Queue pool = new Queue(3);
    /**
     * Sets the size of both adjacent power readings and both decode arrays, so a result can hold
     * at most five adjacent channels on each side of the primary.
     */
    private static final int MAXADJCHANS = 5;

    // readings
    private IntegerReading primaryChannelPower = new IntegerReading();
    private IntegerReading primaryChannelFrequencyError = new IntegerReading();
    /**
     * Slot 0 holds the adjacent channel nearest the primary, as getTrace places it next to the
     * primary power.
     */
    private final IntegerArrayReading lowAdjacentChannelPowers = new IntegerArrayReading(MAXADJCHANS);
    private final IntegerArrayReading highAdjacentChannelPowers = new IntegerArrayReading(MAXADJCHANS);
    private IntegerReading primaryChannelCenterFrequency = new IntegerReading();
    private IntegerReading primaryChannelCenterFrequencyFineTuningOffset = new IntegerReading();
    private IntegerReading primaryChannelWidth = new IntegerReading();
    private IntegerReading primaryChannelMeasurementTime = new IntegerReading();
    private IntegerReading adjacentChannelWidth = new IntegerReading();
    private IntegerReading adjacentChannelOffset = new IntegerReading();
    private IntegerReading adjacentChannelStepSize = new IntegerReading();
    private IntegerReading adjacentChannelCount = new IntegerReading();
    private IntegerReading adjacentChannelMeasurementTime = new IntegerReading();
    private IntegerReading attenuation = new IntegerReading();
    private IntegerReading averageType = new IntegerReading();
    private IntegerReading numAverages = new IntegerReading();
    private IntegerReading sensitivity = new IntegerReading();
    private IntegerReading peakPowerMode = new IntegerReading();
    private IntegerReading rangeHold = new IntegerReading();
    private IntegerReading noiseCorrection = new IntegerReading();
    private IntegerReading rangeSetting = new IntegerReading();
    private IntegerReading averageCount = new IntegerReading();
    private IntegerReading rangeUpDown = new IntegerReading();
    private IntegerReading adjacentChannelWidth2 = new IntegerReading();
    private IntegerReading adjacentChannelWidth3 = new IntegerReading();
    private IntegerReading adjacentChannelStepSize2 = new IntegerReading();
    private IntegerReading adjacentChannelStepSize3 = new IntegerReading();
    private IntegerReading adjacentChannelFormat = new IntegerReading();

    //-- arrays for decoding adjacent channel frequencies and types
    private long[] adjacentChanUpperFreqs = new long[MAXADJCHANS];
    /**
     * 0 means the channel's power is relative to the primary power and 1 means it is absolute.
     * decodeChannelTypes sets these from the bits of adjacentChannelFormat.
     */
    private int[] adjacentChanTypes = new int[MAXADJCHANS];

    /**
     * This counter must be declared before the constants so that it starts at 0 when they are
     * numbered.
     */
    private static int readingCount = 0;
    // reading indices
    public static final int PRIMARY_CHANNEL_POWER = readingCount++;
    public static final int PRIMARY_CHANNEL_FREQUENCY_ERROR = readingCount++;

    public static final int LOW_ADJACENT_CHANNEL_POWERS = readingCount++;
    public static final int HIGH_ADJACENT_CHANNEL_POWERS = readingCount++;

    public static final int PRIMARY_CHANNEL_CENTER_FREQUENCY = readingCount++;
    public static final int PRIMARY_CHANNEL_CENTER_FREQUENCY_FINE_TUNING_OFFSET = readingCount++;
    public static final int PRIMARY_CHANNEL_WIDTH = readingCount++;
    public static final int PRIMARY_CHANNEL_MEASUREMENT_TIME = readingCount++;
    public static final int ADJACENT_CHANNEL_WIDTH = readingCount++;
    public static final int ADJACENT_CHANNEL_OFFSET = readingCount++;
    public static final int ADJACENT_CHANNEL_STEP_SIZE = readingCount++;
    public static final int ADJACENT_CHANNEL_COUNT = readingCount++;
    public static final int ADJACENT_CHANNEL_MEASUREMENT_TIME = readingCount++;
    public static final int ATTENUATION = readingCount++;
    public static final int AVERAGE_TYPE = readingCount++;
    public static final int NUM_AVERAGES = readingCount++;
    public static final int SENSITIVITY = readingCount++;
    public static final int PEAK_POWER_MODE = readingCount++;
    public static final int RANGE_HOLD = readingCount++;
    public static final int NOISE_CORRECTION = readingCount++;
    public static final int RANGE_SETTING = readingCount++;
    public static final int AVERAGE_COUNT = readingCount++;
    public static final int RANGE_UPDOWN = readingCount++;
    public static final int ADJACENT_CHANNEL_OFFSET2 = readingCount++;
    public static final int ADJACENT_CHANNEL_OFFSET3 = readingCount++;
    public static final int ADJACENT_CHANNEL_STEP_SIZE2 = readingCount++;
    public static final int ADJACENT_CHANNEL_STEP_SIZE3 = readingCount++;
    public static final int ADJACENT_CHANNEL_FORMAT = readingCount++;

    // readings in the order they are unpacked; indexed by the constants above
    private Reading[] readings = {primaryChannelPower, primaryChannelFrequencyError, lowAdjacentChannelPowers,
            highAdjacentChannelPowers, primaryChannelCenterFrequency, primaryChannelCenterFrequencyFineTuningOffset,
            primaryChannelWidth, primaryChannelMeasurementTime, adjacentChannelWidth, adjacentChannelOffset,
            adjacentChannelStepSize, adjacentChannelCount, adjacentChannelMeasurementTime, attenuation, averageType,
            numAverages, sensitivity, peakPowerMode, rangeHold, noiseCorrection, rangeSetting, averageCount,
            rangeUpDown, adjacentChannelWidth2, adjacentChannelWidth3, adjacentChannelStepSize2,
            adjacentChannelStepSize3, adjacentChannelFormat};

    /**
     * Fills the readings one after another in array order, so the stream has to carry the values
     * in that order. Each adjacent power reading takes its full five slots. The measurement
     * returned may be a recycled one.
     */
    public static ACPMeasurement unpack(DataInput dataInput) throws IOException
    {
        // A pooled instance still holds its previous values, and the loop below overwrites every
        // reading.
        ACPMeasurement measurement = ACPMeasurement.create();
        Reading[] readings = measurement.getReadings();
        for(int i = 0; i < readings.length; i++)
            readings[i].unpack(dataInput);    
        //-- allow us to access freqs and channels without any decoding
        measurement.decodeChannelFreqs();
        // Both decodes read values the loop has just set, so they must run after it.
        measurement.decodeChannelTypes();
        return measurement;
    }

    private Reading[] getReadings() {
        return readings;
    }

    /**
     * Reuses a pooled instance when there is one. When dequeue yields null, it constructs a new
     * instance.
     */
    private static ACPMeasurement create()
    {
        ACPMeasurement acpMeasurement = (ACPMeasurement)pool.dequeue();
        if(acpMeasurement == null) { return new ACPMeasurement(); }
        return acpMeasurement;
    }

    /**
     * Fills adjacentChanUpperFreqs from the offset and step readings. With offset 885000, steps
     * 1095000, 270000 and 0, the first four slots become 885000, 1980000, 2250000 and 2250000.
     */
    private void decodeChannelFreqs() {
        //-- decode channels higher than center
        int tmplf = 0;
        // A positive second step size selects the chained layout, in which each slot adds its own
        // step to the slot before it.
        if (adjacentChannelStepSize2.longValue() > 0) {
            adjacentChanUpperFreqs[0] = adjacentChannelOffset.longValue();
            adjacentChanUpperFreqs[1] = adjacentChanUpperFreqs[0] + adjacentChannelStepSize.longValue();
            adjacentChanUpperFreqs[2] = adjacentChanUpperFreqs[1] + adjacentChannelStepSize2.longValue();
            adjacentChanUpperFreqs[3] = adjacentChanUpperFreqs[2] + adjacentChannelStepSize3.longValue();

        } else {
            // Otherwise every slot is a multiple of the offset. An offset of 5000000 gives
            // 5000000, 10000000, and so on up to 25000000.
            for (int i = 0; i < MAXADJCHANS; i++) {
                adjacentChanUpperFreqs[i]= adjacentChannelOffset.longValue()*(i+1);
            }
        }
    }
    
    /**
     * Bit i of the format reading sets the type of adjacent channel i. A format of 4 (binary 100)
     * gives types 0, 0, 1, 0, 0, so only channel 2 is absolute.
     */
    private void decodeChannelTypes() {
        int mask = 1;
        for (int i = 0; i < MAXADJCHANS; i++) {
            if ((adjacentChannelFormat.intValue() & mask) != 0) {
                adjacentChanTypes[i] = 1;
            } else {
                adjacentChanTypes[i] = 0;
            }
            mask = mask << 1;
        }
    }

    /**
     * After this call the caller must drop its reference, because a later unpack can hand out this
     * same object and overwrite its readings.
     */
    public void recycle()
    {
        pool.enqueue(this);
    }

    /**
     * Builds 2*count+1 points: the low adjacent channels farthest first, then the primary, then
     * the high channels nearest first. With count 2, primary 1, low powers 1000 and 2000, high
     * powers 6000 and 7000, and all relative, the trace is 2001, 1001, 1, 6001, 7001.
     */
    public int[] getTrace()
    {
        /*
         * Assemble absolute low adjacent, primary, and high adjacent values
         * into a single trace which we'll send back to the GUI
         */
        int nadj = adjacentChannelCount.intValue();
        // The count must be at most MAXADJCHANS, because adjacentChanTypes has only that many
        // slots.
        int npts = 1+2*nadj;
        int[] trace = new int[npts];

        int ppwr = primaryChannelPower.intValue();
        int j = 0;

        int[] ltr = lowAdjacentChannelPowers.getTrace();
        /* Assemble lo adj channel points */
        for(int i = nadj-1; i >= 0; i--){
            // A relative value is an offset from the primary power, so the primary power is added
            // to it here to make it absolute.
            if(adjacentChanTypes[i]==0) //-- relative adj chan
                trace[j++] = ppwr + ltr[i]; 
            else                        //-- absolute adj chan
                trace[j++] = ltr[i]; 
        }

        trace[j++] = ppwr; // primary channel power

        int[] utr = highAdjacentChannelPowers.getTrace();
        /* Assemble hi adj channels */
        for(int i = 0; i<nadj;i++){
            if(adjacentChanTypes[i]==0) //-- relative type
                trace[j++] = ppwr+utr[i]; 
            else                        //-- absolute type
                trace[j++] = utr[i];
        }

        return trace;
    }
    
    /**
     * channel runs from 0 to MAXADJCHANS-1. The value returned was set by decodeChannelFreqs
     * during unpack.
     */
    public long getChannelFreq(int channel) {
        return adjacentChanUpperFreqs[channel];
    }
    
    public int getChannelType(int channel) {
        return adjacentChanTypes[channel];
    }
    
    /**
     * Returns 0, the same value as the stop value, whatever the readings hold.
     */
    public long getTraceStartValue()
    {
        return 0;
    }

    public long getTraceStopValue()
    {
        return 0;
    }

    /**
     * i is one of the index constants above.
     */
    public int getIntegerReadingValue(int i)
    {
        return readings[i].intValue();
    }

    /**
     * readingIndex must be LOW_ADJACENT_CHANNEL_POWERS or HIGH_ADJACENT_CHANNEL_POWERS, the two
     * array readings. traceIndex selects one of that reading's values, 0 being nearest the
     * primary.
     */
    public int getIntegerArrayReadingValue(int readingIndex, int traceIndex) {
        return ((IntegerArrayReading)getReadings()[readingIndex]).getTrace()[traceIndex];
    }

    /**
     * Uses the same indexing as getIntegerReadingValue.
     */
    public long getLongReadingValue(int i)
    {
        return readings[i].longValue();
    }

    /**
     * Returns 0 for every index. This getter and the float one below read no reading at all.
     */
    public double getDoubleReadingValue(int i)
    {
        return 0;
    }

    public float getFloatReadingValue(int i)
    {
        return 0;
    }
    public String getMeasurementTitle() {
        return Text.Chan_Pwr_slash_ACP;
    }
}
