package britevan.measurement.cdma;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.infrastructure.util.BitTwiddler;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * Writes synthetic CDMA analyzer data in the layout CdmaMeasurement is unpacked from: the first
 * sensor readings, the actuator readings and the code domain bars. The over-air subclass fills the
 * two hooks, which write nothing here.
 */
public class CdmaMeasurementGenerator extends MeasurementGenerator
{
    private static final int FALSE = 0, TRUE = 1;

    /**
     * With fixedData every payload is the same; otherwise readings and bars vary from call to call.
     */
    public boolean fixedData = false;

    protected Random rand = new Random();

    /**
     * The Walsh codes of the overhead channels, each shown as a bar of width 1.
     */
    private static final int PILOT_CODE = 0;
    private static final int PAGE_CODE = 1;
    private static final int SYNC_CODE = 32;

    /**
     * Per-bar scratch arrays, refilled by every writeBars call.
     */
    private final int[] types = new int[CdmaMeasurement.MAX_CHANNELS];
    private final int[] widths = new int[CdmaMeasurement.MAX_CHANNELS];
    private final int[] numbers = new int[CdmaMeasurement.MAX_CHANNELS];
    private final int[] levels = new int[CdmaMeasurement.MAX_CHANNELS];

    protected Measurement unpack(DataInput in) throws IOException
    {
        return CdmaMeasurement.unpack(in);
    }

    /**
     * The order is the one CdmaUnpacker and CdmaOverAirUnpacker read: first sensor readings, the
     * over-air sensor hook, actuator readings, the over-air actuator hook, then the bars.
     */
    protected void writePayload(DataOutput out) throws IOException
    {
        writeFirstSensorChunk(out);
        writeOverAirSensorChunk(out);
        writeActuatorChunk(out);
        writeOverAirActuatorChunk(out);
        writeBars(out);
    }

    /**
     * Twelve ints in the order of CdmaMeasurement.getFirstSensorReadings. Powers and levels are in
     * thousandths of a dB.
     */
    private void writeFirstSensorChunk(DataOutput out) throws IOException
    {
        out.writeInt(fixedData ? 123 : randUint() % 512);                 //== pn offset
        out.writeInt(fixedData ? 12000 : randRange(-50000, 50000));       //== freq error, mHz
        out.writeInt(fixedData ? -35000 : randRange(-40000, -30000));     //== channel power, dBm
        out.writeInt(fixedData ? 1 : randUint() % 4);                     //== pilot delay, chips
        // At least 100 (0.1) makes the code domain data valid, see isCdpValid.
        out.writeInt(fixedData ? 987 : randRange(900, 1000));             //== estimated rho
        out.writeInt(fixedData ? -32000 : randRange(-40000, -25000));     //== carrier feedthrough, dBc
        out.writeInt(fixedData ? -38000 : randRange(-45000, -35000));     //== noise floor
        out.writeInt(fixedData ? -7000 : randRange(-8000, -6000));        //== pilot power
        out.writeInt(fixedData ? -16000 : randRange(-17000, -15000));     //== delta sync power
        out.writeInt(fixedData ? -12300 : randRange(-13000, -11000));     //== delta page power
        out.writeInt(fixedData ? -15000 : randRange(-16000, -14000));     //== delta quick page power
        out.writeInt(-27000);                                             //== cdp trace threshold
    }

    /**
     * The over-air sensor readings; the plain analyzer has none.
     */
    void writeOverAirSensorChunk(DataOutput out) throws IOException
    {
    }

    /**
     * Fifteen ints in the order of CdmaMeasurement.getActuatorReadings; the center frequency takes
     * two, kHz then Hz, and is the one set (1.96 GHz with fixedData).
     */
    private void writeActuatorChunk(DataOutput out) throws IOException
    {
        long centerFreq = fixedData ? 1960000000L : getSettings().getCenterFreq().longValue();
        out.writeInt((int) (centerFreq / 1000));    //== center freq, kHz
        out.writeInt((int) (centerFreq % 1000));    //== center freq, Hz
        out.writeInt(1);          //== pn increment
        out.writeInt(123);        //== pn offset setting
        out.writeInt(TRUE);       //== auto pn offset
        out.writeInt(0);          //== threshold offset
        out.writeInt(-27000);     //== threshold setting
        out.writeInt(TRUE);       //== auto threshold
        out.writeInt(0);          //== measurement loss
        out.writeInt(1);          //== radio config
        out.writeInt(1);          //== measurement time
        out.writeInt(FALSE);      //== averaging state
        out.writeInt(10);         //== num averages
        out.writeInt(1);          //== paging channels
        out.writeInt(0);          //== quick paging channels
    }

    /**
     * The settings of the measurement this generator stands for.
     */
    CommonCdmaMeasurementSettings getSettings()
    {
        return CdmaMeasurementSettings.instance();
    }

    /**
     * The over-air actuator readings; the plain analyzer has none.
     */
    void writeOverAirActuatorChunk(DataOutput out) throws IOException
    {
    }

    /**
     * Bars run over the 128 Walsh code positions in bit reversed code order, so a CDMA 2000 bar of
     * width 2^L covers the aligned positions whose codes share their low 7 - L bits, and its
     * channel number is that shared part. Widths are powers of two, are above 1 only for CDMA 2000
     * bars, and add up to 128, as CdmaMeasurement.verify requires.
     */
    private void writeBars(DataOutput out) throws IOException
    {
        int numBars = 0;
        int position = 0;
        while (position < CdmaMeasurement.MAX_CHANNELS)
        {
            int code = BitTwiddler.rev7(position);
            int width = 1;
            int type;
            int level;
            if (code == PILOT_CODE)
            {
                type = CdmaMeasurement.CHANNEL_TYPE_PILOT;
                level = fixedData ? -7000 : randRange(-8000, -6000);
            }
            else if (code == PAGE_CODE)
            {
                type = CdmaMeasurement.CHANNEL_TYPE_PAGE;
                level = fixedData ? -12300 : randRange(-13000, -11000);
            }
            else if (code == SYNC_CODE)
            {
                type = CdmaMeasurement.CHANNEL_TYPE_SYNC;
                level = fixedData ? -16000 : randRange(-17000, -15000);
            }
            else
            {
                // Fixed data has one CDMA 2000 bar of width 4 at position 16, a few IS-95 traffic
                // channels every 8th position, and noise elsewhere.
                int pick = fixedData ? (position == 16 ? 0 : (position % 8 == 4 ? 2 : 7))
                                     : randUint() % 8;
                if (pick == 0 && canWiden(position, 4))
                {
                    width = 4;
                    type = CdmaMeasurement.CHANNEL_TYPE_CDMA2K;
                    level = fixedData ? -14000 : randRange(-18000, -10000);
                }
                else if (pick == 1 && canWiden(position, 2))
                {
                    width = 2;
                    type = CdmaMeasurement.CHANNEL_TYPE_CDMA2K;
                    level = randRange(-18000, -10000);
                }
                else if (pick == 2 || pick == 3)
                {
                    type = CdmaMeasurement.CHANNEL_TYPE_IS95;
                    level = fixedData ? -15500 : randRange(-20000, -12000);
                }
                else
                {
                    type = CdmaMeasurement.CHANNEL_TYPE_NOISE;
                    level = fixedData ? -38000 : randRange(-45000, -33000);
                }
            }
            types[numBars] = type;
            widths[numBars] = width;
            numbers[numBars] = code;
            levels[numBars] = level;
            numBars++;
            position += width;
        }

        out.writeInt(numBars);
        for (int i = 0; i < numBars; i++)
            out.writeByte(types[i]);
        for (int i = 0; i < numBars; i++)
            out.writeByte(widths[i]);
        for (int i = 0; i < numBars; i++)
            out.writeByte(numbers[i]);
        for (int i = 0; i < numBars; i++)
            out.writeInt(levels[i]);
        out.writeInt(fixedData ? 10 : randUint() % 11);   //== average count
    }

    /**
     * A bar may take width positions from an aligned start as long as none of them holds an
     * overhead channel.
     */
    private static boolean canWiden(int position, int width)
    {
        if (position % width != 0)
            return false;
        for (int p = position; p < position + width; p++)
        {
            int code = BitTwiddler.rev7(p);
            if (code == PILOT_CODE || code == PAGE_CODE || code == SYNC_CODE)
                return false;
        }
        return true;
    }

    private int randUint()
    {
        return (rand.nextInt() & 0x7fffffff); // clear the sign bit so the value is non-negative
    }

    /**
     * Gives min..max - 1.
     */
    private int randRange(int min, int max)
    {
        return min + randUint() % (max - min);
    }
}
