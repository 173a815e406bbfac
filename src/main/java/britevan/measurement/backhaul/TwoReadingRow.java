/*
 * Adapts two ReadingField objects into one two-column row. The label and column 1 come from the
 * first field and column 2 from the second. It can also be written out as two tab-delimited lines.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.readings.ReadingField;

public class TwoReadingRow implements TwoFieldRow, TabDelimitable {

	ReadingField firstField;
	ReadingField secondField;

	public TwoReadingRow(ReadingField firstField, ReadingField secondField) {
	    super();
		this.firstField  = firstField;
		this.secondField = secondField;
	}
	
	public String getLabel() {
		return firstField.getLabel();
	}
	
	public String getColumn1Value() {
		return firstField.getValue();
	}

	public String getColumn1Units() {
		return firstField.getUnits();
	}

	public String getColumn2Value() {
		return secondField.getValue();
	}

	public String getColumn2Units() {
		return secondField.getUnits();
	}
	
	/**
	 * Writes one line per field as long label, space, units, tab, value. For example, fields with
	 * long labels "Errors" and "Rate", units "" and "%", and values 5 and 0.1 give "Errors
	 * \t5\nRate %\t0.1".
	 */
	public String toTabDelimitedString() {
		return new StringBuffer().append(firstField.getLongLabel()).append(" ").append(getColumn1Units()).append("\t").append(getColumn1Value())
				.append("\n").append(secondField.getLongLabel()).append(" ").append(getColumn2Units()).append("\t").append(getColumn2Value()).toString();				
	}
}
