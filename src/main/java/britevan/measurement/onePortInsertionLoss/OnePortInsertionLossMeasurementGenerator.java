package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.FastMath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * Writes synthetic one-port insertion loss payloads. Unless setRandom(false) is called, the sweep
 * and the averaging come from the settings the client sent, the loss and mode are drawn at random,
 * and the setters of those fields have no effect. The calibration range always comes from the
 * settings, and the calibration state follows the calibration and Clear Cal commands once
 * setCommandChannelEmulator is called.
 */
public class OnePortInsertionLossMeasurementGenerator extends
        MeasurementGenerator
{
    private Random rand = new Random();
    private boolean random = true;

    private int averageInsertionLoss;
    private int validCal;
    private int calMode;
    private int start;
    private int stop;
    private int averageType;
    private int numAverages;
    private int interferenceMode;

    protected Measurement unpack(DataInput i) throws IOException
    {
        return OnePortInsertionLossMeasurement.unpack(i);
    }

    public int getNumAverages()
    {
        return numAverages;
    }

    public void setAverageInsertionLoss(int averageInsertionLoss)
    {
        this.averageInsertionLoss = averageInsertionLoss;
    }

    public void setAverageType(int averageType)
    {
        this.averageType = averageType;
    }

    public void setCalMode(int calMode)
    {
        this.calMode = calMode;
    }

    public void setInterferenceMode(int interferenceMode)
    {
        this.interferenceMode = interferenceMode;
    }

    public void setNumAverages(int numAverages)
    {
        this.numAverages = numAverages;
    }

    public void setRand(Random rand)
    {
        this.rand = rand;
    }

    public void setRandom(boolean random)
    {
        this.random = random;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setStop(int stop)
    {
        this.stop = stop;
    }

    public void setValidCal(int validCal)
    {
        this.validCal = validCal;
    }

    protected void writePayload(DataOutput o) throws IOException
    {
        // 256 trace samples. The sine argument uses integer division. For example, i = 0 gives (0
        // - 128) * 32768 / 256 = -16384, and i = 255 gives (127 - 128) * 128 = -128.
        for (int i = 0; i < 256; ++i)
        {
            o.writeInt(32768 - (FastMath.sin((i / 2 - 128) * 32768 / 256) + nextInt(-2000, 2000) ));
        }
        // These values follow the reading order after the trace. The number of averages also
        // fills the average-count slot, and the calibration range comes last.
        o.writeInt(getAverageInsertionLoss());
        o.writeInt(getValidCal());
        o.writeInt(getCalMode());
        o.writeInt(getStart());
        o.writeInt(getStop());
        o.writeInt(getAverageType());
        o.writeInt(getNumAverage());
        o.writeInt(getInterferenceMode());
        o.writeInt(getNumAverage());
        o.writeInt((int) (OnePortLossMeasurementSettings.instance().getCalStartFreq().longValue() / 1000));
        o.writeInt((int) (OnePortLossMeasurementSettings.instance().getCalStopFreq().longValue() / 1000));
    }
    private int getAverageType()
    {
        if (random)
            return OnePortLossMeasurementSettings.instance().getAveraging().intValue();
        else
            return averageType;
    }

    private int getNumAverage()
    {
        if (random)
            return OnePortLossMeasurementSettings.instance().getNumAverages().intValue();
        else
            return numAverages;
    }

    private int getInterferenceMode()
    {
        if (random)
            return OnePortLossMeasurementSettings.instance().getInterferenceRejection().intValue();
        else
            return interferenceMode;
    }

    private int getStop()
    {
        if (random)
            return (int) (OnePortLossMeasurementSettings.instance().getStopFrequency().longValue() / 1000);
        else
            return stop;
    }

    private int getStart()
    {
        if (random)
            return (int) (OnePortLossMeasurementSettings.instance().getStartFrequency().longValue() / 1000);
        else
            return start;
    }

    private int getCalMode()
    {
        if (random)
            return nextInt(0, 5);
        else
            return calMode;
    }

    private int getValidCal()
    {
        return validCal;
    }

    private int getAverageInsertionLoss()
    {
        if (random)
            return nextInt(0, 6);
        else
            return averageInsertionLoss;
    }

    public void setCommandChannelEmulator(CommandChannelEmulator emulator)
    {
        // A set command for antSpInsLoss with mode 4, the last calibration step, makes every later
        // payload report calibrated, and one with mode 0, Clear Cal, uncalibrated.
        emulator.addListener(createModeCommand(4L), new CalibrationListener(1));
        emulator.addListener(createModeCommand(0L), new CalibrationListener(0));
    }

    private static Command createModeCommand(long mode)
    {
        Command command = Command.makeSetCommand("antSpInsLoss");
        command.addProperty("mode", mode);
        return command;
    }

    private class CalibrationListener implements CommandChannelEmulator.EmulatorCommandListener
    {
        private final int validCal;

        private CalibrationListener(int validCal)
        {
            this.validCal = validCal;
        }

        public Command processCommand(Command command)
        {
            setValidCal(validCal);
            return null;
        }
    }

    /**
     * max is exclusive, so nextInt(0, 1) always returns 0 and nextInt(0, 6) returns 0 to 5. max
     * must exceed min, or the % throws ArithmeticException.
     */
    private int nextInt(int min, int max)
    {
        return min + Math.abs(rand.nextInt()) % (max - min);
    }
}
