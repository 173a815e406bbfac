package britevan.infrastructure.strategies;

import britevan.infrastructure.util.Frequency;

/**
 * A StringFormattingStrategy used to format frequencies. Units are Hertz for
 * 10^0, Kilohertz for 10^3, et c.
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
public class FrequencyStrategy
    extends NumberFieldStrategy {

    /**
     * Sets use of Milli-Hertz scaling during formatting.
     */
    private boolean useMilliHzScaling;

    /**
     * Format fractional frequency value (used to cap number of decimal places when scaling up).
     */
    private int decimalPlaces = -1;

    /**
     * Creates a strategy for values in Hertz with no cap on decimal places.
     */
    public FrequencyStrategy() {
    }

    /**
     * Private; instances with scaling or a cap come from the factory methods.
     */
    private FrequencyStrategy(boolean useMilliHzScaling, int decimalPlaces) {
        this.useMilliHzScaling = useMilliHzScaling;
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * Creates strategy for values already given in MilliHertz, showing at most 3 decimal places.
     *
     * @return the strategy instance
     */
    public static FrequencyStrategy createMillihertzFrequencyStrategy() {
        // Values are taken as already in milli-Hertz and are not multiplied by 1000.
        return new FrequencyStrategy(true, 3);
    }

    /**
     * Creates strategy that doesn't scale the display value to MilliHertz, but does use the value itself to interpret
     * the units to scale.
     *
     * @param maxDecimalPlaces The number of decimal places allowed in the formatted string
     * @return the strategy instance
     */
    public static FrequencyStrategy createWithMaxDecimalPlaces(int maxDecimalPlaces) {
        return new FrequencyStrategy(false, maxDecimalPlaces);
    }

    /**
     * Formats the frequency with scaled units, capping the decimal places if a limit is set.
     *
     * @param value The frequency to format
     * @return The formatted frequency
     */
    public String format(long value) {

        // Every value is brought to milli-Hertz first, so Frequency.normalize always receives the
        // same scale.
        String normalized = Frequency.normalize(convertFrequencyToMilliHertz(value));

        // A cap of -1 means no truncation; text without a decimal point is also left as is.
        if (decimalPlaces != -1 && normalized.indexOf(".") != -1) {
            StringBuffer sb = new StringBuffer(normalized.substring(0, normalized.indexOf(".")));
            int index = normalized.indexOf(".");
            // Copies the point and at most decimalPlaces digits, stopping at the space before the
            // unit. Digits are cut, not rounded: "1.23456 MHz" with a cap of 3 becomes "1.234
            // MHz". Both this loop and the suffix copy below need a space between number and unit.
            for (int i = 0; normalized.charAt(index) != ' ' && i < decimalPlaces + 1; i++) {
                sb.append(normalized.charAt(index++));
            }
            sb.append(normalized.substring(normalized.indexOf(" ")));
            normalized = sb.toString();
        }
            return normalized;

    }

    public boolean decimalEntryAllowed() {
        return true;
    }

    /**
     * return true if display is scaling to milli-Hertz. This is used by views that don't use this frequency strategy,
     * but want to scale their values in the same way.
     */
    public boolean isMilliHzMode() {
        return useMilliHzScaling;
    }

    /**
     * Return frequency in milli-Hertz units. If {@link #useMilliHzScaling} value is set to false, a scaling of x1000 is
     * applied to the incoming frequency value.
     *
     * @param rawFrequency Raw frequency
     * @return Frequency in milli-Hertz scaling
     */
    private long convertFrequencyToMilliHertz(long rawFrequency) {
        // For example, 2 Hz becomes 2000 mHz when scaling is off. In milli-Hertz mode the value
        // passes through unchanged.
        return (useMilliHzScaling) ? rawFrequency : 1000L * rawFrequency;
    }
}
