package britevan.measurement.backhaul;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * The T1 or E1 test the stand-in instrument runs from its first payload on: the seconds elapsed,
 * and pattern bit errors that arrive now and then. The counts start at 0 and only grow; a second
 * counts once it has passed, so the error free seconds never fall.
 */
class RunningBackhaulTest {
    private final Random random = new Random();
    private final int bitsPerSecond;
    private long startTime;
    private int elapsed;
    private int bitErrors;
    private int erroredSeconds;
    private int lastErroredSecond = -1;

    RunningBackhaulTest(int bitsPerSecond) {
        this.bitsPerSecond = bitsPerSecond;
    }

    /**
     * Moves the test on to now, now and then with a new bit error.
     */
    void advance() {
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (random.nextInt(500) == 0) {
            bitErrors++;
            if (lastErroredSecond != elapsed)
                erroredSeconds++;
            lastErroredSecond = elapsed;
        }
    }

    int getElapsed() {
        return elapsed;
    }

    int getBitErrors() {
        return bitErrors;
    }

    int getPassedErroredSeconds() {
        return erroredSeconds - (lastErroredSecond == elapsed ? 1 : 0);
    }

    /**
     * The rate of bit errors in the bits of the elapsed seconds, as a DoubleReading: mantissa
     * times 10 to the power of (exponent - 3).
     */
    void writeBitErrorRate(DataOutput out) throws IOException {
        double rate = bitErrors / ((double) bitsPerSecond * Math.max(elapsed, 1));
        int exponent = bitErrors == 0 ? 0 : (int) Math.floor(Math.log10(rate));
        out.writeInt((int) Math.round(rate / Math.pow(10, exponent - 3)));
        out.writeInt(exponent);
    }

    /**
     * The performance so far: errored, severely errored, error free, available and unavailable
     * seconds and degraded minutes, each with its percentage of the elapsed seconds in hundredths:
     * 12 ints.
     */
    void writePerformance(DataOutput out, int errored) throws IOException {
        int[] counts = {errored, 0, elapsed - errored, elapsed, 0, 0};
        for (int i = 0; i < counts.length; i++) {
            out.writeInt(counts[i]);
            out.writeInt(elapsed == 0 ? 0 : (int) (counts[i] * 10000L / elapsed));
        }
    }
}
