package britevan.infrastructure.metrics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * The MetricsTable displays a series of values and their units in a compact format.
 * The bounds of the MetricsTable determine how much space will be used for drawing the text.
 * Labels will always be pegged to the left, Usually the units will be pegged to the right of the table,
 * and the value will be right jusitified.
 *
 */
public class MetricsTable extends JComponent {
    /**
     * drawString takes a baseline y, so text is drawn 12 px below the top of its row.
     */
    private static final int ASCENT = 12;

    /**
     * This value is approximate, it should just be big enough to avoid
     * visual overlaps of text
     */
    private static final int ROW_HEIGHT = 16;

    /** table model supplying the values and colors */
    private TechnicolorTableModel model;

    /** normal metrics font */
    private Font metricsFont = new Font("SansSerif", Font.PLAIN, 12);
    LabelColumn[] columns;


    public MetricsTable(TechnicolorTableModel model) {
        // A null column array selects the default label/value/units columns.
        this(model, null);
    }

    /**
     * Constructs the metrics table
     */
    public MetricsTable(TechnicolorTableModel model, LabelColumn[] columns) {
        this.model = model;

        if (columns == null) {
            // The default columns exist only for 3-column models; any other shape needs explicit
            // columns.
            if (model.getColumnCount() != METRICS_TABLE_COLS)
                throw new IllegalArgumentException("Columns must be explicitly specified for other than " + METRICS_TABLE_COLS + " columns");

            columns = new LabelColumn[] {new LabelColumn(), new ValueColumn(), new UnitsColumn()};
        }

        this.columns = columns;

        if (columns.length != model.getColumnCount())
            throw new IllegalArgumentException("# of columns inconsistent");

        for (int i = 0; i < columns.length; i++) {
            LabelColumn column = columns[i];
            // Each column needs the model to measure widths and the table to get the font; both
            // must be set before the first paint.
            column.setModel(model);
            column.setMetricsTable(this);
        }

        // Width is fixed at 480 and height grows by 16 px per row; 5 rows give 80 px.
        setPreferredSize(new Dimension(480, ROW_HEIGHT * this.model.getRowCount()));
    }

    /**
     * Sets the label/value/units font for this table
     */
    public void setMetricsFont(Font font) {
        metricsFont = font;
    }

    /** @return the font used to draw the labels, units, and values */
    public Font getMetricsFont() {
        return metricsFont;
    }


    /** paints the several rows of calculation results */
    protected void paintComponent(Graphics g) {
        for (int c = 0; c < model.getColumnCount(); ++c) {
            int y = 0;

            // Computed once per column and paint. For the value and units columns this measures
            // every cell in column 2.
            int x = columns[c].getX(g);

            for (int r = 0; r < model.getRowCount(); ++r) {
                Object o = model.getValueAt(r, c);

                // Row r is drawn with its top at r * 16.
                columns[c].draw(this, g, o, model.getColorAt(r, c), x, y);
                y += ROW_HEIGHT;
            }
        }
    }

    private static final int METRICS_TABLE_COLS = 3;

    public static class LabelColumn {
        protected static final int GAP = 4;
        /**
         * Remembers the last non-zero units width, starting at 30, so the value column keeps its
         * position when every units cell measures zero wide.
         */
        private int maxUnitsWidth = 30;

        protected TableModel model;
        protected MetricsTable metricsTable;

        /** @return X position to draw column specific items */
        public int getX(Graphics g) { return GAP; }

        public void setModel(TableModel model) {
            this.model = model;
        }

        public void setMetricsTable(MetricsTable metricsTable) {
            this.metricsTable = metricsTable;
        }

        /** draws the <code>valueObject</code> at position x, y */
        public void draw(Component tableComp, Graphics g, Object valueObject, Color c, int x, int y) {
            if (valueObject instanceof Icon) {
                ((Icon)valueObject).paintIcon(tableComp, g, x, y);

            } else {
                g.setFont(metricsTable.getMetricsFont());
                g.setColor(c);
                g.drawString(String.valueOf(valueObject), x, y + ASCENT);
            }
        }

        /** @return the width of this object in pixels */
        protected int itemWidth(Graphics g, Object o) {
            if (o instanceof Icon) return ((Icon)o).getIconWidth();

            return stringWidth(g, o.toString());
        }

        /**
         * @return X position for to draw column specific items, Draws the units column in the right most column.
         */
        protected int getUnitsX(Graphics g) {
            // Column 2 is assumed to be the units column, as in the default three-column layout.
            int maxWidth = getMaxColumnWidth(g, 2);
            if (maxWidth == 0)
                maxWidth = maxUnitsWidth;
            else
                maxUnitsWidth = maxWidth;

            // With a table 480 wide and the widest unit 30 px, this returns 480 - (30 + 4) = 446.
            return metricsTable.getWidth() - (maxWidth + GAP);
        }

        /** @return the width of the widest item in the given column */
        private int getMaxColumnWidth(Graphics g, int col) {
            int maxWidth = 0;

            for (int r = 0; r < model.getRowCount(); ++r) {
                Object o = model.getValueAt(r, col);

                int itemWidth = itemWidth(g, o);

                if (maxWidth < itemWidth) maxWidth = itemWidth;
            }

            return maxWidth;
        }

        protected int stringWidth(Graphics g, String s) {
            return g.getFontMetrics().stringWidth(s);
        }
    }

    /**
     * draw in the next after the last label column. This is the column for actual numbers
     */
    public static class ValueColumn extends LabelColumn {
        /**
         * Value and units share an x; the value is drawn to its left and the units to its right.
         */
        public int getX(Graphics g) { return getUnitsX(g); }

        /**
         * draws this column right justifed against the units column
         */
        public void draw(Component tableComp, Graphics g, Object valueObject, Color color, int x, int y) {
            // Shifts left by the item's width to right-align it; a 40 px value with x 446 is drawn
            // from 406.
            super.draw(tableComp, g, valueObject, color, x - itemWidth(g, valueObject), y);
        }
    }

    /**
     * Units start GAP pixels after the value's right edge; with the example above, at 450.
     */
    public static class UnitsColumn extends LabelColumn {
        /** @return X position for to draw column specific items, Draws the units column in the right most column.  */
        public int getX(Graphics g) { return getUnitsX(g) + GAP; }
    }
}
