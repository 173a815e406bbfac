package britevan.measurement.backhaul;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Produces payloads that E1Measurement.unpack reads. The payload is either a fixed pattern or a
 * running test with random pattern errors.
 */
public class E1MeasurementGenerator extends MeasurementGenerator {
    public boolean fixedData;
    private final RunningBackhaulTest test = new RunningBackhaulTest(2048000);

    protected void writePayload(DataOutput out) throws IOException {
        if (fixedData) {
            out.writeInt(0x2AAAAAAA); // primary indicators: every history bit
            out.writeInt(0x15555555); // secondary indicators: every current bit
            out.writeInt(0x155); // status: the five primary status bits
            out.writeInt(0); // miscellaneous: ROM, RAM and self test passed
            out.writeInt(E1MeasurementSettings.VALUE_TEST_PATTERN_2E151); // testPattern
            out.writeInt(3725); // elapsedTime, 1:02:05
            out.writeInt(-12); // primaryLevelDbdsx, -1.2
            out.writeInt(2370); // primaryLevelVpp, 2.37
            out.writeInt(2048000); // primaryFrequency
            writeErrors(out, 10); // primary BPV errors, rate, errored seconds
            writeErrors(out, 20); // primary FAS errors, rate, errored seconds
            out.writeInt(30); // primaryMfasErrors
            writeErrors(out, 40); // primary CRC4 errors, rate, errored seconds
            writeErrors(out, 50); // primary E-bit errors, rate, errored seconds
            writeErrors(out, 60); // primary bit errors, rate, errored seconds
            out.writeInt(7); // primaryPatternSyncLossSecs
            // Writes 6 alarm second counts: 1 to 6.
            for (int i = 1; i <= 6; i++)
                out.writeInt(i);
            writePerformance(out); // primary performance
            out.writeInt(1); // primaryClockSlips
            out.writeInt(2); // primaryPlusFrameSlips
            out.writeInt(3); // primaryMinusFrameSlips
            out.writeInt(4); // primaryPeakPlusWander
            out.writeInt(5); // primaryPeakNegativeWander
            writeDouble(out, 1500, 0); // primarySlipRate, 1.5
            out.writeInt(44); // delayUnitIntervals
            writeDouble(out, 21484, 0); // delayMicroseconds, 21.484
            writeDouble(out, 14322, 0); // delayKilofeet, 14.322
            writeDouble(out, 2712, 0); // delayMiles, 2.712
            writeDouble(out, 4365, 0); // delayKilometers, 4.365
            writeErrors(out, 11); // secondary BPV errors, rate, errored seconds
            writeErrors(out, 21); // secondary FAS errors, rate, errored seconds
            out.writeInt(31); // secondaryMfasErrors
            writeErrors(out, 41); // secondary CRC4 errors, rate, errored seconds
            writeErrors(out, 51); // secondary E-bit errors, rate, errored seconds
            // Writes 6 alarm second counts: 11 to 16.
            for (int i = 11; i <= 16; i++)
                out.writeInt(i);
            writePerformance(out); // secondary performance
        } else {
            // 100 int-size elements. The counts start at 0 and only grow; a second counts once it
            // has passed, so the error free seconds never fall.
            test.advance();
            int elapsed = test.getElapsed();
            int bitErrors = test.getBitErrors();
            int passedErroredSeconds = test.getPassedErroredSeconds();
            // primary indicators: errors seen before, in the pattern
            out.writeInt(bitErrors == 0 ? 0 : 1 << (E1Measurement.BIT_ERROR_BIT + E1Measurement.HISTORY_OFFSET)
                | 1 << (E1Measurement.ERRORS_SUMMARY_BIT + E1Measurement.HISTORY_OFFSET));
            out.writeInt(0); // secondary indicators
            out.writeInt(0x155); // status: the five primary status bits
            out.writeInt(0); // miscellaneous: ROM, RAM and self test passed
            out.writeInt(E1MeasurementSettings.instance().getTestPattern().intValue()); // testPattern, the one set
            out.writeInt(elapsed); // elapsedTime
            out.writeInt(-12); // primaryLevelDbdsx, -1.2
            out.writeInt(2370); // primaryLevelVpp, 2.37
            out.writeInt(2048000); // primaryFrequency
            for (int i = 0; i < 4 + 4 + 1 + 4 + 4; i++)
                out.writeInt(0); // primary BPV, FAS, MFAS, CRC4 and E-bit errors
            out.writeInt(bitErrors); // primaryBitErrors
            test.writeBitErrorRate(out); // primaryBitErrorRate
            out.writeInt(passedErroredSeconds); // primaryBitErroredSeconds
            for (int i = 0; i < 1 + 6; i++)
                out.writeInt(0); // primary pattern sync loss and alarm seconds
            test.writePerformance(out, passedErroredSeconds); // primary performance
            for (int i = 0; i < 7; i++)
                out.writeInt(0); // primary clock and frame slips, wander, slip rate
            out.writeInt(44); // delayUnitIntervals
            writeDouble(out, 21484, 0); // delayMicroseconds, 21.484
            writeDouble(out, 14322, 0); // delayKilofeet, 14.322
            writeDouble(out, 2712, 0); // delayMiles, 2.712
            writeDouble(out, 4365, 0); // delayKilometers, 4.365
            for (int i = 0; i < 4 + 4 + 1 + 4 + 4 + 6; i++)
                out.writeInt(0); // secondary errors and alarm seconds
            test.writePerformance(out, 0); // secondary performance
        }
    }

    /**
     * Writes a count, its rate as mantissa and exponent (count times 1.0E-6), and errored seconds
     * (half the count): 4 ints.
     */
    private void writeErrors(DataOutput out, int count) throws IOException {
        out.writeInt(count);
        writeDouble(out, count * 1000, -6);
        out.writeInt(count / 2);
    }

    /**
     * A DoubleReading is mantissa times 10 to the power of (exponent - 3).
     */
    private void writeDouble(DataOutput out, int mantissa, int exponent) throws IOException {
        out.writeInt(mantissa);
        out.writeInt(exponent);
    }

    /**
     * Writes 6 counts, each followed by its percentage in hundredths: 12 ints. Errored, severely
     * errored, error free, available, unavailable seconds and degraded minutes.
     */
    private void writePerformance(DataOutput out) throws IOException {
        int[] counts = {30, 5, 3695, 3720, 5, 2};
        for (int i = 0; i < counts.length; i++) {
            out.writeInt(counts[i]);
            // 3725 s elapsed; for example 30 s gives 80, that is 0.80 %.
            out.writeInt(counts[i] * 10000 / 3725);
        }
    }

    protected Measurement unpack(DataInput in) throws IOException {
        return E1Measurement.unpack(in);
    }

}
