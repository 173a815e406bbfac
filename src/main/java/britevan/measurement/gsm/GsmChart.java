/*
 * Paints a GSM bar chart of per-slot power readings, with frequency or channel text under labelled
 * bars, optional power values above bars, BSIC numbers inside bars, pass/fail icons and a high/low
 * limit mask. Bar values, colours and the slot mapping come from a GsmChartModel, and display
 * switches are read from GsmMeasurementSettings on every paint. setMeasurement gives the
 * measurement to both the base chart and the model, then rebuilds the x-axis labels through
 * refresh, so a new measurement should go through it rather than to the model alone. dispose drops
 * the model, painter and analyzer, after which the chart cannot be painted or refreshed.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.analyzer.BasicBarChartLimitsMask;
import britevan.infrastructure.analyzer.LabelPainter;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.FrequencyToChannelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

class GsmChart extends BarChart {
    //Margin between the labels and the plot area.
    private static final int SPACE_BETWEEN_LABELS_AND_CHART = 1;
    /**
     * Resources are looked up by this class's own name, and loadClass turns a missing class into a
     * NoClassDefFoundError during static initialisation.
     */
    private static final Resources res = Resources.getResources(loadClass("britevan.measurement.gsm.GsmChart").getName()); //$NON-NLS-1$
    private static final Font YAXIS_FONT = res.getFont("yaxisFont");
    private static final Color YAXIS_COLOR = res.getColor("yaxisColor");

    private final NumberFieldStrategy frequencyFormatter = new FrequencyStrategy();

    /**
     * Formats channel numbers instead of frequencies; getFreqChanStrategy chooses between the two
     * formatters on each paint from the global unit setting.
     */
    private final NumberFieldStrategy channelFormatter =
        new FrequencyToChannelStrategy(Value.createValue("", 1), GsmScreen.BAND_SELECTOR); //$NON-NLS-1$

    /**
     * Two-element scratch buffer the formatters write into, with element 0 the value text and
     * element 1 its units; createBarLabels copies both out before the next call overwrites them.
     */
    private final String[] result = new String[2];

    /**
     * Holds an actual slot number (start slot plus bar index), not a bar index, because drawTrace
     * compares it with model.getActualSlot.
     */
    private int focusBarIndex;
    /**
     * These three are recomputed on each paint: the pixel y of the tallest bar (smallest y), of
     * the shortest bar (largest y), and the tallest bar's index. They decide whether the power
     * labels crowd together.
     */
    private int tallestBarIndex = 0;
    private int biggestYPoint;
    private int smallestYPoint;

    private final Font barValueFont = new Font("SansSerif", Font.PLAIN, 9);
    private final Font labelRotatorFont = barValueFont;

    private GsmChartModel model;
    private LabelPainter xAxisLabelPainter;

    private Image limitsMaskLowTab;
    private Image limitsMaskHighTab;
    /**
     * When non-null, every x-axis label uses this colour instead of its bar's colour.
     */
    private Color constantXAxisLabelColor = null;
    private Color maskColor = Color.yellow;
    private GsmAnalyzer analyzer;

    public GsmChart(final GsmChartModel model, final LabelPainter xAxisLabelPainter,
                    final GsmAnalyzer analyzer) {
        this.model = model;
        this.xAxisLabelPainter = xAxisLabelPainter;
        this.analyzer = analyzer;
    }

    /**
     * References are cleared before the base class disposes, so any later setMeasurement, refresh
     * or paint would dereference the null model.
     */
    public void dispose() {
        model = null;
        xAxisLabelPainter = null;
        analyzer = null;
        super.dispose();
    }

    public void setMeasurement(final TraceMeasurement t) {
        super.setMeasurement(t);
        model.setMeasurement(t);
        refresh();
    }

    /**
     * One label is registered per bar, padding slots included because getNumBars counts them, so
     * the painter's label indexes match the bar indexes used in drawTrace.
     */
    private void initializeLabelPainter() {
        xAxisLabelPainter.clearLabels();

        for (int i = 0; i < model.getNumBars(); i++) {
            Color color;

            if (constantXAxisLabelColor != null) {
                color = constantXAxisLabelColor;
            } else {
                color = model.getColor(i);
            }

            xAxisLabelPainter.addLabel(model.getLabel(i), color, labelRotatorFont);
        }
    }

    public void refresh() {
        initializeLabelPainter();
    }

    /**
     * Bars are drawn left to right in steps of bar width plus slot spacing, then the optional
     * power labels, then the limit mask, all relative to the translated plot origin. A value v is
     * clamped between bottom and top, and its pixel y is (v - top) * height / (bottom - top). With
     * top -20, bottom -120 and height 200, v = -70 gives (-50 * 200) / -100 = 100, half way down.
     */
    protected void drawTrace(final Graphics g, final int _xStart, final int _yStart, final int _width,
                             final int _height) {
        final int width = getUnitBarWidth();
        final int gap = getSlotSpacing();
        final int top = getYTop();
        final int bottom = getYBottom();
        final int range = bottom - top;
        // A zero height or zero value range leaves nothing to scale and would divide by zero;
        // returning before translate keeps the translation balanced.
        if ((_height == 0) || (range == 0)) {
            return;
        }

        g.translate(_xStart, _yStart);

        final int spaceBelowPlot = getBottomSpace();

        //        Draw trace bars

        g.setFont(barValueFont);

        final String[] localBar = new String[2];

        BasicBarChartLimitsMask maskModel = null;

        // The tab images are loaded only when the model supports limits, and showLimitsMask can
        // become true only in that case, so the mask never draws tabs that were never loaded.
        if (model instanceof BasicBarChartLimitsMask) {
            maskModel = (BasicBarChartLimitsMask) model;
            limitsMaskLowTab = ImageIcon.loadImage("images/LimitsMaskTab-L.png", this);
            limitsMaskHighTab = ImageIcon.loadImage("images/LimitsMaskTab-H.png", this);
        }

        boolean showLimitsMask = false;
        g.setFont(YAXIS_FONT);

        final FontMetrics fm = g.getFontMetrics();

        // The reference level's conversion turns raw bar values into the text shown above bars.
        final Conversion conversion = GsmMeasurementSettings.instance().getRefLevel().getConversion();
        // Labels are built for the real bars only, not the padding slots, with two strings per
        // bar.
        final String[] barLabel = createBarLabels((GsmMeasurement) getMeasurement(), width,
                                                  model.getNumBars() - model.getPaddingSlots(),
                                                  fm);

        // Bar 0 seeds the min/max tracking so the comparisons in the loop start from a real bar
        // position.
        int value = model.getValue(0);

        if (value > top) {
            value = top;
        }

        if (value < bottom) {
            value = bottom;
        }

        biggestYPoint = smallestYPoint = ((value - top) * _height) / range;
        tallestBarIndex = 0;

        final int minIconDistanceFromSide = 5;
        final int spaceBetweenIcons = getPassFailIconInterval(width);

        int xStart = 0;

        if (maskModel != null) {
            showLimitsMask = maskModel.isMaskEnabled() ? true : false;
        }

        // Padding slots at the end are counted by the model but never painted.
        for (int i = 0; i < (model.getNumBars() - model.getPaddingSlots()); i++) {
            if (model.isActive(i)) {
                value = model.getValue(i);

                if (value > top) {
                    value = top;
                }

                if (value < bottom) {
                    value = bottom;
                }

                final int barTop = ((value - top) * _height) / range;

                if (barTop > biggestYPoint) {
                    biggestYPoint = barTop;
                }

                // The tallest bar has the smallest y; on a tie the earlier index is kept.
                if (barTop < smallestYPoint) {
                    smallestYPoint = barTop;
                    tallestBarIndex = i;
                }

                g.setColor(model.getColor(i));

                g.fillRect(xStart, barTop, width, _height - barTop);

                // Paint an indication that this bar is in focus.
                if (model.getActualSlot(i) == focusBarIndex) {
                    // The marker is centred on the bar and runs from the top of the plot to 22
                    // pixels below its bottom, through the x-axis labels.
                    final int xTempStart = xStart + (width / 2);
                    final int yTempStart = 0;
                    final int xTempStop = xTempStart;
                    final int yTempStop = _height + 22;

                    g.setColor(Color.yellow);

                    g.drawLine(xTempStart, yTempStart, xTempStop, yTempStop);

                    //                        Draw little arrows at start and end.
                    g.drawLine(xTempStart - 2, yTempStart - 5, xTempStart, yTempStart);
                    g.drawLine(xTempStart + 2, yTempStart - 5, xTempStart, yTempStart);
                    g.drawLine(xTempStart - 2, yTempStop + 5, xTempStart, yTempStop);
                    g.drawLine(xTempStart + 2, yTempStop + 5, xTempStart, yTempStop);
                }

                // Only bars wider than 5 pixels get an icon each; narrower bars show one on every
                // 3rd or 5th bar, as getPassFailIconInterval decides.
                if ((i % spaceBetweenIcons) == 0) {
                    final Image icon = model.getBottomOfBarImage(i);

                    if (icon != null) {
                        final int deltaX = xStart + ((width - icon.getWidth(null)) / 2);
                        // The icon sits 5 pixels above the plot's bottom edge, centred on the bar.
                        final int deltaY = _height - icon.getHeight(null) - minIconDistanceFromSide;

                        g.drawImage(icon, deltaX, deltaY, null);
                    }
                }

                // BSIC numbers are drawn half way down the visible bar only in a non-zero scan
                // mode with the mid-bar option at 1; a BSIC of -1 is skipped.
                if ((GsmMeasurementSettings.instance().getScanMode().intValue() != 0) &&
                            (GsmMeasurementSettings.instance().getMidBar().intValue() == 1)) {
                    g.setColor(getColorForBsic(i));

                    final int bsic = model.getBsic(i);

                    if (bsic != -1) {
                        TraceChart.drawCenteredStringsBottomJustified(g, xStart,
                                                                      barTop + (_height - barTop) / 2,
                                                                      width, new String[] { String.valueOf(bsic) }, 0,
                                                                      _height);
                    }
                }

                final int yOffset = _height + SPACE_BETWEEN_LABELS_AND_CHART;

                g.setColor(YAXIS_COLOR);

                // Bar i's value and units text sit at 2i and 2i+1; bars skipped by createBarLabels
                // hold empty strings.
                localBar[0] = barLabel[2 * i];
                localBar[1] = barLabel[(2 * i) + 1];
                TraceChart.drawCenteredStrings(g, xStart, yOffset, width, localBar);
            }

            // The x-axis label painter runs for every non-padding slot, active or not.
            xAxisLabelPainter.paintLabel(i, this, g, xStart, SPACE_BETWEEN_LABELS_AND_CHART + _height, width,
                                         spaceBelowPlot);
            xStart += (width + gap);
        }

        // Heights count as crowded when the bars span at least 5 pixels vertically and are
        // narrower than 20 pixels.
        final boolean topSmall = ((biggestYPoint - smallestYPoint) >= 5) && (width < 20);

        // Power values are a second pass so they paint over every bar. The text shows the
        // unclamped value, while its position uses the clamped one.
        if (GsmMeasurementSettings.instance().getBarTop().intValue() == 1) {
            final int powerLabelsInterval = getPowerLabelsInterval(width);
            int xPos = 0;

            for (int i = 0; i < (model.getNumBars() - model.getPaddingSlots()); i++) {
                final int barValue = model.getValue(i);
                int topValue = barValue;

                if (topValue > top) {
                    topValue = top;
                }

                if (topValue < bottom) {
                    topValue = bottom;
                }

                int labelYPosition = ((topValue - top) * _height) / range;

                // A bar is a candidate on every interval-th bar counting from 1 (with interval 3:
                // bars 2, 5, 8...). The tallest bar is also a candidate unless it is bar 0, which
                // the block further down handles.
                if ((((i + 1) % powerLabelsInterval) == 0) ||
                            ((i == tallestBarIndex) && (i != 0))) {
                    // Labels of bars near the tallest bar are skipped so they do not
                    // overlap; the tallest bar's label takes priority.

                    final int distanceFromHighestPower = Math.abs(i - tallestBarIndex);

                    // The near zone is within 4 bars of the tallest when bars are up to 4 pixels
                    // wide, and within 2 bars otherwise. It applies only when topSmall holds.
                    if ((((width <= 4) && (distanceFromHighestPower < 5)) ||
                                 ((width > 4) &&
                                 (distanceFromHighestPower < 3))) &&
                                (distanceFromHighestPower != 0) &&
                                (topSmall)) {
                        //Do nothing
                    } else if ((i != tallestBarIndex) ||
                                   ((i == tallestBarIndex) && (topSmall))) {
                        g.setColor(Color.white);
                        UIHelper.split(conversion.toString(barValue), ' ', localBar);
                        TraceChart.drawCenteredStringsBottomJustified(g, xPos, labelYPosition, width,
                                                                      localBar, 0, _height);
                    } else if (!topSmall && ((i + 1) % powerLabelsInterval == 0)) {

                        g.setColor(Color.white);
                        UIHelper.split(conversion.toString(barValue), ' ', localBar);
                        TraceChart.drawCenteredStringsBottomJustified(g, xPos, labelYPosition, width,
                                                                      localBar, 0, _height);
                    }
                }

                // Bar 0 as the tallest bar is excluded above, so it is labelled here, but only on
                // bars at least 15 pixels wide with crowded heights.
                if ((i == 0) && (width >= 15) &&
                            (tallestBarIndex == 0) && (topSmall)) {
                    g.setColor(Color.white);
                    UIHelper.split(conversion.toString(barValue), ' ', localBar);
                    TraceChart.drawCenteredStringsBottomJustified(g, xPos, labelYPosition, width,
                                                                  localBar, 0, _height);
                }

                xPos += (width + gap);
            }
        }

        if (showLimitsMask) {
            final int highValue = GsmMeasurementSettings.instance().getHighLimit().intValue();
            final int lowValue = GsmMeasurementSettings.instance().getLowLimit().intValue();

            // Limit values are not clamped, so a limit outside the axis range maps outside the
            // plot and is cut off by the clip set below.
            final int highLimitBarTop = ((highValue - top) * _height) / range;
            final int lowLimitBarTop = ((lowValue - top) * _height) / range;
            // The caller's clip is saved and restored so the mask's clip does not affect painting
            // after this method.
            final Rectangle clip = g.getClipBounds();

            g.setClip(0, 0, _width, _height);

            g.setColor(maskColor);
            g.drawLine(0, highLimitBarTop, _width, highLimitBarTop);
            g.drawLine(0, lowLimitBarTop, _width, lowLimitBarTop);

            // High-limit tabs sit above their line at both ends, and low-limit tabs sit just below
            // theirs.
            g.drawImage(limitsMaskHighTab, 0, highLimitBarTop - limitsMaskHighTab.getHeight(null), null);
            g.drawImage(limitsMaskHighTab, _width - limitsMaskHighTab.getWidth(null),
                        highLimitBarTop - limitsMaskHighTab.getHeight(null), null);
            g.drawImage(limitsMaskLowTab, 0, lowLimitBarTop + 1, null);
            g.drawImage(limitsMaskLowTab, _width - limitsMaskLowTab.getWidth(null) + 1, lowLimitBarTop + 1, null);
            g.setClip(clip);
        }

        g.translate(-_xStart, -_yStart);
    }

    private NumberFieldStrategy getFreqChanStrategy() {
        // A chanFreqUnits value of 0 selects frequency text; any other value selects channel text.
        if (DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().intValue() == 0) {
            return frequencyFormatter;
        }

        return channelFormatter;
    }

    /**
     * Gets the font that should be used by the x-axes.
     * We should override the default value to use GSM resources font.
     */
    protected Font getXAxisFont() {
        return YAXIS_FONT;
    }

    // Two rows: the value and its units
    protected int getXAxisRows() {
        return 2;
    }

    protected int getSlotCount() {
        return model.getNumBars();
    }

    public int getSlotSpacing() {
        // 120 pixels are shared across all slots, with at least 1: 25 slots give 120 / 25 = 4, 200
        // slots give 0, which becomes 1, and no slots give 0.
        final int count = getSlotCount();

        if (count == 0) {
            return 0;
        }

        final int PROFILE_WIDTH = 120;
        final int result = PROFILE_WIDTH / count;

        return (result != 0) ? result : 1;
    }

    protected int getBottomSpace() {
        // Leaves room for two rows of axis text, value and units, in the GSM axis font.
        return (BarChart.getFontMetricsForFont(getXAxisFont()).getHeight() * getXAxisRows());
    }

    // Labels every (space + 1)-th bar, widening the spacing until each label fits.
    String[] createBarLabels(final GsmMeasurement m, final int width, final int numBars,
                             final FontMetrics fm) {
        // The loop widens the step until every labelled bar's value text fits the allowed width,
        // and each retry adds one bar width, without the gap. With width 6 and 16-pixel text, step
        // 1 allows 6, step 2 allows 12, and step 3 allows 18, which fits, so every third bar is
        // labelled. If even one label per numBars bars fails, only bar 0 keeps its text.
        final NumberFieldStrategy formatter = getFreqChanStrategy();
        // This local array shadows the scratch field, which is reached through this.result.
        final String[] result = new String[numBars * 2];
        int space = 0;
        int toAdd = width;

        nextSpacing:
        while (space < numBars) {
            for (int i = 0; i < result.length; i++) {
                result[i] = "";
            }

            for (int i = 0; i < numBars; i += (1 + space)) {
                // is the actual slot that we want to see, not always the i
                formatter.formatWithUnits(m.getFrequencyForChannel(model.getActualSlot(i)), this.result);
                result[2 * i] = this.result[0];
                result[(2 * i) + 1] = this.result[1];

                // Only the value text is measured; the units row is not checked.
                if (fm.stringWidth(this.result[0]) > toAdd) {
                    toAdd += width;
                    space++;
                    continue nextSpacing;
                }
            }

            break;
        }

        return result;
    }

    /**
     * Takes an actual slot number, as described at focusBarIndex.
     */
    public void setFocus(final int index) {
        focusBarIndex = index;
    }

    private Color getColorForBsic(final int index) {
        // Yellow text on bars with a strong blue or red component, red text otherwise.
        if ((model.getColor(index).getBlue() > 220) || (model.getColor(index).getRed() > 220)) {
            return new Color(255, 255, 0);
        }

        return new Color(255, 0, 0);
    }

    private int getPassFailIconInterval(final int width) {
        // Bars up to 3 pixels wide get an icon on every 5th bar, up to 5 pixels on every 3rd, and
        // wider bars on every bar.
        if (width <= 3) {
            return 5;
        }

        if (width <= 5) {
            return 3;
        }

        return 1;
    }

    private int getPowerLabelsInterval(final int width) {
        // Narrower bars get power labels less often: every 13th bar at 2 pixels or less, falling
        // to every bar above 29 pixels.
        if (width <= 2) {
            return 13;
        }

        if (width <= 4) {
            return 11;
        }

        if (width <= 6) {
            return 9;
        }

        if (width <= 10) {
            return 5;
        }

        if (width <= 13) {
            return 3;
        }

        if (width <= 29) {
            return 2;
        }

        return 1;
    }

    protected void showLimits(final Graphics g, final int w, final int h) {
        // Limit display is handed to the analyzer's pass/fail label; the graphics and size
        // arguments are not used.
        analyzer.setPassFailLabel();
    }

    static Class loadClass(final String className) {
        try {
            // Used by the static resource lookup, so a missing class surfaces as an error when
            // this class is initialised.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
