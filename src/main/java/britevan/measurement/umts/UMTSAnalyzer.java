package britevan.measurement.umts;

import britevan.infrastructure.analyzer.ActiveCodeChTablePanel;
import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.analyzer.BasicBarChart;
import britevan.infrastructure.analyzer.LabelRotator;
import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.analyzer.SpectralChartPanel;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * W-CDMA code domain analyzer. The analyzer card shows the code domain power chart with the
 * control channel bar chart beside it and the metrics below. The codogram card and the active code
 * channel table card replace it while their settings are on. The view mode, position and width
 * settings choose the slots the main chart shows.
 */
public class UMTSAnalyzer extends TraceAnalyzer
{
    static final DecibelStrategy dbmStrategy = new DecibelStrategy(1, true);
    static final DecibelStrategy dbStrategy0 = new DecibelStrategy(0, false);
    static final DecibelStrategy dbStrategy1 = new DecibelStrategy(1, false);

    private static final String ANALYZER_CARD = "analyzer";
    private static final String CODOGRAM_CARD = "codogram";
    private static final String TABLE_CARD = "activeCodeChTable";

    /**
     * Read by EqStatusLabel.
     */
    CommonUMTSMeasurementSettings settings;

    private UMTSMeasurement measurement;

    /**
     * Top of the main chart as last set by updateChartVerticalRange: 0 on the relative scale, the
     * CDP power in absolute mode.
     */
    private int yTop = 0;

    private CodeDomainChart chart;
    private CodeDomainChart tableTraceChart;
    private CodeDomainChart codogramTraceChart;
    private ControlChannelBarChartModel controlChannelModel;
    private BasicBarChart controlChannelChart;
    private TraceChart[] traceCharts;
    private BasicMeasurementMetrics metrics;
    private SpectralChartPanel spectralChartPanel;
    private ActiveCodeChTablePanel activeCodeChTable;

    private CardLayout cardLayout;
    private Container cardPanel;
    private Container analyzerCard;
    private Container chartsPanel;
    private Container controlChannelPanel;
    private Container bottomCardPanel;
    private Component bottomPanel;
    private Component bottomLimitsPanel;
    private JLabel passFailLabel;
    /**
     * Always one of the card constants, so filterPrintImage can compare by identity.
     */
    private String currentCard;
    /**
     * True while the table panel holds the metrics and the control channel chart.
     */
    private boolean chartsInTable;

    private long lastCodogramTraceCapturedAt;

    private ValueListener displayCardListener;
    private ValueListener metricsEnabledListener;
    private ValueListener codogramPaletteListener;
    private ValueListener limitStateListener;

    /**
     * @param listenerBaseName the base of the listener names; null gives "UMTSAnalyzer"
     */
    public UMTSAnalyzer(CommonUMTSMeasurementSettings settings, String listenerBaseName)
    {
        super(listenerBaseName != null ? listenerBaseName : "UMTSAnalyzer");
        this.settings = settings;

        listenToActuator(settings.getReference());
        listenToActuator(settings.getScaleDiv());
        // The view settings only change which slots the main chart shows, so a repaint is enough.
        listenToActuator(settings.getViewMode());
        listenToActuator(settings.getPosition());
        listenToActuator(settings.getWidth());

        controlChannelModel = new ControlChannelBarChartModel(getActuatorIdBase(), settings);
        controlChannelChart = new BasicBarChart(controlChannelModel, new LabelRotator());
        controlChannelChart.setDisplayBarValues(true);

        chart = new CodeDomainChart(true);
        chart.setDrawYAxisLabels(true);
        chart.addDLabel(createAverageLabel(), -8, 12);
        tableTraceChart = new CodeDomainChart(false);
        codogramTraceChart = new CodeDomainChart(false);

        metrics = createMetrics();
        bottomPanel = new BorderWrapper(metrics, MeasurementMetrics.BORDER, true);
        bottomLimitsPanel = createBottomLimitsPanel();
        bottomLimitsPanel.setVisible(false);
        bottomCardPanel = new JPanel(new BorderLayout());
        bottomCardPanel.add(bottomPanel, BorderLayout.NORTH);
        bottomCardPanel.add(bottomLimitsPanel, BorderLayout.SOUTH);

        // The analyzer card: the main chart with the control channel chart on its right, and the
        // metrics below.
        controlChannelPanel = new JPanel(new BorderLayout());
        controlChannelPanel.add(controlChannelChart, BorderLayout.CENTER);
        chartsPanel = new JPanel(new BorderLayout(4, 0));
        chartsPanel.setBackground(null);
        chartsPanel.add(new BorderWrapper(makeChartPanel(), TraceAnalyzer.getChartBorder(), true),
                BorderLayout.CENTER);
        chartsPanel.add(new BorderWrapper(controlChannelPanel, TraceAnalyzer.getChartBorder(), true),
                BorderLayout.EAST);

        analyzerCard = new JPanel(new BorderLayout(0, 4));
        analyzerCard.setBackground(Color.black);
        analyzerCard.add(chartsPanel, BorderLayout.CENTER);
        analyzerCard.add(bottomCardPanel, BorderLayout.SOUTH);

        Container codogramCard = makeCodogramCard();

        // The table panel takes the metrics and the control channel chart into its own layout as
        // it is built; updateDisplayCard gives them back while the table is off.
        DynamicLabel tableAverageLabel = createAverageLabel();
        addLabel(tableAverageLabel);
        activeCodeChTable = new ActiveCodeChTablePanel(tableTraceChart, controlChannelChart, bottomCardPanel,
                tableAverageLabel);
        chartsInTable = true;

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Color.black);
        cardPanel.add(analyzerCard, ANALYZER_CARD);
        cardPanel.add(codogramCard, CODOGRAM_CARD);
        cardPanel.add(activeCodeChTable, TABLE_CARD);

        traceCharts = new TraceChart[] {chart, controlChannelChart, tableTraceChart, codogramTraceChart};

        displayCardListener = new ValueListener() {
            public String getListenerName()
            {
                return getListenerBaseName() + ".displayCardListener";
            }

            public void valueChanged(ValueInterface value)
            {
                EventDispatchThread.runOnEventThread(getListenerName(), new Runnable() {
                    public void run()
                    {
                        updateDisplayCard();
                    }
                });
            }
        };
        metricsEnabledListener = new ValueListener() {
            public String getListenerName()
            {
                return getListenerBaseName() + ".metricsEnabledListener";
            }

            public void valueChanged(ValueInterface value)
            {
                EventDispatchThread.runOnEventThread(getListenerName(), new Runnable() {
                    public void run()
                    {
                        updateMetricsVisibility();
                    }
                });
            }
        };
        codogramPaletteListener = new ValueListener() {
            public String getListenerName()
            {
                return getListenerBaseName() + ".codogramPaletteListener";
            }

            public void valueChanged(ValueInterface value)
            {
                updateCodogramPalette();
            }
        };
        limitStateListener = new ValueListener() {
            public String getListenerName()
            {
                return getListenerBaseName() + ".limitsSummaryListener";
            }

            public void valueChanged(ValueInterface value)
            {
                // The summary is read from the settings, so any of the toggles refreshes it.
                swapBottomPanel(UMTSAnalyzer.this.settings.getLimitsSummaryState());
            }
        };
        settings.getCodogramEnabled().addValueListener(displayCardListener);
        settings.getActiveCodeChTableEnabled().addValueListener(displayCardListener);
        settings.getMetricsEnabled().addValueListener(metricsEnabledListener);
        settings.getCodogramPalette().addValueListener(codogramPaletteListener);
        for (int i = 0; i < CommonUMTSMeasurementSettings.WCDMA_LIMIT_SIZE; i++) {
            settings.limitsToggleAt(i).addValueListener(limitStateListener);
        }

        // Applies the current settings once. This also sets currentCard, which filterPrintImage
        // relies on.
        updateDisplayCard();
        updateMetricsVisibility();
        swapBottomPanel(settings.getLimitsSummaryState());
        updateCodogramPalette();
        updateChartVerticalRange();
    }

    public void dispose()
    {
        settings.getCodogramEnabled().removeValueListener(displayCardListener);
        settings.getActiveCodeChTableEnabled().removeValueListener(displayCardListener);
        settings.getMetricsEnabled().removeValueListener(metricsEnabledListener);
        settings.getCodogramPalette().removeValueListener(codogramPaletteListener);
        for (int i = 0; i < CommonUMTSMeasurementSettings.WCDMA_LIMIT_SIZE; i++) {
            settings.limitsToggleAt(i).removeValueListener(limitStateListener);
        }
        displayCardListener = null;
        metricsEnabledListener = null;
        codogramPaletteListener = null;
        limitStateListener = null;

        chart.dispose();
        tableTraceChart.dispose();
        codogramTraceChart.dispose();
        controlChannelChart.dispose();
        activeCodeChTable.dispose();
        chart = null;
        tableTraceChart = null;
        codogramTraceChart = null;
        controlChannelChart = null;
        activeCodeChTable = null;
        spectralChartPanel = null;
        traceCharts = null;
        metrics = null;
        measurement = null;

        super.dispose();
    }

    /**
     * The model's bars read their channel settings at this offset from the measurement's actuator
     * readings.
     */
    protected int getActuatorIdBase()
    {
        return UMTSMeasurement.ACTUATOR_ID_BASE;
    }

    protected BasicMeasurementMetrics createMetrics()
    {
        return new UMTSMetrics(this);
    }

    protected AverageDynamicLabel createAverageLabel()
    {
        return new AverageDynamicLabel(UMTSMeasurement.AVERAGING_STATE, UMTSMeasurement.NUM_AVERAGES,
                UMTSMeasurement.AVERAGE_COUNT);
    }

    private Container makeChartPanel()
    {
        // Two rows of labels above the chart
        JPanel labelPanel = new JPanel(new TableLayout(new float[][] {
                {-1F, -1F, -1F},
                {-2F, -2F, -1F}
        }));

        ELabel thresholdLabel = addLabel(new DynamicLabel(3, VALUE_COLOR, VALUE_FONT) {
            protected String formatValue(Measurement m)
            {
                UMTSMeasurement um = (UMTSMeasurement) m;
                if (isRelative()) {
                    return Text.Threshold + " "
                            + dbStrategy1.format(um.getIntegerReadingValue(UMTSMeasurement.CDP_TRACE_THRESHOLD));
                } else {
                    return Text.Threshold + " " + dbmStrategy.format(um.getAbsCdpTraceThreshold());
                }
            }
        });

        labelPanel.add(addLabel(new EqStatusLabel(this, 3, VALUE_COLOR, VALUE_FONT)), "0,0");
        labelPanel.add(addLabel(new MarkerDescriptionLabel(this, 4, VALUE_COLOR, VALUE_FONT)), "1,0,2,0");
        labelPanel.add(thresholdLabel, "0,1,1,1");
        labelPanel.add(addLabel(new RFInLossLabel(this, 4, VALUE_COLOR, VALUE_FONT)), "2,1");
        labelPanel.add(chart, "0,2,2,2");
        return labelPanel;
    }

    private Container makeCodogramCard()
    {
        JPanel statusPanel = new JPanel(new TableLayout(new float[][] {{-1.0F}, {-2.0F, -2.0F}}));
        statusPanel.add(addLabel(new MarkerDescriptionLabel(this, 4, VALUE_COLOR, VALUE_FONT)), "0,0");
        statusPanel.add(addLabel(new RFInLossLabel(this, 4, VALUE_COLOR, VALUE_FONT)), "0,1");
        statusPanel.setBackground(null);
        // One codogram column per code slot. The columns are filled bar by bar in
        // updateChartMeasurements, which is the bar order linearizeXValue uses for the markers.
        spectralChartPanel = new SpectralChartPanel(new SpectralChart(UMTSMeasurement.NUM_CHANNELS),
                codogramTraceChart, null, null);
        spectralChartPanel.getSpectralChart().setXAxisLinearity(false);
        JPanel codogramPanel = new JPanel(new BorderLayout());
        codogramPanel.setBackground(Color.black);
        codogramPanel.add(statusPanel, BorderLayout.NORTH);
        codogramPanel.add(spectralChartPanel, BorderLayout.CENTER);
        return codogramPanel;
    }

    private Component createBottomLimitsPanel()
    {
        Container c = new JPanel();
        passFailLabel = new JLabel();
        c.add(passFailLabel);
        return new BorderWrapper(c, MeasurementMetrics.BORDER, true);
    }

    /**
     * Shows the codogram card while the codogram is on, the table card while the table is on, and
     * the analyzer card otherwise.
     */
    private void updateDisplayCard()
    {
        boolean tableEnabled = settings.getActiveCodeChTableEnabled().booleanValue();
        // The metrics and the control channel chart can have one parent only, so they move into
        // the table card while it is on and back into the analyzer card when it is off.
        if (tableEnabled != chartsInTable) {
            activeCodeChTable.addCharts(tableEnabled);
            if (!tableEnabled) {
                controlChannelPanel.add(controlChannelChart, BorderLayout.CENTER);
                analyzerCard.add(bottomCardPanel, BorderLayout.SOUTH);
            }
            chartsInTable = tableEnabled;
            cardPanel.validate();
        }

        if (settings.getCodogramEnabled().booleanValue()) {
            currentCard = CODOGRAM_CARD;
        } else if (tableEnabled) {
            currentCard = TABLE_CARD;
        } else {
            currentCard = ANALYZER_CARD;
        }
        cardLayout.show(cardPanel, currentCard);
    }

    private void updateMetricsVisibility()
    {
        bottomPanel.setVisible(settings.getMetricsEnabled().booleanValue());
    }

    /**
     * Only the limits summary is shown or hidden; the metrics panel stays in place.
     */
    public void swapBottomPanel(boolean limitsSummaryOn)
    {
        bottomLimitsPanel.setVisible(limitsSummaryOn);
    }

    private void setPassFailLabel()
    {
        if (areAllWithinLimits()) {
            passFailLabel.setForeground(MeasurementMetrics.DARK_GREEN);
            passFailLabel.setText("ALL PASS");
        } else {
            passFailLabel.setForeground(Color.red);
            passFailLabel.setText("FAILURE");
        }
    }

    public ActiveCodeChTablePanel getActiveCodeChTable()
    {
        return activeCodeChTable;
    }

    public boolean isRelative()
    {
        return settings.isRelative();
    }

    private boolean isZoomed()
    {
        return settings.getViewMode().intValue() == CommonUMTSMeasurementSettings.VIEWMODE_ZOOM;
    }

    /**
     * In zoom view the main chart and the markers cover the slots from the position setting on,
     * as many as the width setting gives.
     */
    public long getViewStartValue()
    {
        if (isZoomed()) {
            return settings.getPosition().longValue();
        }
        return super.getViewStartValue();
    }

    public long getViewStopValue()
    {
        if (isZoomed()) {
            return settings.getPosition().longValue() + settings.getWidth().longValue() - 1;
        }
        return super.getViewStopValue();
    }

    public void updateChartVerticalRange()
    {
        boolean relative = isRelative();
        // With no measurement yet the range starts in relative form with top 0.
        if (measurement == null || relative) {
            yTop = 0;
            chart.setyAxisStrategy(dbStrategy1);
        } else {
            yTop = measurement.getCdpPower();
            chart.setyAxisStrategy(dbmStrategy);
        }
        // Ten divisions below the top: top -2000 and 5000 per division give a bottom of -52000.
        int yBottom = yTop - (settings.getScaleDiv().intValue() * 10);
        chart.setVerticalRange(yTop, yBottom);
        chart.setReference(relative);
        tableTraceChart.setVerticalRange(yTop, yBottom);
        tableTraceChart.setReference(relative);
        controlChannelChart.setVerticalRange(yTop, yBottom);

        // The codogram range always runs from 0 down; the absolute level shows only through the
        // legend offset.
        if (!relative && measurement != null) {
            spectralChartPanel.setVerticalLegendOffset(measurement.getCdpPower(), dbmStrategy);
        } else {
            spectralChartPanel.setVerticalLegendOffset(0, dbStrategy1);
        }
        spectralChartPanel.setVerticalRange(0, -(settings.getScaleDiv().intValue() * 10));
    }

    public Measurement getMeasurement()
    {
        return measurement;
    }

    public UMTSMeasurement getUMTSMeasurement()
    {
        return measurement;
    }

    protected void setMeasurement(Measurement measurementValue)
    {
        // The previous measurement goes back to its pool before it is replaced.
        if (measurement != null) {
            measurement.recycle();
        }
        measurement = (UMTSMeasurement) measurementValue;
    }

    protected void updateChartMeasurements()
    {
        super.updateChartMeasurements();
        activeCodeChTable.updateTable(measurement.getActiveCodeChannels());

        // The capture interval setting is in seconds. An interval of 0 captures every update, and
        // the first update always captures.
        long interval = settings.getSpectrogramCaptureInterval().longValue() * 1000;
        long now = System.currentTimeMillis();
        long last = lastCodogramTraceCapturedAt;
        boolean captureTrace = (interval == 0) || (last <= 0) || (now >= (last + interval));

        if (captureTrace) {
            lastCodogramTraceCapturedAt = now;
            // Bars are laid end to end by their width, each carrying its relative level and its
            // absolute power. The bars of a valid measurement cover the 512 slots exactly; a bar
            // that would run past the end stops the loop.
            int[] channelLevels = new int[UMTSMeasurement.NUM_CHANNELS];
            int[] channelPowers = new int[UMTSMeasurement.NUM_CHANNELS];
            int numBars = measurement.getNumBars();
            int pos = 0;
            for (int bar = 0; bar < numBars && pos < channelLevels.length; bar++) {
                int nextPos = pos + measurement.getBarWidth(bar);
                if (nextPos > channelLevels.length) {
                    break;
                }
                int level = measurement.getRelBarPower(bar);
                int power = measurement.getAbsBarPower(bar);
                for (; pos < nextPos; pos++) {
                    channelLevels[pos] = level;
                    channelPowers[pos] = power;
                }
            }
            spectralChartPanel.addTrace(channelLevels, channelPowers, measurement.getCdpPower());
            // The absolute top of the range follows the CDP power of the latest measurement.
            updateChartVerticalRange();
        }
    }

    protected void doUpdateChartMarkers()
    {
        super.doUpdateChartMarkers();
        spectralChartPanel.getSpectralChart().setMarkers(getMarkerButtonFactory().getMarkers());
    }

    private void updateCodogramPalette()
    {
        SpectralChart.PaletteMaker[] palettes = SpectralChart.getAllPalettes();
        int selectedPalette = settings.getCodogramPalette().intValue();
        spectralChartPanel.getSpectralChart().setPalette(palettes[selectedPalette].createPalette());
    }

    public void clearCodogramHistory()
    {
        spectralChartPanel.clearSpectrogramHistory();
    }

    protected Component getPane()
    {
        return cardPanel;
    }

    protected TraceChart getChart()
    {
        return chart;
    }

    protected TraceChart[] getCharts()
    {
        return traceCharts;
    }

    protected Color getDataBackgroundColor()
    {
        return MenuPanel.BG_COLOR;
    }

    public MeasurementMetrics getMeasurementMetrics()
    {
        return metrics;
    }

    /**
     * The analyzer card; its north side is free.
     */
    Container getMainPane()
    {
        return analyzerCard;
    }

    public TabDelimitable[] createReadingFields()
    {
        Vector rows = new Vector();
        TabDelimitable[] metricRows = metrics.getTabDelimitables();
        for (int i = 0; i < metricRows.length; i++) {
            rows.addElement(metricRows[i]);
        }
        // Trace rows are written only when the save-include-trace setting is 1.
        if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1) {
            addTraceRows(rows);
        }
        TabDelimitable[] fields = new TabDelimitable[rows.size()];
        rows.copyInto(fields);
        return fields;
    }

    /**
     * Appends the trace block: five header rows and one row per bar.
     */
    protected void addTraceRows(Vector rows)
    {
        boolean relative = isRelative();
        int barCount = measurement.getNumBars();
        float threshold;
        String powerTitle;
        String powerUnit;
        if (relative) {
            threshold = convertPowerToFloat(measurement.getIntegerReadingValue(UMTSMeasurement.CDP_TRACE_THRESHOLD));
            powerTitle = "Channel Power (dB)";
            powerUnit = "dB";
        } else {
            threshold = convertPowerToFloat(measurement.getAbsCdpTraceThreshold());
            powerTitle = "Channel Power (dBm)";
            powerUnit = "dBm";
        }

        rows.addElement(new TraceSaveTabDelimitable(""));
        rows.addElement(new TraceSaveTabDelimitable("Trace Data"));
        rows.addElement(new TraceSaveTabDelimitable("Bar Count\t" + barCount));
        rows.addElement(new TraceSaveTabDelimitable("CDP Power Threshold\t" + threshold + '\t' + powerUnit));
        rows.addElement(new TraceSaveTabDelimitable("Bar #\tSpread Factor\tChannel Number\t" + powerTitle
                + "\tChannel Type"));
        for (int i = 0; i < barCount; i++) {
            float power = convertPowerToFloat(relative ? measurement.getRelBarPower(i) : measurement.getAbsBarPower(i));
            rows.addElement(new TraceSaveTabDelimitable((i + 1) + "\t" + measurement.getSpreadFactor(i) + '\t'
                    + measurement.getChannelNumberForBar(i) + '\t' + power + '\t'
                    + measurement.getLabelForChannel(measurement.getChannelType(i))));
        }
    }

    public NumberFieldStrategy getYAxisNormalStrategy()
    {
        return isRelative() ? dbStrategy1 : absoluteLevelStrategy;
    }

    public NumberFieldStrategy getYAxisDeltaStrategy()
    {
        return dbStrategy1;
    }

    public NumberFieldStrategy getXAxisStrategy()
    {
        return channelStrategy;
    }

    /**
     * Marker levels are read from the relative trace, so in absolute mode the CDP power is added
     * back before formatting.
     */
    private final NumberFieldStrategy absoluteLevelStrategy = new NumberFieldStrategy() {
        public String format(long value)
        {
            return dbmStrategy.format(value + measurement.getCdpPower());
        }
    };

    /**
     * Shows the code under a slot as spread factor and channel number with the channel type, e.g.
     * "128(3), Traffic".
     */
    private final NumberFieldStrategy channelStrategy = new NumberFieldStrategy() {
        public String format(long value)
        {
            int bar = measurement.getIndexForXValue(value);
            return measurement.getSpreadFactor(bar) + "(" + measurement.getChannelNumberForBar(bar) + "), "
                    + controlChannelModel.getLabelForChannel(measurement.getChannelType(bar));
        }
    };

    public Image filterPrintImage(Image image, Rectangle rect)
    {
        // The codogram is printed whole through the gray-scale flip filter.
        if (currentCard == CODOGRAM_CARD) {
            GrayScaleColorFlipFilter filter = new GrayScaleColorFlipFilter(rect, true, false);
            Toolkit t = Toolkit.getDefaultToolkit();
            return t.createImage(new FilteredImageSource(image.getSource(), filter));
        }
        // Otherwise only the charts area of the shown card is passed on, shifted by the origin of
        // the printed rectangle.
        Rectangle b;
        if (currentCard == TABLE_CARD) {
            b = activeCodeChTable.getChartsPanelBounds();
        } else {
            b = chartsPanel.getBounds();
        }
        b.x += rect.x;
        b.y += rect.y;
        return super.filterPrintImage(image, b);
    }

    public boolean isLimitOn(int which)
    {
        return settings.limitsToggleAt(which).getSelectedValue().longValue() == 1;
    }

    /**
     * A limit that is off is skipped, so with all limits off the result is true.
     */
    private boolean areAllWithinLimits()
    {
        if (isLimitOn(CommonUMTSMeasurementSettings.LIMIT_FREQ_ERROR) && !isFreqErrorWithinLimits()) {
            return false;
        }
        if (isLimitOn(CommonUMTSMeasurementSettings.LIMIT_EVM) && !isEvmWithinLimits()) {
            return false;
        }
        if (isLimitOn(CommonUMTSMeasurementSettings.LIMIT_PCDE) && !isPcdeWithinLimits()) {
            return false;
        }
        if (isLimitOn(CommonUMTSMeasurementSettings.LIMIT_CPICH) && !isCpichWithinLimits()) {
            return false;
        }
        return true;
    }

    /**
     * An invalid CDP result fails every limit check, as the metrics show it as invalid.
     */
    private boolean isCdpValid()
    {
        return measurement.getBooleanReadingValue(UMTSMeasurement.CDP_VALID);
    }

    public boolean isFreqErrorWithinLimits()
    {
        // The frequency error and both limits are in Hz; the limits are inclusive.
        int freqError = measurement.getFreqError();
        return isCdpValid()
                && settings.getFreqErrorUpperLimit().longValue() >= freqError
                && freqError >= settings.getFreqErrorLowerLimit().longValue();
    }

    /**
     * A measurement with an active 16QAM HS-PDSCH channel is checked against the limit that
     * includes 16QAM, any other against the QPSK-only limit.
     */
    public boolean isEvmWithinLimits()
    {
        long upperLimit = hasQamChannel()
                ? settings.getEvmUpperLimit_inclQam().longValue()
                : settings.getEvmUpperLimit_QpskOnly().longValue();
        return isCdpValid() && measurement.getEvm() <= upperLimit;
    }

    private boolean hasQamChannel()
    {
        for (int bar = 0; bar < measurement.getNumBars(); bar++) {
            if (measurement.isBarActive(bar)
                    && measurement.getChannelType(bar) == CommonUMTSMeasurementSettings.CHANTYPE_HSPDSCH_QAM_TRAFFIC) {
                return true;
            }
        }
        return false;
    }

    public boolean isPcdeWithinLimits()
    {
        return isCdpValid() && measurement.getPcde() <= settings.getPcdeUpperLimit().longValue();
    }

    public boolean isCpichWithinLimits()
    {
        int cpich = measurement.getCpich();
        return isCdpValid()
                && settings.getCpichUpperLimit().longValue() >= cpich
                && cpich >= settings.getCpichLowerLimit().longValue();
    }

    /**
     * Code domain power chart. Each bar covers its code's slots, 512 divided by the spread factor,
     * and is colored like the control channel chart's bar for its channel, or else by its channel
     * type.
     */
    private class CodeDomainChart extends BarChart
    {
        /**
         * True for the main chart, which shows the analyzer's view range; the small charts always
         * show all slots. Each chart drawn reports the limits, so the table view does too.
         */
        private final boolean mainChart;
        private boolean relative = true;
        // Marker points, indexed by bar
        private final int[] xPts = new int[UMTSMeasurement.NUM_CHANNELS];
        private final int[] yPts = new int[UMTSMeasurement.NUM_CHANNELS];

        CodeDomainChart(boolean mainChart)
        {
            super();
            this.mainChart = mainChart;
        }

        protected void drawTrace(Graphics g, int x, int y, int w, int h)
        {
            UMTSMeasurement m = (UMTSMeasurement) getMeasurement();
            int top = getYTop();
            int bottom = getYBottom();
            int range = bottom - top;
            // range divides the bar heights below
            if (h == 0 || range == 0) {
                return;
            }

            long viewStart = mainChart ? getViewStartValue() : m.getTraceStartValue();
            long viewStop = mainChart ? getViewStopValue() : m.getTraceStopValue();
            long slots = viewStop - viewStart + 1;

            for (int i = 0; i < m.getNumBars(); i++) {
                long first = m.getXValueForIndex(i);
                long last = first + m.getBarWidth(i) - 1;
                if (last < viewStart || first > viewStop) {
                    xPts[i] = Marker.NOT_DRAWN;
                    continue;
                }
                // Slots map evenly onto the width; a bar partly in view is cut at the view edge.
                int left = x + (int) ((Math.max(first, viewStart) - viewStart) * w / slots);
                int right = x + (int) ((Math.min(last, viewStop) - viewStart + 1) * w / slots);
                int barWidth = right - left;
                // A one-pixel gap separates bars that are wide enough for it.
                if (barWidth > 2) {
                    barWidth--;
                } else if (barWidth < 1) {
                    barWidth = 1;
                }

                int value = relative ? m.getRelBarPower(i) : m.getAbsBarPower(i);
                if (value > top) {
                    value = top;
                }
                if (value < bottom) {
                    value = bottom;
                }
                // Offset of the bar top below y: h 100, top 0, bottom -50000 and value -20000 give
                // 40, so the bar fills the lower 60 pixels.
                int barTop = (int) ((long) h * (value - top) / range);

                g.setColor(colorForBar(m, i));
                g.fillRect(left, y + barTop, barWidth, h - barTop);
                xPts[i] = left + barWidth / 2;
                yPts[i] = y + barTop;
            }

            int threshold = relative
                    ? m.getIntegerReadingValue(UMTSMeasurement.CDP_TRACE_THRESHOLD)
                    : m.getAbsCdpTraceThreshold();
            drawThresholdLine(g, threshold, x, y, w, h);

            Marker[] markers = getMarkers();
            if (markers != null) {
                for (int i = 0; i < markers.length; i++) {
                    markers[i].paint(this, g, xPts, yPts);
                }
            }
        }

        /**
         * A bar at an enabled control channel's code takes that channel's color; any other bar is
         * colored by its channel type.
         */
        private Color colorForBar(UMTSMeasurement m, int bar)
        {
            Color color = controlChannelModel.getColorForChannel(m.getSpreadFactor(bar), m.getChannelNumberForBar(bar));
            if (color == null) {
                color = controlChannelModel.getColorForChannelType(m.getChannelType(bar));
            }
            return color;
        }

        /**
         * The bars are placed by slot over the whole width, so no insets are taken for slot
         * alignment.
         */
        protected void getChartInsets(Insets insets)
        {
        }

        protected Font getXAxisFont()
        {
            return axisLabelFont;
        }

        protected int getXAxisRows()
        {
            return 0;
        }

        protected int getSlotCount()
        {
            return UMTSMeasurement.NUM_CHANNELS;
        }

        protected int getSlotSpacing()
        {
            return 0;
        }

        public void setReference(boolean rel)
        {
            relative = rel;
        }

        protected void showLimits(Graphics g, int width, int height)
        {
            setPassFailLabel();
        }
    }
}
