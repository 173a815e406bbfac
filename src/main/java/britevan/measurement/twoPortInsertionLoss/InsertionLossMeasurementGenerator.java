package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * Emulator that writes a synthetic insertion-loss payload for the sweep and source the client set,
 * normalized or not as the Normalize and Clear Normalize commands leave it.
 */
public class InsertionLossMeasurementGenerator extends MeasurementGenerator
{
	private Random rand = new Random();
	private int calibratedState = 1;
	private CommandChannelEmulator emulator;
	/**
	 * The single requests counted when Normalize started, or -1 before any Normalize.
	 */
	private int singlesAtNormalize = -1;

	protected Measurement unpack(DataInput inputStream) throws IOException
	{
		return TwoPortInsertionLossMeasurement.unpack(inputStream);
	}

	protected void writePayload(DataOutput outputStream) throws IOException
	{
		// Writes 256 trace points: a base of 5000+i*10 plus noise below 1000, with a peak over
		// 151..199. For example, i=175 gives 5000+25*2000 = 55000 plus noise below 2000.
		for(int i = 0; i < 256; i++)
		{
			if (i > 150 && i < 175)
			{
				outputStream.writeInt(5000+(i-150)*2000+nextInt(2000));
			}
			else if (i >= 175 && i < 200)
			{
				outputStream.writeInt(5000+(200-i)*2000+nextInt(2000));
			}
			else
			{
				outputStream.writeInt(5000+i*10+nextInt(1000));
			}
		}					
		// The fields after the trace must stay in the order that
		// TwoPortInsertionLossMeasurement.unpack reads them.
		TwoPortInsertionLossMeasurementSettings settings = TwoPortInsertionLossMeasurementSettings.instance();
		outputStream.writeInt(9000);
		// A state of -1 writes a random 0 or 1 on each payload.
		if (calibratedState == -1)
		{
			outputStream.writeInt(rand.nextInt() & 0x1);
		}
		else
		{
			outputStream.writeInt(calibratedState);
		}
		outputStream.writeInt(1);
		// start and stop frequency in kHz
		outputStream.writeInt((int) (settings.getStartFrequency().longValue() / 1000));
		outputStream.writeInt((int) (settings.getStopFrequency().longValue() / 1000));
		outputStream.writeInt(settings.getSourceLevelAutoManual().intValue());
		outputStream.writeInt(settings.getSourceLevel().intValue());
		outputStream.writeInt(settings.getAveraging().intValue());
		outputStream.writeInt(settings.getNumAverages().intValue());
		outputStream.writeInt(settings.getInterferenceRejection().intValue());
		outputStream.writeInt(settings.getOptMode().intValue());
		outputStream.writeInt(settings.getNumAverages().intValue()); // average count
	}

	private int nextInt(int max)
	{
		int intValue = rand.nextInt();

		intValue = Math.abs(intValue);			
		return intValue % max;
	}
	
	public void setCalibrated()
	{
		calibratedState = 1;
	}
	
	public void setUncalibrated()
	{
		calibratedState = 0;
	}
	
	public void setCommandChannelEmulator(CommandChannelEmulator emulator)
	{
		// A set command "antInsLoss" with mode 8 starts Normalize. One with mode 10, normalized,
		// switches later payloads to calibrated only if the normalizing single sweep was taken
		// since, as a Cancel sends mode 10 too. One with mode 9, Clear Normalize, switches them to
		// uncalibrated. The listeners return no reply.
		this.emulator = emulator;
		Command command = Command.makeSetCommand("antInsLoss");
		command.addProperty("mode", 8L);
		emulator.addListener(command, new NormalizeListener());
		command = Command.makeSetCommand("antInsLoss");
		command.addProperty("mode", 10L);
		emulator.addListener(command, new CalibratedListener());
		command = Command.makeSetCommand("antInsLoss");
		command.addProperty("mode", 9L);
		
		emulator.addListener(command, new UncalibratedListener());
	}
	
	private class NormalizeListener implements CommandChannelEmulator.EmulatorCommandListener
	{
		public Command processCommand(Command command)
		{
			singlesAtNormalize = emulator.getSingleRequests();
			return null;
		}
	}
	
	private class CalibratedListener implements CommandChannelEmulator.EmulatorCommandListener
	{
		public Command processCommand(Command command)
		{
			if (singlesAtNormalize >= 0 && emulator.getSingleRequests() > singlesAtNormalize)
			{
				setCalibrated();
			}
			return null;
		}
	}
	
	private class UncalibratedListener implements CommandChannelEmulator.EmulatorCommandListener
	{
		public Command processCommand(Command command)
		{
			setUncalibrated();
			return null;
		}
	}
	
}
