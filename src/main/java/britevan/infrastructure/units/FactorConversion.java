/*
 * Scales values by a fixed BigDecimal factor: longValue multiplies typed decimal text up to a
 * long, and toString divides a long back down and appends a space and the label. A NumberFormat
 * with no grouping and 0 to 9 fraction digits prints the result. The fixed-point factory methods
 * raise the minimum to one fraction digit.
 */
package britevan.infrastructure.units;

import britevan.infrastructure.actuators.LongActuator;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * FactorConversion units define their base type as some general type and a fixed floating point
 * conversion factor. (Such as MHz, KHz, Hz, ...)
 */
public class FactorConversion extends UnitsConversion {
    protected final BigDecimal factor;
    protected final NumberFormat format;

    public FactorConversion(String label, BigDecimal factor) {
        super(label);
        this.factor = factor;

        this.format = NumberFormat.getNumberInstance();
        this.format.setGroupingUsed(false);
        this.setMinimumFractionDigits(0);
        this.setMaximumFractionDigits(9);
    }

    public FactorConversion(String label, long factor) {
        this(label, BigDecimal.valueOf(factor));
    }

    public FactorConversion(String label, String factor) {
        this(label, new BigDecimal(factor));
    }

    /**
     * Used allow the minimum fraction digits to be set, they will default to one in some cases
     * 
     * @param digits
     */
    public FactorConversion setMinimumFractionDigits(int digits) {
        format.setMinimumFractionDigits(digits);
        return this;
    }

    /**
     * Used allow the maximum fraction digits to be set
     * 
     * @param digits
     */
    public FactorConversion setMaximumFractionDigits(int digits) {
        format.setMaximumFractionDigits(digits);
        return this;
    }

    public static Conversion createPercent(int factor) {
        return createFixedPoint("%", factor);
    }

    public static Conversion createFixedPoint(String label, int factor) {
        return new FactorConversion(label, factor) {
            {
                // The initializer runs after the superclass constructor set the minimum to 0, so
                // with factor 1000 the value 12000 prints "12.0 dBm" instead of "12 dBm".
                this.format.setMinimumFractionDigits(1);
            }
        };
    }

    public static Conversion createFixedPoint(String label, int factor, final LongActuator actuator) {
        return new FactorConversion(label, factor) {
            {
                this.format.setMinimumFractionDigits(1);
            }

            /** {@inheritDoc} */
            public long increment(int number, int increment) {
                // The increment passed in is ignored in favour of a tenth of the actuator's value:
                // an actuator at 250 gives a step of 25, so number 2 yields 50.
                return super.increment(number, getIncrement());
            }

            /** {@inheritDoc} */
            public int getIncrement() {
                return actuator.intValue() / 10;
            }

        };
    }

    public long longValue(String string) {
        // Scale 9 is applied before multiplying, and longValue drops any fraction left over: "1.5"
        // with factor 1000 gives 1500, while "2.7" with factor 1 gives 2. Text that is not a
        // decimal number throws NumberFormatException.
        return new BigDecimal(string).setScale(9, BigDecimal.ROUND_HALF_UP).multiply(factor)
                .longValue();
    }

    public String toString(long value) {
        StringBuffer buffer = new StringBuffer();
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // Division rounds half-up to 9 places, so 1234567 with factor 1000000 prints "1.234567
        // MHz".
        bigDecimal = bigDecimal.divide(factor, 9, BigDecimal.ROUND_HALF_UP);

        buffer.append(this.format.format(bigDecimal));
        buffer.append(" ");
        buffer.append(getLabel());

        return buffer.toString();
    }

    public long getFactor() {
        // Any fractional part of the factor is truncated, so a factor of "0.1" reports 0.
        return this.factor.longValue();
    }

}
