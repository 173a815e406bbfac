/*
 * One display row: a label plus a value and units for each of two columns.
 */
package britevan.measurement.backhaul;

public interface TwoFieldRow {

	public String getLabel();

	public String getColumn1Value();
	public String getColumn1Units();
	public String getColumn2Value();
	public String getColumn2Units();
}
