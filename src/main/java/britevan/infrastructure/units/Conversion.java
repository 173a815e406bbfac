package britevan.infrastructure.units;

/**
 * UnitsClass are a way to identify units of measure for things like Frequency, Time, ...
 */
public class Conversion {
    /**
     * Return the label for these units
     */
    public String getLabel() {
        return "";
    }

    /**
     * @param string
     * @return Return the long value of the string specified.
     */
    public long longValue(String string) {
        // Accepts only whole numbers. Text with decimals, labels or null throws
        // NumberFormatException.
        return Long.parseLong(string);
    }

    /**
     * @param value
     * @return Return the string value of the long value specified.
     */
    public String toString(long value) {
        return Long.toString(value);
    }

    /**
     * Supply an alternative increment for this unit conversion
     * 
     * @param number the current number
     * @param increment the base increment amount.
     * @return the increment amount for this unit
     */
    public long increment(int number, int increment) {
        // The product is computed in int before widening to long, so it wraps on overflow. For
        // example, 3 and 10 give 30.
        return number * increment;
    }

}
