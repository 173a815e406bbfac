/*
 * Abstract base row that stores a label, a reading number and an array of indices, leaving
 * subclasses to supply the row's boolean values, status providers and tab-delimited text.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;

public abstract class ReadingBitRow implements TabDelimitable {

  private String label;
  private int reading;
  private int[] indices;

  public ReadingBitRow(String label, int reading, int[] indices) {
    this.label = label;
    this.reading = reading;
    this.indices = indices;
  }

  public String getLabel() {
    return label;
  }

  public int getReading() {
    return reading;
  }

  /**
   * Returns the stored array itself, so changes made by callers affect this row.
   */
  public int[] getIndices() {
    return indices;
  }

  public abstract boolean[] getValues();

  public abstract StatusProvider[] getStatusProviders();

  public abstract String toTabDelimitedString();

}
