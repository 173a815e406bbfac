/*
 * Shows one double reading of whatever measurement the analyzer holds now, fetched by reading
 * index on each getValue call and formatted to decimalPlace places.
 */
package britevan.infrastructure.readings;

import britevan.infrastructure.analyzer.Analyzer;

public class DoubleReadingField extends ReadingField {

	protected int decimalPlace;
	public Analyzer analyzer;


	public DoubleReadingField(Analyzer analyzer, String label, String units, int readingIndex, int decimalPlace){
		super(label,units,readingIndex);
		this.decimalPlace = decimalPlace;
		this.analyzer = analyzer;
	}

	public String getValue(){
		if (analyzer.getMeasurement() == null){
			// When there is no measurement yet, the field shows an empty string.
			return "";
		}
		return formatValue(analyzer.getMeasurement().getDoubleReadingValue(getReadingIndex()),decimalPlace);
	}

}
