package britevan.infrastructure.strategies;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.text.NumberFormat;

/**
 * A number strategy to format watts scaled from yocto to giga.
 */
public class WattStrategy extends NumberFieldStrategy {

    private static final Logger logger = LogManager.getLogger(WattStrategy.class);

    private static final String UNITS = "W";


    private final int decimalPlaces;
    private final int exponent;

    /**
     * Create Strategy with the given number of decimal places, representing scaled units.
     *
     * @param decimalPlaces a positive number of decimal places
     * @param exponent exponent of minimum display units (kilo units would be 3)
     */
    public WattStrategy(int decimalPlaces, int exponent) {
    /*
     * yoctowatt  10^-24
     * zeptowatt  10^-21
     * attowatt   10^-18
     * femtowatt  10^-15
     * picowatt   10^-12
     * nanowatt    10^-9
     * microwatt   10^-6
     * milliwatt   10^-3
     * W          10^0
     * kilowatt    10^3
     * megawatt    10^6
     * gigawatt    10^9
     */
        super(UNITS);
        this.decimalPlaces = decimalPlaces;
        this.exponent = exponent;
    }

    public String format(long value) {
        // A fresh two-element array is used on each call, so format does not share state between
        // calls.
        String[] result = formatWithUnits(value, new String[2]);
        return new StringBuffer().append(result[0]).append(" ").append(result[1]).toString();
    }

    /**
     * Value is in thousandths of the unit selected by exponent. The unit index is exponent/3 + 8,
     * so exponent -3 selects "mW".
     */
    public String[] formatWithUnits(long value, String[] result) {
        // Built per call with the default locale; grouping is off, so large values have no
        // separators.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(decimalPlaces);
        nf.setMinimumFractionDigits(decimalPlaces);
        nf.setGroupingUsed(false);

        result[0] = nf.format(value / 1000.0); // default to watt units

        // An exponent that is not a multiple of 3 is truncated toward zero by the integer
        // division.
        int idx = exponent/3 + scaleUnits0Index;

        // A positive value below 1000 is shown unscaled, one prefix lower. For example, 500 with
        // exponent -3 gives "500" in µW. Negative values never take this branch.
        if (value / 1000.0 < 1 && value / 1000.0> 0){
        	idx -= 1;
        	result[0] = nf.format(value);
        }
        
        // Indexes outside the table yield "ERR" and are logged. The number itself is still filled
        // in.
        if (idx >= 0 && idx < scaleUnits.length) {
            result[1] = scaleUnits[idx];
        }
        else {
            result[1] = "ERR";
            logger.error(new StringBuffer().append("formatWithUnits(): Invalid exponent ").append(exponent).toString());
        }
        return result;
    }

    public boolean decimalEntryAllowed() {
        return true;
    }

    /**
     * Index 8 is "W", which matches exponent 0.
     */
    private static final int scaleUnits0Index = 8;
    private static final String[] scaleUnits = new String[]{
        "yW",
        "zW",
        "aW",
        "fW",
        "pW",
        "nW",
        "\u03BCW",
        "mW",
        "W",
        "kW",
        "MW",
        "GW",
    };
}
