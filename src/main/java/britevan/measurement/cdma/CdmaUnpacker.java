/*
 * Fills a CDMA measurement's reading groups from a binary stream in fixed order: first sensor,
 * then actuator, then second sensor. Each reading unpacks itself from the shared DataInput. One
 * instance is created on first use and reused, including by CdmaOverAirUnpacker.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.readings.IntegerArrayReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.readings.UnsignedByteArrayReading;

import java.io.DataInput;
import java.io.IOException;

class CdmaUnpacker {

  private static CdmaUnpacker cdmaUnpacker = null;

  public static CdmaUnpacker instance() {
    if (cdmaUnpacker == null)
      cdmaUnpacker = new CdmaUnpacker();
    return cdmaUnpacker;
  }

  CdmaUnpacker() {
  }

  CdmaMeasurement unpackMeasurement(CdmaMeasurement measurement, DataInput in) throws IOException {
    setFirstSensorReadings(measurement, in);
    setActuatorReadings(measurement, in);
    setSecondSensorReadings(measurement, in);
    return measurement;
  }

  protected void setFirstSensorReadings(CdmaMeasurement measurement, DataInput in) throws IOException {
    setReadings(measurement.getFirstSensorReadings(), in);
  }

  public void setActuatorReadings(CdmaMeasurement measurement, DataInput in) throws IOException {
    setReadings(measurement.getActuatorReadings(), in);
  }

  /**
   * The first second-sensor reading holds the element count for the array readings that follow; if
   * it is null, nothing is read. Slots 1 to 4 are sized to that count before unpacking, so a count
   * of 256 makes each array read 256 values, and the array must have at least five slots.
   */
  public void setSecondSensorReadings(CdmaMeasurement measurement, DataInput in) throws IOException {
    Reading readings[] = measurement.getSecondSensorReadings();
    if (readings[0] == null)
      return;

    // extract the sample size and set the length for the array readings.
    readings[0].unpack(in);

    int sampleMagSize = readings[0].intValue();

    if (readings[1] != null)
      ((UnsignedByteArrayReading) readings[1]).setLength(sampleMagSize);
    if (readings[2] != null)
      ((UnsignedByteArrayReading) readings[2]).setLength(sampleMagSize);
    if (readings[3] != null)
      ((UnsignedByteArrayReading) readings[3]).setLength(sampleMagSize);
    if (readings[4] != null)
      ((IntegerArrayReading) readings[4]).setLength(sampleMagSize);

    // now unpack the rest (except number of magnitudes, which was done above)
    for (int i = 1; i < readings.length; i++)
      if (null != readings[i])
        readings[i].unpack(in);
  }

  /**
   * Null slots are skipped, so an unset reading consumes no bytes from the stream.
   */
  public void setReadings(Reading[] readings, DataInput in) throws IOException {
    for (int i = 0; i < readings.length; i++)
      if (null != readings[i])
        readings[i].unpack(in);
  }

}
