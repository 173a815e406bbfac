package britevan.infrastructure.units;

/**
 * Units factory for times in s, ms, \u00b5s and ns.
 */
public class TimeUnits extends UnitsFactory {
    /**
     * 1000*1000*1000 is computed in int. It fits, since 1e9 is below 2^31.
     */
    private static final long BILLION = 1000 * 1000 * 1000;
    private static final long MILLION = 1000 * 1000;
    private static final long THOUSAND = 1000;

    private static final FactorConversion SecConversion =
            new FactorConversion("s", BILLION);
    private static final FactorConversion MilliSecConversion =
            new FactorConversion("ms", MILLION);
    private static final FactorConversion MicroSecConversion =
            new FactorConversion("\u00b5s", THOUSAND);
    private static final FactorConversion NanoSecConversion =
            new FactorConversion("ns", 1);

    /**
     * Must stay ordered from largest factor to smallest, because toString picks the first factor
     * not above the value.
     */
    private static final FactorConversion[] units =
    new FactorConversion[] {SecConversion, MilliSecConversion, MicroSecConversion,
            NanoSecConversion};

    private Conversion defaultUnits;

    public TimeUnits() {
        defaultUnits = MicroSecConversion;
    }

    public static Conversion getSecondUnits() {
        return SecConversion;
    }

    public static Conversion getMilliSecondUnits() {
        return MilliSecConversion;
    }

    public static Conversion getMicroSecondUnits() {
        return MicroSecConversion;
    }

    public static Conversion getNanoSecondUnits() {
        return NanoSecConversion;
    }

    public Conversion[] getUnits() {
        return units;
    }

    /**
     * @param time
     * @return the string representation of long time using appropriate units.
     */
    public String toString(long time) {
        // Picks the largest unit whose factor is at most the magnitude. For example, 1500000 ns is
        // shown as "1.5 ms". Long.MIN_VALUE stays negative and falls through to ns.
        long timeABS = (time < 0) ? -time : time;

        int unitIndex = 0;

        // Decrement the units factor from highest to lowest until a match is
        // found.
        while ((unitIndex < (units.length - 1)) && (timeABS < units[unitIndex].getFactor())) {
            unitIndex++;
        }

        // The unit index now points to a unit with a factor that is less
        // than or equal to the time value being formatted, or to the smallest unit.
        return units[unitIndex].toString(time);
    }

    public Conversion getDefaultUnits() {
        return defaultUnits;
    }

    /**
     * Ignored, so the default is always µs.
     */
    @Override
    public void setDefaultUnits(Conversion conversion) {
        // do nothing
    }
}
