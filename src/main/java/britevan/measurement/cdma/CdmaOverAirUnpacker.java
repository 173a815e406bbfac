/*
 * Reads a CDMA over-air measurement from a binary stream. The sensor and actuator groups are
 * filled through the shared CdmaUnpacker, and the two in-between groups are unpacked here.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.readings.Reading;

import java.io.DataInput;
import java.io.IOException;

class CdmaOverAirUnpacker {

  private static CdmaOverAirUnpacker cdmaOverAirUnpacker = null;

  public static CdmaOverAirUnpacker instance() {
    if (cdmaOverAirUnpacker == null)
      cdmaOverAirUnpacker = new CdmaOverAirUnpacker();
    return cdmaOverAirUnpacker;
  }

  CdmaOverAirUnpacker() {
  }

  /**
   * The order is first sensor, between first sensor and actuator, actuator, between actuator and
   * second sensor, then second sensor, because DataInput is consumed sequentially. The in-between
   * loops unpack every slot with no null check, so each slot must hold a reading.
   */
  CdmaOverAirMeasurement unpackMeasurement(CdmaOverAirMeasurement measurement, DataInput in) throws IOException {
    CdmaUnpacker unpacker = CdmaUnpacker.instance();

    unpacker.setFirstSensorReadings(measurement, in);
    setReadingBetweenFirstSensorAndActuator(measurement, in);
    unpacker.setActuatorReadings(measurement, in);
    Reading[] readings = measurement.getReadingsBetweenActuatorAndSecondSensor();
    for (int i = 0; i < readings.length; i++)
      readings[i].unpack(in);
    unpacker.setSecondSensorReadings(measurement, in);
    return measurement;
  }

  void setReadingBetweenFirstSensorAndActuator(CdmaOverAirMeasurement measurement, DataInput in) throws IOException {
    Reading[] readings = measurement.getReadingsBetweenFirstSensorAndActuator();
    for (int i = 0; i < readings.length; i++)
      readings[i].unpack(in);
  }

}
