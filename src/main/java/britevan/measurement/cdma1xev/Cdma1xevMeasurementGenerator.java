package britevan.measurement.cdma1xev;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Timer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

// create GA measurement objects of random data for testing
public class Cdma1xevMeasurementGenerator extends MeasurementGenerator
{
    private static final Logger logger = LogManager.getLogger(Cdma1xevMeasurementGenerator.class);

    private static final int FALSE = 0, TRUE = 1;

    public boolean fixedData = false; // no random data

    Random rand = new Random();
    private Timer writePayload_timer = new Timer("writePayload");

    protected Measurement unpack(DataInput dataInput) throws IOException
    {
        return Cdma1xevMeasurement.unpack(dataInput);
    }

    /**
     * Uses -333 as the unmeasured marker.
     */
    protected int maybeUnmeasured(int n)
    {
        return maybeUnmeasured(n, -333);
    }

    // did not measure 32 times out of 256 if not fixedData
    private int maybeUnmeasured(int n, int unmeaasured)
    {
        // With probability 32/256 (one in eight) the value is replaced by the unmeasured marker;
        // fixedData always keeps the real value.
        if (fixedData || ((rand.nextInt() & 0x000000ff) >= 32))
            return n;
        else
            return unmeaasured;
    }

    /**
     * Writes the 444 ints Cdma1xevUnpacker reads, in its order: sensor readings with the code
     * domain bars, actuator readings, the Top N readings, their actuators and the CDP valid flag.
     * What describes the measurement comes from the settings; the measured values are made up.
     */
    protected void writePayload(DataOutput out) throws IOException
    {
        writePayload_timer.start();
        CommonCdma1xevMeasurementSettings settings = Cdma1xevMeasurementSettings.instance();
        final int barmax = 0;
        final int barmin = barmax - 40000;
        int cdpType = settings.getCdpType().intValue();
        int numBars = settings.getNumberOfBars();

        out.writeInt(settings.getPnOffsetAuto().booleanValue() ? 123 : settings.getPnOffsetManual().intValue()); // pn offset
        out.writeInt(fixedData ? 12000 : randRange(-50000, 50000)); // freq error, mHz
        out.writeInt(fixedData ? -35000 : randRange(-40000, -30000)); // cdp reference power
        out.writeInt(fixedData ? 1 : randRange(0, 4)); // pilot delay
        out.writeInt(fixedData ? -36000 : randRange(-41000, -31000)); // non-idle power
        out.writeInt(fixedData ? -37000 : randRange(-42000, -32000)); // pilot and MAC power
        out.writeInt(fixedData ? 40000 : randRange(35000, 45000)); // on/off ratio
        out.writeInt(fixedData ? -70000 : randRange(-75000, -65000)); // idle data power
        out.writeInt(fixedData ? 50000 : randRange(0, 100000)); // idle slots, thousandths of a percent
        out.writeInt(fixedData ? 987 : randRange(950, 1000)); // pilot rho
        out.writeInt(fixedData ? 985 : randRange(950, 1000)); // mac rho
        out.writeInt(fixedData ? -30000 : randRange(-35000, -25000)); // max inactive
        out.writeInt(fixedData ? -40000 : randRange(-45000, -35000)); // noise floor
        out.writeInt(fixedData ? Cdma1xevMeasurement.MOD_TYPE_QPSK : randRange(0, 3)); // mod type

        // The bars: a MAC view has the RA channel at index 4 and some active RPC channels, the
        // pilot view the pilot at Walsh code 0, the data view data on every code.
        int types[] = new int[Cdma1xevMeasurement.MAX_CHANNELS];
        for (int i = 0; i < numBars; i++) {
            if (cdpType == CommonCdma1xevMeasurementSettings.DATA_CDP)
                types[i] = Cdma1xevMeasurement.CHANNEL_TYPE_DATA;
            else if (cdpType == CommonCdma1xevMeasurementSettings.PILOT_CDP)
                types[i] = i == 0 ? Cdma1xevMeasurement.CHANNEL_TYPE_PILOT : Cdma1xevMeasurement.CHANNEL_TYPE_NOISE;
            else if (i == 4)
                types[i] = Cdma1xevMeasurement.CHANNEL_TYPE_MAC_RA;
            else
                types[i] = i > 4 && (fixedData ? i % 8 == 5 : randRange(0, 8) < 3)
                    ? Cdma1xevMeasurement.CHANNEL_TYPE_MAC_RPC : Cdma1xevMeasurement.CHANNEL_TYPE_NOISE;
        }
        for (int i = 0; i < types.length; i++)
            out.writeInt(types[i]); // channel types
        for (int i = 0; i < types.length; i++)
            out.writeInt(i); // channel numbers
        for (int i = 0; i < types.length; i++) {
            // Active bars reach up to barmax, noise stays in the lowest third.
            int range = types[i] == Cdma1xevMeasurement.CHANNEL_TYPE_NOISE ? (barmax - barmin) / 3 : barmax - barmin;
            out.writeInt(fixedData ? barmin + range / 2 : barmin + randRange(0, range)); // channel levels
        }
        out.writeInt(settings.getThresholdLevel().intValue()); // cdp trace threshold
        out.writeInt(1); // average count

        long centerFreq = settings.getCenterFreq().longValue();
        out.writeInt((int) (centerFreq / 1000)); // center freq, kHz
        out.writeInt((int) (centerFreq % 1000)); // center freq, Hz
        out.writeInt(settings.getPnInc().intValue()); // pn increment
        out.writeInt(settings.getPnOffsetManual().intValue()); // pn offset setting
        out.writeInt(settings.getPnOffsetAuto().intValue()); // auto pn offset
        out.writeInt(settings.getThreshOffset().intValue()); // threshold offset
        out.writeInt(settings.getThresholdLevel().intValue()); // threshold setting
        out.writeInt(settings.getAutoThreshold().intValue()); // auto threshold
        out.writeInt(settings.getRfInLoss().intValue()); // measurement loss
        out.writeInt(settings.getMeasTime().intValue()); // measurement time
        out.writeInt(settings.getAveraging().intValue()); // averaging state
        out.writeInt(settings.getNumAverages().intValue()); // num averages
        out.writeInt(settings.getSlotThresholdLevel().intValue()); // slot threshold
        out.writeInt(cdpType); // cdp type
        out.writeInt(settings.getMacCdpXAxis().intValue()); // mac cdp x axis
        out.writeInt(settings.getMeasOffset().intValue()); // measurement offset
        out.writeInt(settings.getCdpMetrics().intValue()); // cdp metrics

        for (int i = 0; i < 10; i++)
            out.writeInt(fixedData ? 10 * i : randRange(0, 512)); // top N pn offsets
        for (int i = 0; i < 10; i++)
            out.writeInt(-5000 - 2000 * i - (fixedData ? 0 : randRange(0, 1000))); // top N pilots
        out.writeInt(1100); // pilot dominance
        out.writeInt(2200); // multipath power
        out.writeInt(settings.getPilotDominance().intValue()); // pilot dominance threshold
        out.writeInt(settings.getMultipathPower().intValue()); // multipath power threshold
        out.writeInt(settings.getOTAPNScanner().intValue()); // pn scanner
        out.writeInt(settings.getPNScannerSensitivity().intValue()); // pn scanner sensitivity
        out.writeInt(TRUE); // cdp valid
        writePayload_timer.stop();
    }

    /**
     * Gives min..max - 1.
     */
    private int randRange(int min, int max)
    {
        return min + (rand.nextInt() & 0x7fffffff) % (max - min);
    }

    void writeOverAirActuatorChunk(DataOutput out) throws IOException
    {
    }

    void writeOverAirSensorChunk(DataOutput out) throws IOException
    {
    }

    // BARS
    private static int sum(int[] arr, int total)
    {
        int i, sum = 0;
        for (i = 0; i < total; i++)
            sum += arr[i];
        return sum;
    }

    private void stretch(int nbars, int map[], int cisim[])
    {
        int errorSize;
        // Repeats until the first nbars entries sum to exactly 128, moving that sum by one per
        // pass.
        for (errorSize = 128 - sum(cisim, nbars); errorSize != 0; errorSize = 128 - sum(cisim, nbars)) {
            shuffle(nbars);
            addToABarWidth(sgn(errorSize), map, cisim, nbars);
        }
    }

    private static int sgn(int errorSize)
    {
        if (errorSize < 0)
            return -1;
        else if (errorSize > 0)
            return 1;
        else
            return 0;
    }

    private int shuffled[] = new int[128]; // reused by shuffle...

    /**
     * Builds a random permutation of 0..nbars-1 in shuffled; nbars must be 1..128.
     */
    private void shuffle(int nbars)
    {
        int i;
        for (i = 0; i < nbars; i++)
            shuffled[i] = i;
        for (i = 0; i < nbars; i++) {
            int rnd = Math.abs(rand.nextInt()) % nbars;
            int t = shuffled[rnd];
            shuffled[rnd] = shuffled[i];
            shuffled[i] = t;
        }
    }

    /**
     * Changes only the first entry, in shuffled order, that qualifies; logs when none does.
     */
    private void addToABarWidth(int incr, int[] map, int[] cisim, int nbars)
    {
        int i, j;
        for (i = 0; i < nbars; i++) {
            j = shuffled[i];
            if ((map[j] == 2) && ((incr > 0) || (cisim[j] > 1))) // only bars marked 2; never shrink one below 1
            {
                cisim[j] += incr;
                break;
            }
        }
        if (i >= nbars) {
            logger.error("Couldn't add: " + incr);
        }
    }

    // measurement override
    public Measurement generateInvalid()
    {
        // Differs from generateValid() only in a pilot rho of 0.
        Cdma1xevMeasurement m = (Cdma1xevMeasurement) super.generate();
        // see also generateValid()
        m.setPilotRho(0);
        return m;
    }

    // measurement override
    public Measurement generateValid()
    {
        // Pilot rho 200 and a first trace point of 2000 mark this measurement as valid.
        Cdma1xevMeasurement m = (Cdma1xevMeasurement) super.generate();
        // see also generateInvalid()
        m.setPilotRho(200);
        m.channelLevels.getTrace()[0] = 2000;
        return m;
    }
}
