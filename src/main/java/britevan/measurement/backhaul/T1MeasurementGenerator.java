package britevan.measurement.backhaul;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * Produces payloads that T1Measurement.unpack reads. The payload is either a fixed pattern or
 * random data.
 */
public class T1MeasurementGenerator extends MeasurementGenerator {
    public boolean fixedData;
    private Random random = new Random();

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
            // 111 int-size elements
            for (int i = 0; i < 111; i++)
                out.writeInt(random.nextInt());
        }
    }

    protected Measurement unpack(DataInput in) throws IOException {
        return T1Measurement.unpack(in);
    }

}
