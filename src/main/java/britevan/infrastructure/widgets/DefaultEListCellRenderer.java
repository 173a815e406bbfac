/*
 * Paints one list cell. render fills the cell with colours that depend on selection, then draws
 * each string from columnValues at an x position set by columnWidths, read as percentages of the
 * cell width. Subclasses override columnValues to get several columns, or stringValue to change
 * the text of a single column. getPreferredSize measures only stringValue.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.util.UIHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * Default renderer for EList cells: paints a background and draws the text
 * of each column.
 */
public class DefaultEListCellRenderer implements EListCellRenderer 
{
	private static final Font font = new Font("SansSerif", Font.PLAIN, 12);
	
	private int[] columnWidths;
	
	public DefaultEListCellRenderer() {
		// One column spanning the whole width. The length of columnWidths must match the array
		// that columnValues returns, or render throws.
		this(new int[] {100});
	}

	public DefaultEListCellRenderer(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
	
	public void render(EList parent, 
						         Object value, 
						         int index, 
						         boolean isSelected, 
						         Graphics g, 
						         int x, int y,
						         int w, int h)
	{	
		Color background;
		Color foreground;
		// Still to do: cellHasFocus (dashed border box)
	
		if (isSelected) {
			background = Color.yellow;
			foreground = Color.blue;
		} else {
			background = Color.black;
			foreground = Color.white;
		}
		
		// Paint the background for this entry.
		g.setColor(background);
		g.fillRect(x, y, w, h);
		
	    // Draw the text item.
	    g.setFont(font);
	    FontMetrics metrics = g.getFontMetrics();
		g.setColor(foreground);
		String[] columnValues = columnValues(value);
		if (columnValues.length != columnWidths.length)
			throw new IllegalStateException("columnValues length must equal number of columns");
		
		int currentX = x;
		// The baseline sits one ascent below the cell top, so the text starts inside the cell.
		int currentY = y + metrics.getAscent();
		for (int i=0; i < columnValues.length; i++) {
			g.drawString(UIHelper.stripNewlines(columnValues[i]), currentX, currentY);
			// Each width is a percentage of the cell: with widths {70, 30} and w=200, the second
			// column starts at x+140.
			currentX += (columnWidths[i] * w / 100);
		}
	}


	/**
	 * @return the element text for each column.
	 */
	protected String[] columnValues(Object value) {
		return new String[] {stringValue(value)};
	}


	protected String stringValue(Object value) {
		return value.toString();
	}
	
	public Dimension getPreferredSize(EList parent, Object value, int index) 
	{
	    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
	    int width = metrics.stringWidth(stringValue(value));
	    int height = metrics.getHeight();
		return new Dimension(width, height);

	}
}
