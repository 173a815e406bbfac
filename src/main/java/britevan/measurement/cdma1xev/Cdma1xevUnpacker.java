/*
 * Fills the five reading arrays of a Cdma1xevMeasurement from one DataInput, in a fixed order:
 * sensor, actuator, second sensor, second actuator, third sensor. Every array is read element by
 * element from the same stream, so the stream's layout must match this order and each array's
 * length. One shared unpacker is handed out through instance().
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.readings.Reading;

import java.io.DataInput;
import java.io.IOException;

class Cdma1xevUnpacker
{

    private static Cdma1xevUnpacker cdmaUnpacker = null;

    public static Cdma1xevUnpacker instance()
    {
        // Built on the first call, and later calls return that same object.
        if (cdmaUnpacker == null)
        {
            cdmaUnpacker = new Cdma1xevUnpacker();
        }

        return cdmaUnpacker;
    }

    Cdma1xevMeasurement unpackMeasurement(
            Cdma1xevMeasurement measurement,
            DataInput input) throws IOException
    {
        // Each step consumes bytes from the stream, so swapping these calls would give the bytes
        // to the wrong readings.
        setSensorReadings(measurement, input);
        setActuatorReadings(measurement, input);
        setSecondSensorReadings(measurement, input);
        setSecondActuatorReadings(measurement, input);
        setThirdSensorReadings(measurement, input);

        // The same object passed in is returned, filled in place.
        return measurement;
    }

    protected void setSensorReadings(Cdma1xevMeasurement measurement, DataInput input)
            throws IOException
    {
        setReadings(measurement.getSensorReadings(), input);
    }

    public void setActuatorReadings(Cdma1xevMeasurement measurement, DataInput input)
            throws IOException
    {
        setReadings(measurement.getActuatorReadings(), input);
    }

    public void setSecondSensorReadings(Cdma1xevMeasurement measurement, DataInput input)
            throws IOException
    {
        setReadings(measurement.getSecondSensorReadings(), input);
    }

    public void setSecondActuatorReadings(Cdma1xevMeasurement measurement, DataInput input)
            throws IOException
    {
        setReadings(measurement.getSecondActuatorReadings(), input);
    }

    public void setThirdSensorReadings(Cdma1xevMeasurement measurement, DataInput input)
            throws IOException
    {
        setReadings(measurement.getThirdSensorReadings(), input);
    }

    /**
     * An empty array reads nothing, and a null element throws NullPointerException.
     */
    public void setReadings(Reading[] readings, DataInput input) throws IOException
    {
        // For example, with a length of 3, readings 0, 1 and 2 each unpack their part of the
        // stream in turn.
        for (int i = 0; i < readings.length; i++)
        {
            readings[i].unpack(input);
        }
    }
}
