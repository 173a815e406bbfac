/*
 * Holds a fixed-length int trace that unpack fills from consecutive big-endian ints; subclasses
 * reuse the same array but read narrower elements.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class IntegerArrayReading extends Reading {

	private int length;
	private int trace[];

    public IntegerArrayReading(int length) {
        this.length = length;
        trace = new int[length];

    }

    public void unpack(DataInput in) throws IOException {
		for(int i=0; i<length; i++){
			trace[i] = in.readInt();
		}
	}

	public int[] getTrace(){
		return trace;
	}

	public void setTrace(int t[]){
		trace = t;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Changes only how many elements unpack reads, not the size of the array.
	 */
	public void setLength(int i) {
		length = i;
	}

}
