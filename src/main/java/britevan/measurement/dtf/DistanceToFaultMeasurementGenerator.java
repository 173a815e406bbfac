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
        DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
        // One writeInt per reading, in the order of the measurement's readings array: 256 trace
        // points, then 22 single values. Distances are in centimetres and frequencies in kHz, as
        // the client set them.
        createTraceData(out); // 256 integers
        getCallibration(out); // 1 integer

        out.writeInt(1); // mode
        // Distance; it becomes the active distance only under dist/freq mode 1.
        out.writeInt(settings.getDistance().intValue());
        out.writeInt(settings.getCableAttenuation().intValue());
        out.writeInt(settings.getCableVelocity().intValue());
        out.writeInt(settings.getAveraging().intValue()); // average type

        out.writeInt(settings.getNumAverages().intValue());
        out.writeInt(settings.getInterferenceMode().intValue());
        out.writeInt((int) (settings.getStartFreq().longValue() / 1000));

        out.writeInt((int) (settings.getStopFreq().longValue() / 1000));
        out.writeInt(settings.getDistFreqMode().intValue()); // dist/freq mode
        out.writeInt(settings.getCalcDist().intValue());
        out.writeInt((int) (settings.getCalcStartFreq().longValue() / 1000));
        out.writeInt((int) (settings.getCalcStopFreq().longValue() / 1000));
        // Display distance; under dist/freq mode 0 it is the trace stop value.
        out.writeInt(settings.getFreqModeStopDistance().intValue());

        out.writeInt(settings.getNumAverages().intValue()); // average count
        out.writeInt(settings.getFftSize().intValue()); // dtf fft size
        out.writeInt(settings.getStartDistance().intValue());

        // Compared against the calibration settings after being multiplied by 1000.
        out.writeInt((int) (settings.getCalStartFreq().longValue() / 1000)); // calibration start frequency
        out.writeInt((int) (settings.getCalStopFreq().longValue() / 1000)); // calibration stop frequency

        out.writeInt((int) (settings.getAutoCalStartFreq().longValue() / 1000));
        out.writeInt((int) (settings.getAutoCalStopFreq().longValue() / 1000)); // auto calibration stop frequency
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
        // An antDtf set command carrying mode 4, the last calibration step, sets the calibrated
        // flag, and one carrying mode 0, Clear Cal, unsets it.
        Command command = Command.makeSetCommand("antDtf");
        command.addProperty("mode", 4L);
        emulator.addListener(command, new CalibratedListener());
        command = Command.makeSetCommand("antDtf");
        command.addProperty("mode", 0L);
        emulator.addListener(command, new UncalibratedListener());
    }

    /**
     * Sets the calibrated flag upon receiving the antDtf set command with
     * mode 4.
     */
    private class CalibratedListener implements
            CommandChannelEmulator.EmulatorCommandListener {
        public Command processCommand(Command theCommand) {
            setCalibrated();
            return null; // no response required
        }
    }

    /**
     * Unsets the calibrated flag upon receiving the antDtf set command with
     * mode 0.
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
