/*
 * Produces simulated power meter payloads. Each writePayload call steps a sine phase, turns it
 * into a dBm level between -5 and 50 plus a mantissa and exponent linear value, and writes ints in
 * the order PowerMeterMeasurement.unpack reads its readings. Several fields echo the
 * PowerMeterMeasurementSettings actuators.
 */
package britevan.measurement.powerMeter;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.FastMath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * MeasurementGenerator for generating PowerMeterMeasurement data to help with
 * testing and simulation.
 * 
 * @see PowerMeterMeasurement
 */
public class PowerMeterMeasurementGenerator extends MeasurementGenerator {

    private double phase = 0;

    /**
     * When true, every payload pins the phase at pi/2, which gives a constant 50 dBm. linearPower
     * is then 100000, exp is 0, and the mantissa is 100000.
     */
    public boolean fixedData;


    /*
     * (non-Javadoc)
     * 
     * @see
     * britevan.infrastructure.measurement.MeasurementGenerator#unpack(java.io
     * .DataInput)
     */
    public Measurement unpack(DataInput in) throws IOException {
        return PowerMeterMeasurement.unpack(in);
    }


    protected void writePayload(DataOutput o) throws IOException {

        PowerMeterMeasurementSettings settings = PowerMeterMeasurementSettings.instance();
        if (!fixedData) {
            // Phase is never wrapped, so the modulo tests below see an ever-growing value.
            phase += Math.PI / 10;
        } else {
            phase = Math.PI / 2;
        }
        // sine sweep between -5 and 50 dBm
        double dPwr = (Math.sin(phase) / 2.0 + 0.5) * 55.0 - 5.0;
        double linearPower = Math.pow(10, dPwr / 10d);

        float logPower = FastMath.float_log10((float) linearPower);
        int exp;
        // Exponent is picked from the decade of the linear value. For example, at -5 dBm
        // linearPower is about 0.316 and its log10 is about -0.5, so exp is -6 and the mantissa is
        // about 316227.
        if (logPower < 0) {
            exp = -6;
        } else if (logPower < 3) {
            exp = -3;
        } else if (logPower < 6) {
            exp = 0;
        } else if (logPower < 9) {
            exp = 3;
        } else if (logPower < 12) {
            exp = 6;
        } else { // ... too big for now
            exp = 0;
        }

        int linearPowerInt = (int) (linearPower / Math.pow(10d, exp));

        o.writeInt((int) (dPwr * 1000)); // dBm X 1000
        o.writeInt(linearPowerInt); // mantissa
        o.writeInt(exp); // exponent

        // These flags cycle with the raw phase. With fixedData (phase about 1.571), validCal and
        // validZero are 1 and statusCode is 3, which equals STATUS_CODE_NO_SENSOR.
        o.writeInt(phase % 6 < 4 ? 1 : 0); // validCal
        o.writeInt(phase % 5 < 3 ? 1 : 0); // validZero
        o.writeInt(phase / 3 % 5 < 1 ? 3 : 6); // statusCode

        o.writeInt(1); // eePromSensor
        o.writeInt(1); // powerMeterMode
        o.writeInt(1); // referenceSource

        o.writeInt((int) (linearPower * 1000000)); // referenceCalFactor
        o.writeInt(settings.getRelMode().intValue()); // relativeMode
        o.writeInt(0); // setReferencePower

        o.writeInt((int) (linearPower * 1000000)); // calibrationFactor
        o.writeInt((int) (linearPower * 1000000)); // frequency
        o.writeInt(settings.getResolution().intValue());
        o.writeInt(settings.getPwrOffset().intValue());
        o.writeInt(settings.getLoLimit().intValue());
        o.writeInt(settings.getHiLimit().intValue());
    }

}
