/*
 * Multiplies a value by multiplier/divider and scales the result by outputScale, so fractional
 * digits survive integer division.
 */
package britevan.infrastructure.util;

class MulDivConversion implements Conversion {
	private final int multiplier;
	private final int divider;
	private final int outputScale;
	
	MulDivConversion(int multiplier, int divider, int outputScale) {
		this.multiplier = multiplier;
		this.divider = divider;
		this.outputScale = outputScale;
	}
	
	public long convert(long value) {
		// Example: multiplier 1, divider 3, outputScale 100 and value 10 give quotient 3, quoRem
		// 100, remainder 33 and a result of 333.
		long quotient = (multiplier * value) / divider;
		long quoRem = (multiplier * value - divider * quotient) * outputScale;
		long remainder = quoRem / divider;
		return quotient * outputScale + remainder;
	}
	
}
