/*
 * Draws one bar per scanned channel, its height set by the channel's power relative to the chart's
 * top and bottom values. Under each bar it draws frequency or channel labels from createBarLabels,
 * and above it, optionally, the frequency error or power. Pass/fail colours and flag images come
 * from the power or frequency limits held in the ChannelScannerMeasurementSettings singleton. The
 * slot count and spacing follow the measurement's channel count. showLimits draws the power limit
 * lines in yellow.
 */
package britevan.measurement.channelScanner;

import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.FrequencyToChannelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.Value;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

class ChannelScannerChart extends BarChart {
    private static final Resources res = Resources.getResources(ChannelScannerChart.class.getName());

    private ChannelScannerMeasurementSettings instance = ChannelScannerMeasurementSettings.instance();

    private static final Font YAXIS_FONT = res.getFont("yaxisFont");
    private static final Color YAXIS_COLOR = res.getColor("yaxisColor");
    /**
     * Default bar colour, kept whenever no limit check applies.
     */
    private static final Color BAR_COLOR = new Color(0x1020f8);

    private static final Color BAR_COLOR_INVALID = new Color(0xff2030);
    private static final Color BAR_COLOR_VALID = new Color(0x00f800);

    private static final int TOP_OF_BAR_SPACE = 2;

    /**
     * Results of determineFrequencyValid; NONE leaves the current colour as it is.
     */
    private static final int INVALID = 0;
    private static final int VALID = 1;
    private static final int NONE = 2;

    static final int GRID_DIVISIONS = 10;
    private final NumberFieldStrategy frequencyFormatter = new FrequencyStrategy();
    private final NumberFieldStrategy frequencyErrorFormatter = FrequencyStrategy.createMillihertzFrequencyStrategy();
    private final NumberFieldStrategy channelFormatter = new FrequencyToChannelStrategy(Value.createValue("", 1), ChannelScannerScreen.BAND_SELECTOR);

    /**
     * Shared two-element scratch buffer for formatter output; its contents are overwritten on
     * every format call, so they are copied out before the next one.
     */
    private final String[] result = new String[2];

    protected void drawTrace(Graphics g, int x, int y, int w, int h) {
        Font originalFont = g.getFont();
        ChannelScannerMeasurement measurement = (ChannelScannerMeasurement) getMeasurement();
        int numChannels = measurement.getNumChannels();
        int[] channelPowerTrace = measurement.getChannelPowerTrace();
        int[] channelFreqErrorTrace = measurement.getChannelFreqErrorTrace();

        int top = getYTop();
        // A zero height or value range returns early, which also keeps the ypos division from
        // dividing by zero.
        int range = getYBottom() - top;
        if (h == 0 || range == 0)
            return;

        g.setFont(YAXIS_FONT);
        FontMetrics fm = g.getFontMetrics();

        int barWidth = getUnitBarWidth();
        int barSpacing = getSlotSpacing();
        int currentValue = ChannelScannerMeasurementSettings.instance().getDispValue().intValue();
        Image flagImage;
        Conversion conv = ChannelScannerMeasurementSettings.instance().getRefLevel().getConversion();

        //
        // Calculate the text for each bar position.
        //
        String strings[] = createBarLabels(measurement, barWidth, numChannels, fm);

        for (int i = 0, xpos = x; i < numChannels; i++) {
            // Integer mapping from value to pixels from the top, e.g. top -20, bottom -120 (range
            // -100), power -70 and h 200 give (-50 * 200) / -100 = 100.
            int ypos = (channelPowerTrace[i] - top) * h / range;
            flagImage = null;

            g.setColor(BAR_COLOR);

            // Power limits colour the bar only while power is displayed; frequency limits are
            // checked only if this branch was not taken.
            if (instance.getPowerLimitsToggle().getSelectedValue().longValue() == 1L && instance.getDispValue().longValue() == ChannelScannerAnalyzer.DISPVALUE_PWR) //if power limits toggled and power displayed
            {
                if (channelPowerTrace[i] <= instance.getPowerHighLimit().longValue() && channelPowerTrace[i] >= instance.getPowerLowLimit().longValue()) //if bar below high limit and above low limit
                {
                    g.setColor(BAR_COLOR_VALID);
                    flagImage = TraceChart.passImage;
                } else {
                    g.setColor(BAR_COLOR_INVALID);
                    flagImage = TraceChart.failImage;
                }
                // The flag is centred on the bar using an 8 pixel half-width and sits 45 pixels
                // above the bar's top.
                g.drawImage(flagImage, xpos + barWidth / 2 - 8, y + ypos - TOP_OF_BAR_SPACE - 45, null);
            } else if (instance.getFrequencyLimitsToggle().getSelectedValue().longValue() == 1L)  //if frequency limits toggled
            {
                // determineFrequencyValid returns NONE unless frequency error is displayed, so in
                // that case no flag or colour is set here.
                if (determineFrequencyValid(channelFreqErrorTrace, i) == INVALID) {
                    g.setColor(BAR_COLOR_INVALID);
                    flagImage = TraceChart.failImage;
                } else if (determineFrequencyValid(channelFreqErrorTrace, i) == VALID) {
                    g.setColor(BAR_COLOR_VALID);
                    flagImage = TraceChart.passImage;
                }
            }
            if (flagImage != null)
                g.drawImage(flagImage, xpos + barWidth / 2 - 8, y + ypos - TOP_OF_BAR_SPACE - 45, null);

            // Overrides the colour only when the frequency check gives VALID or INVALID; it needs
            // FREQ display while the power branch needs PWR, so the two never compete.
            setColorForFreq(channelFreqErrorTrace, i, g);
            g.fillRect(xpos, y + ypos, barWidth, h - ypos);

            // y is moved below the plot to draw the axis labels and then moved back so the
            // following drawing uses the plot origin.
            y += h + 1;
            g.setColor(YAXIS_COLOR);
            // Each channel owns two label slots; channels skipped by createBarLabels hold empty
            // strings.
            result[0] = strings[2 * i];
            result[1] = strings[2 * i + 1];
            drawCenteredStrings(g, xpos, y, barWidth, result);
            y -= h + 1;

            // Any display mode other than OFF, FREQ or PWR throws.
            if (currentValue != ChannelScannerAnalyzer.DISPVALUE_OFF) {
                if (currentValue == ChannelScannerAnalyzer.DISPVALUE_FREQ) {
                    frequencyErrorFormatter.formatWithUnits(channelFreqErrorTrace[i], result);
                } else if (currentValue == ChannelScannerAnalyzer.DISPVALUE_PWR) {
                    String s = conv.toString(channelPowerTrace[i]);
                    UIHelper.split(s, ' ', result);
                } else {
                    throw new RuntimeException("Unknown dispValue type: " + currentValue);
                }
                setColorForFreq(channelFreqErrorTrace, i, g);
                // The text sits just above the bar's top, and y and y + h are passed as the
                // vertical bounds.
                drawCenteredStringsBottomJustified(g, xpos, y + ypos - TOP_OF_BAR_SPACE, barWidth, result, y, y + h);
            }

            xpos += barWidth + barSpacing;
        }
        g.setFont(originalFont);
    }

    private void setColorForFreq(int[] channelFreqErrorTrace, int channelIndex, Graphics g) {
        if (determineFrequencyValid(channelFreqErrorTrace, channelIndex) == INVALID) {
            g.setColor(BAR_COLOR_INVALID);
        } else if (determineFrequencyValid(channelFreqErrorTrace, channelIndex) == VALID) {
            g.setColor(BAR_COLOR_VALID);
        }
    }

    /**
     * Limits are multiplied by 1000 before comparison, and both bounds are inclusive.
     */
    private int determineFrequencyValid(int[] channelFreqErrorTrace, int channelIndex) {
        //if frequency limits toggled on and frequency error displayed, otherwise show no limit colors
        if (instance.getFrequencyLimitsToggle().getSelectedValue().longValue() == 1L && instance.getDispValue().longValue() == ChannelScannerAnalyzer.DISPVALUE_FREQ) {
            if (channelFreqErrorTrace[channelIndex] <= instance.getFrequencyHighLimit().longValue() * 1000L && channelFreqErrorTrace[channelIndex] >= instance.getFrequencyLowLimit().longValue() * 1000L) //if bar below high limit and above low limit
                return VALID;
            else
                return INVALID;
        }
        return NONE;
    }

    private NumberFieldStrategy getFreqChanStrategy() {
        // Units setting 0 labels bars by frequency; any other value labels them by channel.
        if (ChannelScannerMeasurementSettings.instance().getFreqChanUnits().intValue() == 0) {
            return frequencyFormatter;
        } else {
            return channelFormatter;
        }
    }

    protected Font getXAxisFont() {
        return YAXIS_FONT;
    }

    protected int getXAxisRows() {
        return 2;
    }

    protected int getSlotCount() {
        return ((ChannelScannerMeasurement) getMeasurement()).getNumChannels();
    }

    protected int getSlotSpacing() {
        // The 120 pixels of spacing are shared across the slots with integer division, e.g. 8
        // channels give 15 and more than 120 give 0; zero channels throws ArithmeticException.
        return 120 / getSlotCount();
    }

    /**
     * Widens the label step until the labels fit, e.g. with a bar width of 20 and labels 30 wide,
     * the first pass overlaps and maxWidth becomes 40; the next pass labels every second channel
     * and fits. Only the first line of each label is measured, and if nothing fits, the last
     * pass's partial strings are returned.
     */
    String[] createBarLabels(ChannelScannerMeasurement measurement, int barWidth, int numChannels, FontMetrics fm) {
        NumberFieldStrategy freqChanStrategy = getFreqChanStrategy();
        int nextChannel;
        int maxWidth;
        boolean overlap;

        String strings[] = new String[2 * numChannels];

        for (nextChannel = 0, maxWidth = barWidth; nextChannel < numChannels; nextChannel++) {
            //
            // Clear the strings
            //
            for (int i = 0; i < strings.length; i++)
                strings[i] = "";

            //
            // We start by labelling every channel.  If a label is wider
            // than the allowed width, the label step grows by one channel
            // and the allowed width by one bar width.
            // This is repeated until the labels finally fit.
            //
            overlap = false;
            for (int i = 0; i < numChannels; i += (nextChannel + 1)) {
                // The formatter writes into result, and both parts are copied out at once because
                // the next call reuses the array.
                freqChanStrategy.formatWithUnits(measurement.getFrequencyForChannel(i), result);
                strings[2 * i] = result[0];
                strings[2 * i + 1] = result[1];

                if (fm.stringWidth(result[0]) > maxWidth) {
                    overlap = true;
                    maxWidth += barWidth;
                    break;
                }
            }

            if (!overlap)
                break;
        }

        return strings;
    }

    protected void showLimits(Graphics g, int width, int height) {
        Insets insets = getInsets();
        // Uses the same value-to-pixel mapping as drawTrace, but inside the insets.
        height = height - (insets.top + insets.bottom + 1);

        ChannelScannerMeasurementSettings settings = ChannelScannerMeasurementSettings.instance();

        double top = getYTop();
        double range = getYBottom() - top;
        double yHigh = insets.top + (settings.getPowerHighLimit().longValue() - top) * height / range;

        g.setColor(Color.yellow);

        // Manual x range is switched on every time the limits are drawn, whether or not the toggle
        // is on.
        setManualXRange(true);
        // Both lines are drawn only while the power limits toggle is on; yHigh is computed above
        // regardless.
        if (settings.getPowerLimitsToggle().getSelectedValue().longValue() == 1L) {
            g.drawLine(insets.left, (int) yHigh, width - insets.right - 1, (int) yHigh);
            double yLow = insets.top + (ChannelScannerMeasurementSettings.instance().getPowerLowLimit().longValue() - top) * height / range;
            g.drawLine(insets.left, (int) yLow, width - insets.right - 1, (int) yLow);
        }
    }

}
