package britevan.infrastructure.units;

/**
 * UnitsConversion literally have labeled engineering units for a base type of something. One
 * example is to use dBm for the dB engineering units for Power Levels.
 */
public class UnitsConversion extends Conversion {
    private String units;

    /**
     * The label must be non-empty at construction, so it is always shown after the value.
     */
    public UnitsConversion(String theUnitsLabel) {
        if (theUnitsLabel == null || theUnitsLabel.length() == 0) {
            throw new IllegalArgumentException("Label cannot be null or zero length");
        }

        this.units = theUnitsLabel;
    }

    public String getLabel() {
        return units;
    }

    /**
     * Unlike the constructor, this does not check the label. A null label makes toString append
     * "null".
     */
    public void setLabel(String label) {
        this.units = label;
    }

    /**
     * @param value
     * @return the string representation of the parameter that includes units.
     */
    public String toString(long value) {
        // Produces the plain long followed by a space and the label, for example "5 <label>".
        StringBuffer buffer = new StringBuffer(super.toString(value));
        buffer.append(' ');
        buffer.append(units);

        return buffer.toString();
    }
}
