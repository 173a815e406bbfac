package britevan.measurement.acp;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ACPMeasurementGenerator extends MeasurementGenerator{

    public int priChanPower = 1;
    public int priChanFreqErr = 2;
    public int priChanCF = 3;    
    public int priChanCFOffset = 4;    
    public int priChanWidth = 5;

    public int adjChanWidth = 7;
    public int adjChanOffset = 8;
    public int adjChanStep = 9;
    public int adjChCount = 10;
    public int peakPower = 16; 
    

    /**
     * Writes values in the order of ACPMeasurement's readings array, starting at primary power.
     * The plain numbers fill the slots between the named ones: 6 is the primary measurement time
     * and -20000 the range setting.
     */
    protected void writePayload(DataOutput dataOutput) throws IOException
    {
        dataOutput.writeInt(priChanPower);
        dataOutput.writeInt(priChanFreqErr);
        writeAdjacentChannelPowers(dataOutput, 1000);
        writeAdjacentChannelPowers(dataOutput, 6000);
        dataOutput.writeInt(priChanCF);
        dataOutput.writeInt(priChanCFOffset);
        dataOutput.writeInt(priChanWidth);
        dataOutput.writeInt(6);

        dataOutput.writeInt(adjChanWidth);
        dataOutput.writeInt(adjChanOffset);
        dataOutput.writeInt(adjChanStep);
        dataOutput.writeInt(adjChCount);
        dataOutput.writeInt(11);
        dataOutput.writeInt(12);
        dataOutput.writeInt(13);
        dataOutput.writeInt(14);
        dataOutput.writeInt(15);
        
        dataOutput.writeInt(peakPower);
        dataOutput.writeInt(17);
        dataOutput.writeInt(18);
        dataOutput.writeInt(-20000);
        dataOutput.writeInt(19);
        dataOutput.writeInt(0);
    }

    /**
     * Always writes five slots, matching MAXADJCHANS. The first adjChCount slots get
     * firstValue+1000*i and the rest Integer.MIN_VALUE; with a count of 10, all five get real
     * values, 1000 to 5000.
     */
    private void writeAdjacentChannelPowers(DataOutput dataOutput, int firstValue) throws IOException
    {
        for(int i = 0; i < 5; i++)
            if(i < adjChCount)
                dataOutput.writeInt(firstValue+1000*i);
            else
                dataOutput.writeInt(Integer.MIN_VALUE);
    }

    protected Measurement unpack(DataInput dataInput) throws IOException
    {
        return ACPMeasurement.unpack(dataInput);
    }
}
