package britevan.infrastructure.strategies;

import britevan.infrastructure.util.UIHelper;

/**
 * Number strategy that formats with a fixed-point such as 44.157 for example, and optional units.
 */
public class FixedPointNumberFieldStrategy extends NumberFieldStrategy {

    private final int decimalPlaces;

    /**
     * Construct instance for value which displays no units.
     */
    public FixedPointNumberFieldStrategy(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    /**
     * Construct instance for value with associated units string.
     */
    public FixedPointNumberFieldStrategy(int decimalPlaces, String units) {
        super(units);
        this.decimalPlaces = decimalPlaces;
    }

    public String format(long value) {
        // Narrowed to int before formatting, so callers keep values within int range.
        return addUnitsToValue(UIHelper.formatFixed((int)value, decimalPlaces));
    }

    public boolean decimalEntryAllowed() {
        // Decimal entry is allowed only when at least one decimal place is shown.
        return decimalPlaces > 0;
    }
}
