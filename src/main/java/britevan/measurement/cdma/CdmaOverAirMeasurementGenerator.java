package britevan.measurement.cdma;

import britevan.infrastructure.measurement.Measurement;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes synthetic over-air data in the layout the over-air measurement is unpacked from.
 */
public class CdmaOverAirMeasurementGenerator extends CdmaMeasurementGenerator
{
    /**
     * Writes fifteen ints for the eleven over-air sensor readings, in their reading order. Each
     * three-entry array is written as three separate ints.
     */
    void writeOverAirSensorChunk(DataOutput out) throws IOException
    {
        out.writeInt(9990);  //== current percent amplifier capacity
        out.writeInt(8880);  //== peak percent amplifier capacity
        out.writeInt(7770);  //== average percent amplifier capacity
        out.writeInt(6660);  //== current percent utilization
        out.writeInt(5550);  //== peak percent utilization
        out.writeInt(4440);  //== average percent utilization

        // randUint is non-negative, so each offset falls in 0..511.
        out.writeInt(fixedData?423: randUint() % 512); //== top n pn offsets
        out.writeInt(fixedData?424: randUint() % 512);  
        out.writeInt(fixedData?425: randUint() % 512);  

        // Ranges are -1..-10000, -4..-10003 and -7..-10006. The first pilot never reaches -21000,
        // so random data passes the pilot check in isValidForMetricDisplay.
        out.writeInt(fixedData?5900: -1 - (randUint()%10000));  //== top n pilots
        out.writeInt(fixedData?6900: -4 - (randUint()%10000));  
        out.writeInt(fixedData?7900: -7 - (randUint()%10000));  

        // The ternary binds right, so fixed data gives 0. Otherwise the low byte 0..255 yields 1
        // only for 201..255, about 55 times in 256.
        out.writeInt( fixedData?0:(rand.nextInt()&0x000000ff)>200?1:0);  //== cdp valid
        out.writeInt(1100);                            //== pilot dominance
        out.writeInt(2200);                            //== multipath power

    }

    private int randUint()
    {
        return (rand.nextInt() & 0x7fffffff ); // clear the sign bit so the value is non-negative
    }


    /**
     * Seven ints, in the order of getReadingsBetweenActuatorAndSecondSensor.
     */
    void writeOverAirActuatorChunk(DataOutput out) throws IOException
    {
        out.writeInt(1);                           //== reset metrics
        out.writeInt(3300);                        //== pilot power
        out.writeInt(4400);                        //== max pa power
        out.writeInt(2345);                        //== Pilot Dominance threshold
        out.writeInt(6789);                        //== multi path power threshold
        out.writeInt(1255);                        //== sync channel power
        out.writeInt(1266);                        //== page channel power
    }

    protected Measurement unpack(DataInput sis) throws IOException
    {
        return CdmaOverAirMeasurement.unpack(sis);
    }
}
