package britevan.infrastructure.metrics;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * Simple model which uses an array, one entry per row and three columns for text, result, units<p>
 * Implements a technicolor type of table model inferface.
 *
 */
public class MetricsTableModel extends AbstractTableModel implements TechnicolorTableModel {
    /**
     * Each entry represents one row, and a column that suplements the three
     * columns: text, result, units.
     */
    private ValueSource[] sources;

    /**
     * @param sources each entry represents one row, and a column that supplements the three
     * columns: text, result, units.
     */
    public MetricsTableModel(ValueSource[] sources) {
        // The array is kept, not copied; the row count follows its length.
        this.sources = sources;
    }

	/** @return the number of rows in this model */
    public int getRowCount() {
        return sources.length;
    }

    /** @return the number of columns in this model */
    public int getColumnCount() {
        // Fixed at 3 to match the default MetricsTable columns.
        return 3;
    }

    /** @return the object value for the given <code>row</code> and <code>column</code> */
    public Object getValueAt(int row, int column) {
        if (column == 0) return sources[row].getLabel();
        // Returns what the last compute produced; before any compute these are null.
        if (column == 1) return sources[row].getFormattedValue();
        if (column == 2) return sources[row].getFormattedUnits();

        // Only columns 0 to 2 exist.
        throw new IllegalArgumentException("Bad columnIndex: " + column);
    }

    /** @return the color for the given <code>row</code> and <code>column</code> */
    public Color getColorAt(int row, int column) {
        ValueSource source = sources[row];

        if (column == 0) return source.getLabelColor();
        if (column == 1) return source.getValueColor();
        // Units are always black, whatever the validity.
        if (column == 2) return Color.black;

        throw new IllegalArgumentException("Bad columnIndex: " + column);
    }
}
