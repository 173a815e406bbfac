/*
 * Result panel that lays out, in one TableLayout grid, a History heading, rows of LED indicators,
 * and then optional two-reading rows and single reading fields. Each ReadingBitRow supplies a
 * label, turned into an ELabel once at construction, and a set of StatusProviders that each become
 * one red LED. For tab-delimited export, the rows, twoReadingRows and readingFields are joined in
 * that order. getELabel finds a row label by its text.
 */
package britevan.measurement.backhaul;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;

public class LEDResultPanel extends ResultPanel
{
  /**
   * The logger is keyed by this class, using the Class cached in resultPanelClass.
   */
  Logger logger = LogManager.getLogger(resultPanelClass==null
                                      ? (resultPanelClass = loadClass("britevan.measurement.backhaul.LEDResultPanel"))
                                      : resultPanelClass);
  private int rowHeight = 0;
  private ReadingBitRow[] rows;
  /**
   * Starts empty so the export and layout loops also work with the constructors that take no
   * reading fields.
   */
  private ReadingField[] readingFields = new ReadingField[0];
  private ELabel[]       rowELabels;

  public LEDResultPanel(int columns, String name, String col1Title, String col2Title,
                         ReadingBitRow[] rows, int rowHeight)
  {
    // The two titles are passed twice, once joined with a space and once with ": ".
    super(columns, name, col1Title + " " + col2Title, col1Title + ": " + col2Title);
    this.rows = rows;
    this.rowHeight  = rowHeight;
    initELabels();
  }

  public LEDResultPanel(int columns, String name, String col1Title, String col2Title,
                         ReadingBitRow[] rows, ReadingField[] readingFields,
                         TwoReadingRow[] twoReadingRows, int rowHeight)
  {
    super(columns, name, col1Title, col2Title, readingFields, twoReadingRows);
    this.readingFields  = readingFields;
    this.rows           = rows;
    this.rowHeight      = rowHeight;
    initELabels();
  }

  public LEDResultPanel(int columns, String name, String col1Title,
                         ReadingBitRow[] rows, int rowHeight)
  {
    super(columns, name, col1Title);
    this.rows       = rows;
    this.rowHeight  = rowHeight;
    initELabels();
  }

  private void initELabels()
  {
    // The labels keep the same order as rows, and getELabel searches them in that order. rows must
    // not be null.
    rowELabels  = new ELabel[rows.length];
    for (int i = 0; i < rows.length; i++)
    {
      rowELabels[i] = createLabel(rows[i].getLabel());
    }
  }

  protected Component createResultsSubPanel()
  {
    return createLEDTableWithHistory(100);
  }

  ReadingBitRow[] getRows()
  {
    return rows;
  }

  TabDelimitable[] getTabDelimitedFields()
  {
    // For example, 3 rows, 1 two-reading row and 2 reading fields give an array of 6: rows at 0 to
    // 2, the two-reading row at 3 and the fields at 4 and 5. The inherited twoReadingRows must be
    // non-null.
    TabDelimitable[] fields =
      new TabDelimitable[rows.length + twoReadingRows.length + readingFields.length];
    System.arraycopy(rows, 0, fields, 0, rows.length);
    System.arraycopy(twoReadingRows, 0, fields, rows.length, twoReadingRows.length);
    System.arraycopy(readingFields, 0, fields, rows.length + twoReadingRows.length,
                     readingFields.length);
    return fields;
  }

  protected Component createLEDTableWithHistory(float historyWidth)
  {
    int ledWidth = LED.width;
    // Column 0 holds the row labels; LED j of a row goes in column 2*j+1. In TableLayout, -1 fills
    // the remaining width and -2 takes the preferred width.
    float[][] spec =
        new float[][]
        {
            {
                historyWidth, ledWidth, 32, ledWidth, 32, 25, -1, -2,
            },
            {} // declare initial with no rows
        };
    // The grid starts with no rows, and each row is added with insertRow as its content is placed.
    TableLayout layout = new TableLayout(spec);
    JPanel p = new JPanel(layout);
    p.setBackground(null);

    // Starts at -1 so that the first ++currentRow inserts row 0.
    int currentRow = -1;

    // "History" label
    ELabel histLabel = new ELabel(Text.History, Color.yellow, PanelProperties.HISTORY_FONT);
    histLabel.setHAlignment(2);
    layout.insertRow(++currentRow, -2f);
    // The History heading spans columns 1 to 3, above the first two LED columns.
    p.add(histLabel, TableLayoutConstraints.newSpan(1, currentRow, 3, currentRow));

    // LED panel

    for (int i = 0; i < rows.length; i++)
    {
      layout.insertRow(++currentRow, rowHeight);
      p.add(rowELabels[i], TableLayoutConstraints.newCell(0, currentRow));

      StatusProvider[] sps = rows[i].getStatusProviders();
      for (int j = 0; j < sps.length; j++)
      {
        LED led = new LED(LED.Type.red, sps[j]);
        // The column is 2*j+1, so LED 0 goes in column 1 and LED 1 in column 3, both ledWidth
        // wide. LED 2 goes in column 5, which is 25 wide.
        p.add(led, TableLayoutConstraints.newCell(2 * j + 1, currentRow));
      }
    }

    // A 2-pixel spacer row separates the LED block from the reading rows.
    layout.insertRow(++currentRow, 2f);

    // other reading panels
    for (int i = 0; i < twoReadingRows.length; i++)
    {
      TwoReadingRow reading = twoReadingRows[i];
      layout.insertRow(++currentRow, rowHeight);
      // Five cells: the label in column 0, spans over columns 1 to 3 and 4 to 5, then columns 6
      // and 7.
      addResultField(p, Color.white, PanelProperties.TITLE_FONT, currentRow, reading,
                     new TableLayoutConstraints[]
                     {
                         TableLayoutConstraints.newCell(0, currentRow),
                         TableLayoutConstraints.newSpan(1, currentRow, 3, currentRow),
                         TableLayoutConstraints.newSpan(4, currentRow, 5, currentRow),
                         TableLayoutConstraints.newCell(6, currentRow),
                         TableLayoutConstraints.newCell(7, currentRow)
                     });
    }

    for (int i = 0; i < readingFields.length; i++)
    {
      layout.insertRow(++currentRow, rowHeight);
      // Each reading field gets a span over columns 1 to 6 plus column 7.
      addResultField(p, Color.white, PanelProperties.TITLE_FONT, currentRow, readingFields[i],
                     TableLayoutConstraints.newSpan(1, currentRow, 6, currentRow),
                     TableLayoutConstraints.newCell(7, currentRow));
    }

    // This last filling row takes up the leftover height, so the rows above keep their fixed
    // heights.
    layout.insertRow(++currentRow, -1f);
    return p;
  }

  private ELabel createLabel(String text)
  {
    return new ELabel(text,
                      PanelProperties.TEXT_COLOR,
                      PanelProperties.TITLE_FONT,
                      3,
                      2);
  }

  /**
   * A linear search for a label whose text equals name exactly. On a miss it logs an error and
   * returns a new placeholder label, so callers never get null.
   */
  public ELabel getELabel(String name)
  {
    ELabel foundLabel;
    for (int i = 0; i < rowELabels.length; i++)
    {
      foundLabel = rowELabels[i];
      if (foundLabel.getText().equals(name))
        return foundLabel;
    }
    logger.error("Could not find ELabel with name: " + name);
    return new ELabel(4);
  }

    static Class resultPanelClass;

    /**
     * Wraps the checked ClassNotFoundException as NoClassDefFoundError so the field initializer
     * needs no try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
