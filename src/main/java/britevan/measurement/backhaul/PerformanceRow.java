/*
 * Represents one performance line whose two columns are read by index from the analyzer's current
 * measurement. Column 1 is an integer reading, and column 2 is a float reading shown with exactly
 * two decimals and a percent sign. Both values are recomputed on each call, and the same text
 * feeds the panel and the tab-delimited export, which uses the long label instead of the short
 * one.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.mainScreens.TabDelimitable;

import java.text.NumberFormat;

class PerformanceRow implements TwoFieldRow, TabDelimitable {

  private String label;
  private int column1Reading;
  private int column2Reading;
  private NumberFormat percentFormat = NumberFormat.getNumberInstance();
  private Analyzer analyzer;
  private String longLabel;

  public PerformanceRow(Analyzer analyzer, String label, String longLabel,
                        int column1Reading, int column2Reading) {
    this.analyzer = analyzer;
    this.label = label;
    this.longLabel = longLabel;
    this.column1Reading = column1Reading;
    this.column2Reading = column2Reading;
    percentFormat.setMinimumFractionDigits(2);
    percentFormat.setMaximumFractionDigits(2);
  }

  public String getLabel() {
    return label;
  }

  public String getColumn1Value() {
    // With no current measurement, the value is the empty string, so the label shows blank.
    if (analyzer.getMeasurement() == null) {
      return "";
    } else {
        return String.valueOf(analyzer.getMeasurement().getIntegerReadingValue(column1Reading));
    }
  }

  public String getColumn1Units() {
    return "";
  }

  public String getColumn2Value() {
    if (analyzer.getMeasurement() == null) {
      return "";
    } else {
        // A plain number format, not a percent format, is used, so the reading is not scaled by
        // 100; in an English locale 12.5 becomes "12.50" and 1234.5 becomes "1,234.50".
        return percentFormat.format(analyzer.getMeasurement().getFloatReadingValue(
                           column2Reading));
    }
  }

  public String getColumn2Units() {
    return "%";
  }

  /**
   * Produces the long label, a tab, the column-1 value, a tab, then the column-2 value; with no
   * measurement, this is the long label followed by two tabs.
   */
  public String toTabDelimitedString() {
    StringBuffer buf = new StringBuffer();
    buf.append(longLabel).append('\t');
    buf.append(getColumn1Value()).append('\t');
    buf.append(getColumn2Value());
    return buf.toString();
  }
}
