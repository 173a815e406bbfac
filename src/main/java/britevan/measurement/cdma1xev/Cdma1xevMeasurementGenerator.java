package britevan.measurement.cdma1xev;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.BitTwiddler;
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

    protected void writePayload(DataOutput out) throws IOException
    {
        writePayload_timer.start();
        final int barmax = 0;
        final int barmin = barmax - 40000;

        // Field order below is the payload layout, each field one 4-byte DataOutput int, so a
        // reader must consume them in exactly this order.
        out.writeInt(maybeUnmeasured(0)); // active dme2 face
        // The channel number uses Integer.MAX_VALUE, not -333, as its unmeasured marker.
        out.writeInt(maybeUnmeasured(1, Integer.MAX_VALUE)); // pilot cdma channel number
        out.writeInt(maybeUnmeasured(200)); // pilot rho
        out.writeInt(maybeUnmeasured(3)); // pilot cdma ecio
        out.writeInt(maybeUnmeasured(5000)); // pilot cdma energy
        out.writeInt(maybeUnmeasured(6000)); // pilot evdo channel number
        out.writeInt(maybeUnmeasured(7000)); // pilot evdo rss
        out.writeInt(maybeUnmeasured(8000)); // pilot cdma status PP2
        out.writeInt(maybeUnmeasured(9000)); // pilot evdo status PP2
        // Masking keeps the offset in 0..1023 before the unmeasured chance is applied.
        out.writeInt(fixedData ? 10 : maybeUnmeasured((rand.nextInt()) & 0x000003ff)); // pilot1XObservation - pcInterPnOffset
        out.writeInt(fixedData ? 11 : maybeUnmeasured((rand.nextInt()) & 0x000003ff)); // pilot1XObservation - evdoInterPnOffset
        out.writeInt(maybeUnmeasured(12000)); // pilot1XObservation - energy
        out.writeInt(maybeUnmeasured(13000)); // pilot1XObservation - pnPh
        out.writeInt(maybeUnmeasured(4)); // pilot1XObservation - inactiveFaceCount

        int maxFace = Math.abs(rand.nextInt());
        final int fmapSize = 128;
        int map[] = new int[fmapSize];
        int cizercofnis[] = new int[fmapSize];
        int cisim[] = new int[fmapSize];
        int xdomainmpy = 1;
        for (int i = 0; i < fmapSize; i++) {
            // 24576 of 65536 is 3/8, so about 3 in 8 entries get a nonzero value of 0..7.
            if (/* 3 out of 8 */((rand.nextInt() & 0x0000ffff) < 24576))
                map[i] = (i + maxFace) % 8;
            else
                map[i] = 0;
        }
        // Guarantees at least one entry is 2, whatever the random draw gave.
        map[maxFace % fmapSize] = 2; // ensure one active
        for (int i = 0; i < fmapSize; i++) {
            // With xdomainmpy 1 and i below 128, the argument is just i.
            cizercofnis[i] = BitTwiddler.rev7(xdomainmpy * i % (1 << 7));
        }
        for (int i = 0; i < fmapSize; i++) {
            int range = barmax - barmin;
            if (map[i] == 0)
                range /= 3; // make less active than inactive
            // Full range gives -40000..-1; for zero entries range is 13333, giving -40000..-26668.
            cisim[i] = barmin + ((rand.nextInt() & 0x7fffffff) % range);
        }

        // The three arrays follow as 128 ints each, with no length prefix, in the order map,
        // cizercofnis, cisim.
        for (int i = 0; i < map.length; i++) {
            out.writeInt(map[i]);
        }
        for (int i = 0; i < cizercofnis.length; i++) {
            out.writeInt(cizercofnis[i]);
        }
        for (int i = 0; i < cisim.length; i++) {
            out.writeInt(cisim[i]);
        }
        out.writeInt(-32500);           // pilot1XObservation - ciBarThreshold
        out.writeInt(18);               // pilot1XObservation - ciMobileBusState

        // Gives 750000..1999999.
        out.writeInt((rand.nextInt() & 0x7fffffff) % (1250000) + 750000); // carrier env frequency
        // Gives 0..999.
        out.writeInt((rand.nextInt() & 0x7fffffff) % (1000)); // carrier env period
        out.writeInt(maybeUnmeasured(19)); // carrier env duty count
        out.writeInt(maybeUnmeasured(20)); // carrier env duty total
        out.writeInt(TRUE); // carrier env bitCheckPassed
        out.writeInt(maybeUnmeasured(21)); // carrier env byte errors
        out.writeInt(maybeUnmeasured(22)); // carrier env byte count
        out.writeInt(FALSE); // carrier env isTriggerActive
        out.writeInt(maybeUnmeasured(23)); // carrier env adjustedAm
        out.writeInt(maybeUnmeasured(25)); // carrier env am
        out.writeInt(TRUE); // carrier env isInlockValid
        out.writeInt(26); // AcdcData - fecCode
        out.writeInt(27000); // AcdcData - modulationValue
        out.writeInt(FALSE); // AcdcData - acKnown
        out.writeInt(TRUE); // AcdcData - dcKnown
        out.writeInt(FALSE); // AcdcData - secondHarmonicKnown
        out.writeInt(TRUE); // AcdcData - harmonicsKnown
        out.writeInt(400); // AcdcData - acLevel
        out.writeInt(10000); // AcdcData - dcModulation
        out.writeInt(FALSE); // AcdcData - averaged
        out.writeInt(TRUE); // AcdcData - hasAudio
        out.writeInt(TRUE); // AcdcData - computed
        writePayload_timer.stop();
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
