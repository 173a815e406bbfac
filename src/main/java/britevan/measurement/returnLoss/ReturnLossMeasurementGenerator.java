package britevan.measurement.returnLoss;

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
 * Emulated return loss data, written in the order ReturnLossMeasurement reads its readings.
 */
public class ReturnLossMeasurementGenerator extends MeasurementGenerator
{
	private Random rand = new Random();
    private int calibratedState = 0;

	protected Measurement unpack(DataInput input) throws IOException
	{
		return ReturnLossMeasurement.unpack(input);
	}
	
	protected void writePayload(DataOutput output) throws IOException
	{
		ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();
		// The sweep the client set, in kHz; the trace and the points found in it are made up.
		int start = (int) (settings.getStartFrequency().longValue() / 1000);
		int stop = (int) (settings.getStopFrequency().longValue() / 1000);
		for(int i = 0; i < 256; i++)
		{
			int phi = i / 2;
			// A sine-shaped trace with ±2000 noise, subtracted from 32768; phi moves one step
			// every two points.
			int v = 32768 - (FastMath.sin((phi - (256 / 2)) * 32768 / 256) + nextInt(-2000, 2000));
			output.writeInt(v);
		}
		for(int i = 0; i < 256; i++)
		{
			// A linear SWR ramp, from 0 to 30600 in steps of 120.
			output.writeInt(i * 120);
		}
		// min pt freq, loss, swr
		output.writeInt(nextInt(start, stop));
		output.writeInt(nextInt(4000, 34000));
		output.writeInt(nextInt(1000,  4000));
		// max pt freq, loss, swr
		output.writeInt(nextInt(start, stop));
		output.writeInt(nextInt(4000, 34000));
		output.writeInt(nextInt(1000,  4000));
        output.writeInt(calibratedState);

		// calibration measurement mode
		output.writeInt(2);

		output.writeInt(start); // start frequency
		output.writeInt(stop); // stop frequency
		output.writeInt(settings.getAveraging().intValue());	// average type
		output.writeInt(settings.getNumAverages().intValue());	// num averages
		// interference mode
		output.writeInt(settings.getInterferenceRejection().intValue());
		output.writeInt(settings.getNumAverages().intValue());		// average count
		output.writeInt((int) (settings.getCalStartFreq().longValue() / 1000)); // calibration start frequency
		output.writeInt((int) (settings.getCalStopFreq().longValue() / 1000)); // calibration stop frequency
	}
    
    private int nextInt(int minValue, int maxValue)
    {
        // Returns a value from minValue inclusive to maxValue exclusive. maxValue must exceed
        // minValue; equal values divide by zero.
        return minValue + Math.abs(rand.nextInt()) % (maxValue - minValue);
    }
    
    public void setCalibrated()
    {
        calibratedState = 1;
    }
    
    public void setUncalibrated()
    {
        calibratedState = 0;
    }
    
    public void setCommandChannelEmulator(CommandChannelEmulator commandChannelEmulator)
    {
        // A set command for antRetLoss with mode 1, the start of a calibration, or mode 0, Clear
        // Cal, makes every later payload report uncalibrated, and one with mode 4, the last
        // calibration step, calibrated.
        Command setAntRetLoss = Command.makeSetCommand("antRetLoss");
        setAntRetLoss.addProperty("mode", 1L);
        commandChannelEmulator.addListener(setAntRetLoss, new UncalibratedListener());
        setAntRetLoss = Command.makeSetCommand("antRetLoss");
        setAntRetLoss.addProperty("mode", 0L);
        commandChannelEmulator.addListener(setAntRetLoss, new UncalibratedListener());
        setAntRetLoss = Command.makeSetCommand("antRetLoss");
        setAntRetLoss.addProperty("mode", 4L);
        commandChannelEmulator.addListener(setAntRetLoss, new CalibratedListener());
    }
    
    private class CalibratedListener implements CommandChannelEmulator.EmulatorCommandListener
    {
        public Command processCommand(Command request)
        {
            setCalibrated();
            return null;
        }
    }
    
    private class UncalibratedListener implements CommandChannelEmulator.EmulatorCommandListener
    {
        public Command processCommand(Command request)
        {
            setUncalibrated();
            return null;
        }
    }
}
