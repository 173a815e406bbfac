package britevan.measurement.backhaul;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Produces payloads that T1Measurement.unpack reads. The payload is either a fixed pattern or a
 * running test with random pattern errors.
 */
public class T1MeasurementGenerator extends MeasurementGenerator {
    public boolean fixedData;
    private final RunningBackhaulTest test = new RunningBackhaulTest(1544000);

    protected void writePayload(DataOutput out) throws IOException {
        if (fixedData) {
            out.writeInt(0xAAAAAA);
            out.writeInt(0x555555);
            out.writeInt(0xAAAA);
            out.writeInt(0x12);
            // Writes 64 values: 0, 100, 200, up to 6300.
            for (int i = 0; i < 64; i++)
                out.writeInt(i * 100);
            out.writeInt(0x04); // bercLossSync
            out.writeInt(0x2A); // bercSyncRegained
            out.writeInt(1); // bercModeTime
            out.writeInt(2); // bercInSyncTime
            out.writeInt(3); // bercErrCount
            out.writeInt(4); // bercPireod
            out.writeInt(5); // bercPirlod
            out.writeInt(6); // bercLirlod
            out.writeInt(7); // frameSlips
            out.writeInt(8); // bercLssCount
            out.writeInt(9); // bercMarkCount
            out.writeInt(10); // bercSpaceCount
            out.writeInt(11); // bercBlockErrs
            out.writeInt(12); // bercBlockCount
            out.writeInt(0x2F); // errLogAlarmT1
            out.writeInt(0x30); // errLogAlarmE1
            out.writeInt(0x31); // errLogAlarmDS2
            out.writeInt(0x39); // errLogAlarmCode
            // Writes 24 codes that cycle through 0 to 15. For example, i = 17 gives 1.
            for (int i = 0; i < 3 * 8; i++)
                out.writeInt(i & 0xF); // errLogErrorCodes
            out.writeInt(1); // changingBits
        } else {
            // 111 int-size elements. The counts start at 0 and only grow; a second counts once it
            // has passed, so the error free seconds never fall.
            test.advance();
            int elapsed = test.getElapsed();
            int bitErrors = test.getBitErrors();
            int passedErroredSeconds = test.getPassedErroredSeconds();
            // primary indicators: errors seen before, in the pattern
            out.writeInt(bitErrors == 0 ? 0 : 1 << (T1Measurement.BIT_ERROR_BIT + T1Measurement.HISTORY_OFFSET)
                | 1 << (T1Measurement.ERRORS_SUMMARY_BIT + T1Measurement.HISTORY_OFFSET));
            out.writeInt(0); // secondary indicators
            out.writeInt(0x15); // status: primary pulses, frame sync and pattern sync
            out.writeInt(0); // miscellaneous: ROM, RAM and self test passed
            out.writeInt(elapsed); // elapsed time
            out.writeInt(-6); // primary level, -0.6 dBdsx
            out.writeInt(5700); // primary level, 5.70 Vpp
            out.writeInt(1544000); // primary frequency
            for (int i = 0; i < 3 * 4; i++)
                out.writeInt(0); // primary BPV, frame and CRC errors, rate, errored seconds
            test.writeBitErrorRate(out); // primary bit error rate
            out.writeInt(passedErroredSeconds); // primary bit errored seconds
            for (int i = 0; i < 5; i++)
                out.writeInt(0); // primary signal loss, frame sync loss, AIS, yellow, excess zeros s
            test.writePerformance(out, passedErroredSeconds); // primary performance
            for (int i = 0; i < 7; i++)
                out.writeInt(0); // primary clock, + and - frame slips, peak + and - wander, slip rate
            out.writeInt(44); // delay, unit intervals
            writeDouble(out, 28497, 0); // delay, 28.497 microseconds
            writeDouble(out, 18997, 0); // delay, 18.997 kilofeet
            writeDouble(out, 3598, 0); // delay, 3.598 miles
            writeDouble(out, 5790, 0); // delay, 5.790 kilometers
            for (int i = 0; i < 3 * 4; i++)
                out.writeInt(0); // secondary BPV, frame and CRC errors, rate, errored seconds
            out.writeInt(0); // bercLossSync
            out.writeInt(0); // bercSyncRegained
            out.writeInt(elapsed); // bercModeTime
            out.writeInt(elapsed); // bercInSyncTime
            out.writeInt(bitErrors); // bercErrCount
            // bercPireod to bercBlockCount, the error log and the changing bits
            for (int i = 0; i < 9 + 4 + 3 * 8 + 1; i++)
                out.writeInt(0);
        }
    }

    /**
     * A DoubleReading is mantissa times 10 to the power of (exponent - 3).
     */
    private void writeDouble(DataOutput out, int mantissa, int exponent) throws IOException {
        out.writeInt(mantissa);
        out.writeInt(exponent);
    }

    protected Measurement unpack(DataInput in) throws IOException {
        return T1Measurement.unpack(in);
    }

}
