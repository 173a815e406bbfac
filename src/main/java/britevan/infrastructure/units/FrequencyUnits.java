package britevan.infrastructure.units;

/**
 * Units factory for frequencies in GHz, MHz, kHz and Hz.
 */
public class FrequencyUnits extends UnitsFactory {
    /**
     * 1000*1000*1000 is computed in int. It fits, since 1e9 is below 2^31.
     */
    private static final long BILLION = 1000 * 1000 * 1000;
    private static final long MILLION = 1000 * 1000;
    private static final long THOUSAND = 1000;

    private static final FactorConversion GHzConversion =
            new FactorConversion("GHz", BILLION);
    private static final FactorConversion MHzConversion =
            new FactorConversion("MHz", MILLION);
    private static final FactorConversion kHzConversion =
            new FactorConversion("kHz", THOUSAND);
    private static final FactorConversion HzConversion =
            new FactorConversion("Hz", 1);

    /**
     * Must stay ordered from largest factor to smallest, because toString picks the first factor
     * not above the value.
     */
    private static final FactorConversion[] units =
    new FactorConversion[] {GHzConversion, MHzConversion, kHzConversion, HzConversion};

    private Conversion defaultUnits;

    public FrequencyUnits() {
        defaultUnits = kHzConversion;
    }

    public static Conversion getKHzUnits() {
        return kHzConversion;
    }

    public static Conversion getMHzUnits() {
        return MHzConversion;
    }

    public static Conversion getHzUnits() {
        return HzConversion;
    }

    public static Conversion getGHzUnits() {
        return GHzConversion;
    }

    public Conversion[] getUnits() {
        return units;
    }

    /**
     * @param frequency
     * @return the string representation of long frequency using appropriate units.
     */
    public String toString(long frequency) {
        // Picks the largest unit whose factor is at most the magnitude. For example, 2500000 skips
        // GHz and is shown as "2.5 MHz". Long.MIN_VALUE stays negative and falls through to Hz.
        long frequencyABS = (frequency < 0) ? -frequency : frequency;

        int unitIndex = 0;

        // Decrement the units factor from highest to lowest until a match is
        // found.
        while ((unitIndex < (units.length - 1))
                && (frequencyABS < units[unitIndex].getFactor())) {
            unitIndex++;
        }

        // The unit index now points to a unit with a factor that is less
        // than or equal to the frequency value being formatted, or to the smallest unit.
        return units[unitIndex].toString(frequency);
    }

    public Conversion getDefaultUnits() {
        return defaultUnits;
    }

    /**
     * Ignored, so the default is always kHz.
     */
    public void setDefaultUnits(Conversion defaultUnits) {
        // set read only
    }
}
