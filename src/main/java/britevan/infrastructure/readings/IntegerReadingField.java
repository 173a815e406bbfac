/*
 * Shows one integer reading of the analyzer's current measurement, scaled down by a divisor and
 * formatted to a fixed number of decimal places.
 */
package britevan.infrastructure.readings;

import britevan.infrastructure.analyzer.Analyzer;

public class IntegerReadingField extends ReadingField {

	private final double divisor;
	private final int decimalPlace;
	private Analyzer currentMeasurementProvider;

	public IntegerReadingField(Analyzer currentMeasurementProvider, String label, String units, int readingIndex,
			double divisor, int decimalPlace) {
		super(label, units, readingIndex);
		this.divisor = divisor;
		this.decimalPlace = decimalPlace;
		this.currentMeasurementProvider = currentMeasurementProvider;
	}

	public String getValue() {
		if (currentMeasurementProvider.getMeasurement() == null)
			return "";
		// Dividing by a double keeps the fraction, so a raw 2500 with divisor 1000 gives 2.5.
		return formatValue((currentMeasurementProvider.getMeasurement().getIntegerReadingValue(getReadingIndex()) / divisor),
				decimalPlace);
	}

}// IntegerReadingField
