package britevan.infrastructure.metrics;

import java.awt.Color;

import javax.swing.table.TableModel;

/**
 * TableModel Interface extended to support a color per cell.
 *
 */
public interface TechnicolorTableModel extends TableModel {
	/** @return the color of value for the given <code>row</code> and <code>column</code> */
	public Color getColorAt(int row, int col);
}
