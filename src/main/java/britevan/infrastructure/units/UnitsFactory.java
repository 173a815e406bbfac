package britevan.infrastructure.units;

/**
 * The is the base units factory used to manufacture units instances
 */
public abstract class UnitsFactory {
    /**
     * The base step used by increment, 1 unless changed with setIncrement.
     */
    private int increment = 1;

    /**
     * Return the string value of the long value specified.
     */
    public abstract String toString(long value);

    /**
     * @return the array of <CODE>Conversion</CODE> that encapsulate the units conversions
     *         available for this units factory. For example, for <CODE>DbmUnitsFactory</CODE>,
     *         this could be <CODE>dBmConversion, wattsConversion</CODE>, for
     *         <CODE>FrequencyUnits</CODE>, this could be
     *         <CODE>HzConversion, kHzConversion, MHzConversion</CODE>, and for <CODE>Date</CODE>
     *         units, this could be
     *         <CODE>LocalTimeConversion, GmtTimeConversion,  TimeZoneTimeConversion</CODE>.
     */
    public abstract Conversion[] getUnits();

    public abstract Conversion getDefaultUnits();

    public abstract void setDefaultUnits(Conversion defaultUnits);

    /**
     * Supply an alternative increment for this unit conversion
     * 
     * @param number the current number
     * @return the increment amount for this unit
     */
    public int increment(int number) {
        // The default conversion's step is cast to int. With a plain Conversion, the result is
        // number times the base increment.
        return (int) getDefaultUnits().increment(number, getIncrement());
    }

    /**
     * Returns the base increment for these units.
     * 
     * @return the increment amount
     */
    public int getIncrement() {
        return increment;
    }

    /**
     * Sets a new base increment.
     * 
     * @param increment the new increment amount
     */
    public void setIncrement(int increment) {
        // Has no effect in ChannelCountUnits and ChannelUnits, which override getIncrement.
        this.increment = increment;
    }
}
