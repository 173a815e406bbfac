/*
 * Holds one int unpacked from a DataInput stream and returns it as an int, or widened to long,
 * float or double.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class IntegerReading extends Reading {
    int value;

	public void unpack(DataInput in) throws IOException {
		value = in.readInt();
	}

	public int intValue(){
		return value;
	}

	public long longValue(){
		return value;
	}

	/**
	 * Widening to float rounds ints whose magnitude is above 2^24.
	 */
	public float floatValue(){
		return value;
	}

	public double doubleValue(){
		return value;
	}

	public void setValue(int value){
		this.value = value;
	}

}
