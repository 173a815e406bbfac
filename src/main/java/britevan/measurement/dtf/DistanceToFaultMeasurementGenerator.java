package britevan.measurement.dtf;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * Generates the distance to fault measurement
 */
public class DistanceToFaultMeasurementGenerator extends
        MeasurementGenerator {
    // used to emulate the measurement noise
    private Random rand = new Random();

    /**
     * 1 writes calibrated, 0 uncalibrated, and -1 a random 0 or 1.
     */
    private int calibratedState = 1; // default to &#8220;calibrated&#8221;

    public DistanceToFaultMeasurementGenerator() {
    }

    @Override
    protected Measurement unpack(DataInput in) throws IOException {
        return DistanceToFaultMeasurement.unpack(in);
    }

    @Override
    protected void writePayload(DataOutput out) throws IOException {
        // One writeInt per reading, in the order of the measurement's readings array: 256 trace
        // points, then 22 single values.
        createTraceData(out); // 256 integers
        getCallibration(out); // 1 integer

        out.writeInt(1); // mode
        // Distance; it becomes the active distance only under dist/freq mode 1.
        out.writeInt(23470); // 1 integer
        out.writeInt(30); // 1 integer
        out.writeInt(8990); // 1 integer
        out.writeInt(0); // average type

        out.writeInt(6); // 1 integer
        out.writeInt(9); // 1 integer
        out.writeInt(1850000); // 1 integer

        out.writeInt(1990000); // 1 integer
        out.writeInt(0); // dist/freq mode
        out.writeInt(12768);
        out.writeInt(375000);
        out.writeInt(2360000);
        // Display distance; with dist/freq mode 0 above, 22 is the trace stop value.
        out.writeInt(22);

        out.writeInt(11); // average count
        out.writeInt(0); // 1 integer dtf fft size
        out.writeInt(0);

        // Compared against the calibration settings after being multiplied by 1000.
        out.writeInt(1850000); // 1 integer calibration start frequency
        out.writeInt(1990000); // 1 integer calibration stop frequency

        out.writeInt(325000); // 1 integer
        out.writeInt(668228); // auto calibration stop frequency
    }

    /**
     * A sloping baseline near 50000 with four V-shaped dips. They bottom out at index 60 (38000),
     * 110 (10000), 160 (38000) and 210 (40000), plus noise of up to 1999.
     */
    void createTraceData(DataOutput out) throws IOException {
        int numPoints = DistanceToFaultMeasurement.TRACE_LENGTH;
        for (int i = 0; i < numPoints; i++) {
            int value;
            if (i > 50 && i < 60) {
                // test 1
                value = 50000 - (i - 50) * 1200 + nextInt(2000);
            } else if (i >= 60 && i < 70) {
                // test 2
                value = 50000 - (70 - i) * 1200 + nextInt(2000);
            } else if (i > 100 && i < 110) {
                value = 50000 - (i - 100) * 4000 + nextInt(2000);
            } else if (i >= 110 && i < 120) {
                value = 50000 - (120 - i) * 4000 + nextInt(2000);
            } else if (i > 150 && i < 160) {
                // test 3
                value = 50000 - (i - 150) * 1200 + nextInt(2000);
            } else if (i >= 160 && i < 170) {
                value = 50000 - (170 - i) * 1200 + nextInt(2000);
            } else if (i > 200 && i < 210) {
                // test 4
                value = 50000 - (i - 200) * 1000 + nextInt(2000);
            } else if (i >= 210 && i < 220) {
                value = 50000 - (220 - i) * 1000 + nextInt(2000);
            } else {
                value = 50000 - i * 10 + nextInt(1000);
            }

            out.writeInt(value);
        }
    }

    void getCallibration(DataOutput out) throws IOException {
        if (calibratedState == -1) // -1 means random
            out.writeInt(rand.nextInt() & 0x01);
        else
            out.writeInt(calibratedState);
    }

    // generate a random number from 0 up to, but not including, bound
    int nextInt(int bound) {
        // bound must be non-zero; 0 throws ArithmeticException.
        return Math.abs(rand.nextInt()) % bound;
    }

    public void setCalibrated() {
        calibratedState = 1;
    }

    public void setUncalibrated() {
        calibratedState = 0;
    }

    public void setCommandChannelEmulator(CommandChannelEmulator emulator) {
        // Only an antDtf set command carrying mode 6 triggers the listener. The state stays
        // uncalibrated until setCalibrated is called.
        Command command = Command.makeSetCommand("antDtf");
        command.addProperty("mode", 6L);
        emulator.addListener(command, new UncalibratedListener());
    }

    /**
     * Unsets the calibrated flag upon receiving the antDtf set command with
     * mode 6.
     */
    private class UncalibratedListener implements
            CommandChannelEmulator.EmulatorCommandListener {
        /**
         * Unsets the calibrated flag
         */
        public Command processCommand(Command theCommand) {
            setUncalibrated();
            return null; // no response required
        }
    }

}
