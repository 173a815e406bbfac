package britevan.measurement.sigGen;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SigGenMeasurementGenerator extends MeasurementGenerator
{
  private double phi = 0;

	public boolean fixedData = true;

	public Measurement unpack(DataInput in) throws IOException
	{
		return SigGenMeasurement.unpack(in);
	}
  
  protected void writePayload(DataOutput out) throws IOException
  {
  	if(!fixedData)
    {
    	// Each payload advances phi by 0.1 pi, so the swept power repeats every 20 payloads.
    	phi += 0.1 * Math.PI;
    }
    else
    {
    	phi = Math.PI/2.0;
    }
  	
		// The exponent runs from -0.5 to 5, so pwr spans about 0.32 to 100000. With fixedData, phi
		// is pi/2 and pwr is exactly 100000.
		double pwr = Math.pow(10, ((Math.sin(phi)/2+0.5)*55-5)/10);
		
    // These ints are written in the order of SigGenMeasurement.readings, which unpacks them in
    // sequence.
    out.writeInt(			
			(phi%6 < 4. ? 1 : 0));				
    		// rf source on while phi mod 6 is below 4, off otherwise
    	out.writeInt((int) (30*pwr)); // source amplitude
    	out.writeInt((int) (1000000*pwr)); // source center frequency
    	out.writeInt((int) (20*pwr)); // center frequency fine tuning offset
			out.writeInt(4000);	// rf loss			
    	out.writeInt(((int) pwr));	// modulation format
    	out.writeInt(0); //modulation pilot id
    	out.writeInt(-5000); //reverse fundamental channel pwr
    	out.writeInt(1); //noiseCorrection
  }
}
