package britevan.infrastructure.tablelayout;

/**
 * Where a component sits in a TableLayout: one cell, or a span of cells from (col1, row1) to
 * (col2, row2), filling them.
 */
public class TableLayoutConstraints extends info.clearthought.layout.TableLayoutConstraints {

    private TableLayoutConstraints(int col1, int row1, int col2, int row2) {
        super(col1, row1, col2, row2);
    }

    public static TableLayoutConstraints newCell(int col, int row) {
        return new TableLayoutConstraints(col, row, col, row);
    }

    public static TableLayoutConstraints newSpan(int col1, int row1, int col2, int row2) {
        return new TableLayoutConstraints(col1, row1, col2, row2);
    }
}
