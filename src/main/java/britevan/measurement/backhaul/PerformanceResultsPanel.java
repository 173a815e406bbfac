/*
 * Shows a table of performance rows, one per PerformanceRow, each laid out as a label, two live
 * values and the second value's units. It reuses ResultPanel's title, border and naming but
 * replaces the results sub-panel and the tab-delimited export with versions driven only by the
 * rows array. That one array serves the layout, getRows and the export. Values come through
 * ColumnValue callbacks each time a label paints, so the table follows the current measurement
 * without being rebuilt.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Performance result panels corresponding to <code>PerformanceRow</code> rows.
 */
public class PerformanceResultsPanel extends ResultPanel {

  private PerformanceRow[] rows;
  private TabDelimitable[] tabDelimitables;

  public PerformanceResultsPanel(int resultKey, String panelName, String listPrefix,
                                 String panelPrefix, PerformanceRow[] rows) {
    // panelName becomes the button name; for listPrefix "A" and panelPrefix "B", the list name is
    // "A B" and the title "A: B". This superclass constructor leaves the reading fields empty.
    super(resultKey, panelName, listPrefix + " " + panelPrefix, listPrefix + ": " + panelPrefix);
    this.rows = rows;
    tabDelimitables = rows;
  }

  /**
   * Exports only the performance rows, in array order.
   */
  TabDelimitable[] getTabDelimitedFields() {
    return tabDelimitables;
  }

  protected Component createResultsSubPanel() {

    // Set up the list of fieldSpecs (-2 = preferred size)

    float[] rowHeights = new float[rows.length];
    for (int i = 0; i < rowHeights.length; i++) {
      rowHeights[i] = -2.0f;
    }

    // Columns 0, 2, 4 and 6 hold the label, the column-1 value, the column-2 value and the
    // column-2 units, while columns 1, 3 and 5 stay empty as spacers; there is one
    // preferred-height row per performance row.
    float[][] fieldSpecs = {
      {0.4f, 2.0f, 0.3f, 2.0f, 0.3f, 2.0f, -2.0f},
      rowHeights
    };

    // Create the panel

    JPanel panel = new JPanel(new TableLayout(fieldSpecs));
    panel.setBackground(null);

    Font font = new Font("SansSerif", Font.PLAIN, 12);
    Color fgColor = Color.white;

    // Info/Reading
    for (int row = 0; row < rows.length; row++) {
      addRow(panel, fgColor, font, row, rows[row]);
    }

    return panel;
  }

  public TwoFieldRow[] getRows() {
    return rows;
  }

  private void addRow(Container panel, Color color, Font font,
                     int row, final TwoFieldRow twoFieldRow) {
    // Each callback reads its column from the row at call time, so the label text is recomputed on
    // every paint instead of being fixed here.
    ColumnValue column1Value = new ColumnValue() {
      @Override
      public String getValue() {
        return twoFieldRow.getColumn1Value();
      }
    };
    ColumnValue column2Value = new ColumnValue() {
      @Override
      public String getValue() {
        return twoFieldRow.getColumn2Value();
      }
    };

    ELabel colVal1 = createDynamicLabel(column1Value, color, font);
    colVal1.setHAlignment(4);
    ELabel colVal2 = createDynamicLabel(column2Value, color, font);
    colVal2.setHAlignment(4);
    panel.add(new ELabel(twoFieldRow.getLabel(), color, font),
              "0," + row);

    panel.add(colVal1, "2," + row);
    panel.add(colVal2, "4," + row);
    panel.add(new ELabel(twoFieldRow.getColumn2Units(), color, font),
              "6," + row);
  }

  protected ELabel createDynamicLabel(final ColumnValue value, Color color, Font font) {
    // The label refreshes its text from the column value on every paint
    return new ELabel(value.getValue(), color, font) {
      public void paint(Graphics g) {
        setTextNoRepaint(value.getValue());
        super.paint(g);
      }
    };
  }

  /**
   * Supplies a label's text on demand; addRow binds one instance to each value column of a row.
   */
  interface ColumnValue {
    String getValue();
  }

}
