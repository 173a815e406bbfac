package britevan.infrastructure.strategies;

import britevan.infrastructure.util.UIHelper;

/**
 * Number strategy that formats as a fixed-point number, with a percent unit.
 */
public class PercentageStrategy extends FixedPointNumberFieldStrategy {

    /**
     * The power passed to formatFixedByPower is 2 for every instance, whatever decimalPlaces is.
     */
    private static final int power = 2;
    private final int decimalPlaces;

    /**
     * Constructs with specified number of decimal places.
     *
     * @param decimalPlaces the number of decimal places to display. Note, for
     *                      some devices some strategy subclasses clip or round the value on entry to this maximum
     *                      number of decimal places.
     */
    public PercentageStrategy(int decimalPlaces) {
        super(decimalPlaces, "%");
        // Kept here because the superclass field is private; decimalEntryAllowed still comes from
        // the superclass.
        this.decimalPlaces = decimalPlaces;
    }

    public String format(long value) {
        // Uses formatFixedByPower instead of the superclass formatFixed.
        return addUnitsToValue(UIHelper.formatFixedByPower((int)value, decimalPlaces, power));
    }
}
