/*
 * Shows pilot dominance and multipath power readings as colored text labels next to a TopNChart,
 * with subclasses supplying the four abstract methods that pull each value out of a Measurement
 * and judge it against a limit. The constructor builds one of two layouts. The vertical layout
 * stacks title rows, value rows and then the chart in a single TableLayout. The horizontal layout
 * puts a fixed-size table of labels west of the chart. Each value and unit label is passed through
 * analyzer.addLabel, and whatever that returns is what gets added to the panel.
 */
package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public abstract class TopNPanel extends JPanel {
  /**
   * Shared by every unit label in both layouts, and only its getUnitString is used; the numeric
   * values are formatted by separate DecibelStrategy instances.
   */
  static final DecibelStrategy dbStrategy0 = new DecibelStrategy(0, false);

  /**
   * A true multiple builds the vertical layout and false builds the horizontal one.
   */
  public TopNPanel(TopNChart chart, TraceAnalyzer analyzer, boolean multiple) {
    if (multiple == true) {
      createVerticalPanel(chart,analyzer);
    } else {
      createHorizontalPanel(chart,analyzer);
    }
  }

  /**
   * Always builds the vertical layout, the same as passing multiple as true.
   */
  public TopNPanel(TopNChart chart,TraceAnalyzer analyzer) {
    createVerticalPanel(chart,analyzer);
  }

  /**
   * row starts at -1 and is incremented before each insertRow, so the first row inserted is row 0
   * and each add targets the row just created. A row of size 5 separates each section.
   */
  private void createVerticalPanel(TopNChart chart,TraceAnalyzer analyzer) {
    int row = -1;
    final Resources resources = Resources.getResources("britevan.gui.topn");

    // Two columns (sizes -1 and 16) and no rows yet; rows are inserted one by one below.
    TableLayout layout = new TableLayout(
      new float[][] {
        { -1, 16 },
        {}
      }
    );
    setLayout(layout);

    // First panel
    row++;
    layout.insertRow(row, 5);
    row++;
    layout.insertRow(row, -2);
    add(
      new ELabel(
        Text.Pilot,
        resources.getColor("label.color"),
        resources.getFont("label.font"),
        2,
        2
      ),
      TableLayoutConstraints.newSpan(0, row, 0, row)
    );
    row++;
    layout.insertRow(row, -2);
    add(
      new ELabel(
        Text.Dominance,
        resources.getColor("label.color"),
        resources.getFont("label.font"),
        2,
        2
      ),
      TableLayoutConstraints.newSpan(0, row, 1, row)
    );
    row++;
    layout.insertRow(row, -2);
    add(
      analyzer.addLabel(
        new DynamicLabel(
          4,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          // The pass or fail color is set before any text is chosen, so even the "< 0" text is
          // colored by the limit check. A dominance of -1 shows "< 0"; any other value is
          // formatted with one-argument precision 1, and only element 0 of the returned array is
          // shown, since the unit appears in the neighboring label.
          protected String formatValue(Measurement value) {
            if (isPilotDominanceAboveLimit(value) == true) {
              setAttributes(resources.getColor("value.color.pass"),resources.getFont("value.font"));
            } else {
              setAttributes(resources.getColor("value.color.fail"),resources.getFont("value.font"));
            }
              if(getPilotDominance(value) == (-1))
                  return "< 0";
          return (
            new DecibelStrategy(
              1,
              false
            ).formatWithUnits(
              getPilotDominance(value),
              new String[2]
            )[0]
          );
          }
        }
      ),
      TableLayoutConstraints.newCell(0, row)
    );
    // Ignores the measurement and always shows a space followed by the decibel unit string, in
    // column 1 beside the value.
    add(
      analyzer.addLabel(
        new DynamicLabel(
          3,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          protected String formatValue(Measurement value) {
            return " " + dbStrategy0.getUnitString();
          }
        }
      ),
      TableLayoutConstraints.newCell(1, row)
    );

    // Second panel
    row++;
    layout.insertRow(row, 5);
    row++;
    layout.insertRow(row, -2);
    add(
      new ELabel(
        Text.Multipath,
        resources.getColor("label.color"),
        resources.getFont("label.font"),
        2,
        2),
      TableLayoutConstraints.newSpan(0, row, 1, row));
    row++;
    layout.insertRow(row, -2);
    add(new ELabel(Text.Power,
      resources.getColor("label.color"),
      resources.getFont("label.font"),
      2,
      2),
    TableLayoutConstraints.newSpan(0, row, 1, row));
    row++;
    layout.insertRow(row, -2);
    add(
      analyzer.addLabel(
        new DynamicLabel(
          4,
          resources.getColor("label.color"),
          resources.getFont("value.font")) {
          // Unlike pilot dominance, there is no -1 special case here; every value is colored by
          // the limit check and formatted with a DecibelStrategy built with 2.
          protected String formatValue(Measurement value) {
            if (isMultipathPowerBelowLimit(value) == true) {
              setAttributes(resources.getColor("value.color.pass"),resources.getFont("value.font"));
            } else {
              setAttributes(resources.getColor("value.color.fail"),resources.getFont("value.font"));
            }
          return (
            new DecibelStrategy(
              2,
              false
            ).formatWithUnits(
              getMultipathPower(value),
              new String[2]
            )[0]
          );
          }
        }
      ),
    TableLayoutConstraints.newCell(0, row)
    );
    add(
      analyzer.addLabel(
        new DynamicLabel(
          3,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          protected String formatValue(Measurement value) {
            return " " + dbStrategy0.getUnitString();
          }
        }
      ),
      TableLayoutConstraints.newCell(1, row)
    );

    // Third panel
    row++;
    layout.insertRow(row, 5);
    row++;
    layout.insertRow(row, -1);
    // The chart takes the last row, placed in column 0 only.
    add(chart, TableLayoutConstraints.newSpan(0, row, 0, row));
  }

  /**
   * The outer panel uses BorderLayout. An inner TableLayout panel with a 120 by 85 preferred size
   * and a grey background holds the labels and goes WEST, while the chart fills CENTER.
   */
  private void createHorizontalPanel(TopNChart chart,TraceAnalyzer analyzer) {
    int row = -1;
    final Resources resources = Resources.getResources("britevan.gui.topn");

    setLayout(new BorderLayout());

    // ELabel panel
    TableLayout layout = new TableLayout(
      new float[][] {
        { -1, 16 },
        {}
      }
    );
    JPanel panel = new JPanel(layout);
    panel.setPreferredSize(new Dimension(120, 85));
    panel.setBackground(new Color(85,85,85));

    // First panel
    row++;
    layout.insertRow(row, -2);
    panel.add(
      new ELabel(
        Text.OTA_PN_Scanner,
        resources.getColor("label.color"),
        resources.getFont("value.font"),
        3,
        0
      ),
      TableLayoutConstraints.newSpan(0, row, 1, row)
    );
    row++;
    layout.insertRow(row, 5);
    row++;
    layout.insertRow(row, -2);
    panel.add(
      new ELabel(
        Text.Pilot_Dominance,
        resources.getColor("label.color"),
        resources.getFont("label.font"),
        2,
        2
      ),
      TableLayoutConstraints.newSpan(0, row, 1, row)
    );
    row++;
    layout.insertRow(row, -2);
    panel.add(
      analyzer.addLabel(
        new DynamicLabel(
          4,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          protected String formatValue(Measurement value) {
            // The value is read once into a local variable so that the Integer.MAX_VALUE check and
            // the formatting below see the same number.
            int pilotDominance = getPilotDominance(value);
            // Integer.MAX_VALUE is shown as "-----" in the plain label color, skipping the
            // pass/fail coloring entirely; for example, a measurement yielding MAX_VALUE never
            // reaches the limit check.
            if (pilotDominance == Integer.MAX_VALUE) {
              setAttributes(resources.getColor("label.color"),resources.getFont("value.font"));
              return ("-----");
            } else if (isPilotDominanceAboveLimit(value) == true) {
              setAttributes(resources.getColor("value.color.pass"),resources.getFont("value.font"));
            } else {
              setAttributes(resources.getColor("value.color.fail"),resources.getFont("value.font"));
            }
              // A result of -1 from this second call shows "< 0", keeping whichever pass or fail
              // color was just set.
              if(getPilotDominance(value) == (-1))
                  return "< 0";
          return (
            new DecibelStrategy(
              1,
              false
            ).formatWithUnits(
              pilotDominance,
              new String[2]
            )[0]
          );
          }
        }
      ),
      TableLayoutConstraints.newCell(0, row)
    );

    // The unit label sits in column 1 of the same row as the pilot dominance value.
    panel.add(
      analyzer.addLabel(
        new DynamicLabel(
          3,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          protected String formatValue(Measurement value) {
            return " " + dbStrategy0.getUnitString();
          }
        }
      ),
      TableLayoutConstraints.newCell(1, row)
    );

    // Second panel
    row++;
    layout.insertRow(row, 5);
    row++;
    layout.insertRow(row, -2);
    panel.add(
      new ELabel(
        Text.Multipath_Power,
        resources.getColor("label.color"),
        resources.getFont("label.font"),
        2,
        2),
      TableLayoutConstraints.newSpan(0, row, 1, row));
    row++;
    layout.insertRow(row, -2);
    panel.add(
      analyzer.addLabel(
        new DynamicLabel(
          4,
          resources.getColor("label.color"),
          resources.getFont("value.font")) {
          protected String formatValue(Measurement value) {
            // As with pilot dominance, Integer.MAX_VALUE shows "-----" in the plain label color,
            // and any other value gets the pass or fail color before being formatted with a
            // DecibelStrategy built with 2.
            int multipathpower = getMultipathPower(value);
            if (multipathpower == Integer.MAX_VALUE) {
              setAttributes(resources.getColor("label.color"),resources.getFont("value.font"));
              return ("-----");
            } else if (isMultipathPowerBelowLimit(value) == true) {
              setAttributes(resources.getColor("value.color.pass"),resources.getFont("value.font"));
            } else {
              setAttributes(resources.getColor("value.color.fail"),resources.getFont("value.font"));
            }
          return (
            new DecibelStrategy(
              2,
              false
            ).formatWithUnits(
              multipathpower,
              new String[2]
            )[0]
          );
          }
        }
      ),
    TableLayoutConstraints.newCell(0, row)
    );
    panel.add(
      analyzer.addLabel(
        new DynamicLabel(
          3,
          resources.getColor("label.color"),
          resources.getFont("value.font")
        ) {
          protected String formatValue(Measurement value) {
            return " " + dbStrategy0.getUnitString();
          }
        }
      ),
      TableLayoutConstraints.newCell(1, row)
    );

    // Inserted after all rows are filled, this adds a third column of size 38 at index 2, to the
    // right of the unit column.
    layout.insertColumn(2, 38);
    add(chart, BorderLayout.CENTER);
    add(panel, BorderLayout.WEST);
 }

  /**
   * Only delegates to analyzer.addLabel and returns its result unchanged; neither layout builder
   * calls it.
   */
  public ELabel addAnalyzerLabel(TraceAnalyzer analyzer, ELabel label) {
    return analyzer.addLabel(label);
  }

  /**
   * The returned value is shown by the value labels. In both layouts -1 is displayed as "< 0", and
   * in the horizontal layout Integer.MAX_VALUE is displayed as "-----".
   */
  public abstract int getPilotDominance(Measurement value);

  /**
   * True selects the value.color.pass color and false selects value.color.fail for the pilot
   * dominance text.
   */
  public abstract boolean isPilotDominanceAboveLimit(Measurement value);

  /**
   * In the horizontal layout Integer.MAX_VALUE is displayed as "-----"; every other value is
   * formatted as decibels.
   */
  public abstract int getMultipathPower(Measurement value);

  /**
   * True selects the pass color and false selects the fail color for the multipath power text.
   */
  public abstract boolean isMultipathPowerBelowLimit(Measurement value);
}
