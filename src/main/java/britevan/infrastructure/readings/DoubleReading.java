/*
 * Decodes a number sent as two big-endian ints, mantissa then exponent, into a double scaled by
 * ten to the power of the exponent minus three.
 */
package britevan.infrastructure.readings;

import java.io.DataInput;
import java.io.IOException;

public class DoubleReading extends Reading {

	private double value;
	private int mantissa;
	private int exponent;


	public void unpack(DataInput in) throws IOException {
		mantissa = in.readInt();
		exponent = in.readInt();
		// For example, mantissa 12345 and exponent 2 give 12345 times ten to the power of -1,
		// which is 1234.5.
		value = mantissa * Math.pow(10.0,exponent-3);
	}

	public double doubleValue(){
		return value;
	}

	public void setValue(double value){
		this.value = value;
	}

	public void setValue(int mantissa, int exponent){
		this.mantissa = mantissa;
		this.exponent = exponent;
		value = this.mantissa * Math.pow(10.0,this.exponent-3);
	}

    public int getMantissa() {
        return mantissa;
    }

    public int getExponent() {
        return exponent;
    }
}
