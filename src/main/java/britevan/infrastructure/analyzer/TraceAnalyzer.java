/*
 * Abstract Swing panel that shows a spinning progress indicator until the first trace measurement
 * arrives, then swaps in the subclass's pane through a CardLayout. Each measurement enters through
 * measurementReceived, which hops to the event thread and pushes it, in a fixed order, into the
 * subclass's storage, the marker factory, every chart, the registered labels and the metrics.
 * Actuator value changes and marker updates reuse the same label-refresh path and then repaint.
 * Subclasses supply the measurement storage, pane, charts, metrics and axis strategies, and
 * dispose undoes every listener registration this class made.
 */
package britevan.infrastructure.analyzer;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.SaveData;
import britevan.infrastructure.mainScreens.Saveable;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.marker.MarkerListener;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.CardLayout;
import java.awt.Font;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class TraceAnalyzer extends JPanel implements Analyzer, MeasurementListener, ValueListener, MarkerListener, Saveable {
    /**
     * Resources are looked up by this class's name, so the font, colour and chart border below all
     * come from the same resource bundle.
     */
    protected static final Resources traceAnalyzerRes = Resources.getResources(TraceAnalyzer.class.getName());
    public static final Font VALUE_FONT = traceAnalyzerRes.getFont("value.font");
    public static final java.awt.Color VALUE_COLOR = traceAnalyzerRes.getColor("value.color");

    public static final NumberFieldStrategy freqStrategy = new FrequencyStrategy();
    protected static final DecibelStrategy refLevelStrategy = new DecibelStrategy(1);

    /**
     * Replaced in the constructor by the concrete class name plus ".measurementReceived" and
     * passed to invokeLater as a tag for the queued update.
     */
    protected String debugMessage = "";

    private static final String PROGRESS = "progress";
    private static final String ANALYZER = "analyzer";

    /**
     * Holds every ELabel registered through addLabel; updateLabels refreshes them together against
     * the current measurement.
     */
    private java.util.Vector labels = new java.util.Vector();
    private java.awt.CardLayout cardLayout;
    /**
     * Set once the analyzer pane has been added, so later measurements never add the pane a second
     * time.
     */
    private boolean analyzerAddedToCardLayout = false;
    private DefaultProgressIndicator progressIndicator = new DefaultProgressIndicator(Text.MEASUREMENT_LOADING);
    private MarkerButtonFactory markerButtonFactory;
    /**
     * Records each actuator subscribed through listenToActuator so that dispose can remove this
     * panel as its value listener.
     */
    private Vector actuatorsListenedTo = new Vector();
    protected final String listenerBaseName;


    /**
     * Only the progress card exists after construction, and its timer is already running; the
     * analyzer card is added lazily by maybeSwitchOffProgressIndicator once a measurement is
     * available.
     */
    protected TraceAnalyzer(String listenerBaseName) {
        super();

        this.listenerBaseName = listenerBaseName;

        debugMessage = getClass().getName() + ".measurementReceived";

        // A null background makes the panel inherit its parent's colour while loading; the data
        // background colour is applied only when the analyzer pane is shown.
        setBackground(null);
        cardLayout = new CardLayout();
        setLayout(cardLayout);
        add(progressIndicator, PROGRESS);
        progressIndicator.start();
        cardLayout.show(this, PROGRESS);
    }

    /**
     * Subclasses should subscribe through this method rather than calling addValueListener
     * directly, otherwise dispose cannot unregister the panel.
     */
    protected void listenToActuator(Actuator actuator) {
        actuatorsListenedTo.addElement(actuator);
        actuator.addValueListener(this);
    }

    /**
     * Requires a current measurement, because the section title is the measurement's title
     * followed by " Data"; the rows come from the subclass's createReadingFields.
     */
    public void saveData(PrintWriter writer) {
        SaveData.saveData(createReadingFields(), writer, getMeasurement().getMeasurementTitle() + " Data");
    }

    /**
     * Tear-down order: stop the indicator timer, detach from actuators, detach from and dispose
     * the marker factory, clear labels, then drop the indicator and layout. Once cardLayout is
     * null, a late maybeSwitchOffProgressIndicator still adds the pane but no longer tries to show
     * a card.
     */
    public void dispose() {
        ensureProgressTimerStopped();

        for (int i = 0; i < actuatorsListenedTo.size(); i++) {
            Actuator actuator = (Actuator) actuatorsListenedTo.elementAt(i);
            actuator.removeValueListener(this);
        }
        actuatorsListenedTo.removeAllElements();

        if (markerButtonFactory != null) {
            final Marker[] markers = markerButtonFactory.getMarkers();
            for (int i = 0; i < markers.length; i++) {
                markers[i].removeMarkerListener(this);
            }
            markerButtonFactory.dispose();
            markerButtonFactory = null;
        }


        if (null != labels && !labels.isEmpty()) {
            labels.removeAllElements();
        }
        progressIndicator.removeAllListeners();
        remove(progressIndicator);

        if (cardLayout != null) {
            cardLayout.removeLayoutComponent(this);
            cardLayout = null;
        }
    }

    private void ensureProgressTimerStopped() {
        progressIndicator.stop();
    }

    public String getListenerBaseName() {
        return listenerBaseName;
    }

    public String getMarkerListenerBaseName() {
        return getListenerBaseName();
    }

    /**
     * Returns null instead of failing when no measurement has been received yet.
     */
    public int[] getTraceMinMax() {
        if (getMeasurement() == null) {
            return null;
        }
        return getTraceMeasurement().getTraceMinMax();
    }

    /**
     * Every trace getter below goes through this cast, so it assumes the subclass stores a
     * TraceMeasurement and that one is present.
     */
    public TraceMeasurement getTraceMeasurement() {
        return (TraceMeasurement) getMeasurement();
    }

    public String getListenerName() {
        return listenerBaseName + ".updateListener";
    }

    /**
     * Actuator changes may arrive off the event thread, so the work is posted there; the vertical
     * range is recomputed before labels are refreshed and the panel repainted.
     */
    public void valueChanged(ValueInterface component) {
        EventDispatchThread.runOnEventThread("TraceAnalyzer.valueChange", new Runnable() {
            public void run() {
                updateChartVerticalRange();
                updateLabels();
                repaint();
            }
        });
    }

    /**
     * A no-op before the first measurement and after the first successful switch, so only the
     * first non-null measurement swaps the cards.
     */
    private void maybeSwitchOffProgressIndicator() {
        if (analyzerAddedToCardLayout || getMeasurement() == null) {
            return;
        }

        ensureProgressTimerStopped();
        setBackground(getDataBackgroundColor());
        add(getPane(), ANALYZER);
        if (cardLayout != null) {
            cardLayout.show(this, ANALYZER);
        }
        analyzerAddedToCardLayout = true;
    }

    protected java.awt.Color getDataBackgroundColor() {
        return java.awt.Color.black;
    }

    protected ELabel addLabel(ELabel label) {
        labels.addElement(label);
        return label;
    }

    /**
     * With no measurement there is nothing to format. When full painting is on, the per-label
     * repaint is skipped because callers repaint the whole panel afterwards.
     */
    protected void updateLabels() {
        Measurement measurement = getMeasurement();
        if (measurement == null) {
            return;
        }

        DynamicLabel.updateLabelsForMeasurement(labels, measurement);

        if (shouldMeasurementReceivedAutomaticallyPaintEverything()) {
            return;
        }

        for (int i = 0; i < labels.size(); i++) {
            ELabel elabel = (ELabel) labels.elementAt(i);
            elabel.repaint();
        }
    }

    protected void placeComponent(java.awt.Container rootPanel, java.awt.GridBagLayout gridBag, java.awt.GridBagConstraints c,
                                  java.awt.Component component) {
        gridBag.setConstraints(component, c);
        rootPanel.add(component);
    }

    /**
     * The cast requires every delivered measurement to be a TraceMeasurement. setMeasurement must
     * run first, because the marker, chart and label updates that follow read the stored
     * measurement, and the card switch comes after the labels are formatted so the first visible
     * frame already shows values. paintImmediately then paints synchronously instead of waiting
     * for a queued repaint.
     */
    public void measurementReceived(Measurement measurement) {
        final TraceMeasurement traceMeasurement = (TraceMeasurement) measurement;
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
                setMeasurement(traceMeasurement);
                updateMarkerMeasurement(traceMeasurement);
                updateChartMarkers();
                updateChartMeasurements();
                updateLabels();
                maybeSwitchOffProgressIndicator();
                updateMetrics(traceMeasurement);
                if (shouldMeasurementReceivedAutomaticallyPaintEverything()) {
                    paintImmediately(0, 0, getWidth(), getHeight());
                }
            }
        }, debugMessage);
    }

    /**
     * Defaults to true; when a subclass returns false, updateLabels repaints each label itself and
     * measurementReceived skips the immediate full paint.
     */
    protected boolean shouldMeasurementReceivedAutomaticallyPaintEverything() {
        return true;
    }

    private void updateMarkerMeasurement(TraceMeasurement measurement) {
        if (markerButtonFactory != null) {
            markerButtonFactory.setMeasurement(measurement);
        }
    }

    /**
     * Without a marker factory there are no markers to hand to the charts.
     */
    protected void updateChartMarkers() {
        if (markerButtonFactory != null) {
            doUpdateChartMarkers();
        }
    }

    protected void doUpdateChartMarkers() {
        TraceChart[] charts = getCharts();
        if (charts == null) {
            return;
        }
        for (int i = 0; i < charts.length; i++) {
            setMarkersOnChart(charts[i]);
        }
    }

    private void setMarkersOnChart(TraceChart chart) {
        chart.setMarkers(markerButtonFactory.getMarkers());
    }

    /**
     * Skipped when the subclass has no charts yet or no measurement is stored.
     */
    protected void updateChartMeasurements() {
        TraceChart[] charts = getCharts();
        TraceMeasurement traceMeasurement = getTraceMeasurement();
        if (charts == null || traceMeasurement == null) {
            return;
        }

        for (int i = 0; i < charts.length; i++) {
            charts[i].setMeasurement(traceMeasurement);
        }
    }

    public abstract MeasurementMetrics getMeasurementMetrics();

    /**
     * Subclasses may return null metrics, in which case nothing is updated.
     */
    private void updateMetrics(Measurement measurement) {
        MeasurementMetrics metrics = getMeasurementMetrics();
        if (metrics != null) {
            metrics.setMeasurement(measurement);
        }
    }

    public abstract void updateChartVerticalRange();

    public abstract Measurement getMeasurement();

    protected abstract void setMeasurement(Measurement measurement);

    protected abstract java.awt.Component getPane();

    protected abstract TraceChart getChart();

    protected abstract TraceChart[] getCharts();

    /**
     * The view range is the trace range here, with each view getter delegating to the matching
     * trace getter.
     */
    public long getViewStartValue() {
        return getTraceStartValue();
    }

    public long getViewStopValue() {
        return getTraceStopValue();
    }

    public long getViewStartValue(long referenceStartValue) {
        return getTraceStartValue(referenceStartValue);
    }

    public long getViewStopValue(long referenceStopValue) {
        return getTraceStopValue(referenceStopValue);
    }

    public long getTraceStartValue() {
        return getTraceMeasurement().getTraceStartValue();
    }

    public long getTraceStopValue() {
        return getTraceMeasurement().getTraceStopValue();
    }

    public long getTraceStartValue(long referenceStartValue) {
        return getTraceMeasurement().getTraceStartValue(referenceStartValue);
    }

    public long getTraceStopValue(long referenceStopValue) {
        return getTraceMeasurement().getTraceStopValue(referenceStopValue);
    }

    public long getPvtRiseStopValue() {
        return getTraceMeasurement().getPvtRiseStopValue();
    }

    public long getPvtFallStartValue() {
        return getTraceMeasurement().getPvtFallStartValue();
    }

    /**
     * Returns an empty string when no marker factory has been set.
     */
    public String getCurrentMarkerDescription() {
        if (markerButtonFactory != null) {
            return markerButtonFactory.getCurrentMarker().getDescription();
        }
        return "";
    }

    public void markerUpdated() {
        updateLabels();
        repaint();
    }

    public MarkerButtonFactory getMarkerButtonFactory() {
        return markerButtonFactory;
    }

    /**
     * Unsubscribes from every marker of the previous factory and subscribes to every marker of the
     * new one; passing null just detaches. The previous factory is not disposed here, unlike in
     * dispose.
     */
    public void setMarkerButtonFactory(MarkerButtonFactory markerButtonFactory) {
        if (this.markerButtonFactory != null) {
            Marker[] markers = this.markerButtonFactory.getMarkers();
            for (int i = 0; i < markers.length; i++) {
                markers[i].removeMarkerListener(this);
            }
        }
        this.markerButtonFactory = null;
        if (markerButtonFactory != null) {
            Marker[] markers = markerButtonFactory.getMarkers();
            for (int i = 0; i < markers.length; i++) {
                markers[i].addMarkerListener(this);
            }
            this.markerButtonFactory = markerButtonFactory;
        }
    }

    /**
     * The chart is re-pointed at the measurement being formatted if it holds a different one, so
     * the stop value always comes from the same measurement the label is showing.
     */
    protected DynamicLabel makeStopFrequencyLabel() {
        return new DynamicLabel("stopFrequency", 4, VALUE_COLOR, VALUE_FONT) {
            protected String formatValue(Measurement measurement) {
                TraceChart chart = getChart();
                if (chart.getMeasurement() != measurement) {
                    chart.setMeasurement((TraceMeasurement) measurement);
                }
                return freqStrategy.format(chart.getXStop());
            }
        };
    }

    protected DynamicLabel makeStartFrequencyLabel() {
        return new DynamicLabel("startFrequency", 3, VALUE_COLOR, VALUE_FONT) {
            protected String formatValue(Measurement measurement) {
                TraceChart chart = getChart();
                if (chart.getMeasurement() != measurement) {
                    chart.setMeasurement((TraceMeasurement) measurement);
                }
                return freqStrategy.format(chart.getXStart());
            }
        };
    }

    /**
     * The centre is the mean of the chart's start and stop values, prefixed with the localized
     * "Center" text and formatted by the frequency strategy.
     */
    protected DynamicLabel makeCenterFrequencyLabel() {
        return new DynamicLabel("centerFrequency", 2, VALUE_COLOR, VALUE_FONT) {
            protected String formatValue(Measurement measurement) {
                TraceChart chart = getChart();
                if (chart.getMeasurement() != measurement) {
                    chart.setMeasurement((TraceMeasurement) measurement);
                }
                return Text.Center + " " + freqStrategy.format((chart.getXStop() + chart.getXStart())/2);
            }
        };
    }

    protected java.awt.Dimension getWideWidthForYAxisLabel() {
        return new java.awt.Dimension(52, 22);
    }

    // Scales thousandths to units, rounded half away from zero to one decimal place.
    public float convertPowerToFloat(int dBm) {
        // Java integer division truncates toward zero, so adding 50 with the value's sign before
        // dividing by 100 rounds the magnitude. For example, 12345 becomes 12395 / 100 = 123,
        // giving 12.3, and -12345 becomes -12395 / 100 = -123, giving -12.3.
        return ((float) ((dBm + (dBm >= 0 ? 50 : -50)) / 100)) / 10F;
    }

    public abstract TabDelimitable[] createReadingFields();

    public static HydroBorderPainterConfig getChartBorder() {
        return traceAnalyzerRes.getBorderConfig("chartBorder");
    }

    public abstract NumberFieldStrategy getYAxisNormalStrategy();

    public abstract NumberFieldStrategy getYAxisDeltaStrategy();

    public abstract NumberFieldStrategy getXAxisStrategy();

    /**
     * The printable image is built lazily by the default toolkit from the source image, passed
     * through a GrayScaleColorFlipFilter limited to the given rectangle.
     */
    public java.awt.Image filterPrintImage(java.awt.Image image, java.awt.Rectangle rect) {
        final GrayScaleColorFlipFilter colorFlip = new GrayScaleColorFlipFilter(rect, true, true);

        return java.awt.Toolkit.getDefaultToolkit()
        .createImage(new java.awt.image.FilteredImageSource(image.getSource(), colorFlip));
    }

    /**
     * Single trace view by default.
     */
    public boolean isSplitTraceView() {
        return false;
    }

    /**
     * The caller supplies three reading ids: the averaging type, the target number of averages and
     * the current count. Types 1, 3 and 4 render as a label with progress, type 2 as the max-hold
     * text, and any other value as an empty string.
     */
    public static class AverageDynamicLabel extends DynamicLabel {
        private final int averageTypeReadingId;
        private final int numAveragesReadingId;
        private final int averageCountId;

        public AverageDynamicLabel(int averageTypeReadingId, int numAveragesReadingId, int averageCountId) {
            super("average", 4, VALUE_COLOR, VALUE_FONT);
            this.averageTypeReadingId = averageTypeReadingId;
            this.numAveragesReadingId = numAveragesReadingId;
            this.averageCountId = averageCountId;
        }

        protected String formatValue(Measurement measurement) {
            // For example, type 3 with a count of 5 and a target of 10 renders the group-average
            // text followed by " (5/10)".
            switch (measurement.getIntegerReadingValue(averageTypeReadingId)) {
                case 3:
                    return Text.Group_Average + " (" + measurement.getIntegerReadingValue(averageCountId) + "/"
                    + measurement.getIntegerReadingValue(numAveragesReadingId) + ")";
                case 4:
                    return Text.Group_Max_Average + " (" + measurement.getIntegerReadingValue(averageCountId) + "/"
                    + measurement.getIntegerReadingValue(numAveragesReadingId) + ")";
                case 2:
                    return Text.Max_Hold;
                case 1:
                    return Text.Running_Average + " (" + measurement.getIntegerReadingValue(averageCountId) + "/"
                    + measurement.getIntegerReadingValue(numAveragesReadingId) + ")";
                default:
                    return "";
            }
        }
    }

    /**
     * Reads a hold mode and a range setting from the caller's reading ids. Modes 1 and 2 show the
     * range with the hold or max text, respectively.
     */
    public static class RangeControlDynamicLabel extends DynamicLabel {
        private final int rangeHoldReadingId;
        private final int rangeSettingReadingId;

        public RangeControlDynamicLabel(int rangeHoldReadingId, int rangeSettingReadingId) {
            super("average", 3, VALUE_COLOR, VALUE_FONT);
            this.rangeHoldReadingId = rangeHoldReadingId;
            this.rangeSettingReadingId = rangeSettingReadingId;
        }

        protected String formatValue(Measurement measurement) {
            // The setting is formatted by UIHelper.formatFixed with one decimal place and suffixed
            // with " dBm"; any mode other than 1 or 2 falls through to an empty string.
            switch (measurement.getIntegerReadingValue(rangeHoldReadingId)) {
                case 1:
                    return Text.Range + "(" + Text.Hold + ") "
                    + UIHelper.formatFixed(measurement.getIntegerReadingValue(rangeSettingReadingId), 1)
                    + " dBm";
                case 2:
                    return Text.Range + "(" + Text.Max + ") "
                    + UIHelper.formatFixed(measurement.getIntegerReadingValue(rangeSettingReadingId), 1)
                    + " dBm";
            }
            return "";
        }
    }

}
