package britevan.measurement.acp;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ACPMeasurementGenerator extends MeasurementGenerator{

    public int priChanPower = 1;
    public int priChanFreqErr = 2;

    /**
     * Writes values in the order of ACPMeasurement's readings array, starting at primary power.
     * The channels, bandwidths, times and averaging are those the client set; the powers, the
     * frequency error and -20000, the range setting, are made up.
     */
    protected void writePayload(DataOutput dataOutput) throws IOException
    {
        ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
        // The measurement holds at most five adjacent channels a side.
        int adjChCount = Math.min(settings.getAdjChanCount().intValue(), ACPMeasurementSettings.MAXADJCHANS);
        long priChanCF = settings.getCenterFreq().longValue();

        dataOutput.writeInt(priChanPower);
        dataOutput.writeInt(priChanFreqErr);
        writeAdjacentChannelPowers(dataOutput, 1000, adjChCount);
        writeAdjacentChannelPowers(dataOutput, 6000, adjChCount);
        // The centre goes out as a kHz word and a Hz remainder.
        dataOutput.writeInt((int) (priChanCF / 1000));
        dataOutput.writeInt((int) (priChanCF % 1000));
        dataOutput.writeInt(settings.getPriChanWidth().intValue());
        dataOutput.writeInt(settings.getPriMeasTime().intValue());

        dataOutput.writeInt(settings.getAdjChanWidth().intValue());
        dataOutput.writeInt(settings.getAdjChannelOffset().intValue());
        dataOutput.writeInt(settings.getAdjChanStep().intValue());
        dataOutput.writeInt(adjChCount);
        dataOutput.writeInt(settings.getAdjMeasTime().intValue());
        dataOutput.writeInt(SpectrumMeasurementSettings.instance().getRfInLoss().intValue()); // attenuation
        dataOutput.writeInt(settings.getAveraging().intValue());
        dataOutput.writeInt(settings.getNumAverages().intValue());
        dataOutput.writeInt(settings.getSensitivity().intValue());
        
        dataOutput.writeInt(settings.getPowerDetector().intValue()); // peak power mode
        dataOutput.writeInt(settings.getRangeHold().intValue());
        dataOutput.writeInt(settings.getNoiseCorrection().intValue());
        dataOutput.writeInt(-20000);
        dataOutput.writeInt(settings.getNumAverages().intValue()); // average count
        dataOutput.writeInt(settings.getRangeUpDown().intValue());
        dataOutput.writeInt(settings.getAdjChanWidth2().intValue());
        dataOutput.writeInt(settings.getAdjChanWidth3().intValue());
        dataOutput.writeInt(settings.getAdjChanStep2().intValue());
        dataOutput.writeInt(settings.getAdjChanStep3().intValue());
        dataOutput.writeInt(settings.getAdjChanFormat().intValue());
    }

    /**
     * Always writes five slots, matching MAXADJCHANS. The first adjChCount slots get
     * firstValue+1000*i and the rest Integer.MIN_VALUE; with a count of 3, 1000 to 3000 and two
     * unset slots.
     */
    private void writeAdjacentChannelPowers(DataOutput dataOutput, int firstValue, int adjChCount) throws IOException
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
