/*
 * Formats a signed centimetre count as metres with at most two decimals and an " m" suffix. A
 * negative value is formatted by its magnitude, with a leading minus sign.
 */
package britevan.infrastructure.strategies;

public class DistanceMetersStrategy
    extends DistanceStrategy {
    /**
     * Use this to register this instance via `DistanceStrategy::registerInstance`
     */
    public static final DistanceMetersStrategy INSTANCE = new DistanceMetersStrategy();

    public static final int METER_TO_CM_FACTOR = 100;

    public String format(long value) {
        boolean isNegative = value < 0;
        if (isNegative) {
            return formatAbsolute("-", -value);
        }
        else {
            return formatAbsolute("", value);
        }
    }

    /**
     * Example: 105 splits into 1 and 5, padded to "1.05 m". 130 has its trailing zero dropped,
     * giving "1.3 m". 200 gives "2.0 m", because a remainder of 0 takes the second branch.
     */
    private String formatAbsolute(String sign, long value) {
        long integerComponent = (value / METER_TO_CM_FACTOR);
        long decimalComponent = (value % METER_TO_CM_FACTOR);
        String decimalString = new Long(decimalComponent).toString();

        // place zeros
        if (decimalComponent < 10 && decimalComponent > 0) {
            decimalString = new StringBuffer().append("0").append(decimalString).toString();
        }

        // factor out zeros
        else if (decimalComponent % 10 == 0) {
            decimalString = new StringBuffer().append("").append(decimalComponent / 10).toString();
        }

        return new StringBuffer(sign)
            .append(integerComponent)
            .append('.')
            .append(decimalString)
            .append(" m")
            .toString();
    }

}
