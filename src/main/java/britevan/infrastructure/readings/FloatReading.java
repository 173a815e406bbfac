/*
 * Decodes a reading sent as a scaled int by dividing it by a divisor fixed at construction, which
 * is ten by default.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class FloatReading extends Reading {
    private float value;
    private float divisor;



	public FloatReading(){
		this(10);
	}

	public FloatReading(float value){
        this.divisor = value;
	}

	public void unpack(DataInput in) throws IOException {
		// A raw 235 with the default divisor gives 23.5.
		value = in.readInt()/divisor;
	}

	public float floatValue(){
		return value;
	}

	public void setValue(float val){
		value = val;
	}

    public double doubleValue() {
        return value;
    }
}
