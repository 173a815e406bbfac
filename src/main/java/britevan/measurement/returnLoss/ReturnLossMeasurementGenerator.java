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
    private int calibratedState = -1;

	protected Measurement unpack(DataInput input) throws IOException
	{
		return ReturnLossMeasurement.unpack(input);
	}
	
	protected void writePayload(DataOutput output) throws IOException
	{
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
		output.writeInt(nextInt(25000, 1000000));
		output.writeInt(nextInt(4000, 34000));
		output.writeInt(nextInt(1000,  4000));
		// max pt freq, loss, swr
		output.writeInt(nextInt(25000, 1000000));
		output.writeInt(nextInt(4000, 34000));
		output.writeInt(nextInt(1000,  4000));
        // -1 means each payload picks calibrated or uncalibrated at random. After setCalibrated()
        // or setUncalibrated(), the value stays fixed.
        if(calibratedState == -1)
            output.writeInt(rand.nextInt() & 1);
        else
            output.writeInt(calibratedState);

		// calibration measurement mode
		output.writeInt(2);

		output.writeInt(nextInt(100000, 200000)); // start frequency
		output.writeInt(nextInt(200000, 500000)); // stop frequency
		output.writeInt(nextInt(0, 2));	// average type
		output.writeInt(nextInt(5, 30));	// num averages
		// interference mode
		output.writeInt(9);
		output.writeInt(11);		// average count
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
        // A set command for antRetLoss with mode 1 makes every later payload report uncalibrated.
        Command setAntRetLoss = Command.makeSetCommand("antRetLoss");
        setAntRetLoss.addProperty("mode", 1L);
        commandChannelEmulator.addListener(setAntRetLoss, new UncalibratedListener());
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
