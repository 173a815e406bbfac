/*
 * Shows one element of an array reading from a fixed measurement, chosen by reading index and
 * array index, divided by a divisor and formatted to decimalPlace places.
 */
package britevan.infrastructure.readings;

import britevan.infrastructure.measurement.Measurement;

public class IntegerArrayReadingField extends ReadingField {

    protected int arrayIndex;
    protected float divisor;
    protected int decimalPlace;

    protected Measurement measurement;

    public IntegerArrayReadingField(Measurement measurement, String label, String units, int readingIndex, int arrayIndex, float divisor, int decimalPlace) {
        super(label, units, readingIndex);
        this.arrayIndex = arrayIndex;
        this.divisor = divisor;
        this.decimalPlace = decimalPlace;
        this.measurement = measurement;
    }

    public String getLabel() {
        return super.getLabel();
    }

    public String getValue() {
        // For example, a raw 1234 with divisor 100 and two places gives 12.34; the measurement is
        // not checked for null.
        return formatValue((measurement.getIntegerArrayReadingValue(getReadingIndex(), arrayIndex) / divisor), decimalPlace);
    }
}
