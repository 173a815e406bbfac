/*
 * Abstract analyzer screen that plots one antenna trace chart whose vertical span comes from a
 * reference-level actuator and a per-division actuator. The constructor listens to both actuators,
 * builds the chart, a calibration label, a marker label and the marker and limit listeners. init()
 * then lays out the top labels, chart and frequency labels in a grid-bag panel and wraps it with a
 * subclass-supplied bottom panel. setMarkerButtonFactory attaches the marker listener and dispose
 * detaches it, so a factory must be set before markers refresh the top panel.
 */
package britevan.infrastructure.analyzer;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.marker.MarkerListener;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AntennaTraceAnalyzer extends TraceAnalyzer
{
    /**
     * Bottom of the chart's vertical range; scaleDiv times 10 gives its height (see
     * updateChartVerticalRange).
     */
    private LongActuator refLevel;
    private LongActuator scaleDiv;
    protected AntennaTraceChart lineChart;
    private Container pane;
    /**
     * Kept as a field so filterPrintImage can crop printed output to this panel's bounds.
     */
    JComponent chartPanel;
    /**
     * Assigned only by makeTopPanel during init, so it is null until then; markerModeListener
     * checks for that.
     */
    protected JPanel topPanel;
    protected DynamicLabel markerLabel;
    protected DynamicLabel calibrationLabel;
    protected MarkerListener markerModeListener;
    protected LimitStateListener limitsStateListener;

    public AntennaTraceAnalyzer(LongActuator refLevel, LongActuator scaleDiv, String listenerBaseName) {
        super(listenerBaseName);
        this.refLevel = refLevel;
        this.scaleDiv = scaleDiv;
        listenToActuator(refLevel);
        listenToActuator(scaleDiv);

        // getLineChart is overridable and runs inside this constructor, so an override sees
        // subclass fields before their initializers have run.
        lineChart = getLineChart();
        lineChart.setyAxisStrategy(refLevelStrategy);
        lineChart.setDrawYAxisLabels(true);	// draw y tick mark labels

        // Shows calibrated or uncalibrated text depending on the subclass's isValidCalibration
        // verdict for each measurement.
        calibrationLabel = new DynamicLabel(3, TraceAnalyzer.VALUE_COLOR, TraceAnalyzer.VALUE_FONT) {
            protected String formatValue(Measurement m)
            {
                return isValidCalibration(m) ? getCalibratedText() : getUncalibratedText();
            };
        };
        markerLabel = new DynamicLabel("marker", 4, TraceAnalyzer.VALUE_COLOR, TraceAnalyzer.VALUE_FONT) {
            protected String formatValue(britevan.infrastructure.measurement.Measurement m)
            {
                return getCurrentMarkerDescription();
            };
        };

        // Rebuild the top panel whenever a marker changes
        markerModeListener = new MarkerListener() {
            // Re-adds both labels in fixed order and validates, so the panel re-lays out when
            // marker text changes; does nothing before init has built the panel.
            public void markerUpdated()
            {
                if (topPanel != null && markerLabel != null)
                {
                    topPanel.removeAll();
                    topPanel.add(calibrationLabel);
                    topPanel.add(markerLabel);
                    topPanel.validate();
                }
            }
        };

        // Holds a back-reference to this analyzer, cleared in dispose.
        limitsStateListener = new LimitStateListener(this);
    }
    /**
     *	Override my base class. Dispose of my components
     */
    public void dispose()
    {
        super.dispose();
        // Markers are detached only when a factory was set; otherwise the listener was never
        // attached.
        if ( markerModeListener != null && getMarkerButtonFactory()!=null )
        {
            Marker[] markers = getMarkerButtonFactory().getMarkers();
            for ( int i=0;i<markers.length; i++ )
                markers[i].removeMarkerListener( markerModeListener );
        }
        markerModeListener = null;

        // Drops the listener's analyzer reference.
        limitsStateListener.dispose();
        limitsStateListener = null;
    }
    public void setMarkerButtonFactory(MarkerButtonFactory markerButtonFactory)
    {
        super.setMarkerButtonFactory(markerButtonFactory);
        if ( markerModeListener != null )
        {
            // Every marker of the new factory gets the listener, then one immediate markerUpdated
            // call refreshes the top panel without waiting for a marker change.
            Marker[] markers = getMarkerButtonFactory().getMarkers();
            for ( int i=0; i<markers.length; i++ )
                markers[i].addMarkerListener(markerModeListener);
            markerModeListener.markerUpdated();
        }

    }
    protected abstract void setLimitsState();
    /**
     * Default chart leaves showLimits empty, so no limits are drawn unless a subclass supplies
     * another chart.
     */
    protected AntennaTraceChart getLineChart()
    {
        // By default no limits are shown
        return new AntennaTraceChart() {
            protected void showLimits(Graphics g, int xoff, int yoff)
            {};
        };
    }
    public void init()
    {
        // Layout: top panel in row 0 across all columns, chart in columns 1–3 and rows 1–3 (column
        // 0 left for y labels), frequency labels in row 4.
        setBackground(MenuPanel.BG_COLOR);
        // Create chart panel
        chartPanel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        chartPanel.setLayout(gridBag);


        /* place comoponets in their positions */
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        JComponent topPanel = makeTopPanel();
        placeComponent(chartPanel, gridBag, c,  topPanel);

        c.insets = new Insets(0, 0, 0, 0);
        c.gridwidth = 3;
        c.gridheight = 3;
        c.gridx = 1;  // Skip y-axis labels
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;

        // Set our chart's vertical range properly
        updateChartVerticalRange();

        // Add the chart
        placeComponent(chartPanel, gridBag, c, lineChart);
        // addXAxisLabels overwrites the shared constraints, so c must not be reused for the chart
        // afterwards without resetting.
        addXAxisLabels(c, gridBag);
        c.weightx = 0.0;

        // Creates pane, which getPane returns; it is null until init has run.
        addBottomPanel(chartPanel, createBottomPanel());

        // Show the averaging label on the chart
        AverageDynamicLabel d = getAverageDynamicLabel();
        lineChart.addDLabel (d, -12, 25);
    }

    /**
     * Start, center and stop labels go in columns 1, 2 and 3 of row 4, anchored west, center and
     * east to line up under the chart's edges and middle.
     */
    protected void addXAxisLabels(GridBagConstraints c, GridBagLayout gridBag)
    {
        // Add labels for start, center and stop frequencies
        c.weighty = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1;
        c.gridx = 1;
        c.gridy = 4;
        c.anchor = GridBagConstraints.WEST;
        placeComponent(chartPanel, gridBag, c, addLabel(makeStartFrequencyLabel()));
        c.gridx = 2;
        c.anchor = GridBagConstraints.CENTER;
        placeComponent(chartPanel, gridBag, c, addLabel(makeCenterFrequencyLabel()));
        c.gridx = 3;
        c.anchor = GridBagConstraints.EAST;
        placeComponent(chartPanel, gridBag, c, addLabel(makeStopFrequencyLabel()));
    }

    protected JComponent makeTopPanel()
    {
        // Two rows, one each for the calibration label and the marker label; a null background
        // makes the panel take its parent's background.
        topPanel = new JPanel(new GridLayout(2, 1));
        topPanel.setBackground(null);
        topPanel.add(addLabel(calibrationLabel));
        topPanel.add(addLabel(markerLabel));
        return topPanel;
    }

    public TraceChart getChart()
    {
        return lineChart;
    }

    public TraceChart getOurChart() {
        return lineChart;
    }
    public String getUncalibratedText()
    {
        return Text.Uncalibrated;
    }

    protected String getCalibratedText()
    {
        return Text.Calibrated;
    }
    protected abstract boolean isValidCalibration(Measurement measurement);

    public NumberFieldStrategy getYAxisNormalStrategy()
    {
        return refLevelStrategy;
    }
    public NumberFieldStrategy getYAxisDeltaStrategy()
    {
        return refLevelStrategy;
    }

    public NumberFieldStrategy getXAxisStrategy()
    {
        return freqStrategy;
    }

    public LongActuator getRefLevel()
    {
        return refLevel;
    }

    public LongActuator getScaleDiv()
    {
        return scaleDiv;
    }

    /**
     * Example: refLevel -100 and scaleDiv 10 give a range from -100 to -100 + 10*10 = 0.
     */
    public void updateChartVerticalRange()
    {
        // Update our chart vertical range with proper values
        // This chart has 10 scale divs
        getChart().setVerticalRange(
                                    getRefLevel().intValue(),
                                    getRefLevel().intValue() + (getScaleDiv().intValue() * 10) );
    }

    protected Component getPane()
    {
        return pane;
    }
    protected Color getDataBackgroundColor()
    {
        return MenuPanel.BG_COLOR;
    }
    protected TraceChart[] getCharts()
    {
        return new TraceChart[] {getChart()};
    }
    /**
     * Chart panel sits in the center inside a border, the bottom panel below it, with a 4-pixel
     * vertical gap.
     */
    protected void addBottomPanel(JComponent chartPanel, Component bottomPanel)
    {
        pane = new JPanel();
        pane.setLayout(new BorderLayout(0, 4));
        pane.setBackground(null);
        pane.add(new BorderWrapper(chartPanel, getChartBorder(), true), BorderLayout.CENTER);
        pane.add( bottomPanel, BorderLayout.SOUTH);
    }
    /**
     * Pans using the new start and the subclass's stored stop; XStopListener mirrors this for the
     * stop value.
     */
    public class XStartListener implements ValueListener
    {
        public String getListenerName() { return listenerBaseName + ".xStartListener"; }
        public void valueChanged( ValueInterface v )
        {
            panXaxis( v.longValue(), getSettingsXstop() );
        }
    }
    public class XStopListener implements ValueListener
    {
        public String getListenerName() { return listenerBaseName + ".xStopListener"; }
        public void valueChanged( ValueInterface v )
        {
            panXaxis( getSettingsXstart(), v.longValue() );
        }
    }
    /**
     * Acts only while GlobalKeyManager reports a key press in progress, so value changes from any
     * other source leave the x range untouched.
     */
    protected void panXaxis( long start, long stop )
    {
        if ( GlobalKeyManager.isKeyPressInProcess() )
        {
            TraceChart chart = getChart();
            // Manual range mode makes the chart use the explicit start and stop set next.
            chart.setManualXRange(true);
            chart.setXStart(start);
            chart.setXStop(stop);
            updateLabels();
            repaint();
        }
    }
    /**
     * Static, so it reaches the analyzer through the explicit reference passed in rather than an
     * enclosing instance.
     */
    public static class LimitStateListener implements ValueListener
    {
        private String listenerName = ".limitsSummaryListener";
        private String baseName = null;
        private
        AntennaTraceAnalyzer analyzer;

        public LimitStateListener(AntennaTraceAnalyzer a)
        {
            analyzer = a;
        }
        public void dispose()
        {
            analyzer = null;
        }
        public String getListenerName()
        {
            // On the first call the base name is prefixed onto the suffix and cached in
            // listenerName, e.g. base "ant" gives "ant.limitsSummaryListener"; later calls return
            // the cached value.
            if ( baseName == null )
            {
                baseName = analyzer.getListenerBaseName();
                listenerName = new StringBuffer().append( baseName ).append(listenerName).toString();
            }
            return listenerName;
        }
        public void valueChanged( ValueInterface v )
        {
            // Delegates to the subclass's setLimitsState for every change.
            analyzer.setLimitsState();
        }
    }

    /**
     * chartPanel bounds are relative to its parent, so they are shifted by the bounds origin, e.g.
     * bounds at (10,20) and panel at (0,30) give (10,50); getBounds returns a new Rectangle, so
     * shifting it leaves the panel unchanged.
     */
    public Image filterPrintImage( Image image, Rectangle bounds)
    {
        int x = bounds.x;
        int y = bounds.y;
        Rectangle r = chartPanel.getBounds();
        r.x += x;
        r.y += y;
        return super.filterPrintImage( image, r );
    }

    /**
     * Current x start and stop from settings, used by the pan listeners for the value that did not
     * change.
     */
    protected abstract long getSettingsXstart();
    protected abstract long getSettingsXstop();
    protected abstract Component createBottomPanel();
    protected abstract AverageDynamicLabel getAverageDynamicLabel();
}
