/*
 * Draws a bar chart of channel power for one measurement. Each bar is one channel: its height is
 * scaled from the measurement's relative or absolute power, its colour comes from the channel
 * type, and wide charts add a channel-number label under it. drawTrace lays the bars out left to
 * right and records each bar's top-centre in xPts and yPts. It then draws the threshold line and
 * passes those points to every marker. The analyzer supplies the bar count and the channel width,
 * so it must stay set until dispose.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.marker.Marker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

final class Cdma1xevChart extends BarChart {

    /**
     * The largest bar count a measurement reports is 128, so both point arrays are sized to hold
     * every bar.
     */
    private static final int SLOT_COUNT = 128;
    /**
     * Pixel gap between adjacent bars. drawTrace sets it to 0 or 1 from the chart width on each
     * paint, and getSlotSpacing returns the latest value.
     */
    int slot_spacing = 1;

    /**
     * When true, bars and the threshold use the stored relative power; when false, they use that
     * power plus the measurement's reference power.
     */
    boolean relative = true;
    private final Font walshFont = new Font("SansSerif", Font.PLAIN, 9);
    /**
     * Top-centre x of each drawn bar, indexed like the bars; yPts holds the matching top y.
     */
    private int[] xPts = new int[SLOT_COUNT];
    private int[] yPts = new int[SLOT_COUNT];
    private Cdma1xevAnalyzer analyzer;

    private static final Color DARK_BLUE = new Color(0, 0, 228);
    private static final Color LIGHT_BLUE = new Color(120, 120, 255);
    private static final Color DARK_ORANGE = new Color(255, 140, 0);

    //-----------------------------------------
    //  Constructor for Cdma1xevChart
    //-----------------------------------------
    public Cdma1xevChart(Cdma1xevAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    //-----------------------------------------
    //  dispose
    //-----------------------------------------
    public void dispose() {
        // Once this runs, drawTrace and showLimits would throw NullPointerException, so it must be
        // the last call on the chart.
        this.analyzer = null;
    }

    //---------------------------------------
    // drawTrace
    //---------------------------------------
    protected void drawTrace(Graphics g, int xPos, int yPos, int chartWidth,
            int chartHeight) {
        Cdma1xevMeasurement measurement =
                (Cdma1xevMeasurement) getMeasurement();
        int numBars = analyzer.getNumberOfBars();
        // On a mismatch no bars are drawn, but the threshold line and markers still are. When the
        // counts match, numBars is 16, 32, 64 or 128, which stays within the point arrays.
        if (numBars != measurement.getNumberOfBars()) {
            numBars = 0;
        }
        int[] chanTypes = measurement.getChannelTypes();
        int chanWidth = analyzer.getChannelWidth();
        int[] chanNumbers = measurement.getChannelNumbers();

        // find the x position of each channel
        int unitBarWidth = getUnitBarWidth();
        // bar heights are scaled to the span between getYTop and getYBottom
        int chartTop = getYTop();
        int chartBottom = getYBottom();
        int chartTraceHeight = chartBottom - chartTop;

        // Returning here avoids dividing by a zero trace height in the offset calculation.
        if ((chartHeight == 0) || (chartTraceHeight == 0)) {
            return;
        }
        // Charts 130 px wide or less pack bars with no gap, and later skip the channel labels.
        if (chartWidth <= 130) {
            slot_spacing = 0;
        } else {
            slot_spacing = 1;
        }

        int xOffset = xPos;
        for (int index = 0; index < numBars; index++) {
            // Power maps linearly onto the chart height. With getYTop 0, getYBottom -50 and
            // chartHeight 100, a power of -10 gives offset (-10 - 0) * 100 / -50 = 20, so the bar
            // starts 20 px below yPos and fills the remaining 80.
            int barPower =
                    relative ? measurement.getRelBarPower(index)
                            : measurement.getAbsBarPower(index);
            // the chart window is from chartTop to chartBottom.
            int offset = ((barPower - chartTop) * chartHeight)
                    / chartTraceHeight;
            // A channel spans chanWidth unit bars plus the gaps between them: chanWidth 2, unit
            // width 3 and spacing 1 give 2*3 + 1 = 7 px.
            int channelBarWidth = chanWidth * unitBarWidth
                    + ((chanWidth - 1) * slot_spacing);
            int cType = chanTypes[index];

            boolean regardAsCDMA = measurement.getMacCdpXAxis() == 0;
            Color fillColor =
                    colorForChanType(regardAsCDMA, index, cType);
            g.setColor(fillColor);
            g.fillRect(xOffset, yPos + offset, channelBarWidth, chartHeight
                    - offset);

            // Markers use these stored points as the bar's top-centre.
            xPts[index] = xOffset + (channelBarWidth >> 1);
            yPts[index] = yPos + offset;

            boolean notNoise = (cType != Cdma1xevMeasurement.CHANNEL_TYPE_NOISE);
            if (chartWidth > 130 & notNoise) {
                drawWalshCode(g, index, xOffset, yPos, chartHeight,
                        channelBarWidth, Integer.toString(chanNumbers[index]));
            }
            // The next bar starts after this bar's width plus one gap.
            xOffset = xOffset + channelBarWidth + slot_spacing;
        }
        // The threshold uses the same relative or absolute mode as the bars, so the line stays
        // level with them.
        int thresh =
                relative ? measurement.getRelCdpTraceThreshold()
                        : measurement.getAbsCdpTraceThreshold();
        drawThresholdLine(g, thresh, xPos, yPos, chartWidth, chartHeight);

        drawMarkers(g);
    }

    //---------------------------------------
    // drawMarkers
    //---------------------------------------
    private void drawMarkers(Graphics g) {
        Marker[] markers = getMarkers();
        // With no markers set, there is nothing to paint.
        if (markers == null) {
            return;
        }

        for (int x = 0; x < markers.length; x++) {
            markers[x].paint(this, g, xPts, yPts);
        }
    }

    //-----------------------------------------
    // getXAxisFont
    //-----------------------------------------
    protected Font getXAxisFont() {
        return this.walshFont;
    }

    //-----------------------------------------
    // getXAxisRows
    //-----------------------------------------
    protected int getXAxisRows() {
        return 3;
    }

    //-----------------------------------------
    // getSlotCount
    //-----------------------------------------
    protected int getSlotCount() {
        return SLOT_COUNT;
    }

    //-----------------------------------------
    // getSlotSpacing
    //-----------------------------------------
    protected int getSlotSpacing() {
        return slot_spacing;
    }

    //-----------------------------------------
    // setReference
    //-----------------------------------------
    public void setReference(boolean relative) {
        this.relative = relative;
    }

    //-----------------------------------------
    //  colorForChanType
    //-----------------------------------------
    private static Color colorForChanType(boolean isCDMAchan, int chanNum,
            int chanType) {
        // Any type not listed in the switch, including CHANNEL_TYPE_UNKNOWN, keeps UNKNOWN_COLOR.
        Color c = UNKNOWN_COLOR;
        switch (chanType) {
        case Cdma1xevMeasurement.CHANNEL_TYPE_NOISE:
            c = NOISE_COLOR;
            break;
        case Cdma1xevMeasurement.CHANNEL_TYPE_MAC_RA:
            c = LIGHT_BLUE;
            break;
        case Cdma1xevMeasurement.CHANNEL_TYPE_MAC_RPC:
            c = DARK_ORANGE;
            break;
        case Cdma1xevMeasurement.CHANNEL_TYPE_PILOT:
            c = Color.red;
            break;
        case Cdma1xevMeasurement.CHANNEL_TYPE_DATA:
            c = Color.green;
            break;
        case Cdma1xevMeasurement.CHANNEL_TYPE_PREAMBLE:
            c = DARK_BLUE;
            break;
        }
        return c;
    }

    //---------------------------------------
    // showLimits
    //   Displays Pass/Fail in the "Limits"
    //   area of the Chart
    //---------------------------------------
    protected void showLimits(Graphics g, int xPos, int yPos) {
        // The pass/fail display is handed to the analyzer rather than drawn with g at the given
        // position.
        analyzer.setPassFailLabel();
    }
}
