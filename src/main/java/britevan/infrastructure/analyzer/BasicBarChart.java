package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Bar chart whose bars, colors and labels come from a BasicBarChartModel. X-axis labels go through
 * the LabelPainter in a band below the chart. If the model also implements
 * BasicBarChartLimitsMask, a limits outline is drawn over the bars.
 */
public class BasicBarChart extends BarChart
{

    final private static int SPACE_BETWEEN_LABELS_AND_CHART = 1;
    /**
     * The Font to use when drawing the value above each bar.
     */
    final private Font barValueFont = new Font("SansSerif", Font.PLAIN, 9);
    /**
     * The font to be used by the LabelPainter
     */
    final private Font labelRotatorFont = barValueFont;
    /**
     * The data being displayed by this BasicBarChart.
     */
    private BasicBarChartModel model;
    /**
     * The LabelPainter for painting the labels along the x axis
     */
    private LabelPainter xAxisLabelPainter;
    /**
     * The Image containing the low limit tab image for limits masks
     */
    private Image limitsMaskLowTab;
    /**
     * The Image containing the high limit tab image for limits masks
     */
    private Image limitsMaskHighTab;
    /**
     * Whether the value of each bar should be displayed above it.
     */
    private boolean displayBarValues;
    /**
     * Whether the height difference relative to first bar should be displayed within each bar.
     */
    private boolean displayDeltaValues = false;
    /**
     * If non-null, overrides the default label colors
     */
    private Color constantXAxisLabelColor;
    /**
     * The number of pixels between adjacent bars.
     */
    private int slotSpacing = 3;
    /**
     * The color to use for painting the limits mask inside the chart.
     */
    private Color maskColor = Color.yellow;

    NumberFieldStrategy deltaValueStrategy = new FixedPointNumberFieldStrategy(1, "dB");

    public BasicBarChart(BasicBarChartModel model, LabelPainter labelPainter)
    {
        this.model = model;
        this.xAxisLabelPainter = labelPainter;
    }

    /**
     * Overridden in order to also set the measurement in the BasicBarChartModel.
     */

    public void setMeasurement(TraceMeasurement measurement)
    {
        // The model gets the measurement after the superclass does. refresh() then rebuilds the
        // labels, because label text and colors are read from the model.
        super.setMeasurement(measurement);
        model.setMeasurement(measurement);
        refresh();
    }

    /**
     * Rebuilds one label per bar, inactive bars included, because paintLabel is called for every
     * slot index. A constant label color set later takes effect only at the next refresh().
     */
    private void initializeLabelPainter()
    {
        // Clear existing labels, in case setMeasurement() was called more than once
        xAxisLabelPainter.clearLabels();
        for (int bar = 0; bar < model.getNumBars(); bar++) {
            Color labelColor;
            if (constantXAxisLabelColor != null) {
                labelColor = constantXAxisLabelColor;
            } else {
                labelColor = model.getColor(bar);
            }
            xAxisLabelPainter.addLabel(model.getLabel(bar), labelColor, labelRotatorFont);
        }
    }

    public void refresh()
    {
        initializeLabelPainter();
    }

    protected void drawTrace(Graphics g, int startX, int startY, int w, int h)
    {
        int barW = getUnitBarWidth();
        int slotSpace = getSlotSpacing();
        int halfSlotSpace = slotSpace / 2;
        int yTop = getYTop();
        int yBottom = getYBottom();

        // Step 1: determine the height (in vertical pixels) of each bar

        int barYRange = yBottom - yTop;
        // Checked before translate, so this return leaves the Graphics untouched. It also keeps
        // barYRange from being a zero divisor below.
        if (h == 0 || barYRange == 0) return;
        // All drawing below is relative to the chart origin. The matching translate at the end
        // must run on every path, so no return may be added inside the loop.
        g.translate(startX, startY);

        int bottomSpace = getBottomSpace();

        g.setFont(barValueFont);
        // Reused for every formatted value; formatWithUnits fills both entries.
        String valueStrings[] = new String[2];

        // Find values for limits mask, if any
        BasicBarChartLimitsMask limitsMask;
        // The tab images are reloaded on every paint when the model implements the mask interface,
        // whether or not the mask is enabled. They must be loaded before tab positions are
        // computed from their widths.
        if (model instanceof BasicBarChartLimitsMask) {
            limitsMask = (BasicBarChartLimitsMask) model;
            // Also load these only when the limits mask is active
            limitsMaskLowTab = ImageIcon.loadImage("images/LimitsMaskTab-L.png", this);
            limitsMaskHighTab = ImageIcon.loadImage("images/LimitsMaskTab-H.png", this);
        } else {
            limitsMask = null;
        }

        Point lastPoint = null;
        // When active, each bar's mask is drawn with the clip set to the w by h chart and restored
        // afterwards. Mask lines and tabs therefore cannot reach the label band below h.
        boolean limitsActive = (limitsMask != null && limitsMask.isMaskEnabled());

        NumberFieldStrategy valueStrategy = new FixedPointNumberFieldStrategy(1,
                model.getValueUnits());

        // Stays 0 when bar 0 is inactive, so deltas are then taken against 0.
        int firstBarValue = 0;
        for (int i = 0, barX = 0; i < model.getNumBars(); ++i) {
            if (model.isActive(i)) {
                int value = model.getValue(i);
                int clippedValue = value;
                // yTop holds the largest value and yBottom the smallest. Values are clamped into
                // that range, and barYRange is negative.
                if (clippedValue > yTop) clippedValue = yTop;
                if (clippedValue < yBottom) clippedValue = yBottom;

                // Maps yTop to row 0 and yBottom to row h. Example: yTop 0, yBottom -100, h 200
                // and value -25 give (-25 - 0) * 200 / -100 = 50.
                int startOfBaseY = (clippedValue - yTop) * h / barYRange;
                // Bar height in pixels. The delta text is drawn only for bars other than bar 0
                // that are taller than 20 pixels, at half the height plus 10.
                int distFromBaseToBottomOfChart = h - startOfBaseY;
                if (i == 0) firstBarValue = value;
                // Paint the bar and label
                g.setColor(model.getColor(i));
                g.fillRect(barX, startOfBaseY, barW, h - startOfBaseY);

                // Draw the delta to the first bar inside every other bar that is tall enough
                if (displayDeltaValues  && ((i != 0) & (distFromBaseToBottomOfChart > 20))) {
                    // Use the inverse of the bar color for the text
                    int deltaBarRed = 255 - model.getColor(i).getRed();
                    int deltaBarBlue = 255 - model.getColor(i).getBlue();
                    int deltaBarGreen = 255 - model.getColor(i).getGreen();
                    // The inverted bar color, each channel 255 minus the original, keeps the text
                    // readable on the bar. Color takes red, green, blue in that order.
                    g.setColor(new Color(deltaBarRed, deltaBarGreen,
                            deltaBarBlue));
                    deltaValueStrategy.formatWithUnits(value - firstBarValue, valueStrings);
                    // Prefixes the second formatted string with the delta symbol.
                    valueStrings[1] = new StringBuffer().append(Text.DeltaSymbol).append(valueStrings[1]).toString();
                    TraceChart.drawCenteredStringsBottomJustified(g, barX, startOfBaseY
                            + distFromBaseToBottomOfChart / 2 + 10, barW, valueStrings, 0, h);
                }

                // Draw an image at the bottom of the bar if we've got one
                Image bottomImage = model.getBottomOfBarImage(i);
                if (bottomImage != null) {
                    // Centered horizontally in the bar, with its bottom 5 pixels above the chart
                    // bottom.
                    g.drawImage(bottomImage,
                            barX + (barW - bottomImage.getWidth(null)) / 2,
                            h - bottomImage.getHeight(null) - 5,
                            null);
                }

                // If the limits mask is active
                if (limitsActive) {
                    // Save the existing clip rectangle in the Graphics
                    Rectangle existingClip = g.getClipBounds();

                    // Set the clip rectangle to cover the whole chart
                    g.setClip(0, 0, w, h);

                    // Set color for painting pen
                    g.setColor(maskColor);

                    // If there is no previous limits position, start in lower left
                    if (lastPoint == null) {
                        // The outline starts half a slot gap left of the first active bar, on the
                        // bottom row h - 1 that the clip still includes.
                        lastPoint = new Point(barX - halfSlotSpace, h - 1);
                    }

                    // Compute the new x position for the line
                    int xPos = barX + barW + halfSlotSpace;

                    // Paint the high limit
                    // Retrieve high limit from the model
                    int highLimit = limitsMask.getHighLimit(i);
                    // retrieve low limit from the model
                    int lowLimit = limitsMask.getLowLimit(i);
                    // Compute y position for high limit
                    int limitY = (highLimit - yTop) * h / barYRange;
                    // Draw left hand side of high limit mask
                    g.drawLine(lastPoint.x, lastPoint.y, lastPoint.x, limitY);
                    // Draw across full width of bar and space
                    g.drawLine(lastPoint.x, limitY, xPos, limitY);

                    // For first half of bars, draw tabs to the left of the bars
                    // then flip to the right space for the last half, to avoid
                    // overwriting the previous limits line.
                    int lowTabX, highTabX;
                    // For the first half of the bars, tabs sit left of the gap; for the rest they
                    // sit right of the previous edge. With 8 bars, bars 0 to 3 go left and 4 to 7
                    // go right.
                    if (i < model.getNumBars() / 2) {
                       lowTabX = xPos - 3 - limitsMaskLowTab.getWidth(null);
                       highTabX = xPos - 3 - limitsMaskHighTab.getWidth(null);
                    } else {
                       lowTabX = highTabX = lastPoint.x + 3;
                    }

                    // Draw a tab image above the high limit
                    g.drawImage(limitsMaskHighTab,
                           // Position the tab as computed above
                           highTabX,
                           // Position the tab just above our high limit line
                           limitY - limitsMaskHighTab.getHeight(null),
                           null);

                    // NO_LIMIT skips the low line and its tab. Otherwise a vertical joins the low
                    // line to the next bar's high limit, except after the last bar, so
                    // getHighLimit is never asked for an index past the last bar.
                    if (lowLimit != BasicBarChartLimitsMask.NO_LIMIT) {
                        // Compute y position for low limit
                        int lowerLimitY = (lowLimit - yTop) * h / barYRange;
                        // Draw left hand side of low limit mask
                        g.drawLine(lastPoint.x, lastPoint.y, lastPoint.x, lowerLimitY);
                        // Draw right hand side for low limit
                        // unless this is the last bar in this chart
                        if (i < model.getNumBars() - 1) {
                            // Draw right hand side for low limit
                            g.drawLine(xPos, lowerLimitY,
                                xPos, (limitsMask.getHighLimit(i+1)-yTop)*h/barYRange);
                        }

                        // Draw across full width of bar and space
                        g.drawLine(lastPoint.x, (lowerLimitY), xPos, (lowerLimitY));

                        // Draw a tab image below the low limit
                        g.drawImage(limitsMaskLowTab,
                            // Position the tab as computed above
                            lowTabX,
                            // Position the tab just below our low limit line
                            lowerLimitY + 1,
                            null);
                    }

                    // Save this end point for use as the next starting point.
                    lastPoint.x = xPos;
                    // The next active bar's outline starts from this point; it is not reset across
                    // inactive bars.
                    lastPoint.y = limitY;

                    // If there is no active bar for next slot, then complete
                    // limits drawing to the bottom of the current slot.
                    if (i == model.getNumBars() - 1 || !model.isActive(i + 1)) {
                        // Closes the outline down to the bottom row before an inactive slot or at
                        // the end of the chart.
                        g.setColor(maskColor);
                        g.drawLine(lastPoint.x, lastPoint.y, lastPoint.x, h - 1);
                    }

                    // Restore the Graphics with the original clip rectangle
                    g.setClip(existingClip);
                }

                // Draw the top label if we've got one
                if (displayBarValues) {
                    // Drawn after the mask so the value stays on top of the mask lines, 2 pixels
                    // above the bar top.
                    g.setColor(Color.white);
                    valueStrategy.formatWithUnits(value, valueStrings);
                    TraceChart.drawCenteredStringsBottomJustified(g, barX, startOfBaseY - 2,
                            barW, valueStrings, 0, h);
                }
            }
            // Label always drawn
            xAxisLabelPainter.paintLabel(i, this, g, barX, h + 1, barW, bottomSpace);
            // Advanced for inactive bars too, so each bar keeps a fixed slot and stays aligned
            // with its label.
            barX += barW + slotSpace;
        }

        g.translate(-startX, -startY);
    }

    protected String getUnits()
    {
        // Should this actually be different from the value units? For now, same.
        return model.getValueUnits();
    }

    protected int getBottomSpace()
    {
        // The label band height plus a 1-pixel gap; labels are painted starting at row h + 1.
        return xAxisLabelPainter.getMaximumHeight() + SPACE_BETWEEN_LABELS_AND_CHART;
    }

    protected Font getXAxisFont()
    {
        // This chart gets its x-axis labels from the LabelPainter, so calling this throws.
        throw new RuntimeException("Not used");
    }

    protected int getXAxisRows()
    {
        throw new RuntimeException("Not used");
    }

    protected int getSlotCount()
    {
        return model.getNumBars();
    }

    public int getSlotSpacing()
    {
        return slotSpacing;
    }

    public void setSlotSpacing(int value)
    {
        slotSpacing = value;
    }

    public boolean isDisplayBarValues()
    {
        return displayBarValues;
    }

    public void setDisplayBarValues(boolean yesno)
    {
        displayBarValues = yesno;
    }

    // Whether to draw the delta of each bar relative to the first bar
    public void setDisplayDeltaValues(boolean yesno)
    {
        displayDeltaValues = yesno;
    }

    public Color getConstantXAxisLabelColor()
    {
        return constantXAxisLabelColor;
    }

    public void setConstantXAxisLabelColor(Color constantColor)
    {
        constantXAxisLabelColor = constantColor;
    }
}
