package britevan.infrastructure.units;

/**
 * A fixed label that is a prefix for the value
 */
public class PrefixedUnitsConversion extends Conversion {
    private String units;

    public PrefixedUnitsConversion(String units) {
        this.units = units;
    }

    /**
     * Shows the label before the value, for example "<units> 12". longValue is inherited and does
     * not strip the prefix.
     */
    public String toString(long value) {
        StringBuffer result = new StringBuffer();

        result.append(units);
        result.append(" ");
        result.append(super.toString(value));

        return result.toString();
    }
}
