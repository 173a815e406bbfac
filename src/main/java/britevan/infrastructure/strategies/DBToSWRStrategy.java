package britevan.infrastructure.strategies;

/**
 * Number strategy that formats as a two-place fixed-point number, that represents Standing Wave Ratio (SWR).
 */
public class DBToSWRStrategy extends FixedPointNumberFieldStrategy {

    public DBToSWRStrategy() {
        super(2, "SWR");
    }

    public String format(long value) {
        // Zero return loss gives rl = 1 and a zero denominator in convertToSWR, so it is shown as
        // infinity instead.
        if (value == 0) {
            return addUnitsToValue("\u221e");
        } else {
            return super.format((int)(convertToSWR((int)value) * 1000.0));
        }
    }

    /**
     * Convert Return Loss in dB to SWR (Standing Wave Ratio)
     *
     * @param value signed return loss value, as a fixed-point integer value shifted by 3 places,
     * ie: +18800 means "+18.800" dB.
     */
    public static double convertToSWR(int value) {
        // Thousandths of a dB divided by 1000, then by 20 for a voltage ratio. For example, 18800
        // gives rl ≈ 0.1148 and an SWR of about 1.259.
        double rl = Math.pow(10, - value/20000.0);
        double returnValue = (1 + rl) / (1 - rl);
        return returnValue;
    }

}
