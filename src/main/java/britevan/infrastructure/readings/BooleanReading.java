package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class BooleanReading extends Reading {
    private boolean value;

	/**
	 * The value is sent as an int; any non-zero int is true.
	 */
	public void unpack(DataInput in) throws IOException {
		value = in.readInt() != 0;
	}

	public boolean booleanValue(){
		return value;
	}

	/**
	 * 1 for true, 0 for false, for callers that read flags as integers.
	 */
	public int intValue(){
		return value ? 1 : 0;
	}

	public void setValue(boolean value){
		this.value = value;
	}

}
