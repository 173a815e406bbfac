/*
 * Reads a UMTS measurement from a binary stream as three groups of readings: sensor, actuator and
 * added group A, in that order. Each group is an array taken from the measurement, and each
 * reading unpacks itself from the shared DataInput. The over-air unpacker calls these same group
 * methods one by one, inserting its own groups between them.
 */
package britevan.measurement.umts;

import britevan.infrastructure.readings.Reading;

import java.io.DataInput;
import java.io.IOException;

public class UMTSUnpacker
{

/////////////////////////////////////////////////////////////
// PUBLIC CREATOR Method...
/////////////////////////////////////////////////////////////

	public static UMTSUnpacker instance()
	{
		// The single instance is created lazily, with no synchronization.
		if (umtsUnpacker == null)
			umtsUnpacker = new UMTSUnpacker();
		return umtsUnpacker;
	}


/////////////////////////////////////////////////////////////
// UNPACKING
/////////////////////////////////////////////////////////////

	UMTSMeasurement unpackMeasurement(UMTSMeasurement measurement, DataInput input) throws IOException 
	{
		setUMTSSensorReadings(measurement, input);
		setUMTSActuatorReadings(measurement, input);
		setUMTSAddedReadingsGroupA(measurement, input);
		return measurement;
	}

	protected void setUMTSSensorReadings(UMTSMeasurement measurement, DataInput input) throws IOException 
	{
		Reading[] measurementSensorReadings = measurement.getUMTSSensorReadings();	
		setReadings(measurementSensorReadings, input);
	}

	public void setUMTSActuatorReadings(UMTSMeasurement measurement, DataInput input) throws IOException
	{			
		Reading[] measurementActuatorReadings = measurement.getUMTSActuatorReadings();
		setReadings(measurementActuatorReadings, input);
	}

	public void setUMTSAddedReadingsGroupA(UMTSMeasurement measurement, DataInput input) throws IOException
	{
		Reading[] addedReadings = measurement.getUMTSAddedReadingsGroupA();
		setReadings(addedReadings, input);
	}

	public void setReadings(Reading[] readings, DataInput input) throws IOException
	{
		// The array order defines the stream order. If an IOException occurs partway through, the
		// earlier readings in the array keep their newly unpacked values.
		int len = readings.length;
		for (int i = 0; i < len; i++)
		{
				readings[i].unpack(input);
		} 
	}

/////////////////////////////////////////////////////////////
// VARIABLES
/////////////////////////////////////////////////////////////

	private static UMTSUnpacker umtsUnpacker;

}
