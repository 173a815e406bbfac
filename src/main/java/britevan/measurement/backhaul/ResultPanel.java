/*
 * Builds a bordered results panel: a title tab with a rule, above a sub-panel of live reading
 * rows. It also supplies the names, key and tab-delimited fields the measurement screens use.
 * Plain reading fields show as a label, value and units, and optional two-reading rows show as a
 * label with two value-and-units pairs. Subclasses replace createResultsSubPanel and
 * getTabDelimitedFields to show other kinds of row. createComponent builds the title, asks the
 * overridable sub-panel method for the body and wraps both in the measurement border, while static
 * factories prefix the names for primary and secondary panels.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Creates result panels defined by a list of reading fields and sometimes
 * a list of pairs of reading fields to be displayed in a summary panel.
 *
 */
public class ResultPanel {


  private final String buttonName;
  private final String listName;
  private final String panelName;
  private final ReadingField[] readingFields; // can be [0] in length
  /**
   * Defaults to an empty array so layout and export can always take its length; among the
   * constructors, only the six-argument one replaces it.
   */
  protected TwoReadingRow[] twoReadingRows = new TwoReadingRow[0];
  private final int resultKey;


  /**
   * Constructor using the list name as the panel name
   *
   * @param buttonName
   * @param listName
   */
  protected ResultPanel(int resultKey, String buttonName, String listName) {
    // With no reading fields, the default sub-panel shows nothing unless twoReadingRows is set, so
    // this suits subclasses that supply their own rows.
    this(resultKey, buttonName, listName, listName, new ReadingField[0]);
  }

  /**
   * Constructor for super class
   *
   * @param resultKey
   * @param buttonName  - Name of the panel's button
   * @param listName    - Name of the panel's list in the Meas Panel
   * @param panelName   - The title of the panel in the Measurement Panel
   */
  protected ResultPanel(int resultKey, String buttonName, String listName,
                        String panelName) {
    this(resultKey, buttonName, listName, panelName, new ReadingField[0]);
  }

  /**
   * Constructor using the list name as the panel name
   *
   * @param resultKey
   * @param buttonName  - Name of the panel's button
   * @param listName    - Name of the full test name, used in lists
   * @param readingFields - The list of fields to display
   */
  public ResultPanel(int resultKey, String buttonName, String listName,
                     ReadingField[] readingFields) {
    this(resultKey, buttonName, listName, listName, readingFields);
  }

  /**
   * Leaves twoReadingRows at its empty default.
   */
  public ResultPanel(int resultKey, String buttonName, String listName, String panelName,
                     ReadingField[] readingFields) {
    this.buttonName = buttonName;
    this.listName = listName;
    this.panelName = panelName;
    this.readingFields = readingFields;
    this.resultKey = resultKey;
  }

  public ResultPanel(int resultKey, String buttonName, String listName, String panelName,
                     ReadingField[] readingFields, TwoReadingRow[] twoReadingRows) {
    this.buttonName = buttonName;
    this.listName = listName;
    this.panelName = panelName;
    this.readingFields = readingFields;
    this.resultKey = resultKey;
    this.twoReadingRows = twoReadingRows;
  }

  public String getButtonName() {
    return buttonName;
  }

  public String getListName() {
    return listName;
  }

  public String getPanelName() {
    return panelName;
  }

  /**
   * The string form is the button name, so any component that renders this object by toString
   * shows that name.
   */
  public String toString() {
    return buttonName;
  }

  /**
   * Reading fields come first, then the two-reading rows; with both empty the result has length
   * zero. For example, 3 fields and 2 rows give 5 entries, with the rows at indexes 3 and 4.
   */
  TabDelimitable[] getTabDelimitedFields() {
    TabDelimitable[] fields =
        new TabDelimitable[readingFields.length + twoReadingRows.length];
    System.arraycopy(this.readingFields, 0, fields, 0, this.readingFields.length);
    System.arraycopy(this.twoReadingRows, 0, fields, this.readingFields.length, this.twoReadingRows.length);
    return fields;
  }

  ReadingField[] getReadingFields() {
    return this.readingFields;
  }

  public Container createComponent() {
    // The default title is Text.Results, and the single column fills the available width (-1).
    return createComponent(Text.Results, -1.0f);
  }

  /**
   * The one column is titleColHeight wide; the title takes its preferred height and the body fills
   * what remains. The body comes from createResultsSubPanel, so subclass overrides take effect
   * here.
   */
  protected Container createComponent(String label, float titleColHeight) {
    // -2 = preferred size, -1 = fill
    float[][] fieldSpecs =
        {
            {titleColHeight},
            {-2.0f, -1.0f}
        };
    Container panel = new JPanel(new TableLayout(fieldSpecs));
    Component title = createPanelTitleTab(label);
    Component subPanel = createResultsSubPanel();
    panel.add(title, "0,0");
    panel.add(subPanel, "0,1");
    return borderizePanel(panel, PanelProperties.MEASUREMENT_PANEL_BORDER, true);
  }

  private Component createPanelTitleTab(String label) {

    // The columns are the title at preferred width, a fixed gap of 6, and the tab filling the
    // rest; the rows are the title line, the rule, and an empty spacer SPACE_BELOW_RULE high.
    float[][] fieldSpecs = {
      {-2.0f, 6, -1.0f},
      {-2.0f, PanelProperties.RULE_SIZE,
       PanelProperties.SPACE_BELOW_RULE}
    };

    JPanel panel = new JPanel(new TableLayout(fieldSpecs));
    // In Swing, a null background makes the panel take its parent's background.
    panel.setBackground(null);

    ELabel title = new ELabel(label, PanelProperties.TEXT_COLOR, PanelProperties.TITLE_FONT,
                              3, 2);
    ELabel tab =
        new ELabel(getPanelName(), PanelProperties.MEASUREMENT_PANEL_TAB_COLOR,
                   PanelProperties.TITLE_FONT, 3, 2);

    panel.add(title, "0,0");
    panel.add(new BorderWrapper(tab, PanelProperties.MEASUREMENT_PANEL_TAB_BORDER, false), "2,0");
    // Spans columns 0 through 2 of row 1, so the rule runs under both the title and the tab.
    panel.add(new Glue(1, PanelProperties.RULE_SIZE,
                       PanelProperties.RULE_COLOR), "0,1,2,1");
    return panel;
  }

  protected Component createResultsSubPanel() {
    final float UNITS_COL_SIZE = 40;
    // One preferred-height row per two-reading row and per reading field; the columns below are
    // 140, 40, 40, fill and preferred.
    float[] rowHeights = new float[readingFields.length + twoReadingRows.length];
    for (int i = 0; i < rowHeights.length; i++) {
      rowHeights[i] = -2.0f;
    }

    float[][] fieldSpecs = {
      {140, UNITS_COL_SIZE, UNITS_COL_SIZE, -1.0f,
       -2.0f},
      rowHeights
    };

    TableLayout layout = new TableLayout(fieldSpecs);

    JPanel panel = new JPanel(layout);
    panel.setBackground(null);

    Font font = new Font("SansSerif", Font.PLAIN, 12);
    Color fgColor = Color.white;

    // Info/Reading
    int row = -1;
    // row starts at -1 and is incremented before each use, so the first row is 0; two-reading rows
    // come first, then the reading fields. With 2 rows and 3 fields, the rows take 0 and 1 and the
    // fields take 2 to 4.
    ReadingField field;
    for (int i = 0; i < this.twoReadingRows.length; i++) {
      row++;
      addResultField(panel, fgColor, font, row, this.twoReadingRows[i],
                     new TableLayoutConstraints[] {
                     TableLayoutConstraints.newCell(0, row),
                     TableLayoutConstraints.newCell(1, row),
                     TableLayoutConstraints.newCell(2, row),
                     TableLayoutConstraints.newCell(3, row),
                     TableLayoutConstraints.newCell(4, row)
      });

    }
    for (int i = 0; i < readingFields.length; i++) {
      field = readingFields[i];
      row++;
      // A plain field's value spans columns 1 to 3, and its units share the last column with a
      // two-reading row's second units.
      addResultField(panel, fgColor,
                     font, row, field,
                     TableLayoutConstraints.newSpan(1, row, 3, row),
                     TableLayoutConstraints.newCell(4, row));

    }
    return panel;
  }

  protected void addResultField(Container panel,
                                Color color,
                                Font font,
                                int row,
                                final TwoReadingRow twoReadingRow,
                                TableLayoutConstraints[] constraints) {
    // The constraint order is label, column-1 value, column-1 units, column-2 value, column-2
    // units; any other count is rejected before anything is added.
    if (constraints.length != 5) {
      throw new IllegalArgumentException(
          "Must provide 5 constraints to add a two reading row");
    }

    panel.add(new ELabel(twoReadingRow.getLabel(), color, font),
              constraints[0]);

    // Each value label re-reads its text from the row just before painting, so it shows the
    // current value whenever it is repainted.
    ELabel column1Label = new ELabel(twoReadingRow.getColumn1Value(), color, font) {
      public void paint(Graphics g) {
        setTextNoRepaint(twoReadingRow.getColumn1Value());
        super.paint(g);
      }
    };

    ELabel column2Label = new ELabel(twoReadingRow.getColumn2Value(), color, font) {
      public void paint(Graphics g) {
        setTextNoRepaint(twoReadingRow.getColumn2Value());
        super.paint(g);
      }
    };

    panel.add(column1Label, constraints[1]);
    panel.add(new ELabel(twoReadingRow.getColumn1Units(), color, font),
              constraints[2]);

    panel.add(column2Label, constraints[3]);
    panel.add(new ELabel(twoReadingRow.getColumn2Units(), color, font),
              constraints[4]);

  }

  protected void addResultField(Container panel,
                                Color color,
                                Font font,
                                int row,
                                ReadingField field,
                                TableLayoutConstraints valueConstraints,
                                TableLayoutConstraints unitsConstraints
  ) {

    // The label always goes in column 0 of the given row, independent of the constraints passed
    // in.
    panel.add(new ELabel(field.getLabel(), color, font),
              TableLayoutConstraints.newCell(0, row));

    // The value label is built by the field itself, with its color set to white here.
    panel.add(field.createDynamicLabel(Color.white, font), valueConstraints);
    panel.add(new ELabel(field.getUnits(), color, font), unitsConstraints);

  }

  protected BorderWrapper borderizePanel(Container panel,
                                         HydroBorderPainterConfig config,
                                         boolean hasTitle) {
    // Wraps the panel in a border drawn from config, passing hasTitle and SPACE_BELOW_RULE through
    // to BorderWrapper.
    return new
        BorderWrapper(panel,
                      config,
                      hasTitle, PanelProperties.SPACE_BELOW_RULE, 1);
  }

  public static ResultPanel createPrimaryResultPanel(int resultKey,
                                                     String buttonName,
                                                     String listName,
                                                     ReadingField[] readingFields) {
    // The button name gets Text.Pri and a space, the list name gets Text.Primary and a space, and
    // the title gets Text.Primary and a colon, built here from listName; for example, listName "X"
    // gives the title Text.Primary followed by ": X".
    return new ResultPanel(resultKey,
                           new StringBuffer().append(Text.Pri).append(" ").append(buttonName).toString(),
                           new StringBuffer().append(Text.Primary).append(" ").append(listName).toString(),
                           new StringBuffer().append(Text.Primary).append(": ").append(
                           listName).toString(),
                           readingFields);
  }

  public static ResultPanel createPrimaryResultPanel(int resultKey,
                                                     String buttonName,
                                                     String listName,
                                                     String panelName,
                                                     ReadingField[] readingFields) {
    // Same prefixes, but the title is built from panelName instead of listName.
    return new ResultPanel(resultKey,
                           new StringBuffer().append(Text.Pri).append(" ").append(buttonName).toString(),
                           new StringBuffer().append(Text.Primary).append(" ").append(listName).toString(),
                           new StringBuffer().append(Text.Primary).append(": ").append(
                           panelName).toString(),
                           readingFields);
  }

  public static ResultPanel createPrimaryResultPanel(int resultKey,
                                                     String buttonName,
                                                     String listName,
                                                     String panelName,
                                                     ReadingField[] readingFields,
                                                     TwoReadingRow[]
                                                     twoReadingRows) {
    // Also passes the two-reading rows, which the default sub-panel lays out above the reading
    // fields.
    return new ResultPanel(resultKey,
                           new StringBuffer().append(Text.Pri).append(" ").append(buttonName).toString(),
                           new StringBuffer().append(Text.Primary).append(" ").append(listName).toString(),
                           new StringBuffer().append(Text.Primary).append(": ").append(
                           panelName).toString(),
                           readingFields, twoReadingRows);
  }

  public static ResultPanel createSecondaryResultPanel(int resultKey,
                                                       String buttonName,
                                                       String listName,
                                                       ReadingField[] readingFields) {
    // Secondary counterpart, using Text.Sec for the button name and Text.Secondary for the list
    // name and the title.
    return new ResultPanel(resultKey,
                           new StringBuffer().append(Text.Sec).append(" ").append(buttonName).toString(),
                           new StringBuffer().append(Text.Secondary).append(" ").append(listName).toString(),
                           new StringBuffer().append(Text.Secondary).append(": ").append(
                           listName).toString(),
                           readingFields);
  }

  public static ResultPanel createSecondaryResultPanel(int resultKey,
                                                       String buttonName,
                                                       String listName,
                                                       String panelName,
                                                       ReadingField[] readingFields) {
    return new ResultPanel(resultKey,
                           new StringBuffer().append(Text.Sec).append(" ").append(buttonName).toString(),
                           new StringBuffer().append(Text.Secondary).append(" ").append(listName).toString(),
                           new StringBuffer().append(Text.Secondary).append(": ").append(
                           panelName).toString(),
                           readingFields);
  }

  public int getResultKey() {
    return resultKey;
  }


}
