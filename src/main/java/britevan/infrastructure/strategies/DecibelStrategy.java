package britevan.infrastructure.strategies;

/**
 * Number strategy that formats as a fixed-point number, with a dB or dBm unit.
 */
public class DecibelStrategy extends FixedPointNumberFieldStrategy {

    public DecibelStrategy(int decimalPlaces) {
        this(decimalPlaces, false);
    }

    /**
     * dbmUnits selects "dBm" instead of "dB" as the unit appended after the value.
     */
    public DecibelStrategy(int decimalPlaces, boolean dbmUnits)
    {
        super(decimalPlaces, dbmUnits ? "dBm" : "dB");
    }

    /**
     * Public view of the protected getUnits.
     */
    public String getUnitString() {
        return getUnits();
    }
}
