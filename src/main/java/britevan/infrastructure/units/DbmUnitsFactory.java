package britevan.infrastructure.units;

import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.strategies.WattStrategy;
import britevan.infrastructure.util.FastMath;

import java.math.BigDecimal;

/**
 * Units factory for power levels in dBm and watts.
 */
public class DbmUnitsFactory extends UnitsFactory {
    /**
     * Power is stored in thousandths of a dBm, and at least one decimal is shown. For example,
     * 10500 displays as "10.5 dBm".
     */
    private static final Conversion dBmConversion = FactorConversion.createFixedPoint("dBm", 1000);
    private static final Conversion wattsConversion = new WattsConversion();
    private static final Conversion[] units = new Conversion[] {dBmConversion, wattsConversion};

    /**
     * The conversions are static and shared, but each factory instance keeps its own default.
     */
    private Conversion defaultUnits = dBmConversion;

    public static Conversion getDbmConversion() {
        return dBmConversion;
    }

    public static Conversion getWattsConversion() {
        return wattsConversion;
    }

    public Conversion[] getUnits() {
        return units;
    }

    /**
     * @param value
     * @return the string representation of long _value using appropriate units.
     */
    public String toString(long value) {
        return getDefaultUnits().toString(value);
    }

    public Conversion getDefaultUnits() {
        return defaultUnits;
    }

    public void setDefaultUnits(Conversion defaultUnits) {
        this.defaultUnits = defaultUnits;
    }

    public static NumberFieldStrategy getDBToWattStrategy() {
        return new DBToWattStrategy();
    }

    /**
     * Formats a stored dBm value as watts, whatever the factory's current default is.
     */
    private static class DBToWattStrategy extends NumberFieldStrategy {
        public String format(long value) {
            return DbmUnitsFactory.getWattsConversion().toString(value);
        }
    }

    public static NumberFieldStrategy getDBToWattDecimalsStrategy(int decimalUnits) {
        return new DBToWattDecimalsStrategy(decimalUnits);
    }

    private static class DBToWattDecimalsStrategy extends DBToWattStrategy {
        /**
         * Always overwritten by the constructor.
         */
        int decimalPlaces = 1;

        DBToWattDecimalsStrategy(int decimalUnits) {
            super();
            decimalPlaces = decimalUnits;
        }

        public String format(long value) {
            WattsConversion w = (WattsConversion) DbmUnitsFactory.getWattsConversion();
            return w.toString(value, decimalPlaces);
        }
    }

    private static class WattsConversion extends Conversion {
        public String getLabel() {
            return "W";
        }

        /**
         * Parses watts into thousandths of a dBm. For example, "1" gives 1000 mW, log10 of which
         * is 3, so the result is 30000. A negative input gives NaN, and new BigDecimal then throws
         * NumberFormatException.
         */
        public long longValue(String string) {
            double deciBels = 0;

            BigDecimal watts = new BigDecimal(string);
            BigDecimal milliWatts = null;

            // Zero watts becomes 1 mW, which is 0 dBm, because the log of zero is minus infinity.
            if (watts.compareTo(new BigDecimal(0)) == 0) {
                // replace 0 watts with 1mW
                watts = new BigDecimal(0.001);
            }

            // Convert watts to mW
            watts = watts.setScale(6, BigDecimal.ROUND_HALF_UP);
            milliWatts = watts.multiply(new BigDecimal("1000"));

            // Inputs below 0.5 µW round to zero at 6 decimal places. They are raised to 0.001 mW,
            // which gives -30000.
            if (milliWatts.compareTo(new BigDecimal(0)) == 0) {
                milliWatts = new BigDecimal(0.001);
            }

            // Perform conversion to dBm
            double lnUsingBase = Math.log(milliWatts.doubleValue());
            double lnUsingBase10 = Math.log(10);

            // 10000 times log10(mW) equals 1000 times dBm, matching the stored thousandths.
            deciBels = 10000 * (lnUsingBase / lnUsingBase10);

            // set to zero scale
            BigDecimal db = new BigDecimal(Double.toString(deciBels));
            db = db.setScale(0, BigDecimal.ROUND_HALF_UP);

            return db.longValue();
        }

        /**
         * @param value
         * @return the string representation of long _value using appropriate units.
         */
        public String toString(long value) {
            // Value is in thousandths of a dBm. For example, 30000 gives 10^3 mW, which is 1.0 W,
            // before the exponent split.
            int scientificNotation = 3; // Milli (W)
            int[] dBWatts;

            // dBm to Watts
            // W = mW / 1000
            // mW = 10^(dBm/10)

            double tempWatts = value / 1000.0 / 10.0; // dBm/10 / 1000
            double m = Math.pow(10, tempWatts) / 1000.0;

            // Find the 10^3 multiple
            int scientificExponent = (int) FastMath.float_log10((float) m);

            // convert the exponent to mod 3
            scientificExponent = FastMath.floor(scientificExponent, scientificNotation);

            // Create base 10 multiple and divide
            // Max value is in mW
            m = m / Math.pow(10, scientificExponent);

            // Use scientific exponent to create actual exponent
            dBWatts = new int[] {(int) Math.round(m * 1000), scientificExponent};

            // The display is fixed at one decimal. The two-argument toString repeats this logic
            // with the caller's decimals, so keep both in step.
            int decimalPlaces = 1;

            return new WattStrategy(decimalPlaces, dBWatts[1]).format(dBWatts[0]);

        }

        /**
         * @param value
         * @return the string representation of long _value using appropriate units.
         */
        public String toString(long value, int decimalPlaces) {
            int scientificNotation = 3; // Milli (W)
            int[] dBWatts;

            // dBm to Watts
            // W = mW / 1000
            // mW = 10^(dBm/10)

            double tempWatts = value / 1000.0 / 10.0; // dBm/10 / 1000
            double m = Math.pow(10, tempWatts) / 1000.0;

            // Find the 10^3 multiple
            int scientificExponent = (int) FastMath.float_log10((float) m);

            // convert the exponent to mod 3
            scientificExponent = FastMath.floor(scientificExponent, scientificNotation);

            // Create base 10 multiple and divide
            // Max value is in mW
            m = m / Math.pow(10, scientificExponent);

            // Use scientific exponent to create actual exponent
            dBWatts = new int[] {(int) Math.round(m * 1000), scientificExponent};

            return new WattStrategy(decimalPlaces, dBWatts[1]).format(dBWatts[0]);
        }
    }
}
