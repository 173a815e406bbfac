package britevan.infrastructure.html;

import java.util.Vector;

/**
 * HTML Table.
 */
public class HtmlTable {

    /** Html table rows. */
    private Vector rows = new Vector();

    /** Allowed column width for all columns. */
    private String[] columWidths = {};

    /** Returns the html code for this table object. */
    public String getHtml() {
        // A table with no rows still emits one row with an empty cell, so the markup always holds
        // a row.
        return new StringBuffer().append("<TABLE>\n").append(getRows()).append("</TABLE>").toString();
    }

    /** Returns the html code of all rows, or of one empty row if there are none. */
    private String getRows() {
        StringBuffer table = new StringBuffer();
        if (rows.isEmpty()) {
            table.append("  <tr>\n    <td></td>\n  </tr>\n");
        }
        for (int i = 0; i < rows.size(); i++) {
            table.append(getRow(i));
        }
        return table.toString();
    }

    /**
     * Adds the row information to the table list.
     * 
     * @param columnName
     *            column name for a new row.
     */
    public void addRow(String columnName) {
        String[] columns = new String[1];
        columns[0] = columnName;
        addRow(columns);
    }

    /**
     * Adds the row information to the table list.
     * 
     * @param columnNames
     *            column names for a new row.
     */
    public void addRow(String[] columnNames) {
        // Widths are applied only when their count equals this row's column count; otherwise no
        // width attributes are written. They are read when the row is added, so setColumnWidths
        // affects only later rows. For example, widths {"30%","70%"} with two columns give `<td
        // width=30%>`.
        boolean useDefaultSize = columWidths.length == columnNames.length;
        StringBuffer table = new StringBuffer();
        String columnValue;

        for (int i = 0; i < columnNames.length; i++) {
            columnValue = columnNames[i];
            table.append(new StringBuffer().append("    <td")
                    .append(useDefaultSize ? new StringBuffer().append(" width=").append(columWidths[i]).toString() : "")
                    .append(">").append(columnValue).append("</td>\n").toString());
        }

        // Only the cell markup is stored; getRow wraps it in <tr>.
        rows.addElement(table.toString());
    }

    /**
     * Method for setting the attribute {@link HtmlTable#columWidths}.
     * 
     * @param widths
     *            allowed column width for all columns.
     */
    public void setColumnWidths(String[] widths) {
        this.columWidths = widths;
    }

    /**
     * Returns the html code of a row.
     * 
     * @param rowIndex
     *            index of the row.
     * @return the html code of the row.
     */
    public String getRow(int rowIndex) {
        // rowIndex must be between 0 and the row count minus one, otherwise Vector throws.
        return new StringBuffer().append("  <tr>\n").append((String) rows.elementAt(rowIndex)).append("  </tr>\n").toString();
    }

    /** Returns the html code of all rows. */
    public String getAllRows() {
        // Unlike getRows, this returns an empty string when there are no rows.
        String table = "";
        for (int i = 0; i < rows.size(); i++) {
            table = new StringBuffer().append(table).append(getRow(i)).toString();
        }
        return table;
    }
}
