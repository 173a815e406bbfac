/*
 * Writes ten ints in the same field order that TimeFreqRefMeasurement.unpack reads, and reads them
 * back through that method. In fixed mode every value is constant. In random mode the satellite
 * count cycles over successive payloads, and GPS valid is reported only when the count is above 2.
 */
package britevan.measurement.timeFreqRef;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TimeFreqRefMeasurementGenerator extends MeasurementGenerator {
	private boolean randomMode;  //generate random values
	private int numberOfSatellites = 0;

	
	protected void writePayload(DataOutput out) throws IOException{
		boolean satelliteReady = false;
		if(numberOfSatellites > 2)
			satelliteReady =  true;
	
		// In random mode this writes 1 only when satelliteReady is true. In fixed mode it always
		// writes 1.
		out.writeInt(randomMode? satelliteReady ? 1 : 0 : 1);   //GPS data valid
		out.writeInt(200003);     //time in seconds
		out.writeInt(367);		  //latitude
		out.writeInt(49999);  //longitude
		out.writeInt(51324);  //altitude
		out.writeInt(randomMode? numberOfSatellites : 6);  //number of satellites
		out.writeInt(randomMode? genRandomNumber(0, 2) : 0);  //pps present
		out.writeInt(randomMode? genRandomNumber(0, 1) : 1);  //external frequency locked
		out.writeInt(randomMode? genRandomNumber(0, 1) : 0);  //time reference
		out.writeInt(randomMode? genRandomNumber(0, 3) : 1);  //frequency reference
		// The counter advances after every payload in both modes and wraps from 4 to 0. Random
		// payloads report 0,1,2,3,4,0 satellites, with GPS valid set for 3 and 4.
		numberOfSatellites++;
		if(numberOfSatellites == 5)
			numberOfSatellites = 0;

	}
	private int genRandomNumber(int min, int max){
		// With min 0 the truncation gives 0 to max inclusive, so (0,2) yields 0, 1 or 2.
		return (int)(Math.random() * (max + 1) + min);
	}
	public void setRandomMode(boolean random){
		randomMode = random;
	}



	protected Measurement unpack(DataInput input) throws IOException{
		return TimeFreqRefMeasurement.unpack(input);
	}	
}
