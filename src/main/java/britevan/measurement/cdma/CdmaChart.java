/*
 * Paints a CDMA code-domain bar chart on the BarChart base. drawTrace reads bar powers, types,
 * widths and Walsh numbers from the current CdmaMeasurement and fills one colored rectangle per
 * bar from left to right. It then draws the threshold line and the markers. Each bar's top-center
 * point is stored in xPts/yPts during the bar loop and handed to every marker afterwards, so
 * markers follow the bars of the same draw. setReference switches both bars and threshold between
 * relative and absolute power.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.marker.Marker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/* Defines where axis and markers are drawn */
final class CdmaChart extends BarChart {

    private static final int SLOT_COUNT = 128;

    /**
     * Rewritten on every drawTrace from the plot width, so getSlotSpacing reports the spacing of
     * the last draw.
     */
    int slot_spacing = 1; // gaps between slots
    boolean relative = true;   // true = relative, false = absolute
    private final Font walshFont = new Font("SansSerif", Font.PLAIN, 9);
    /**
     * Screen x/y of each bar's top center, indexed by bar and read by the markers; numBars above
     * SLOT_COUNT would make the store throw ArrayIndexOutOfBoundsException.
     */
    private int xPts[] = new int[SLOT_COUNT];
    private int yPts[] = new int[SLOT_COUNT];
    private CdmaAnalyzer analyzer;

    public CdmaChart(CdmaAnalyzer analyzer) {
        super();

        this.analyzer = analyzer;
    }

    /**
     * showLimits goes through analyzer, so limits must not be painted after this.
     */
    public void dispose() {
        analyzer = null;
    }

    protected void drawTrace(
            Graphics g,
            int x,
            int y,
            int w,
            int h) {
        CdmaMeasurement measurement = (CdmaMeasurement) getMeasurement();

        int numBars = measurement.getNumBars();
        int chanTypes[] = measurement.getChannelTypes();
        int chanWidths[] = measurement.getChannelWidths();
        int chanNums[] = measurement.getChannelNumbers();

        int uw = getUnitBarWidth();
        int top = getYTop();
        int bot = getYBottom();

        // Guards the division below; with no height or an empty axis range nothing is drawn,
        // markers included.
        int range = bot - top;
        if (h == 0 || range == 0) {
            return;
        }

        // too narrow for gaps between the bars
        if (w <= 130) {
            slot_spacing = 0;
        } else {
            slot_spacing = 1;
        }

        int xPos = x;

        //start drawing
        for (int i = 0; i < numBars; i++) {
            int value;
            if (relative)
                value = measurement.getRelBarPower(i);
            else
                value = measurement.getAbsBarPower(i);

            // Pixel offset of the bar top below y: with h=100, top=-60, bottom=0 (range 60) and
            // value=-30, sz=100*30/60=50, so the bar fills the lower 50 pixels.
            int sz = h * (value - top) / range;

            // A wide bar spans several unit slots plus the gaps between them: width 4, uw 3,
            // spacing 1 gives 4*3+3*1 = 15 pixels.
            int aw = (chanWidths[i] * uw + (chanWidths[i] - 1) * slot_spacing);

            //draw the level
            int chantype = chanTypes[i];
            g.setColor(colorForChanType(chantype));
            g.fillRect(xPos, y + sz, aw, h - sz);
            xPts[i] = xPos + (aw >> 1);
            yPts[i] = y + sz;

            //draw the walsh code
            if ((w > 130) & (chantype != CdmaMeasurement.CHANNEL_TYPE_NOISE)) {
                drawWalshCode(g, i, xPos, y, h, aw, Integer.toString(chanNums[i]));
            }
            // Moves past the bar and one gap, so bars pack left to right in channel order.
            xPos += aw + slot_spacing;
        }

        //draw the limit line
        int thresh;
        if (relative)
            thresh = measurement.getRelCdpTraceThreshold();
        else
            thresh = measurement.getAbsCdpTraceThreshold();
        // Uses the same relative/absolute choice as the bars so the line sits on their scale.
        drawThresholdLine(g, thresh, x, y, w, h);

        // draw the markers
        drawMarkers(g);
    }

    private void drawMarkers(Graphics g) {
        Marker[] markers = getMarkers();
        if (markers == null) {
            return;
        }
        for (int itr = 0; itr < markers.length; itr++) {
            markers[itr].paint(this, g, xPts, yPts);
        }
    }

    protected Font getXAxisFont() {
        return walshFont;
    }

    protected int getXAxisRows() {
        return 3;
    }

    protected int getSlotCount() {
        return SLOT_COUNT;
    }

    protected int getSlotSpacing() {
        return slot_spacing;
    }

    public void setReference(boolean rel) {
        relative = rel;
    }
    //--- private ---

    private static final Color
            DARK_BLUE = new Color(0, 0, 228),
            LIGHT_BLUE = new Color(120, 120, 255),
            DARK_ORANGE = new Color(255, 140, 0);

    // Defines channel colors 
    private static Color colorForChanType(int type) {

        // CHANNEL_TYPE_UNKNOWN and any unlisted value fall through to UNKNOWN_COLOR.
        switch (type) {
            case CdmaMeasurement.CHANNEL_TYPE_IS95:
                return Color.yellow;
            case CdmaMeasurement.CHANNEL_TYPE_PILOT:
                return Color.red;
            case CdmaMeasurement.CHANNEL_TYPE_CDMA2K:
                return DARK_ORANGE;
            case CdmaMeasurement.CHANNEL_TYPE_NOISE:
                return NOISE_COLOR;
            case CdmaMeasurement.CHANNEL_TYPE_PAGE:
                return Color.green;
            case CdmaMeasurement.CHANNEL_TYPE_SYNC:
                return DARK_BLUE;
            case CdmaMeasurement.CHANNEL_TYPE_QPAGE:
                return LIGHT_BLUE;
            default:
                return UNKNOWN_COLOR;
        }
    }

    // update the pass/fail label of the analyzer
    protected void showLimits(Graphics g, int x, int y) {
        // Draws nothing itself; the pass/fail result is shown through the analyzer instead.
        analyzer.setPassFailLabel();
    }
}
