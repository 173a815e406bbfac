package britevan.measurement.cdma;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandChannelEmulator;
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
     * The percentages wander a little from payload to payload. Payloads since the last Reset
     * Metrics, and the peak and sum of each percentage over them; set by the emulator's thread,
     * resetMetrics makes the next payload start them again.
     */
    private int capacity = 50000, utilization = 40000;
    private int samples, peakCapacity, peakUtilization;
    private long sumCapacity, sumUtilization;
    private volatile boolean resetMetrics;

    /**
     * Writes fifteen ints for the eleven over-air sensor readings, in their reading order. Each
     * three-entry array is written as three separate ints. Percentages are in thousandths.
     */
    void writeOverAirSensorChunk(DataOutput out) throws IOException
    {
        if (resetMetrics)
        {
            resetMetrics = false;
            samples = peakCapacity = peakUtilization = 0;
            sumCapacity = sumUtilization = 0;
        }
        capacity = fixedData ? 9990 : Math.max(20000, Math.min(80000, capacity - 100 + randUint() % 201));
        utilization = fixedData ? 6660 : Math.max(10000, Math.min(70000, utilization - 100 + randUint() % 201));
        samples++;
        peakCapacity = Math.max(peakCapacity, capacity);
        peakUtilization = Math.max(peakUtilization, utilization);
        sumCapacity += capacity;
        sumUtilization += utilization;
        out.writeInt(capacity);                          //== current percent amplifier capacity
        out.writeInt(peakCapacity);                      //== peak percent amplifier capacity
        out.writeInt((int) (sumCapacity / samples));     //== average percent amplifier capacity
        out.writeInt(utilization);                       //== current percent utilization
        out.writeInt(peakUtilization);                   //== peak percent utilization
        out.writeInt((int) (sumUtilization / samples));  //== average percent utilization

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

    CommonCdmaMeasurementSettings getSettings()
    {
        return CdmaOaMeasurementSettings.instance();
    }

    /**
     * Reset Metrics, a cdmaOa set of resetMetrics 1, starts the peaks and averages again.
     */
    public void setCommandChannelEmulator(CommandChannelEmulator emulator)
    {
        Command command = Command.makeSetCommand(CdmaOaMeasurementSettings.TOPIC_CDMA_OA);
        command.addProperty(CdmaOaMeasurementSettings.KEY_CDMAOA_RESET_METRICS,
                            CdmaOaMeasurementSettings.VALUE_CDMAOA_RESET_METRICS);
        emulator.addListener(command, new CommandChannelEmulator.EmulatorCommandListener() {
            public Command processCommand(Command theCommand)
            {
                resetMetrics = true;
                return null;
            }
        });
    }

    protected Measurement unpack(DataInput sis) throws IOException
    {
        return CdmaOverAirMeasurement.unpack(sis);
    }
}
