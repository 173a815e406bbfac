/*
 * Builds the channel scanner analyzer view: a header grid of labels (reference level, dB per
 * division, display format, RF input loss) above a ChannelScannerChart, all wrapped in a bordered
 * pane. The reference-level and scale actuators come from the ChannelScannerMeasurementSettings
 * singleton, and the chart's vertical range is derived from them. setMeasurement swaps in the
 * current measurement and recycles the previous one. createReadingFields then turns that
 * measurement into tab-delimited rows, one per channel, picking its per-channel reading fields by
 * scan mode. Two inner reading-field classes compute a channel's frequency, either measured or as
 * start plus step, and turn it into a channel label.
 */
package britevan.measurement.channelScanner;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.IntegerArrayReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.units.ChannelFrequencyConversion;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.FormatLabel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ChannelScannerAnalyzer extends TraceAnalyzer {
    /**
     * Display-value modes compared against the settings' display-value actuator in
     * ChannelScannerChart.drawTrace: OFF draws no text above the bars, FREQ draws frequency error,
     * PWR draws power.
     */
    static final int DISPVALUE_OFF = 0;
    static final int DISPVALUE_FREQ = 1;
    static final int DISPVALUE_PWR = 2;

    private ChannelScannerMeasurement measurement;
    private Component pane;

    private ChannelScannerChart chart;

    protected ChannelScannerAnalyzer() {
        super("ChScanAn");

        listenToActuator(getRefLevel());
        listenToActuator(getScaleDiv());

        JPanel traceMarkerPanel = new JPanel();
        traceMarkerPanel.setBackground(null);
        traceMarkerPanel.setLayout(new BorderLayout());
        // The first array gives three column widths and the second gives two rows; the
        // "column,row" strings in the add calls below place the reference level top-left, the
        // scale under it, the format in the middle of the second row and the input loss on its
        // right.
        JPanel filterPanel = new JPanel(new TableLayout(new float[][]{
                {.333f, -1f, .333f},
                {-2f, -2f}
        }));
        filterPanel.setBackground(null);
        filterPanel.add(addLabel(new DynamicLabel(3, VALUE_COLOR, VALUE_FONT) {
            @Override
            protected String formatValue(Measurement m) {
                // The text comes from the actuator's own conversion, so the units shown follow
                // whatever conversion the reference-level setting carries.
                return "Ref " + ChannelScannerMeasurementSettings.instance().getRefLevel().getConversion().toString(getRefLevel().intValue());
            }
        }), "0,0");
        filterPanel.add(addLabel(new DynamicLabel(3, VALUE_COLOR, VALUE_FONT) {
            @Override
            protected String formatValue(Measurement m) {
                // Scale is shown with no decimals, e.g. a setting of 10 gives "10 dB/".
                return UIHelper.formatFixed(getScaleDiv().intValue(), 0) + " dB/";
            }
        }), "0,1");
        filterPanel.add(addLabel(new FormatLabel(
                ChannelScannerMeasurementSettings.instance().getFormatType(),
                ChannelScannerMeasurementSettings.instance().getFormatList()
        )), "1,1");
        filterPanel.add(addLabel(new DynamicLabel(4, VALUE_COLOR, VALUE_FONT) {
            @Override
            protected String formatValue(Measurement m) {
                // The label casts the measurement it is given, so it only works while the analyzer
                // holds a ChannelScannerMeasurement.
                ChannelScannerMeasurement measurement = (ChannelScannerMeasurement) m;
                return new StringBuffer().append(Text.RF_IN_Loss)
                        .append(" ")
                        .append(new DecibelStrategy(1, false).format(measurement.getAttenuation()))
                        .toString();
            }
        }), "2,1");
        traceMarkerPanel.add(filterPanel, BorderLayout.NORTH);

        chart = new ChannelScannerChart();
        chart.addDLabel(new AverageDynamicLabel(ChannelScannerMeasurement.AVERAGE_TYPE,
                ChannelScannerMeasurement.NUM_AVERAGES, ChannelScannerMeasurement.AVERAGE_COUNT),
                -12, 20);
        chart.addDLabel(new RangeControlDynamicLabel(ChannelScannerMeasurement.RANGE_HOLD,
                ChannelScannerMeasurement.RANGE_SETTING),
                12, 20);
        // Runs only after the chart exists, because updateChartVerticalRange dereferences chart.
        updateChartVerticalRange();
        traceMarkerPanel.add(chart, BorderLayout.CENTER);

        pane = new BorderWrapper(traceMarkerPanel, getChartBorder(), true);
    }

    public MeasurementMetrics getMeasurementMetrics() {
        return null;
    }

    final LongActuator getRefLevel() {
        return ChannelScannerMeasurementSettings.instance().getRefLevel();
    }

    final LongActuator getScaleDiv() {
        return ChannelScannerMeasurementSettings.instance().getScaleDiv();
    }

    /**
     * The top is the reference level and the bottom is ten divisions below it, e.g. ref -20 with
     * 10 dB/ gives a range from -20 down to -120.
     */
    public void updateChartVerticalRange() {
        chart.setVerticalRange(getRefLevel().intValue(), getRefLevel().intValue() - getScaleDiv().intValue() * 10);
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    /**
     * The old measurement is recycled before being replaced; a null argument is accepted and just
     * makes the next call skip the recycle, while any other type fails the cast.
     */
    protected void setMeasurement(Measurement measurement) {
        if (this.measurement != null)
            this.measurement.recycle();

        this.measurement = (ChannelScannerMeasurement) measurement;
    }

    protected Component getPane() {
        return pane;
    }

    protected TraceChart getChart() {
        return chart;
    }

    protected TraceChart[] getCharts() {
        return new TraceChart[]{getChart()};
    }

    /**
     * Reads the analyzer's current measurement, so it must have been set first or the
     * getNumChannels call fails on null.
     */
    public TabDelimitable[] createReadingFields() {
        ChannelScannerMeasurement measurement = (ChannelScannerMeasurement) getMeasurement();
        int numChannels = measurement.getNumChannels();
        int columns = 4;

        // one row per channel plus two header rows and two trailing rows
        TabDelimitable[] tabFields = new TabDelimitable[numChannels + columns];
        int fieldNum = 0;

        // First header row, e.g. "Bar Count\t8".
        tabFields[fieldNum++] = new TraceSaveTabDelimitable(new StringBuffer().append("Bar Count\t").append(String.valueOf(numChannels)).toString());
        // Each reading takes a value column and a unit column, hence the double tabs after each
        // heading.
        tabFields[fieldNum++] = new TraceSaveTabDelimitable("Bar #\tChannel #\t\tFrequency\t\tLevel\t\tFreq Error");
        int fieldsTab = 0;

        for (int i = 0; i < numChannels; i++) {
            // Scan mode 1 takes channel frequencies from the measurement's FREQUENCY_LIST; other
            // modes compute them from start frequency and step size.
            if (ChannelScannerMeasurementSettings.instance().getScanMode().intValue() == 1) {
                FrequencyToChannelReadingField f0 = new FrequencyToChannelReadingField(
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Chan").toString(), ChannelScannerMeasurement.FREQUENCY_LIST, i, true);
                // The list holds 100 Hz units (getFrequencyInHz multiplies by 100), so the 10000
                // divisor yields MHz, e.g. 8240600 reads as 824.060 with 3 decimals.
                IntegerArrayReadingField f1 = new IntegerArrayReadingField(measurement,
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Freq").toString(), "MHz", ChannelScannerMeasurement.FREQUENCY_LIST, i, 10000F, 3);
                IntegerArrayReadingField f2 = new IntegerArrayReadingField(measurement,
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Level").toString(), "dBm", ChannelScannerMeasurement.CHANNEL_POWER_TRACE, i, 1000F, 1);
                IntegerArrayReadingField f3 = new IntegerArrayReadingField(measurement,
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Freq Error").toString(), "kHz", ChannelScannerMeasurement.CHANNEL_FREQ_ERROR_TRACE, i, 1000F, 1);

                // Row layout: bar number (1-based), then value and unit for channel, frequency,
                // level and frequency error.
                String fields = new StringBuffer()
                        .append(String.valueOf((i + 1))).append('\t')
                        .append(String.valueOf(f0.getValue())).append('\t')
                        .append(String.valueOf(f0.getUnits())).append('\t')
                        .append(String.valueOf(f1.getValue())).append('\t')
                        .append(String.valueOf(f1.getUnits())).append('\t')
                        .append(String.valueOf(f2.getValue())).append('\t')
                        .append(String.valueOf(f2.getUnits())).append('\t')
                        .append(String.valueOf(f3.getValue())).append('\t')
                        .append(String.valueOf(f3.getUnits()))
                        .toString();
                tabFields[fieldNum++] = new TraceSaveTabDelimitable(fields);
            } else {
                FrequencyToChannelReadingField f0 = new FrequencyToChannelReadingField(
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Chan").toString(), ChannelScannerMeasurement.FREQUENCY_LIST, i, false);
                // The computed frequency is already in Hz, hence the divisor 1000000, e.g. start
                // 824000000 plus step 30000 times 2 gives 824.060 MHz.
                ChannelScannerFrequencyReadingField f1 = new ChannelScannerFrequencyReadingField(
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Freq").toString(), "MHz", ChannelScannerMeasurement.FREQUENCY_LIST, i, 1000000, 3);
                IntegerArrayReadingField f2 = new IntegerArrayReadingField(measurement,
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Level").toString(), "dBm", ChannelScannerMeasurement.CHANNEL_POWER_TRACE, i, 1000F, 1);
                IntegerArrayReadingField f3 = new IntegerArrayReadingField(measurement,
                        new StringBuffer().append("Channel ").append((i + 1)).append(" Freq Error").toString(), "kHz", ChannelScannerMeasurement.CHANNEL_FREQ_ERROR_TRACE, i, 1000F, 1);

                String fields = new StringBuffer()
                        .append(String.valueOf((i + 1))).append('\t')
                        .append(String.valueOf(f0.getValue())).append('\t')
                        .append(String.valueOf(f0.getUnits())).append('\t')
                        .append(String.valueOf(f1.getValue())).append('\t')
                        .append(String.valueOf(f1.getUnits())).append('\t')
                        .append(String.valueOf(f2.getValue())).append('\t')
                        .append(String.valueOf(f2.getUnits())).append('\t')
                        .append(String.valueOf(f3.getValue())).append('\t')
                        .append(String.valueOf(f3.getUnits()))
                        .toString();
                tabFields[fieldNum++] = new TraceSaveTabDelimitable(fields);
            }

            fieldsTab += columns;
        }

        // The channel standard label is read when the row is written out, not when the fields are
        // built.
        TabDelimitable chanSTD = new TabDelimitable() {
            public String toTabDelimitedString() {
                return new StringBuffer().append(Text.Channel_Standard)
                        .append("\t")
                        .append(ChannelScannerMeasurementSettings.instance().getChanStd().getSelectedValue().getLongLabel())
                        .toString();
            }
        };
        // A blank separator row then the channel standard fill the last two slots, so fieldNum
        // ends equal to the array length.
        tabFields[fieldNum++] = new TraceSaveTabDelimitable("");
        tabFields[fieldNum++] = chanSTD;

        return tabFields;
    }

    public NumberFieldStrategy getYAxisNormalStrategy() {
        throw new RuntimeException("not implemented");
    }

    public NumberFieldStrategy getYAxisDeltaStrategy() {
        throw new RuntimeException("not implemented");
    }

    public NumberFieldStrategy getXAxisStrategy() {
        throw new RuntimeException("not implemented");
    }

    /**
     * Frequency reading that ignores the measurement and computes a channel's frequency from the
     * settings' start frequency plus channelIndex steps, scaled by divisor.
     */
    class ChannelScannerFrequencyReadingField extends ReadingField {
        private double divisor;
        private int decimalPlace;
        private int channelIndex;

        public ChannelScannerFrequencyReadingField(String label, String units, int sourceIndex, int channelIndex, double divisor, int decimalPlace) {
            super(label, units, sourceIndex);
            this.divisor = divisor;
            this.decimalPlace = decimalPlace;
            this.channelIndex = channelIndex;
        }

        public String getValue() {
            // The sum is done in long and only the final division is in double, e.g. (824000000 +
            // 30000 * 1) / 1e6 = 824.03.
            return formatValue((ChannelScannerMeasurementSettings.instance().getStartFreq().longValue() +
                    ChannelScannerMeasurementSettings.instance().getStepSize().longValue() * channelIndex) / divisor, decimalPlace);
        }
    }

    /**
     * Turns a channel's frequency into a channel value and unit, using forward or reverse band
     * conversion built from ChannelScannerScreen.BAND_SELECTOR for each instance.
     */
    class FrequencyToChannelReadingField extends ReadingField {
        private ChannelFrequencyConversion fwdConversion = ChannelFrequencyConversion.createForward(ChannelScannerScreen.BAND_SELECTOR);
        private ChannelFrequencyConversion revConversion = ChannelFrequencyConversion.createReverse(ChannelScannerScreen.BAND_SELECTOR);
        private int arrayIndex;
        private boolean isMeasuremnt;

        public FrequencyToChannelReadingField(String label, int sourceIndex, int arrayIndex, boolean isMeasuremnt) {
            super(label, null, sourceIndex);
            this.arrayIndex = arrayIndex;
            this.isMeasuremnt = isMeasuremnt;
        }

        /**
         * getValue and getUnits each rebuild the parsed pair, so the frequency is looked up and
         * converted once per call.
         */
        public String getValue() {
            return getParsedChannelString()[0];
        }

        public String getUnits() {
            return getParsedChannelString()[1];
        }

        private String[] getParsedChannelString() {
            long frequencyInHz = getFrequencyInHz();
            String s[] = new String[2];
            // The current band decides whether the frequency is a forward channel; the chosen
            // conversion's text is split at a space into value and unit.
            UIHelper.split((isForwardChannel(frequencyInHz) ? fwdConversion : revConversion).getChannelValue(frequencyInHz), ' ', s);
            return s;
        }

        private boolean isForwardChannel(long frequencyInHz) {
            return Band.getCurrentBand(ChannelScannerScreen.BAND_SELECTOR).isFrequencyFwdChannel(frequencyInHz);
        }

        private long getFrequencyInHz() {
            long frequencyInHz;
            if (isMeasuremnt) {
                // Measured list entries are in 100 Hz units; the 100L factor keeps the product in
                // long, e.g. 8240600 becomes 824060000 Hz.
                frequencyInHz = 100L * ChannelScannerAnalyzer.this.getMeasurement().getIntegerArrayReadingValue(getReadingIndex(), arrayIndex);
            } else {
                // For computed frequencies arrayIndex acts as a channel offset from the start
                // frequency.
                frequencyInHz = ChannelScannerMeasurementSettings.instance().getStartFreq().longValue() +
                        ChannelScannerMeasurementSettings.instance().getStepSize().longValue() * arrayIndex;
            }
            return frequencyInHz;
        }
    }
}
