package britevan.infrastructure.strategies;

import java.text.DecimalFormat;

/**
 * A StringFormattingStrategy used to format time into seconds, millisecond or microseconds
 * <p>
 * <b><u>z_Metrics</u></b>
 * <ul>
 * <li> Type        :  Technical Infrastructure
 * <li> Oper            :  No
 * <li> Data        :  None
 * <li> Mutable     :  No
 * <li> Static      :  No
 * </ul>
 */
public class TimeStrategy
    extends NumberFieldStrategy {


    public static final int NANO_TO_MICRO_CONVERSION_VALUE = 1000;
    public static final int NANO_TO_MILLI_CONVERSION_VALUE = NANO_TO_MICRO_CONVERSION_VALUE * 1000;
    public static final int NANO_TO_SEC_CONVERSION_VALUE = NANO_TO_MILLI_CONVERSION_VALUE * 1000;
    public static final int NEG_NANO_TO_MICRO_CONVERSION_VALUE = -NANO_TO_MICRO_CONVERSION_VALUE;
    public static final int NEG_NANO_TO_MILLI_CONVERSION_VALUE = -NANO_TO_MILLI_CONVERSION_VALUE;
    public static final int NEG_NANO_TO_SEC_CONVERSION_VALUE = -NANO_TO_SEC_CONVERSION_VALUE;

    /**
     * Formats a time in nanoseconds in the unit that suits its size.
     */
    public String format(long value) {
        // Input is in nanoseconds. Digit grouping and separators follow the default locale's
        // DecimalFormat pattern.
        final StringBuffer buf = new StringBuffer();

        buf.append("");

        DecimalFormat decimalFormat = new DecimalFormat();
        // Keeps the decimal point even when no fraction digits would otherwise show.
        decimalFormat.setDecimalSeparatorAlwaysShown(true);

        Long rawTime = new Long(value);

        // A time of zero is reported in Sec (s)
        if (value == 0) {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
            buf.append(decimalFormat.format(rawTime.doubleValue() / NANO_TO_SEC_CONVERSION_VALUE))
                .append(" s");
            // If time is between -1 ms and 1ms, then we want to report the time in uSec
        } else if ((value > NEG_NANO_TO_MILLI_CONVERSION_VALUE && value < NANO_TO_MILLI_CONVERSION_VALUE)) {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
            buf.append(decimalFormat.format(rawTime.doubleValue() / NANO_TO_MICRO_CONVERSION_VALUE))
                .append(" \u00B5s");
        }
        // If time is between -1 s and 1s, then we want to report the time in ms
        else if ((value <= NEG_NANO_TO_MILLI_CONVERSION_VALUE && value > NEG_NANO_TO_SEC_CONVERSION_VALUE)
                 || (value >= NANO_TO_MILLI_CONVERSION_VALUE && value < NANO_TO_SEC_CONVERSION_VALUE)) {
            decimalFormat.setMaximumFractionDigits(4);
            decimalFormat.setMinimumFractionDigits(4);
            buf.append(decimalFormat.format(rawTime.doubleValue() / NANO_TO_MILLI_CONVERSION_VALUE))
                .append(" ms");
        }
        // in all other cases we will report the time in sec (s)
        else {
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
            buf.append(decimalFormat.format(rawTime.doubleValue() / NANO_TO_SEC_CONVERSION_VALUE))
                .append(" s");
        }

        return buf.toString();
    }
}
