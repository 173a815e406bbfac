package britevan.infrastructure.metrics;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Resources;

import java.awt.Color;

/**
 * ValueSource is an abstract class that gets a value, cooks it, formats it
 * with its strategy, and presents the results in a format suitable for display
 * by the metrics panel. The value can be the result of a computation based on
 * reading values in the measurement.
 *
 */
public abstract class ValueSource implements TabDelimitable {
    public final static Color DARK_BLUE = Resources.getResources("britevan/gui")
        .getColor("darkBlue");

    /** Label for not measured metrics, when the measurement is invalid or on bad values */
    public final static String NOT_MEASURED = "-----";

    /** a basic unit string */
    public final static String NO_UNITS = "";

    /** value marking a missing reading */
    public final static long NO_VALUE = -333000;

    private String label;
    private boolean recognizeMinus333000;
    /**
     * Index 0 holds the formatted value and index 1 holds the units; both are null until the first
     * compute.
     */
    protected final String[] result = new String[2];
    private NumberFieldStrategy strategy;
    protected boolean isMeasurementValid;
    protected boolean validValue;

    /**
     * Constructs a data source based on some readingValue number.
     *
     * @param strategy - will format the readingValue.
     */
    public ValueSource(String label, NumberFieldStrategy strategy, boolean recognizeMinus333000) {
        this.strategy = strategy;
        this.label = label;
        this.recognizeMinus333000 = recognizeMinus333000;
    }

    /** Computes the cooked value based on the currently set result format. */
    public void compute(boolean isMeasurementValid) {
        // The raw value is always read, even when the measurement is invalid, so getRawValue must
        // not fail in that case.
        long rawValue = getRawValue();
        this.isMeasurementValid = isMeasurementValid;
        // Recorded even when the measurement is invalid; the colors depend on both flags.
        this.validValue = !isInvalidValue(rawValue);
        if (isMeasurementValid && validValue)
            strategy.formatWithUnits(cookValue(rawValue), result);
        else
            dashMetric();
    }

    protected boolean isInvalidValue(long value) {
        // -333000 is invalid if recognized; the int extremes are always invalid.
        if (recognizeMinus333000 && value == ValueSource.NO_VALUE)
            return true;

        // Compares against the 32-bit bounds, so a long outside that range still counts as valid.
        return value == Integer.MAX_VALUE || value == Integer.MIN_VALUE;
    }


    /** Replaces the result with the not measured dashes */
    protected void dashMetric() {
        // Units are cleared so that the dashes stand alone.
        result[0] = ValueSource.NOT_MEASURED;
        result[1] = ValueSource.NO_UNITS;
    }

    /**
     * A method that return value from a source, such as a measurement. The
     * value may be a raw value or a computed value based from the measurement
     * data.
     *
     * @return the current value before it is cooked or formated
     */
    protected abstract long getRawValue();

    /** Cooks the rawValue (Override for different behavior). */
    protected long cookValue(long rawValue) {
        // Only valid raw values are cooked; the validity checks apply to the raw value, not the
        // cooked one.
        return rawValue;
    }

    /**
     * Returns a formated value, presuming that compute has already been called.
     * Format is defined by the result strategy.
     *
     * @return a cooked version of the reading value (or NOT_MEASURED if it is not valid)
     */
    protected String getFormattedValue() {
        return result[0];
    }

    /**
     * Returns the formated units, presuming that compute has already been called.
     * Format is defined by the result strategy.
     *
     * @return a cooked version of the reading value units (or NOT_MEASURED
     * units if value is not valid)
     */
    protected String getFormattedUnits() {
        return result[1];
    }

    public String getLabel() {
        return label;
    }

    /**
     * Sets the label text.
     *
     * @param label text used to replace the label text
     */
    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * Default implementation returns DARK_BLUE: General purpose
     * label.
     */
    public Color getLabelColor() {
        return getColor(DARK_BLUE);
    }

    /**
     * Value color: Black for valid values, gray for invalid values.
     */
    public Color getValueColor() {
        return getColor(Color.black);
    }

    /**
     * Gray value for invalid values.
     */
    public Color getInvalidColor() {
        return Color.gray;
    }

    /**
     * Returns normalColor if the measurement is valid or getInvalidColor if
     * invalid.
     *
     * @param normalColor
     * @return normalColor if the measurement is valid or getInvalidColor if
     * invalid
     */
    private Color getColor(Color normalColor) {
        // Both flags start false, so before the first compute every cell uses the invalid color.
        return isMeasurementValid() && isValueValid() ? normalColor : getInvalidColor();
    }

    /**
     * Sets the result value and units to empty strings "".
     */
    protected final void setResultsEmpty() {
        // compute never produces this state; a later compute overwrites it.
        result[0] = "";
        result[1] = "";
    }

    public boolean isMeasurementValid() {
        return isMeasurementValid;
    }

    public boolean isValueValid() {
        return validValue;
    }

    /**
     * Returns a tab delimited value source.
     * @return the label, formatted value and units separated by tabs
     */
    public String toTabDelimitedString() {
        StringBuffer sb = new StringBuffer(64);

        // Before any compute, the value and units appear as "null", because StringBuffer appends a
        // null String that way.
        sb.append(getLabel()).append('\t').append(getFormattedValue()).append('\t').append(getFormattedUnits());

        return sb.toString();
    }

    /**
     * Sets the format string to use to format
     * this value.
     * @param strategy use this strategy to determine how to format this value
     */
    public void setResultFormat(NumberFieldStrategy strategy) {
        // Takes effect on the next compute; the current result text is unchanged.
        this.strategy = strategy;
    }
}
