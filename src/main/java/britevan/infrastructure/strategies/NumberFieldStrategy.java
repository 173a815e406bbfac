package britevan.infrastructure.strategies;

import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

/**
 * Defines the field format of a value.
 * <ul>
 * <li> format structures the number in a field in the format required.
 * <li> formatWithUnits - see declaration in class
 * </ul>
 */
public class NumberFieldStrategy {

    /**
     * With no units, format shows the bare number and getUnitsOrEnter falls back to the Enter
     * prompt.
     */
    public NumberFieldStrategy() {
        units = null;
    }

    /**
     * Construct instance for value with associated units string.
     * @param units text associated with the number to be displayed,
     *              such as "%" for example.
     */
    public NumberFieldStrategy(String units) {
        this.units = units;
    }

    private final String units;

    /**
     * Combines the value as string with the manager's units, separated by a space.  Subclasses should generally call
     * this method, at least for any non-zero value (for zero value, return something like - - - if appropriate)
     */
    protected final String addUnitsToValue(String value) {
        // For example, value "12" with units "%" gives "12 %".
        return (units != null ) ? (value + " " + units) : value;
    }

    /**
     * Returns the associated units string.
     */
    protected final String getUnits() {
        return units;
    }

    /**
     * Returns the associated units string, if any, else the standard "Enter" prompt needed for numeric field edit
     * prompting.
     */
    protected String getUnitsOrEnter() {
        return (units != null) ? units : Text.Enter;
    }

    /**
     * Formats the supplied value for a particular format.
     *
     * @param value The value to format for display
     * @return String representation of the formatted value.
     */
    public String format(long value) {
        // The default prints the raw integer followed by the units, if any.
        return addUnitsToValue(String.valueOf(value));
    }

    /**
     * Return value represented as value and units in separate strings, for devices which display numbers and units in
     * different controls.
     *
     * @return String[2] where index 0 is the text value and index 1 is units
     */
    public String[] formatWithUnits(long value, String[] result) {
        // Splits the formatted text at a space into the caller's array, which is also returned.
        // Overrides of format must keep a space between value and units for the split to separate
        // them.
        String text = format(value);
        UIHelper.split(text, ' ', result);
        return result;
    }

    /**
     * Returns true if it makes sense for the field user to enter decimal points; or false if we should require the user
     * to enter integers.
     */
    public boolean decimalEntryAllowed() {
        return false;
    }

    /**
     * Returns the value adjustment strategy to use for value adjustment (scrolling).
     */
    public AdjustmentStrategy getAdjustmentStrategy() {
        return adjustmentStrategy;
    }

    /**
     * For example, FrequencyToChannelStrategy installs channel stepping here in place of the
     * default.
     */
    public void setAdjustmentStrategy(AdjustmentStrategy adjustmentStrategy) {
        this.adjustmentStrategy = adjustmentStrategy;
    }

    /**
     * Each instance gets its own percentage adjustment with the default step size of 10.
     */
    private AdjustmentStrategy adjustmentStrategy = new PercentageAdjustmentStrategy();
}
