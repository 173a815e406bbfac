/*
 * Combines a whole part and a thousandths part, read as two ints, into one long fixed-point value
 * counted in thousandths.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class LongReading extends Reading {
    private long value;

	public void unpack(DataInput in) throws IOException {
		// whole part is scaled by 1000 before the fractional part is added
		int wholeNumber = in.readInt();
		int fracPart = in.readInt();
		// The long multiplier keeps large whole parts from overflowing int; a whole part of 12 and
		// a fraction of 345 give 12345.
		long val = wholeNumber*1000L;
		val = val + (fracPart);
		value = val;
	}		

	public int intValue(){
		return (int)value;
	}

	public double doubleValue(){
		return value;
	}

	public long longValue(){
		return value;
	}

	public void setValue(long value){
		this.value = value;
	}

}
