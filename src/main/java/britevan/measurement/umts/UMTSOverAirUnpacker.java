/*
 * Reads an over-air measurement from a binary stream in a fixed sequence. The sequence is base
 * UMTS sensor readings, over-air sensor readings, base actuator readings, over-air actuator
 * readings, and then added group A readings. Each reading unpacks itself from the shared
 * DataInput, so this call order must match the byte layout of the stream. Any IOException
 * propagates, leaving the readings unpacked so far already updated.
 */
package britevan.measurement.umts;

import britevan.infrastructure.readings.Reading;

import java.io.DataInput;
import java.io.IOException;

public class UMTSOverAirUnpacker {



/////////////////////////////////////////////////////////////
// PUBLIC CREATOR Method...
/////////////////////////////////////////////////////////////

	public static UMTSOverAirUnpacker instance() {
		// The single instance is created lazily on first use, with no synchronization.
		if (umtsOverAirUnpacker == null) {
			umtsOverAirUnpacker = new UMTSOverAirUnpacker();
		}
		return umtsOverAirUnpacker;
	}


/////////////////////////////////////////////////////////////
// UNPACKING
/////////////////////////////////////////////////////////////

	UMTSOverAirMeasurement unpackMeasurement(UMTSOverAirMeasurement measurement, DataInput input)  throws IOException
	{
		//unpack the base measurement data
		UMTSUnpacker.instance().setUMTSSensorReadings(measurement, input);
		//unpack the umtsOverAir specific sensor readings
		setUMTSOverAirSensorReadings(measurement, input);
		//unpack the base actuator data
		UMTSUnpacker.instance().setUMTSActuatorReadings(measurement, input);
		//unpack the umtsOverAir specific actuator readings
		setUMTSOverAirActuatorsReadings(measurement, input);
		//unpack the added readings (group A)
		UMTSUnpacker.instance().setUMTSAddedReadingsGroupA(measurement, input);
		
		// The same object is returned after it is filled in place, so callers may ignore the
		// return value.
		return measurement;
	}

	void setUMTSOverAirSensorReadings(UMTSOverAirMeasurement measurement, DataInput input)  throws IOException
	{
		// Readings are consumed in array order. An empty array reads nothing from the stream.
		Reading[] arrayOfSensorReadings = measurement.getUMTSOverAirSensorReadings();
		int len = arrayOfSensorReadings.length;
		for (int i = 0; i < len; i++)
		{
				arrayOfSensorReadings[i].unpack(input);
		} 
	}

	void setUMTSOverAirActuatorsReadings(UMTSOverAirMeasurement measurement, DataInput input) throws IOException
	{
		// This runs after the base actuator readings, so the over-air actuator fields follow them
		// in the stream.
		Reading[] arrayOfActuatorReadings = measurement.getUMTSOverAirActuatorReadings();
		int len = arrayOfActuatorReadings.length;
		for (int i = 0; i < len; i++)
		{
			arrayOfActuatorReadings[i].unpack(input);
		}

	}

/////////////////////////////////////////////////////////////
// VARIABLES
/////////////////////////////////////////////////////////////

	private static UMTSOverAirUnpacker umtsOverAirUnpacker;
}
