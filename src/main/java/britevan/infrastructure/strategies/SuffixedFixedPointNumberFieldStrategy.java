package britevan.infrastructure.strategies;

import britevan.infrastructure.util.UIHelper;

/**
 * Defines the field format of a fixed-point value followed by a suffix.
 */
public class SuffixedFixedPointNumberFieldStrategy extends NumberFieldStrategy {

    /**
     * Blank out the value field in preparation for those that want to provide an entry field.
     */
    public static final int VALUE_FIELD_BLANK = -999;

    public SuffixedFixedPointNumberFieldStrategy(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * shift decimal left by this number's power
     */
    private final int decimalPlaces;

    /**
     * Return value right padded with suffix string.
     */
    public String format(long value) {
        String s = "";
        // -999 is a sentinel, so a real value of -999 can never be displayed; only the suffix is
        // shown.
        if (value == VALUE_FIELD_BLANK) {
            // we don't want the value field on display, only a suffix.
        } else {
            s = UIHelper.formatFixed((int)value, decimalPlaces);
        }
        // A space always precedes the suffix, so the default empty suffix leaves a trailing space.
        // A blank value gives " " plus the suffix.
        return s.concat(new StringBuffer().append(" ").append(suffix).toString());
    }

    public boolean decimalEntryAllowed() {
        return decimalPlaces > 0;
    }

    /**
     * The suffix is the field following the fixed point value, such as the unit text.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Empty until setSuffix is called.
     */
    private String suffix = "";
}
