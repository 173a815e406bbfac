package britevan.infrastructure.analyzer;

import britevan.infrastructure.util.Resources;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;

/**
  * BarChart - Use this class for modal displays, like Multiplex Table
 */
public abstract class BarChart extends TraceChart {
        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT= 2;
	private static final Resources res = Resources.getResources( BarChart.class.getName() );
	private final static Color COLOR_GRID = res.getColor( "gridColor" );
        private static final Color WALSH_COLOR = Color.yellow;
        protected static final int WALSH_CODE_ROWS = 3;
        /** Color to use for slot carrying noise */
        public static final Color NOISE_COLOR=Color.gray;
        /** Color to use for slot with unknown traffic */
        public static final Color UNKNOWN_COLOR = new java.awt.Color(230, 192, 140);
        private int alignmentLeftWeight = 1;
public BarChart ()
{
    super();
    setGridColor(COLOR_GRID);
    //
    // Override of TraceChart defaults.
    //
    setDrawGridX (false);
    setDrawGridY (true);
}
//===========================================================
/**
  * setAlignment - Set alignment of bars within chart
 */
public void setAlignment( int f )
{
    // Takes LEFT (0), CENTER (1) or RIGHT (2). It is the share, in halves, of the spare width that
    // goes to the left inset.
    alignmentLeftWeight = f;
}
//===========================================================
/**
  * getChartInsets
 */
protected void getChartInsets(Insets charInsets)
{
    charInsets.bottom = getBottomSpace();
    int chartWidth = getTraceCanvasSize().width;
    int unitWidth = getUnitBarWidth();
    int slotCount = getSlotCount();
    int usedWidth = unitWidth * slotCount + getSlotSpacing() * (slotCount-1);
    // The spare width is what integer division leaves in getUnitBarWidth(). For example, width
    // 101, 3 slots and spacing 2 give unit 32, used 100, spare 1.
    int extraSpace = chartWidth - usedWidth;
    // With spare 30, LEFT gives left 0, CENTER gives 15 and RIGHT gives 30. The right inset takes
    // whatever is left.
    charInsets.left = (extraSpace * alignmentLeftWeight) >> 1;
    charInsets.right = extraSpace - charInsets.left;
}
protected int getBottomSpace()
{
    return getFontMetricsForFont( getXAxisFont() ).getHeight() * getXAxisRows();
}
//===========================================================
/**
 * Allow subclass to determine number of rows required
 */
abstract protected int getXAxisRows();
/**
  * getUnitBarWidth
 */
protected int getUnitBarWidth ()
{
    int usableWidth = getTraceCanvasSize().width;
    int slots = getSlotCount();
    // With zero slots, dividing would throw, so the whole width is returned.
    if (slots == 0)
        return (usableWidth);
    int gaps = getSlotSpacing() * (slots - 1);
    return (usableWidth - gaps) / slots;
}
//===========================================================
/**
  * getFontMetricsForFont
 */
protected static FontMetrics getFontMetricsForFont (Font f)
{
    return (Toolkit.getDefaultToolkit().getFontMetrics(f));
}
abstract protected Font getXAxisFont();
abstract protected int getSlotCount();
abstract protected int getSlotSpacing();

        /**
         * chart contains no slots, so no need to draw it
         */
protected boolean isChartDrawable()
{
    // A chart with no slots is skipped instead of drawn.
    return getSlotCount() != 0;
}
/**
 * Draw Walsh Code Number near graphic representing that code
 * @param g Graphics context
 * @param row index used to pick the label row
 * @param x1 x-coordinate of Walsh Code region's left edge
 * @param y y-coordinate of box's top edge
 * @param height height of box
 * @param width width of box
 * @param label Walsh Code label (number)
 */
protected void drawWalshCode( Graphics g, int row, int x1, int y, int height, int width, String label ) {
        g.setFont(getXAxisFont());
        FontMetrics fm = g.getFontMetrics();

        // Try to put each Walsh Code label on a different line
        int line = (row % WALSH_CODE_ROWS) + 1;

        // Draw the text underneath the unit width rectangle (if any)
        int strw = fm.stringWidth(label);
        // The label is centered on the box. A label wider than the box spills past both edges.
        int strx = x1 + ((width - strw)/2);
        // Put in a 2 pixel gap, then text, then tie line
        int stry = y + height + 2 + fm.getAscent()*line;

        // Draw line from center of text up to edge of window
        int lx = x1 + (width>>1);
        // The tie line runs from just below the box to the top of this label's line. It is drawn
        // in the current color, before the label color is set.
        g.drawLine(lx, y + height + 1, lx, (stry - fm.getAscent()) );

        // Draw Label
        g.setColor(WALSH_COLOR);

        g.drawString(label, strx, stry );
}
}
