/*
 * Fills the inherited trace from signed 16-bit values, each sign-extended into an int, so a stored
 * -1 stays -1.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class ShortArrayReading extends IntegerArrayReading {


	public ShortArrayReading(int length){
        super(length);
		
	}

	public void unpack(DataInput in) throws IOException {

		int len = getLength();
		int[] trc = getTrace();
		for(int i=0; i<len; i++){
			trc[i] = in.readShort();
		}
	}

}
