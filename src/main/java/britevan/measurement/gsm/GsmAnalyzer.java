package britevan.measurement.gsm;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.PlainLabelPainter;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.LabelOnlyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.strategies.TimeStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.util.chanstd.Band;
import britevan.infrastructure.util.chanstd.InvalidFrequencyException;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * The GsmAnalyzer can have 3 distinct views:
 * <ul><li>Bar chart view - for "standard" scanning mode
 * <li>PVT view - for the measure PVT display mode
 * <li>Spectrum view - for the spectrum analyzer like view
 * </ul>
 */

public class GsmAnalyzer extends TraceAnalyzer {

    /**
     * The logger is registered under GsmMeasurement's class, so this class logs under that name.
     */
    private static final Logger logger = LogManager.getLogger(GsmMeasurement.class);
    
    static final int           DISPVALUE_OFF      = 0;
    static final int           DISPVALUE_PWR      = 1;

    // source of the decode center frequency handed to the metrics
    static final int           DECODECF_FROM_MEASUREMENT = 0;
    static final int           DECODECF_FROM_LISTENER    = 1;

    static final long SPECTRUM_SPAN = 600000;
    // marks a metric that isn't available
    static final long NO_METRIC_AVAILABLE = Integer.MIN_VALUE;
    // font used in the x axis annotation labels of the pvt chart
    static final Font X_AXIS_LABEL_FONT = new Font("SansSerif", Font.PLAIN, 9);
    
    private Vector                   components         = new Vector();

    private GsmMeasurement           measurement;

    private Component                pane;

    JPanel                           chartAndTop;
    GsmChartsPanel   chartPanel;
    
    // card shown in bar chart view: the top labels and the bar chart(s)
    private JPanel                    barChartPanelCard;

    // card shown in PVT view: the slots panel and the pvt chart with its annotations
    private JPanel                    pvtChartPanelCard;

    // card shown in spectrum view: the spectrum chart with its annotations
    private JPanel                    spectrumChartPanelCard;

    // the metrics / limits summary panel below the cards
    private BorderLayout               metricsCardPanelLayout;
    private Container                  metricsCardPanel;
    private Component                  metricLimitsPanel;
    private JLabel                     passFailLabel;


    // The slots panel and associated members holds the TS power of each slot individually
    private JPanel                    slotsPanel;
    private GridBagLayout             slotsPanelLayout;
    private GridBagConstraints        slotsPanelConstraints;
    private Component                 slotsPanelWithBorder;


    // the next 4 images are used when painting the canvas for slotPanel; they describe the pass/fail status of the measurement
    protected static final Image     passImage          = ImageIcon.loadImage("images/LimitsMaskGreen_P.png", new Canvas());
    protected static final Image     upperFailImage     = ImageIcon.loadImage("images/LimitsMaskRedUpper_F.png", new Canvas());
    protected static final Image     lowerFailImage     = ImageIcon.loadImage("images/LimitsMaskRedLower_F.png", new Canvas());
    protected static final Image     upperLowerFailImage= ImageIcon.loadImage("images/LimitsMaskRedBoth_F.png", new Canvas());


    // pvt data is graphed on a GsmLineChart
    private GsmLineChart              pvtChart;
    private TraceChart[]              pvtCharts;

    // spectrum data is graphed on a GsmLineChart
    private TraceChart                spectrumChart;
    private TraceChart[]              spectrumCharts;

    // the spectrum annotation (the freq settings of the measurement in the area beneath the chart)
    private JPanel                    spectrumChartPanel;
    private JPanel                    spectrumLowerAnnotationPanel;
    private GridBagLayout             spectrumLowerAnnotationLayout;
    private GridBagConstraints        spectrumLowerAnnotationConstraints;

    // elements of PVT mode
    private JPanel                    pvtChartPanel;
    // displays the time values for the x axis of the PVT graph
    private JPanel                    pvtAnnotationPanel;
    private GridBagLayout             pvtAnnotationLayout;
    private GridBagConstraints        pvtAnnotationConstraints;

    // the following are displayed in the area under the Pvt Chart
    private ELabel                    startTimeLabel;
    private ELabel                    zoomOffsetLabel;
    // when in RiseFall view the slot chart is split, so for the first half of the graph display a label with the end time of the rise
    private ELabel                    stopRiseTimeLabel;
    private ELabel                    zoomIntervalLabel;
    private ELabel                    startFallTimeLabel;
    private ELabel                    stopTimeLabel;

    // the following are all labels displayed in the Ui (basically above and below the graph)
    private ELabel                    startFrequencyLabel;
    private ELabel                    centerFrequencyLabel;
    private ELabel                    stopFrequencyLabel;
    private ELabel                    spectrumResBWLabel;
    private DynamicLabel              spectrumMarkerDescriptionLabel;
    private DynamicLabel              pvtMarkerDescriptionLabel;

    private int             currentNumChans; // if the number of channels changes the bar charts are rebuilt


    /**
     * Static, so all instances share it. It is refreshed when the bar chart data is saved and read
     * when list or auto channel strings are built.
     */
    private static GsmMeasurement.XYContainer[] xyContainers;
    private int               metricsIndex;         // index of the channel whose metrics are displayed
    /**
     * Last decode cf handled in auto and list scans, in the setting's scale. Incoming values equal
     * to it are ignored.
     */
    private long              decodeCfOldAutoList;

    private long decodeCfOldRange;     // last decode center frequency seen in range mode
    private boolean decodeCfRangeDirty=false; // set by the decodeCfListener, consumed in calculateMetricsIndex()
    /**
     * Set by DecodeCfListener during a key press and cleared by the next calculateMetricsIndex.
     */
    private boolean keyPressInProcess=false;


    private BorderWrapper             chartAndTopWithBorder;
    private BorderWrapper             pvtChartWithBorder;
    private BorderWrapper             spectrumChartWithBorder;

    private final NumberFieldStrategy decibelStrategy = new DecibelStrategy(1, true);
    private final NumberFieldStrategy deltaDecibelStrategy = new DecibelStrategy(1, false);
    private static final NumberFieldStrategy dBmStrategy = new FixedPointNumberFieldStrategy(1, "dBm");

    private final NumberFieldStrategy freqStrategyTraceSave = new NumberFieldStrategy("Hz");
    static final  LabelOnlyStrategy   numText            = new LabelOnlyStrategy();

    private static final TimeStrategy timeStrategy     = new TimeStrategy();

    private Container cardPanel;
    private CardLayout cardLayout;
    // the names of the cards in the cardLayout
    private static final String BARCHART_CARD = "barchart";
    private static final String PVT_CARD = "pvt";
    public  static final String SPECTRUM_CARD = "spectrum";
    /**
     * Set by ViewTypeListener and shown by setMeasurement. It stays null until the constructor's
     * first listener call.
     */
    private String CURRENT_CARD;
    private boolean bViewChanged=true;
    
    private DecodeCfListener decodeCfListener = new DecodeCfListener();

    private GsmMeasurementSettings settings = GsmMeasurementSettings.instance();

    private GsmMetrics             metrics        = new GsmMetrics(this);
    
    private ValueListener dBmWattsUnitsListener = new ValueListener()
        {
            private final String listenerName = "GsmAn.dBmWattsUnitsListener";
            public String getListenerName() { return "GsmAn.dBmWattsUnitsListener"; }
            
            public void valueChanged(ValueInterface value)
            {
                if ( chartPanel != null )
                {
                    chartPanel.updateYAxisStrategy();
                } // end if
            } // end of valueChanged()
        }; // end of valueListener()

    private ViewTypeListener viewTypeListener;

    private LimitStateListener limitStateListener;

    protected GsmAnalyzer()
    {
        super("GsmAn");

        listenToActuator(getRefLevel());
        listenToActuator(getScaleDiv());
        listenToActuator(settings.getBarTop());
        listenToActuator(settings.getMidBar());
        listenToActuator(settings.getAutoOrder());
        listenToActuator(settings.getdBmWattsUnits());
        listenToActuator(DisplayGlobalMeasurementSettings.instance().getChanFreqUnits() );

        startFrequencyLabel  = new ELabel("", VALUE_COLOR, VALUE_FONT,       3, 0);
        centerFrequencyLabel = new ELabel("", VALUE_COLOR, VALUE_FONT,       2, 0);
        stopFrequencyLabel   = new ELabel("", VALUE_COLOR, VALUE_FONT,       4, 0);
        spectrumResBWLabel   = new ELabel("", VALUE_COLOR, VALUE_FONT,       2, 1);


        startTimeLabel = new ELabel("",  VALUE_COLOR, X_AXIS_LABEL_FONT,  3, 0);
        zoomOffsetLabel = new ELabel("", VALUE_COLOR, X_AXIS_LABEL_FONT,  3, 0);
        stopRiseTimeLabel = new ELabel("",  VALUE_COLOR, X_AXIS_LABEL_FONT,  2, 0);
        startFallTimeLabel = new ELabel("",  VALUE_COLOR, X_AXIS_LABEL_FONT,  2, 0);
        zoomIntervalLabel = new ELabel("", VALUE_COLOR, X_AXIS_LABEL_FONT, 4, 0);
        stopTimeLabel =  new ELabel("", VALUE_COLOR, X_AXIS_LABEL_FONT, 4, 0);


        spectrumMarkerDescriptionLabel = new SpectrumMarkerDescriptionLabel(4, VALUE_COLOR, VALUE_FONT);
        pvtMarkerDescriptionLabel = new PvtMarkerDescriptionLabel(4, VALUE_COLOR, VALUE_FONT);

        // this is updated in setMeasurement() and used to set up the GsmChartsPanel
        currentNumChans = 0;

        // content panel contains: cardPanel and, below it, the metrics panel
        Container contentPanel = new JPanel();
        // A null background makes an AWT component use its parent's background.
        contentPanel.setBackground(null);
        contentPanel.setLayout(new BorderLayout());

        // cardPanel contains: barChartPanel, pvtPanel and spectrumPanel
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(null);
        contentPanel.add(cardPanel, BorderLayout.CENTER);
        
        // makeBarChartPanel creates chartPanel, which is used right after this block. The pvt and
        // spectrum charts must exist before updateChartVerticalRange runs with a measurement.
        makeBarChartPanel();
        makePvtChartPanel();
        makeSpectrumChartPanel();
        
        // the metrics/limits panel - fills the south of the contentPanel
        makeMetricsPanel();

        contentPanel.add(metricsCardPanel, BorderLayout.SOUTH);
        pane = contentPanel;
        
        // currentNumChans is still 0 here, so a single chart with slot range 0 to -1 is installed.
        // setMeasurement rebuilds it once the channel count is known. The vertical range step
        // returns early because there is no measurement yet.
        chartPanel.setViewAndInstallCharts();
        chartPanel.validate();

        // add all 3 panels into the card layout
        cardPanel.add(barChartPanelCard, BARCHART_CARD);
        cardPanel.add(pvtChartPanelCard, PVT_CARD);
        cardPanel.add(spectrumChartPanelCard, SPECTRUM_CARD);


        // initialize the listener for the view type and then its actuator
        viewTypeListener = new ViewTypeListener(this);
        settings.getViewType().addValueListener(viewTypeListener);
        // Calling the listener directly sets CURRENT_CARD before the first setMeasurement.
        // bViewChanged starts true, so that measurement shows this card.
        viewTypeListener.valueChanged(settings.getViewType() );
        settings.getViewType().fireValueChanged();

        settings.getDecodeCf().addValueListener(decodeCfListener);
        settings.getdBmWattsUnits().addValueListener(dBmWattsUnitsListener);

        limitStateListener = new LimitStateListener(this);
        // Limit toggles 0 to 8 are watched. Any change re-applies the limits summary visibility.
        for ( int i=0; i<9; i++ )
            settings.limitsToggleAt(i).addValueListener(limitStateListener);

    } // end of ctor

    public MeasurementMetrics getMeasurementMetrics()
    {
        return metrics;
    }
    
    public String getMarkerListenerBaseName()
    {
        // The view type is part of the name, so each view's marker listeners are named apart.
        return getListenerBaseName()+".view"+settings.getViewType().intValue();
    }

    /**
     * return an array of TabDelimitable objects that can be written to a .csv file: the metric info,
     * followed (if trace data is to be saved) by the trace data of the current view.
     * @return the fields to save
     */
    public TabDelimitable[] createReadingFields()
    {

        GsmMeasurement gsmMeas = (GsmMeasurement)getMeasurement();
        int numCharts = gsmMeas.getTraceLength();
        
        int numElse = 0;
        int curIndex = 0;
        
        // this is the metric info that will be saved to file
        TabDelimitable[] metricInfo = metrics.getTabDelimitables();
        int            numMetricInfo = metricInfo.length;
        int            RowTitleBuffer = 0;
                                                  
        // lines used by the slot power section
        int numSlotInfo = 11;
        boolean demodupleasure = true;

        // Demod status 2 is the one shown as "No valid Slot Sync found". Without sync no pass/fail
        // columns or mask result are written, so they must not be counted here either.
        if ( gsmMeas.getDemodStatus() == 2 )
        {
            demodupleasure = false;
        } // end if

        if (   settings.getPvtMask().booleanValue() == true
               && demodupleasure == true )
        {
            // 11 slot power lines are a blank line, "Slot Powers", the column header and 8 slot
            // lines. 13 adds the blank line and the "MaskTest" line, which
            // createReadingFields_pvtSlotPower writes only when maskTestOn and demodupleasure are
            // both true.
            numSlotInfo = 13;
        } // end if

        switch( gsmMeas.getViewType() )
        {
        case 1:

            if ( settings.getZoomType().intValue() == 0 )
            {
                // 4 covers a blank line, "Trace Data", "Power vs. Time (Slots)" and the column
                // header. Rise/fall adds 3 more for the fall block: a blank line, "Power vs. Time
                // (Fall)" and its column header.
                RowTitleBuffer = 4 + numSlotInfo;
            }
            else
            {
                // the rise/fall view needs 3 more title lines
                RowTitleBuffer = 7 + numSlotInfo;
            } // end if

            break;
        case 2:
            // 4 covers a blank line, "Trace Data", "Spectrum" and the column header. One line per
            // sample follows.
            RowTitleBuffer = 4;
            break;
        default:
            // the header lines plus one line per decoded channel
            numElse = gsmMeas.getNumDecodedChannels();
            // 9 covers a blank line, "Trace Data", "Channel Powers", "Bar Count" and the bar
            // column header, then a blank line, "Decoded Channels", "Decoded Channel Count" and
            // the decoded column header.
            RowTitleBuffer = 9;
            break;
                
        } // end switch
        
        TabDelimitable[] fields;

        if ( SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1 )
        {
            // The size must equal what the view writers add, or they run past the end. Bar chart:
            // 9 header lines in RowTitleBuffer, numCharts bar lines and numElse decoded channel
            // lines. PVT: 4 or 7 header lines, the sample lines and numSlotInfo slot power lines.
            // Spectrum: 4 header lines and numCharts sample lines.
            fields = new TabDelimitable[ numMetricInfo + numCharts + RowTitleBuffer + numElse ];

            // Add in metric info.
            for ( int i=0; i < numMetricInfo; i++ )
            {
                fields[curIndex++] = metricInfo[i];
            } // end for i

            switch( gsmMeas.getViewType() )
            {
            case 1:
                // if we're in slots mode...
                if ( settings.getZoomType().intValue() == 0 )
                {
                    curIndex = createReadingFields_pvtSlotsView( gsmMeas, fields, curIndex );
                } // end if does slots view
                else
                {
                    curIndex = createReadingFields_pvtRiseFallView( gsmMeas, fields, curIndex );
                } // end else

                // The slot power lines start at the index returned by the trace writer, so they
                // follow directly after the last sample line.
                createReadingFields_pvtSlotPower( gsmMeas, fields, curIndex, settings.getPvtMask().booleanValue(), demodupleasure );
                break;
            case 2:
                createReadingFields_spectrumView( gsmMeas, fields, curIndex );
                break;
            default:
                createReadingFields_chanScanView( gsmMeas, fields, curIndex );
                break;
                
            } // end switch
            
        } // end if
        else
        {
            // Without trace data only the metric lines are saved, whatever the view.
            fields = new TabDelimitable[ numMetricInfo ];

            for ( int i=0; i<numMetricInfo; i++ )
            {
                fields[curIndex++] = metricInfo[i];
            } // end for

        } // end else

        return fields;
    } // end of createReadingFields()

    /**
     * Add fields for the barChart view to the fields array at current index.
     * @param gsmMeas the measurement object associated with this view
     * @param fields the array to add the fields to
     * @param curIndex the current place in the fields array to start adding at
     */
    private void createReadingFields_chanScanView( GsmMeasurement gsmMeas, TabDelimitable[] fields, int curIndex )
    {
        // the channel powers of the bar chart
        fields[curIndex++] = new TraceSaveTabDelimitable("");
        // These five header lines and the four decoded channel headers below make up
        // RowTitleBuffer 9.
        fields[curIndex++] = new TraceSaveTabDelimitable("Trace Data");
        fields[curIndex++] = new TraceSaveTabDelimitable("Channel Powers");
        fields[curIndex++] = new TraceSaveTabDelimitable("Bar Count" +"\t" + this.measurement.getTraceLength());

        fields[curIndex++] = new TraceSaveTabDelimitable("Bar #" + "\t" + "Frequency" + "\t" + "\t"
                                       + "Channel Number" + "\t" + "\t" + "Channel Power");

        float stepSizeHz = TraceSaveTabDelimitable.getStepSize(gsmMeas);
        
        // xyContainers is static, and getChanNumSuffixStr reads it for list and auto scans. It
        // must be refreshed here before any channel string is built.
        xyContainers = gsmMeas.getXYContainers();
        int tmpChanStd = DisplayGlobalMeasurementSettings.instance().getChanStd().intValue();

        String bsicStr;
        String tscStr    = "";
        String modTypeStr = "";
        String oldBsicStr    = "";
        String oldTscStr     = "";
        String oldModTypeStr = "";
        String pkPwrPwStr;

        for ( int i=0; i < gsmMeas.getTraceLength(); i++ )
        {
            String[] chanNumSuffixStr;

            // Scan type 0 is a range scan: frequencies are computed from the start and step. Other
            // types read the x values.
            if ( gsmMeas.getTypeOfChannelScan() == 0 )
            {
                chanNumSuffixStr = getChanNumSuffixStr(gsmMeas,tmpChanStd,i, stepSizeHz, true );
            }
            else
            {
                chanNumSuffixStr = getChanNumSuffixStr(gsmMeas,tmpChanStd,i, stepSizeHz, false );                    
            }
            
            // The bar power is converted and written with a "dBm" unit column.
            float chanPowerF = convertPowerToFloat( xyContainers[i].yValue );
            
            String fieldsStr = (i+1) + "\t" + chanNumSuffixStr[0] + '\t' + "Hz" + '\t'
                + chanNumSuffixStr[1] + "\t" + chanNumSuffixStr[2] 
                + '\t' + String.valueOf( chanPowerF ) + '\t' + "dBm";
            fields[curIndex++] = new TraceSaveTabDelimitable( fieldsStr );
        } // end for i

    // write out the decoded channels data
    fields[curIndex++] = new TraceSaveTabDelimitable("");
    fields[curIndex++] = new TraceSaveTabDelimitable("Decoded Channels");
    fields[curIndex++] = new TraceSaveTabDelimitable("Decoded Channel Count" + "\t" + this.measurement.getNumDecodedChannels() );
    fields[curIndex++] = new TraceSaveTabDelimitable("Channel Frequency" + "\t" + "\t"
                                   + "Channel Number" + "\t" + "\t"
                                   + "Channel Frequency Error" + "\t" + "\t"
                                   + "BSIC" + "\t" + "TSC" + "\t" + "Mod Type" + "\t"
                                   + "Pk Ch Pwr (dBm)" + "\t" + "\t"
                                   + "Pk Ch Pwr (pW)" + "\t" + "\t"
                                   + "Ch OBW" + "\t" + "\t"
                                   + "IQ Offset" + "\t" + "\t"
                                   + "RMS Phase Error" + "\t" + "\t"
                                   + "Peak Phase Error" + "\t" + "\t"
                                   + "RMS EVM" + "\t" + "\t"
                                   + "Pk EVM" + "\t" + "\t"
                                   + "95%tile EVM" );

    // these metrics all come with a 1000:1 resolution
    double         pkTsPwr;
    double         iqOffset;
    double         rmsEVM;
    double         pkEVM;
    double         EVM95Pct;
    double         rmsPhErr;
    double         pkPhErr;
    double         chanFreqErr;

    for ( int chanIndex=0; chanIndex < gsmMeas.getNumDecodedChannels(); chanIndex++ )
    {
        chanFreqErr      = gsmMeas.getChannelFreqErrArr()[chanIndex] / 1000.0;

        // A BSIC of -1 is written as dashes.
        bsicStr = gsmMeas.getBsicArr()[chanIndex] == -1 ? "-----" : valueToString(gsmMeas.getBsicArr()[chanIndex]);

        // tscStr keeps its previous value for TSC values not covered below
        tscStr       = gsmMeas.getTscArr()[chanIndex] >= 8 && gsmMeas.getTscArr()[chanIndex] < 16 ? Text.n_slash_a + " " + Text.LeftBanana_Sync_RighBanana :  tscStr;
        // TSC ranges: below 0 is shown as "-----", 0 to 7 as is, 8 to 15 as n/a (Sync), and 16 and
        // up with 16 subtracted, so 19 is written as 3.
        tscStr       = gsmMeas.getTscArr()[chanIndex] >= 16 ? valueToString(gsmMeas.getTscArr()[chanIndex] - 16) : tscStr;
        tscStr       = gsmMeas.getTscArr()[chanIndex] < 0 ? "-----" : tscStr;
        tscStr       = gsmMeas.getTscArr()[chanIndex] >= 0 && gsmMeas.getTscArr()[chanIndex] < 8 ? valueToString(gsmMeas.getTscArr()[chanIndex]) : tscStr;

        // The modulation follows the same TSC ranges: above 15 is 8PSK (EDGE) and 0 to 15 is GMSK
        // (GSM). A TSC of 19 is therefore 8PSK with TSC 3.
        modTypeStr      = gsmMeas.getTscArr()[chanIndex] < 0
                                 ?
                                 "-----"
                                 : gsmMeas.getTscArr()[chanIndex] > 15
                                 ? Text._8PSK               + " " + Text.EDGE_Bracket
                                 : Text.GMSK            + " " + Text.GSM_Bracket;

        pkTsPwr          = gsmMeas.getPkTsPwrArr()[chanIndex] / 1000.0;
        // -2147483.648 is Integer.MIN_VALUE / 1000.0, the unavailable marker after scaling.
        // Otherwise dBm becomes pW as 10^(dBm/10) mW times 1e9: 0 dBm gives 1e9 pW and -30 dBm
        // gives 1e6 pW.
        pkPwrPwStr       = pkTsPwr != ( -2147483.648) ? String.valueOf(Math.pow(10, pkTsPwr/10) * 1000000000) : "-----";

        // OBW is written as it comes, without the 1000:1 scaling of the other metrics.
        String obwStr = valueToString(gsmMeas.getObwArr()[chanIndex]);
        
        iqOffset         = gsmMeas.getIqOffsetArr()[chanIndex] / 1000.0;
        rmsEVM           = gsmMeas.getRmsEvmArr()[chanIndex]   / 1000.0;
        pkEVM            = gsmMeas.getPeakEvmArr()[chanIndex]  / 1000.0;
        EVM95Pct         = gsmMeas.get95PctTileEvmArr()[chanIndex] / 1000.0;
        rmsPhErr         = gsmMeas.getRmsPhaseErrArr()[chanIndex]   / 1000.0;
        pkPhErr          = gsmMeas.getPeakPhaseErrArr()[chanIndex]  / 1000.0;

        String[] chanNumSuffixStr;
        
        // In range scan the frequency and channel columns of every decoded row come from the entry
        // at metricsIndex, the channel whose metrics are shown. List and auto scans use the row's
        // own chanIndex.
        if ( gsmMeas.getTypeOfChannelScan() == 0 )
            chanNumSuffixStr = getChanNumSuffixStr( gsmMeas,tmpChanStd,metricsIndex, stepSizeHz, true );
        else
            chanNumSuffixStr = getChanNumSuffixStr(gsmMeas,tmpChanStd,chanIndex, stepSizeHz, false );                    

            
        String chanInfoStr = chanNumSuffixStr[0] + "\t" + "Hz" + "\t" + chanNumSuffixStr[1] + "\t" + chanNumSuffixStr[2] + "\t"
            + valueToString(chanFreqErr) + "\t" + "Hz" + "\t"
            + bsicStr + "\t" + tscStr + "\t" + modTypeStr + "\t"
            + valueToString(pkTsPwr) + "\t" + "dBm" + "\t"
            + pkPwrPwStr + "\t" + "pW" + "\t"
            + obwStr + "\t" + "Hz" + "\t"
            + valueToString(iqOffset)  + "\t" + "dBc" + "\t"
            + valueToString(rmsPhErr)  + "\t" + "\u00B0" + "\t"  // degree symbol...
            + valueToString(pkPhErr)   + "\t" + "\u00B0" + "\t"
            + valueToString(rmsEVM)    + "\t" + "%" + "\t"
            + valueToString(pkEVM)     + "\t" + "%" + "\t"
            + valueToString(EVM95Pct)  + "\t" + "%";

        fields[curIndex++] = new TraceSaveTabDelimitable( chanInfoStr );
    } // end for i
    
    } // end of createReadingFields_chanScanView()
    
    /**
     * Add fields for the PVT Power vs Time "Slots" view to the fields array at current index.
     * @param gsmMeas the measurement object associated with this view
     * @param fields the array to add the fields to
     * @param curIndex the current place in the fields array to start adding at
     * @return the index following the last added field
     */
    private int createReadingFields_pvtSlotsView( GsmMeasurement gsmMeas, TabDelimitable[] fields, int curIndex )
    {
        fields[curIndex++] = new TraceSaveTabDelimitable("");
        fields[curIndex++] = new TraceSaveTabDelimitable("Trace Data");
        fields[curIndex++] = new TraceSaveTabDelimitable("Power vs. Time (Slots)");

        int numCharts = gsmMeas.getTraceLength();

        int[] pvtSlotTrace = gsmMeas.getPvtSlotRFTrace();
        
        // start, stop and step time in microseconds
        double startTimeUsec   = gsmMeas.getPvtTraceStartValue() / 1000.0d;
        double stopTimeUsec    = gsmMeas.getPvtTraceStopValue()  / 1000.0d;
        // Dividing by the sample count puts the last sample one step before the stop time. 0 to
        // 577 µs over 577 samples gives 1 µs steps, the last at 576 µs.
        double stepTimeUsec = ( stopTimeUsec - startTimeUsec ) / numCharts;

        // This condition must agree with demodupleasure and numSlotInfo in createReadingFields.
        // Demod status 2 drops the limit columns even with the mask on.
        if ( settings.getPvtMask().booleanValue() == true
             && gsmMeas.getDemodStatus() != 2 )
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)" + "\t"
                                           + "Upper Limit (dBm)" + "\t"
                                           + "Lower Limit (dBm)" );
            
            // The limit traces are read with the same sample index, so they need at least
            // numCharts entries.
            int[]  upperLimitTrace = gsmMeas.getPvtSlotUpperLimitTrace();
            int[]  lowerLimitTrace = gsmMeas.getPvtSlotLowerLimitTrace();
            double xAxisValueD;
            float upperLimitF;
            float lowerLimitF;
            float powerValueF;

            // one line per sample: the time and the 3 power values
            for ( int sample=0; sample < numCharts; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample; // calculate the time

                powerValueF = convertPowerToFloat( pvtSlotTrace[sample] );
                upperLimitF = convertPowerToFloat( upperLimitTrace[sample] );
                lowerLimitF = convertPowerToFloat( lowerLimitTrace[sample] );
                
                String pvtStr = xAxisValueD + "\t" + powerValueF + "\t"
                    + upperLimitF  + "\t" + lowerLimitF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );
                
            } // end for sample
        } // end if
        else
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)");

            double xAxisValueD;
            float  powerValueF;
            for ( int sample=0; sample < numCharts; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample;
                powerValueF = convertPowerToFloat( pvtSlotTrace[sample] );
                String pvtStr = xAxisValueD + "\t" + powerValueF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );
            } // end for sample
        } // end else

        return curIndex;
    } // end of createReadingFields_pvtSlotsView()
    
    /**
     * Add fields for the PVT Power vs Time "Rise/Fall" view to the fields array at current index.
     * @param gsmMeas the measurement object associated with this view
     * @param fields the array to add the fields to
     * @param curIndex the current place in the fields array to start adding at
     * @return the index following the last added field
     */
    private int createReadingFields_pvtRiseFallView( GsmMeasurement gsmMeas, TabDelimitable[] fields, int curIndex )
    {

        fields[curIndex++] = new TraceSaveTabDelimitable("");
        fields[curIndex++] = new TraceSaveTabDelimitable("Trace Data");
        fields[curIndex++] = new TraceSaveTabDelimitable("Power vs. Time (Rise)");


        float  powerValueF;
        float  upperLimitF;
        float  lowerLimitF;
    
        int numCharts = gsmMeas.getTraceLength();

        double xAxisValueD;

        int[] pvtSlotTrace = gsmMeas.getPvtSlotRFTrace();
        int[] upperLimitTrace = gsmMeas.getPvtSlotUpperLimitTrace();
        int[] lowerLimitTrace = gsmMeas.getPvtSlotLowerLimitTrace();

        //------------------------------ Rise trace ------------------------------
      
        // Split view: the first half of the trace holds the rise, the second half the fall
        int splitPt = numCharts/2;
        
        // Rise half: samples 0 to splitPt - 1, spread from the trace start to the rise stop. With
        // 500 samples each half holds 250.
        double startTimeUsec   = gsmMeas.getPvtTraceStartValue() / 1000.0d;
        double stopTimeRiseUsec  = gsmMeas.getPvtRiseStopValue() / 1000.0d;
        // The step covers only the rise: 0 to 50 µs over 250 samples gives 0.2 µs.
        double stepTimeUsec = ( stopTimeRiseUsec - startTimeUsec ) / splitPt;

        if ( settings.getPvtMask().booleanValue() == true
             && gsmMeas.getDemodStatus() != 2 )
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)" + "\t"
                                           + "Upper Limit (dBm)" + "\t"
                                           + "Lower Limit (dBm)" );

            // one line per sample: the time and the 3 power values
            for ( int sample=0; sample < splitPt; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample; // calculate the time

                powerValueF = convertPowerToFloat( pvtSlotTrace[sample] );
                upperLimitF = convertPowerToFloat( upperLimitTrace[sample] );
                lowerLimitF = convertPowerToFloat( lowerLimitTrace[sample] );
                
                String pvtStr = xAxisValueD + "\t" + powerValueF + "\t"
                    + upperLimitF  + "\t" + lowerLimitF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );
            } // end for i
        } // end if
        else
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)");

            for ( int sample=0; sample < splitPt; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample; // calculate the time

                powerValueF = convertPowerToFloat( pvtSlotTrace[sample] );
                String pvtStr = xAxisValueD + "\t" + powerValueF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );
            } // end for i
        } // end else

        /*------------------------------------------------------------------------
         * Fall trace
         * ------------------------------------------------------------------------*/
        
        fields[curIndex++] = new TraceSaveTabDelimitable("");
        fields[curIndex++] = new TraceSaveTabDelimitable("Power vs. Time (Fall)");

        // start from the fall start time and stop at the end of the trace
        startTimeUsec = gsmMeas.getPvtFallStartValue() / 1000.0d;
        // Fall half: samples splitPt to 2 * splitPt - 1, timed from the fall start to the trace
        // stop. The time axis jumps between the halves.
        double stopTimeUsec  = gsmMeas.getPvtTraceStopValue() / 1000.0d;
        stepTimeUsec  = ( stopTimeUsec - startTimeUsec ) / splitPt;

        if ( settings.getPvtMask().booleanValue() == true
             && gsmMeas.getDemodStatus() != 2 )
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)" + "\t"
                                           + "Upper Limit (dBm)" + "\t"
                                           + "Lower Limit (dBm)" );

            for ( int sample=0; sample < splitPt; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample; // calculate the time

                // Fall samples are offset by splitPt in all three traces.
                powerValueF = convertPowerToFloat( pvtSlotTrace[splitPt + sample] );
                upperLimitF = convertPowerToFloat( upperLimitTrace[splitPt + sample] );
                lowerLimitF = convertPowerToFloat( lowerLimitTrace[splitPt + sample] );
                
                String pvtStr = xAxisValueD + "\t" + powerValueF + "\t"
                            + upperLimitF  + "\t" + lowerLimitF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );

            } // end for i
        } // end if
        else
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Time (\u00B5s)" + "\t" + "Power (dBm)");

            for ( int sample=0; sample < splitPt; sample++ )
            {
                xAxisValueD = startTimeUsec + stepTimeUsec * sample; // calculate the time
                powerValueF = convertPowerToFloat( pvtSlotTrace[splitPt + sample] );
                String pvtStr = xAxisValueD + "\t" + powerValueF;
                fields[curIndex++] = new TraceSaveTabDelimitable( pvtStr );
            } // end for i
        } // end else

        return curIndex;
    } // end of createReadingFields_pvtRiseFallView()

    /**
     * adds the slot powers (for both slots and rise/fall views)
     * @param gsmMeas the measurement object associated with this view
     * @param fields the array to add the fields to
     * @param curIndex the current place in the fields array to start adding at
     * @param maskTestOn if the pvt mask test is on
     * @param demodupleasure false if no valid slot sync was found
     */
    private void createReadingFields_pvtSlotPower( GsmMeasurement gsmMeas,
                                                   TabDelimitable[] fields,
                                                   int curIndex,
                                                   boolean maskTestOn,
                                                   boolean demodupleasure )
    {

        fields[curIndex++] = new TraceSaveTabDelimitable("");
        fields[curIndex++] = new TraceSaveTabDelimitable("Slot Powers");
        String headerLineStr = "Slot #\tTS Power (dBm)";
    
        if ( maskTestOn && demodupleasure )
        {
            headerLineStr += "\tPass/Fail";
        } // end if
        
        fields[curIndex++] = new TraceSaveTabDelimitable( headerLineStr );

        String slotNumberStr=""; // the slot number (n, n+1, n+2 ... if the frame start slot is unknown)
    
        float tsPwrF;
        String tsPwrStr;
        String pfStr="";
        
        int i;
        boolean passedAllSlots = true;  // if all slots pass the mask test - set to false if any don't
    
        // Always 8 slot lines, matching the 8 counted in numSlotInfo.
        for ( int slot=0; slot < 8; slot++ )
        {
            i = slot;
        
            // A frame start slot of -1 means it is unknown. Slots are then labelled relative: "n",
            // "n+1" up to "n+7".
            if ( gsmMeas.getFrameStartSlot() == -1 )
            {
                slotNumberStr = "n";
                if ( i > 0 )
                {
                    slotNumberStr = slotNumberStr + '+' + String.valueOf (i);
                }
            }
            else
            {
                if ( i == 0 )
                {
                    slotNumberStr = String.valueOf( gsmMeas.getFrameStartSlot() );
                }
                else
                {
                    int slotOffset = gsmMeas.getFrameStartSlot() + i;
                    // The number wraps into 0 to 7: start slot 6 and i = 3 give 9 - 8 = 1. One
                    // subtraction is enough while the start slot is below 8.
                    slotOffset = slotOffset >= 8 ? slotOffset - 8 : slotOffset;
                    slotNumberStr = String.valueOf( slotOffset );

                }
            } // end else

            tsPwrF = convertPowerToFloat(  gsmMeas.getPvtTSPower(i) );
            tsPwrStr = String.valueOf( tsPwrF );
            pfStr = "";

            if ( maskTestOn && demodupleasure )
            {
                pfStr = "\tPass";

                // slot info of 4 and above marks a failing slot
                if (   gsmMeas.getPvtSlotInfo(i) >= 4 )
                {
                    pfStr = "\tFail";
                    passedAllSlots = false;
                }
            } // end if

            String slotStr = slotNumberStr + '\t' + tsPwrStr + pfStr;
            fields[curIndex++] = new TraceSaveTabDelimitable( slotStr );

        } // end for slot

        // Save the mask test status (All Pass / Fail), as this does not fit into any other category.
        if ( maskTestOn && demodupleasure  )
        {
            fields[curIndex++] = new TraceSaveTabDelimitable( "" );
            // passedAllSlots is only lowered while the mask test is counted, which is also the
            // only case in which this block runs.
            String passFailStr = passedAllSlots ? "Pass" : "Fail";
            fields[curIndex++] = new TraceSaveTabDelimitable("MaskTest" + "\t" + passFailStr);
        } // end if
    } // end of createReadingFields_pvtSlotPower()

    /**
     * add fields for the spectrum view to the fields array at current index.
     * @param gsmMeas the measurement object associated with this view
     * @param fields the array to add the fields to
     * @param curIndex the current place in the fields array to start adding at
     */
    private void createReadingFields_spectrumView(GsmMeasurement gsmMeas, TabDelimitable[] fields, int curIndex)
    {
        fields[curIndex++] = new TraceSaveTabDelimitable("");
        fields[curIndex++] = new TraceSaveTabDelimitable("Trace Data");
        fields[curIndex++] = new TraceSaveTabDelimitable("Spectrum");

        int numCharts = gsmMeas.getTraceLength();
        
        int[] pvtTraceWithLimits = gsmMeas.getPvtSlotRFTrace();
        // In this view the array from getPvtSlotUpperLimitTrace supplies the column written as
        // "Avg Power" when averaging is on.
        int[] withLimits          = gsmMeas.getPvtSlotUpperLimitTrace();

        long   freqSpan = gsmMeas.getSpan();

        // A zero or negative span is clamped to 1, so the frequencies stay near the start value.
        if ( freqSpan <= 0 ) { freqSpan = 1; }
    
        // With one sample this divides by 0. Float division gives infinity or NaN instead of
        // throwing, and the check below replaces the result with 1. A 600000 span over 601 samples
        // gives 1000 per step.
        float freqPerStep = (float)freqSpan / ( numCharts - 1);
        if ( numCharts - 1 <= 0 )
        {
            freqPerStep = (float)1;
        } // end if

        float tmpBeforeRound;
        
        long   tmpFreq;

        // Average type 0 writes only the live trace. Any other type also writes the average
        // column.
        if ( gsmMeas.getAverageType() == 0 )
        {
            fields[curIndex++] = new TraceSaveTabDelimitable( "Frequency" + "\t" + "\t" + "Power" + "\t" );

            for ( int i=0; i < numCharts; i++ )
            {
                tmpBeforeRound = (float)( gsmMeas.getTraceStartValue() + (i * freqPerStep) );
                // Adding 0.5 before truncating rounds half up for positive values: 935000.6
                // becomes 935001.
                tmpFreq = (long) (tmpBeforeRound * 1.0f +  0.5);

                fields[curIndex++] = new TraceSaveTabDelimitable( "Trace",
                                                  freqStrategyTraceSave, tmpFreq,
                                                  "",
                                                  dBmStrategy, pvtTraceWithLimits[i] );

            } // end for i
        }
        else                           // also include the average trace
        {
            fields[curIndex++] = new TraceSaveTabDelimitable("Frequency" + "\t" + "\t"
                                           + "Power" + "\t" + "\t" + "Avg Power" + "\t" );
            for ( int i=0; i < numCharts; i++ )
            {
                tmpBeforeRound = (float)( gsmMeas.getTraceStartValue() + (i * freqPerStep) );
                tmpFreq = (long) (tmpBeforeRound * 1.0f +  0.5);
                TraceSaveTabDelimitable spectrumTimeField = new TraceSaveTabDelimitable( "Trace",
                                                                    freqStrategyTraceSave, tmpFreq,
                                                                    "",
                                                                    dBmStrategy, pvtTraceWithLimits[i] );

                float withLimitsF = convertPowerToFloat(withLimits[i]);
                String dataSampleStr = spectrumTimeField.toTabDelimitedString() + "\t"
                    + String.valueOf( withLimitsF ) + "\t" + "dBm";
                fields[curIndex++] = new TraceSaveTabDelimitable( dataSampleStr );
            } // end for i
        } // end else
    } // end of createReadingFields_spectrumView()

    /**
     * Adds the given component to the components that are repainted in updateLabels().
     * 
     * @param component   the component to repaint with the labels
     * @return            the argument
     */
    protected Component addComponent(Component component)
    {
        components.addElement(component);
        return (component);
    }


    protected void updateLabels()
    {
        super.updateLabels();

        // Registered components are repainted only once a measurement exists.
        if ( getMeasurement() != null )
        {
            for (int i = 0; i < components.size(); i++)
                ((Component)components.elementAt(i)).repaint();
        }
    } // end of updateLabels()


    private void makeMetricsPanel()
    {
        metricsCardPanelLayout = new BorderLayout();
        metricsCardPanel = new JPanel(metricsCardPanelLayout);


        metricLimitsPanel = createMetricsLimitsPanel();
        metricLimitsPanel.setVisible(false);

        metricsCardPanel.add(new BorderWrapper(metrics, MeasurementMetrics.BORDER, true), BorderLayout.NORTH);
        metricsCardPanel.add(metricLimitsPanel, BorderLayout.SOUTH);
    } // end of makeMetricsPanel()

    // spectrumLowerAnnotationPanel has a GridBagLayout
    // it holds the start, center and stop frequency labels
    private JComponent createSpectrumLowerAnnotationPanel()
    {
        spectrumLowerAnnotationPanel = new JPanel();
        spectrumLowerAnnotationPanel.setBackground(null);
        spectrumLowerAnnotationLayout = new GridBagLayout();
        spectrumLowerAnnotationConstraints = new GridBagConstraints();
        spectrumLowerAnnotationPanel.setLayout(spectrumLowerAnnotationLayout);
        spectrumLowerAnnotationConstraints.weightx = 0.1;
        spectrumLowerAnnotationConstraints.insets  = new Insets(0,30,0,10);

        spectrumLowerAnnotationConstraints.fill = GridBagConstraints.HORIZONTAL;

        addGridBagComponent( spectrumLowerAnnotationLayout, spectrumLowerAnnotationConstraints, spectrumLowerAnnotationPanel, startFrequencyLabel, 0, 0, 1, 1, GridBagConstraints.NORTHWEST );
        spectrumLowerAnnotationConstraints.insets = new Insets(0,0,0,0);

        addGridBagComponent( spectrumLowerAnnotationLayout, spectrumLowerAnnotationConstraints, spectrumLowerAnnotationPanel, centerFrequencyLabel, 0, 1, 1, 1, GridBagConstraints.NORTH );
        spectrumLowerAnnotationConstraints.insets = new Insets(0,10,0,0);
        addGridBagComponent( spectrumLowerAnnotationLayout, spectrumLowerAnnotationConstraints, spectrumLowerAnnotationPanel, stopFrequencyLabel, 0, 2, 1, 1, GridBagConstraints.NORTHEAST );

        return spectrumLowerAnnotationPanel;
    } // end of createSpectrumAnnotationPanel()
    
    protected JComponent makeSpectrumUpperPanel()
    {

        JPanel tmpPanel = new JPanel(new GridLayout(2,1));

        // a fixed 80 pixel column for the marker title, the rest for the marker description
        float tableCol[][];
        tableCol = new float[][] {{80, -1},{-2}};
        TableLayout tableLayout = new TableLayout( tableCol );
        JPanel tmpLeftPanel = new JPanel( tableLayout );
        tmpLeftPanel.add( addLabel(new SpectrumMarkerTitleLabel( 3,  VALUE_COLOR, VALUE_FONT)), "0,0" );
        tmpLeftPanel.add( addLabel(spectrumMarkerDescriptionLabel), "1,0" );

        tableCol    = new float[][] {{-1,-1,-1},{-2}};
        tableLayout = new TableLayout(tableCol);
        JPanel tmpRightPanel = new JPanel( tableLayout );
        tmpRightPanel.add( addLabel(new SpectrumTitleLabel( 3,  VALUE_COLOR, VALUE_FONT)), "0,0" );
        tmpRightPanel.add( addLabel(new SpectrumValueLabel( 2,  VALUE_COLOR, VALUE_FONT)), "1,0" );

        tmpLeftPanel.setBackground(null);
        tmpRightPanel.setBackground(null);
        tmpPanel.setBackground(null);

        tmpPanel.add( tmpLeftPanel );
        tmpPanel.add( tmpRightPanel );
        return tmpPanel;
    } // end of makeSpectrumUpperPanel()

    /**
     * The pvtAnnotationPanel has a GridBagLayout.  This panel holds the time labels right below the pvt chart
     * @return the result
     */
    private JComponent createPvtAnnotationPanel()
    {

        pvtAnnotationPanel = new JPanel();
        pvtAnnotationPanel.setBackground(null);
        pvtAnnotationLayout = new GridBagLayout();
        pvtAnnotationConstraints = new GridBagConstraints();
        pvtAnnotationPanel.setLayout(pvtAnnotationLayout);
        pvtAnnotationConstraints.weightx = 0.1;
        pvtAnnotationConstraints.fill = GridBagConstraints.HORIZONTAL;

        pvtAnnotationConstraints.insets = new Insets(0,30,0,10);
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, startTimeLabel, 0, 0, 1, 1, GridBagConstraints.NORTHWEST );

        pvtAnnotationConstraints.insets = new Insets(0,0,0,0);
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, zoomOffsetLabel, 0, 1, 1, 1,    GridBagConstraints.NORTHWEST );

        pvtAnnotationConstraints.insets = new Insets(0,5,0,0);
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, stopRiseTimeLabel,  0, 2, 1, 1,    GridBagConstraints.NORTH );

        pvtAnnotationConstraints.insets = new Insets(0,0,0,0);
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, startFallTimeLabel,    0, 3, 1, 1,    GridBagConstraints.NORTH );
        
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, zoomIntervalLabel,    0, 4, 1, 1,    GridBagConstraints.NORTHEAST );
        pvtAnnotationConstraints.insets = new Insets(0,5,0,0);
        addGridBagComponent( pvtAnnotationLayout, pvtAnnotationConstraints, pvtAnnotationPanel, stopTimeLabel,    0, 5, 1, 1,    GridBagConstraints.NORTHEAST );

        return pvtAnnotationPanel;
    } // createPvtAnnotationPanel()
    
    /**
     * GridBagLayout.setConstraints stores a copy, so callers can keep changing one shared
     * constraints object between calls. The first grid argument is the row (gridy), the second the
     * column (gridx).
     */
    private void addGridBagComponent( GridBagLayout tgtLayout, GridBagConstraints tgtConstraints, JPanel tgtPanel, 
                                      JComponent component, int y, int x, int w, int h, int theAnchor )
    {
        tgtConstraints.gridy = y;
        tgtConstraints.gridx = x;
        tgtConstraints.gridwidth = w;
        tgtConstraints.gridheight = h;
        tgtConstraints.anchor = theAnchor;
        tgtLayout.setConstraints( component, tgtConstraints);
        tgtPanel.add(component);
    } // end of addGridBagComponent()

    /**
     * This works like addGridBagComponent but takes a plain AWT Component, so the Canvas icons can
     * be placed.
     */
    private void addGridBagImage( GridBagLayout tgtLayout, GridBagConstraints tgtConstraints, JPanel tgtPanel, 
                                      Component component, int y, int x, int w, int h, int theAnchor )
    {
        tgtConstraints.gridy = y;
        tgtConstraints.gridx = x;
        tgtConstraints.gridwidth = w;
        tgtConstraints.gridheight = h;
        tgtConstraints.anchor = theAnchor;
        tgtLayout.setConstraints( component, tgtConstraints);
        tgtPanel.add(component);
    } // end of addGridBagImage()

    private Component createMetricsLimitsPanel()
    {
        Container limitsSummaryPanel;
        
        limitsSummaryPanel = new JPanel();
        
        passFailLabel = new JLabel();
        limitsSummaryPanel.add(passFailLabel);

        return new BorderWrapper(limitsSummaryPanel, MeasurementMetrics.BORDER, true);
    }

    protected void setPassFailLabel()
    {
        if (areAllWithinLimits())
        {
            passFailLabel.setForeground(MeasurementMetrics.DARK_GREEN);
            passFailLabel.setText("ALL PASS");
        }
        else
        {
            passFailLabel.setForeground(Color.red);
            passFailLabel.setText("FAILURE");            
        }
    }
    
    public void swapLimitsSummaryPanel(boolean showLimitsSummaryPanel)
    {
        // validate runs before repaint so the layout accounts for the shown or hidden panel.
        metricLimitsPanel.setVisible(showLimitsSummaryPanel);
        metricsCardPanel.validate();
        metricsCardPanel.repaint();
        validate();
        repaint();
    } // end of swapLimitsSummaryPanel()

    /**
     * checks whether every metric whose limit is turned on is within its limits
     * @return if ALL the enabled limits are in bounds
     */
    public boolean areAllWithinLimits()
    {
        // Toggle index per metric: 1 frequency error, 2 TS power, 3 IQ offset, 4 RMS phase, 5 peak
        // phase, 6 RMS EVM, 7 peak EVM, 8 95%tile EVM. Toggle 0 is not checked here. The first
        // enabled check that fails returns false; with no toggle on, the result is true.
        if ( settings.limitsToggleAt(2).booleanValue()
             && !isTsPwrWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(1).booleanValue()
             && !isFreqErrorWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(3).booleanValue()
             && !isIqOffsetWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(4).booleanValue() 
             && !isRmsPhErrWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(5).booleanValue() 
             && !isPeakPhErrWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(6).booleanValue() 
             && !isRmsEvmWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(7).booleanValue() 
             && !isPeakEvmWithinLimits() )
        {
            return false;
        }
        if ( settings.limitsToggleAt(8).booleanValue() 
             && !isPctTileEvmWithinLimits() )
        {
            return false;
        }
        
        return true;
    }
    
    public boolean isLimitOn(int theLimit)
    {
        // A toggle counts as on only when its selected value is 1.
        return settings.limitsToggleAt(theLimit).getSelectedValue().longValue() == 1;
    }

    public boolean isTsPwrWithinLimits()
    {
        // TS power is read through xIndexOrig of the displayed entry. The other limit checks index
        // their arrays by metricsIndex, or 0 in range scan.
        int xIndexOrig = measurement.getXYContainers()[metricsIndex].xIndexOrig;

        int tsPwr = measurement.getPkTsPwrArr()[xIndexOrig];

        int upperLimit = settings.getTsPwrUpperLimit().intValue();
        int lowerLimit = settings.getTsPwrLowerLimit().intValue();

        // Both limits are inclusive and compared with the raw array value. An unavailable
        // Integer.MIN_VALUE fails unless the lower limit is also Integer.MIN_VALUE.
        return upperLimit >= tsPwr && lowerLimit <= tsPwr;
    } // end of isTsPwrWithinLimits()

    // uses limitsToggleAt(1).booleanValue()
    public boolean isFreqErrorWithinLimits()
    {

        int freqError;

        int chanIndex = metricsIndex;

        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if
        
        freqError = measurement.getChannelFreqErrArr()[chanIndex];
        // Integer division truncates toward zero: -1500 becomes -1 and 1999 becomes 1, so the
        // limits are checked in whole Hz.
        freqError /= 1000; // get the freq error in Hz
        int upperLimit = settings.getFreqErrorUpperLimitHz().intValue();
        int lowerLimit = settings.getFreqErrorLowerLimitHz().intValue();

        return upperLimit >= freqError && lowerLimit <= freqError;
    } // end of isFreqErrorWithinLimits()

    /**
     * returns true if the iq offset of the current channel is within the upper limit.
     * An unavailable iq offset returns false.
     * uses limitsToggleAt(3).booleanValue()
     * @return if the iq offset is within the set limit
     */
    public boolean isIqOffsetWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if

        int iqOffset = measurement.getIqOffsetArr()[chanIndex];
        
        if (iqOffset == Integer.MIN_VALUE)
        {
            return false;
        }

        int upperLimit = settings.getIqOffsetUpperLimit().intValue();

        // The raw array value is compared, without the division by 1000 used when saving.
        return upperLimit >= iqOffset;

    } // end of isIqOffsetWithinLimits()

    // uses limitsToggleAt(4).booleanValue()
    public boolean isRmsPhErrWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if

        int rmsPhErr = measurement.getRmsPhaseErrArr()[chanIndex];

        // An unavailable metric always fails its limit.
        if (rmsPhErr == Integer.MIN_VALUE)
        {
            return false;
        }

        int upperLimit = settings.getRmsPhErrUpperLimit().intValue();

        return upperLimit >= rmsPhErr;
    } // end of isRmsPhErrWithinLimits()

    // uses limitsToggleAt(5).booleanValue()
    public boolean isPeakPhErrWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if
        
        int peakPhErr = measurement.getPeakPhaseErrArr()[chanIndex];

        if (peakPhErr == Integer.MIN_VALUE)
        {
            return false;
        }

        int upperLimit = settings.getPeakPhErrUpperLimit().intValue();
    
        return upperLimit >= peakPhErr;

    } // end of isPeakPhErrWithinLimits()

    // uses limitsToggleAt(6).booleanValue()
    public boolean isRmsEvmWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if

        int rmsEvm = measurement.getRmsEvmArr()[chanIndex];
        
        if (rmsEvm == Integer.MIN_VALUE)
        {
            return false;
        } 

        int upperLimit = settings.getRmsEvmUpperLimit().intValue();
        return upperLimit >= rmsEvm;
    } // end of isRmsEvmWithinLimits()

    // uses limitsToggleAt(7).booleanValue()
    public boolean isPeakEvmWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if

        int peakEvm = measurement.getPeakEvmArr()[chanIndex];

        if (peakEvm == Integer.MIN_VALUE)
        {
            return false;
        }

        int upperLimit = settings.getPeakEvmUpperLimit().intValue();

        return upperLimit >= peakEvm;

    } // end of isPeakEvmWithinLimits()

    // uses limitsToggleAt(8).booleanValue()
    public boolean isPctTileEvmWithinLimits()
    {
        int chanIndex = metricsIndex;
        
        // range scan uses the first entry
        if ( measurement.getTypeOfChannelScan() == 0 )
        {
            chanIndex = 0;
        } // end if

        int pctTileEvm = measurement.get95PctTileEvmArr()[chanIndex];

        if (pctTileEvm == Integer.MIN_VALUE)
        {
            return false;
        }

        int upperLimit = settings.getPctTileEvmUpperLimit().intValue();

        return upperLimit >= pctTileEvm;
    } // end of isPctTileEvmWithinLimits()

    public boolean isSplitTraceView()
    {
        // Zoom type 1 is the rise/fall view, whose trace is split in two halves.
        return measurement.getZoomType() == 1;
    } // end of isSplitTraceView()

    private String valueToString(int theValue)
    {
        String retVal;
        
        // NO_METRIC_AVAILABLE is a long holding Integer.MIN_VALUE. The int is widened and compared
        // exactly.
        if ( theValue == NO_METRIC_AVAILABLE )
        {
            retVal = "-------";
        }
        else
        {
            retVal = String.valueOf(theValue);
        }

        return retVal;

    } // end of valueToString

    private String valueToString(double theValue)
    {
        String retVal;
        
        // The literal and Integer.MIN_VALUE / 1000.0 round to the same double, so the exact
        // comparison holds. A marker scaled any other way will not match.
        if ( theValue == -2147483.648 ) // the unavailable marker scaled by 1000
        {
            retVal = "-------";
        }
        else
        {
            retVal = String.valueOf(theValue);
        }

        return retVal;

    } // end of valueToString

    /**
     * get the frequency, channel number and Up/Dn direction of a channel of the scan
     * @param gsmMeas the measurement object
     * @param tmpChanStd the channel standard
     * @param tmpIndex the index of the sample
     * @param stepSizeHz the step size of the measurement
     * @param isRangeScan true to calculate the frequency from the start frequency and step size, false to use the xyContainers
     * @return String[]:
     *    [0] the frequency
     *    [1] the channel number ("?" if the frequency is invalid)
     *    [2] Up or Dn ("?" if the frequency is invalid)
     */
    private String[] getChanNumSuffixStr( TraceMeasurement gsmMeas, int tmpChanStd, int tmpIndex, float stepSizeHz, boolean isRangeScan )
    {

        String[] retVal = new String[3];

        retVal[0] = retVal[1] = retVal[2] = "";

        long freqLong;
        
        // Range: (start + step * index) * 1000, rounded to the nearest whole number, so start
        // 935000, step 200 and index 3 give 935600000. List and auto: xValue * 1000.
        if ( isRangeScan )
        {
            // For range scan, we have to calculate the frequency: start + ( i * stepSize )
            freqLong = (long) (( gsmMeas.getTraceStartValue() + (stepSizeHz * tmpIndex) ) * 1000 + 0.5);
        }
        else
        {
            // In list/auto scan, just use the x value
            freqLong = (long) (( xyContainers[tmpIndex].xValue * 1000 ) + 0.5);
            
        } // end else

        // The frequency is filled in before the band lookup, so it survives an
        // InvalidFrequencyException. Only the channel and direction become "?".
        retVal[0] = String.valueOf( freqLong );
    
        try
        {
            // need to know if freq is Up or Dn
            if ( Band.getCurrentBand(tmpChanStd).isFrequencyFwdChannel(freqLong) )
            {
                // A forward channel frequency is labelled Dn, any other valid one Up.
                retVal[2] = Text.Dn;
            }
            else
            {
                retVal[2] = Text.Up;
            }// end else
            
            // Adding 0.050000001 before truncating lets a channel number computed just under an
            // integer still reach it: 61.97 becomes 62, while 61.94 stays 61.
            retVal[1] = String.valueOf( (long)(Band.getCurrentBand(tmpChanStd).convertFrequencyToChannelNumber(freqLong)  + 0.050000001) );
        }
        catch ( InvalidFrequencyException e ) 
        {
            retVal[1] = "?";
            retVal[2] = "?"; 
        } // end catch

        return retVal;
    } // end of getChanNumSuffixStr()
    
    final LongActuator getRefLevel()
    {
        return GsmMeasurementSettings.instance().getRefLevel();
    }

    final LongActuator getScaleDiv()
    {
        return GsmMeasurementSettings.instance().getScaleDiv();
    }

    public void updateChartVerticalRange()
    {
        // The top is the reference level and the bottom ten divisions below it: ref -20 with 10
        // per division gives -20 to -120. Nothing is set without a measurement or before the bar
        // charts exist.
        if ( measurement == null || chartPanel.getAllCharts() == null )
        {
            return;
        } // end if
        
        for ( int i = 0; i < chartPanel.getAllCharts().length; i++ )
        {
            //-------------- the bar charts -------------
            chartPanel.getAllCharts()[i].setVerticalRange( getRefLevel().intValue(), getRefLevel().intValue() - ( getScaleDiv().intValue() * 10 ) );
        }

        //------------------ the pvt and spectrum charts ---------------
        pvtChart.setVerticalRange( getRefLevel().intValue(), getRefLevel().intValue() - ( getScaleDiv().intValue() * 10) );
        spectrumChart.setVerticalRange( getRefLevel().intValue(), getRefLevel().intValue() - ( getScaleDiv().intValue() * 10 ) );
    }

    public Measurement getMeasurement()
    {
        return measurement;
    }
    
    protected void setMeasurement(Measurement measurement)
    {
        // The previous measurement is recycled before it is replaced, so it must not be used after
        // this point.
        if ( this.measurement != null )
        {
            this.measurement.recycle();
        }

        this.measurement = (GsmMeasurement)measurement;

        // The card changes only when a measurement of the newly selected view type arrives, so the
        // old view stays up until then.
        if ( ( bViewChanged ) && ( this.measurement.getViewType() == settings.getViewType().intValue() ) )
        {
            // We changed the view on the screen.  Show the proper visible card.
            cardLayout.show( cardPanel, CURRENT_CARD );
            bViewChanged = false;
        }  // end if

        logger.debug("GsmAnalyzer():setMeasurement(): scanType = " + this.measurement.getTypeOfChannelScan());

        // Start and stop labels come from the pvt trace start and stop values. The decode cf and
        // the RBW are multiplied by 1000 before formatting.
        String startFrequencyText  = freqStrategy.format(this.measurement.getPvtTraceStartValue());

        String centerFrequencyText = freqStrategy.format((this.measurement.getDecodeCentFreq()*1000));
        String stopFrequencyText   = freqStrategy.format(this.measurement.getPvtTraceStopValue());
        String spectrumResBWText   = freqStrategy.format(this.measurement.getSpectrumResBW()*1000);

        startFrequencyLabel.setChunk(0, startFrequencyText);
        centerFrequencyLabel.setChunk(0, centerFrequencyText);
        stopFrequencyLabel.setChunk(0, stopFrequencyText);
        spectrumResBWLabel.setChunk(0, spectrumResBWText);

        float zoomOffsetVal      = (float)settings.getZoomOffset().intValue();
        float zoomOffsetRFMin   = (float)settings.getZoomOffsetRF().intValue();
        float zoomIntervalVal     = (float)settings.getZoomInterval().intValue();

        // Zoom settings are shown divided by 1000: a setting of 1500 shows as 1.5.
        zoomOffsetVal   = zoomOffsetVal   / (float)1000;
        zoomOffsetRFMin = zoomOffsetRFMin / (float)1000;
        zoomIntervalVal  = zoomIntervalVal  / (float)1000;

        String startTimeText    = timeStrategy.format( this.measurement.getPvtTraceStartValue() );
        String zoomOffsetText    = "(" + Text.Offset   + ": " + zoomOffsetVal + ")";
        String zoomIntervalText   = "(" + Text.Interval + ": " + zoomIntervalVal + ")";

        String stopTimeText     = timeStrategy.format( this.measurement.getPvtTraceStopValue() );
        String stopRiseTimeText   = timeStrategy.format( this.measurement.getPvtRiseStopValue() );
        String startFallTimeText   = timeStrategy.format( this.measurement.getPvtFallStartValue() );

        // Zoom type 1 (rise/fall) shows the RF offset, colours the rise and fall labels with
        // VALUE_COLOR and the interval label black. Slots mode does the reverse.
        if (settings.getZoomType().intValue() == 1)
        {
            zoomOffsetText    = "(" + Text.Offset   + ": " + zoomOffsetRFMin + ")";
            
            stopRiseTimeLabel.setChunkColor( 0, VALUE_COLOR );
            startFallTimeLabel.setChunkColor(  0, VALUE_COLOR );
            zoomIntervalLabel.setChunkColor( 0, Color.black );
        }
        else
        {
            stopRiseTimeLabel.setChunkColor( 0, Color.black );
            startFallTimeLabel.setChunkColor( 0, Color.black );
            zoomIntervalLabel.setChunkColor( 0, VALUE_COLOR );
        } // end else

        startTimeLabel.setChunk( 0, startTimeText );
        zoomOffsetLabel.setChunk( 0, zoomOffsetText );
        stopRiseTimeLabel.setChunk( 0, stopRiseTimeText );
        startFallTimeLabel.setChunk( 0, startFallTimeText );

        stopTimeLabel.setChunk( 0, stopTimeText );
        zoomIntervalLabel.setChunk( 0, zoomIntervalText );

        
        //----------------------------- rebuild the bar charts if the number of channels changed ------------------------------
        int newNumChans;
        // Scan type 1 (auto) takes its bar count from NUM_OF_AUTO_CHANNELS; range and list scans
        // use NUM_CHANNEL_POWERS.
        if ( this.measurement.getTypeOfChannelScan() == 1 )
        {
            newNumChans = this.measurement.getIntegerReadingValue(GsmMeasurement.NUM_OF_AUTO_CHANNELS);
        }
        else
        {
            newNumChans = this.measurement.getIntegerReadingValue(GsmMeasurement.NUM_CHANNEL_POWERS);
        }

        if ( newNumChans != currentNumChans  )
        {
            // currentNumChans must be updated before setViewAndInstallCharts, which sizes the
            // charts from it.
            currentNumChans = newNumChans;
            chartPanel.setViewAndInstallCharts();
            chartPanel.validate();
        } // end if

        // This runs after any rebuild, so focus lands on the charts now installed.
        calculateMetricsIndex();

    } // end of setMeasurement()
    
    protected Component getPane()
    {
        return pane;
    }

    protected TraceChart getChart()
    {
        return chartPanel.getAllCharts()[0];
    }

    protected TraceChart[] getCharts()
    {
        // View type 1 is PVT, 2 is spectrum, and anything else is the bar charts, matching the
        // cards chosen in ViewTypeListener.
        if (settings.getViewType().intValue() == 1 )
        {
            return pvtCharts;
        }
        else if (settings.getViewType().intValue() == 2 )
        {
            return spectrumCharts;
        }
        else
        {
            return chartPanel.getAllCharts();
        }
    }
    
    public NumberFieldStrategy getYAxisNormalStrategy()
    {
        return decibelStrategy;
    }

    public NumberFieldStrategy getYAxisDeltaStrategy()
    {
        return deltaDecibelStrategy;
    }

    public NumberFieldStrategy getXAxisStrategy()
    {
        // Spectrum view has a frequency x axis; the bar and PVT views use time.
        if (GsmMeasurementSettings.instance().getViewType().intValue() == 2)
            return freqStrategy;
        else
            return timeStrategy;
    }
    
    private void calculateMetricsIndex()
    {
        // keyPressInProcess is set in the decodeCfListener when the index was already updated by a key press
        if ( keyPressInProcess == true )
        {
            // The decode cf listener has already set metricsIndex for this key press. So one
            // recomputation is skipped and the flag is cleared, and the next measurement is
            // handled normally.
            keyPressInProcess = false;
            return;
        } // end if
        // the measurement was not taken at the current decode center frequency setting
        else if ( measurement.getDecodeCentFreq() * 1000 != GsmMeasurementSettings.instance().getDecodeCf().longValue()
                  && keyPressInProcess == false
                )
        {
            logger.debug("GsmAnalyzer:calculateMetricsIndex(): measurement decodeCf = "+ measurement.getDecodeCentFreq()*1000 + "  decodeCfSetting = "+ GsmMeasurementSettings.instance().getDecodeCf().longValue());
            
            // The measurement was taken at an older decode cf than the current setting. The
            // metrics get the setting's value, and metricsIndex is left as the listener set it.
            metrics.docodeCfChanged( DECODECF_FROM_LISTENER , GsmMeasurementSettings.instance().getDecodeCf().longValue() );
            
            if ( measurement.getDemodStatus() == 1 )
            {
                setChartFocus( -1 );
            } // end if
            return;
        } // end if

        if (measurement.getTypeOfChannelScan() == 0)
        {
            // After the listener reset the range position, decodeCfOldRange holds the frequency to
            // index from instead of the measured decode cf. The flag is used once and cleared.
            if (decodeCfRangeDirty)
            {
                if (measurement.getStartFreqMode() == 0) // Rf start frequency or channel
                {
                    // decodeCfOldRange is in the setting's scale, 1000 times the measurement's, so
                    // it is divided first. Index = (decode cf - start) / step, truncated: (935600
                    // - 935000) / 200 = 3.
                    metricsIndex = ((int)(decodeCfOldRange/1000)- measurement.getStartCentFreq())/ measurement.getStepSize();
                }
                else
                {
                    metricsIndex = ((int)(decodeCfOldRange/1000)- measurement.getStartCentFreqChan())/ measurement.getStepSize();
                }
                decodeCfRangeDirty = false;
            }
            else
            {
                // Kept in the setting's scale (1000 times the measurement's decode cf) so the
                // listener can step relative to it.
                decodeCfOldRange = measurement.getDecodeCentFreq()*1000;
                if (measurement.getStartFreqMode() == 0) // Rf start frequency or channel
                {
                    metricsIndex = (measurement.getDecodeCentFreq()- measurement.getStartCentFreq())/ measurement.getStepSize();
                }
                else
                {
                    metricsIndex = (measurement.getDecodeCentFreq()- measurement.getStartCentFreqChan())/ measurement.getStepSize();
                }
            } // end if
            
        }
        else
        {
            // Stored in the setting's scale. The lookup below compares the unscaled decode cf with
            // the x values.
            decodeCfOldAutoList = measurement.getDecodeCentFreq()*1000;
            metricsIndex = findMetricsIndexFromXYContainers( measurement.getDecodeCentFreq(), false );
        }

        if (measurement.getTypeOfChannelScan() == 0)
        {
            logger.debug("GsmAnalyzer:calculateMetricsIndex(): RangeMode: metricsIndex = "+ metricsIndex);
        }
        else if (measurement.getTypeOfChannelScan() == 1)
        {
            logger.debug("GsmAnalyzer:calculateMetricsIndex(): AutoMode: metricsIndex = "+ metricsIndex);
        }
        else
        {
            logger.debug("GsmAnalyzer:calculateMetricsIndex(): ListMode: metricsIndex = "+ metricsIndex);
        }

        // The index is handed to the metrics before the measurement, as in
        // updateChartFocusAndMetrics.
        metrics.setMetricsIndex(metricsIndex);

        setChartFocus(metricsIndex);

        metrics.docodeCfChanged(DECODECF_FROM_MEASUREMENT, -1);
        metrics.setMeasurement(measurement);
        
    } // end of calculateMetricsIndex()

    /**
     * finds the index of the element in the xyContainers whose x value is the given frequency
     * @param decodeCf the frequency to look for
     * @param forward in list mode, search after the current metricsIndex first; otherwise check the current metricsIndex first
     * @return the index of the element, or 0 if none matches
     */
    private int findMetricsIndexFromXYContainers( long decodeCf, boolean forward )
    {
        
        // Only list scans (type 2) try near the current index first. A list can repeat a
        // frequency, and this lets stepping reach later copies instead of always landing on the
        // first.
        if ( measurement.getTypeOfChannelScan() == 2 )
        {
            if ( forward )
            {
                int rVal=-1;
                // The search runs only after the current index. Without a match it falls through
                // to the full search from 0.
                for ( int i=metricsIndex + 1; i < measurement.getTraceLength(); i++ )
                {
                    if (decodeCf == measurement.getXYContainers()[i].xValue)
                    {
                        rVal = i;
                        break;
                    } // end if
                } // end for
                
                if ( rVal != -1 )
                {
                    return rVal;
                } // end if
            }
            else
            {
                if ( decodeCf == measurement.getXYContainers()[metricsIndex].xValue )
                {
                    return metricsIndex;
                } // end if
            } // end else
            
        } // end if

        // The first match wins. No match returns 0, the same as a match at the first entry, so
        // only the log tells them apart.
        for ( int i=0; i<measurement.getTraceLength(); i++ )
            {
                if ( decodeCf == measurement.getXYContainers()[i].xValue )
                {
                    return i;
                }
            } // end for i
                
        logger.debug("GsmAnalyzer:findMetricsIndexFromXYContainers(): decodeCf="+decodeCf+" invalid!");
        return 0;
    } // end of findMetricsIndexFromXYContainers()
    
    private void setChartFocus(int focusIndex)
    {
        // Before the charts are installed nothing is focused.
        if (chartPanel.getAllCharts() != null)
        {
            // Focus indices are global, not per chart. Indices from getStartIndexBottomChart() go
            // to the bottom chart and the other chart gets -1, which clears its focus.
            if (chartPanel.getAllCharts().length == 2)
            {
                if (focusIndex >= chartPanel.getStartIndexBottomChart())
                {
                    ((GsmChart) chartPanel.getAllCharts()[1]).setFocus(focusIndex);
                    ((GsmChart) chartPanel.getAllCharts()[0]).setFocus(-1);
                }
                else
                {
                    ((GsmChart) chartPanel.getAllCharts()[0]).setFocus(focusIndex);
                    ((GsmChart) chartPanel.getAllCharts()[1]).setFocus(-1);
                }
            }
            else
            {
                ((GsmChart) chartPanel.getAllCharts()[0]).setFocus(focusIndex);
            } // end if

        }
    } // end of setChartFocus
    
    public void dispose()
    {
        // Listeners are removed first so no callback arrives while parts are disposed and set to
        // null.
        settings.getDecodeCf().removeValueListener(decodeCfListener);
        settings.getdBmWattsUnits().removeValueListener(dBmWattsUnitsListener);
        settings.getViewType().removeValueListener(viewTypeListener);
        for ( int i=0; i<9; i++ )
            settings.limitsToggleAt(i).removeValueListener( limitStateListener );

        viewTypeListener = null;
        limitStateListener=null;
        dBmWattsUnitsListener=null;
        decodeCfListener = null;
        
        if ( components != null && !components.isEmpty() )
        {
            components.removeAllElements();
        } // end if
        
        
        if (pvtChart != null)
            pvtChart.dispose();
        if (spectrumChart != null)
            spectrumChart.dispose();

        if (slotsPanel != null)
            slotsPanel.removeAll();
        if (pvtChartPanel != null)
            pvtChartPanel.removeAll();
        if (spectrumChartPanel != null)
            spectrumChartPanel.removeAll();
        if ( chartPanel != null )
            chartPanel.dispose();
        if ( metrics != null )
            metrics.dispose();

        super.dispose();

        slotsPanel = null;
        chartPanel = null;
        pvtChartPanel = null;
        spectrumChartPanel = null;
        pvtChart       = null;
        spectrumChart  = null;
        // xyContainers is static, so this clears it for every instance.
        xyContainers = null;
    }

    private void updownRpgActionAutoList(long decodeCf)
    {
        long stepSize = GsmMeasurementSettings.instance().getStepSize().longValue();
        // Steps = frequency difference / step size, truncated toward zero. From 935600000 to
        // 935800000 with 200000 per step gives +1.
        int stepsJumped = (int)( (decodeCf - decodeCfOldAutoList) / stepSize );
        // A jump of more than currentNumChans steps is taken as a single step down.
        if ( stepsJumped > currentNumChans )
        {
            metricsIndex--;
        } // end if
        else
        {
            metricsIndex += stepsJumped;
        } // end else

        // keep the index within the trace
        int maxMetricsIndex = measurement.getTraceLength() - 1;
        if ( metricsIndex > maxMetricsIndex )
            metricsIndex = maxMetricsIndex;
        else if ( metricsIndex < 0 )
            metricsIndex = 0;

        // The decode cf snaps to the x value of the chosen entry, scaled by 1000 to the setting's
        // scale.
        long fOldAutoList= measurement.getXYContainers()[metricsIndex].xValue * 1000L;

        // decodeCfOldAutoList is updated before the value is sent back. If the send notifies
        // DecodeCfListener again, the value then equals decodeCfOldAutoList and nothing is
        // recomputed.
        decodeCfOldAutoList = fOldAutoList;

        GsmMeasurementSettings.instance().getFocusIndex().setValue(fOldAutoList);
        GsmMeasurementSettings.instance().getDecodeCf().send(fOldAutoList);
        if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 1 )
        {
            logger.debug("GsmAnalyzer:DecodeCfListener(): AutoMode: decodeCf = "+fOldAutoList+" metricsIndex = "+metricsIndex);
        }
        else
            if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 2 )
            {
                logger.debug("GsmAnalyzer:DecodeCfListener(): ListMode: decodeCf = "+fOldAutoList+" metricsIndex = "+metricsIndex);
            } // end if
    } // end of updownRpgActionAutoList()

    private void updateChartFocusAndMetrics(long decodeCf)
    {
        // The metrics index is set before the measurement is handed over, as in
        // calculateMetricsIndex.
        setChartFocus(metricsIndex);
        metrics.setMetricsIndex(metricsIndex);
        metrics.docodeCfChanged(DECODECF_FROM_LISTENER, decodeCf);
        metrics.setMeasurement(measurement);
        
    } // end of updateChartFocusAndMetrics()

    public Image filterPrintImage( Image image, Rectangle paintRect )
    {
        Rectangle rect=paintRect;
    
        int x = rect.x;
        int y = rect.y;
    
        // The crop rectangle is the bar chart card's bordered area, shifted by paintRect's origin,
        // whichever view is showing.
        rect = chartAndTopWithBorder.getBounds();
        rect.x += x;
        rect.y += y;

        image = super.filterPrintImage( image, rect );
        return image;
    } // end of filterPrintImage()
        
    private void makeBarChartPanel()
    {
        barChartPanelCard = new JPanel(new BorderLayout());
        barChartPanelCard.setBackground(null);

        float tableCol[][];
        tableCol = new float[][] {{.333f,-1,.333f},{-2,-2}};
        JPanel tmpPanel = new JPanel(new TableLayout(tableCol));
        tmpPanel.setBackground(null);

        // the labels above the bar chart(s)
        tmpPanel.add(addLabel(new BarChartCenterLabel(2,  VALUE_COLOR, VALUE_FONT) ), "1,0" );
        tmpPanel.add(addLabel(new BarChartRightLabel(4,  VALUE_COLOR, VALUE_FONT)), "2,0");

        chartAndTop = new JPanel( new BorderLayout() );

        // now the panel that contains the charts
        chartPanel = new GsmChartsPanel( this, this );
        chartPanel.setBackground(null);


        chartAndTop.add( tmpPanel, BorderLayout.NORTH );

        chartAndTop.add( chartPanel, BorderLayout.CENTER );

        chartAndTopWithBorder = new BorderWrapper( chartAndTop, TraceAnalyzer.getChartBorder(), true );

        barChartPanelCard.add( chartAndTopWithBorder,  BorderLayout.CENTER );

    } // end of makeBarChartPanel()

    private void makePvtChartPanel()
    {
        pvtChartPanelCard = new JPanel(new BorderLayout());
        pvtChartPanelCard.setBackground(null);
        
        // pvtChartPanel goes in the center, with the time annotations beneath it
        pvtChartPanel = new JPanel(new BorderLayout());
        pvtChartPanel.setBackground(null);

        pvtChart = new GsmLineChart(this);
        pvtChart.addDLabel( new TraceAnalyzer.AverageDynamicLabel(  GsmMeasurement.AVERAGE_TYPE, GsmMeasurement.NUM_AVERAGES, GsmMeasurement.AVERAGE_COUNT), 450, 20 );

        pvtChart.addDLabel( new GsmDemodStatusMessageLabel(), 40, 20 );
        pvtChart.setyAxisStrategy(dBmStrategy);
        pvtChart.setDrawYAxisLabels(true);
        pvtChart.setWidestYAxisString("-999.9");
        pvtCharts = new TraceChart[]{ pvtChart };

        pvtChartPanel.add( addLabel( pvtMarkerDescriptionLabel ), BorderLayout.NORTH );
        pvtChartPanel.add( pvtChart,  BorderLayout.CENTER );

        pvtChartPanel.add( createPvtAnnotationPanel(),     BorderLayout.SOUTH  );

        // Kept in a field because ViewTypeListener adds it to this card and removes it again.
        slotsPanelWithBorder = createSlotsPanel();
        pvtChartPanelCard.add( slotsPanelWithBorder, BorderLayout.NORTH  );
        
        pvtChartWithBorder = new BorderWrapper( pvtChartPanel, TraceAnalyzer.getChartBorder(), true );
        pvtChartPanelCard.add( pvtChartWithBorder, BorderLayout.CENTER  );
    } // end of makePvtChartPanel()

    private void makeSpectrumChartPanel()
    {

        spectrumChartPanelCard = new JPanel(new BorderLayout());
        spectrumChartPanelCard.setBackground(null);

        spectrumChartPanel = new JPanel(new BorderLayout());
        spectrumChartPanel.setBackground(null);


        spectrumChart = new GsmLineChart(this);
        spectrumChart.addDLabel( new TraceAnalyzer.AverageDynamicLabel(  GsmMeasurement.AVERAGE_TYPE, GsmMeasurement.NUM_AVERAGES, GsmMeasurement.AVERAGE_COUNT), 450, 20 );

        spectrumChart.addDLabel( new GsmDemodStatusMessageLabel(), 40, 20 );
        spectrumChart.setyAxisStrategy(dBmStrategy);
        spectrumChart.setDrawYAxisLabels(true);
        spectrumChart.setWidestYAxisString("-999.9");
        spectrumCharts = new TraceChart[]{ spectrumChart };

        spectrumChartPanel.add( spectrumChart, BorderLayout.CENTER );
        spectrumChartPanel.add( createSpectrumLowerAnnotationPanel(),     BorderLayout.SOUTH  );
        spectrumChartPanel.add( makeSpectrumUpperPanel(),     BorderLayout.NORTH  );

        spectrumChartWithBorder = new BorderWrapper( spectrumChartPanel, TraceAnalyzer.getChartBorder(), true );
        spectrumChartPanelCard.add( spectrumChartWithBorder, BorderLayout.CENTER  );
    } // end of makeSpectrumChartPanel()

    /**
     * builds the panel above the pvt chart showing number, power and pass/fail state of each slot
     * @return the panel wrapped in a border
     */
    private JComponent createSlotsPanel()
    {
        slotsPanel = new JPanel();
        slotsPanel.setBackground(null);
        slotsPanelLayout = new GridBagLayout();
        slotsPanelConstraints = new GridBagConstraints();
        slotsPanel.setLayout(slotsPanelLayout);
        slotsPanelConstraints.weightx = .1;
        slotsPanelConstraints.insets = new Insets( 0, 0, 0, 0 );
        // In this panel rows hold the fields and columns hold the slots. The headers fill column 0
        // at rows 0 to 2, slot y goes in column y + 1, and the mask result in column 10.
        slotsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        // the column headers: TS, Pwr, (dBm)
        addGridBagComponent( slotsPanelLayout, slotsPanelConstraints, slotsPanel, new ELabel( Text.TS,  VALUE_COLOR, VALUE_FONT, 3, 2), 0,0,1,1,GridBagConstraints.NORTHWEST );

        addGridBagComponent( slotsPanelLayout, slotsPanelConstraints, slotsPanel, new ELabel( Text.Pwr,  VALUE_COLOR, VALUE_FONT, 3, 2), 1,0,1,1,GridBagConstraints.NORTHWEST );

        addGridBagComponent( slotsPanelLayout, slotsPanelConstraints, slotsPanel, new ELabel( Text.LeftBanana_dBm_RightBanana,  VALUE_COLOR, VALUE_FONT, 3, 2), 2,0,1,1,GridBagConstraints.NORTHWEST );

        //----------------- Slot Info -------------------
        for ( int y=0; y<8; y++ )
        {
            // fill and insets are set again on every pass because the icon below changes fill to
            // NONE.
            slotsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
            slotsPanelConstraints.insets = new Insets( 0, 5, 0, 5 );
        
            addGridBagComponent(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, addLabel(new SlotNumberDynamicLabel(2,  VALUE_COLOR, VALUE_FONT, y) ),  0, y+1, 1, 1, GridBagConstraints.CENTER );

            addGridBagComponent(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, addLabel(new SlotPwrDynamicLabel(2,  VALUE_COLOR, VALUE_FONT, y) ),  1, y+1, 1, 1, GridBagConstraints.CENTER );

            // the pass/fail icon keeps its own size
            slotsPanelConstraints.fill = GridBagConstraints.NONE;
            // addComponent registers the canvas, so updateLabels repaints it with each
            // measurement.
            addGridBagImage(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, addComponent(new PassFailIconCanvas( this, y ) ), 2, y+1, 1, 1, GridBagConstraints.CENTER  );
        } // end for y

        // the bottom line shows the mask test result of the frame
        slotsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        slotsPanelConstraints.insets = new Insets( 0, 0, 0, 0 );

        addGridBagComponent(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, new ELabel( Text.Mask,  VALUE_COLOR, VALUE_FONT, 4, 2),   0,10,1,1,GridBagConstraints.NORTHEAST ); 
        addGridBagComponent(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, new ELabel( Text.Test,  VALUE_COLOR, VALUE_FONT, 4, 2),   1,10,1,1,GridBagConstraints.NORTHEAST );

        // PASS or FAIL or blank
        addGridBagComponent(  slotsPanelLayout, slotsPanelConstraints, slotsPanel, addLabel(new FramePassFailDynamicLabel( 4,  VALUE_COLOR, VALUE_FONT) ),   2,10,1,1,GridBagConstraints.NORTHEAST);

        return new BorderWrapper( slotsPanel, TraceAnalyzer.getChartBorder(), true );
    } // end of createSlotsPanel
    
    // image canvas for individual slot pass/fail: paints the pass, upper fail, lower fail or both fail image, or nothing
    protected static class PassFailIconCanvas extends Canvas
    {

        Image  canvasImg;
        int    canvasWidth, canvasHeight;
        private final int arrayElementId;
        private final GsmAnalyzer analyzer;

        /**
         * Creates a new instance of PassFailIconCanvas
         * @param analyzer the analyzer holding the measurement
         * @param arrayElementId the slot this canvas shows
         */
        public PassFailIconCanvas( GsmAnalyzer analyzer, int arrayElementId )
        {
            this.analyzer = analyzer;
            
            // One pixel larger than the image each way, since images are drawn at (1,1). All four
            // images are taken to be the size of the both-fail image.
            canvasWidth = upperLowerFailImage.getWidth( this )  + 1;
            canvasHeight = upperLowerFailImage.getHeight( this ) + 1;
            this.arrayElementId = arrayElementId;

            setSize( canvasWidth, canvasHeight );
        }
        
        public void paint( Graphics g )
        {
            GsmMeasurement curMeas = (GsmMeasurement)analyzer.getMeasurement();
            if ( curMeas == null )
            {
                return;
            } // end if

            // The icon shows when the mask is on or the measurement is a PVT view. Otherwise the
            // area is cleared.
            if (   GsmMeasurementSettings.instance().getPvtMask().intValue() == 1
                || curMeas.getViewType() == 1
                )
            {
                boolean pwrOutOfBounds = curMeas.getPvtSlotInfo( arrayElementId ) >= 4; // pvtInfo > 3 means power is out of limits.

                if ( pwrOutOfBounds )
                {
                
                    // Slot info ranges: 12 and up fails both limits, 8 to 11 the lower, 4 to 7 the
                    // upper, 0 to 3 passes, and below 0 shows nothing.
                    if (   curMeas.getPvtSlotInfo( arrayElementId ) >= 12 )
                        {
                            g.drawImage( upperLowerFailImage, 1, 1, this );
                        }
                    else
                                // failing an upper or lower limit.
                                {
                                    if (  curMeas.getPvtSlotInfo( arrayElementId ) >= 8 )        // Lower limit.
                                        {
                                            g.drawImage( lowerFailImage, 1, 1, this );
                                        }
                                    else                                                // Upper limit.  Only other choice.
                                        {
                                            g.drawImage( upperFailImage, 1, 1, this );
                                        }
                                } // end else
                    
                } // end if
                else if ( curMeas.getPvtSlotInfo( arrayElementId ) < 0   )
                    {
                        g.setColor( Color.black );
                        g.clearRect( 0, 0, canvasWidth, canvasHeight );
                    }
                else
                    {
                        g.drawImage( passImage, 1, 1, this );
                    } // end else

            } // end if
            else                                // Not supposed to be active, need to clear the display.
                {
                    g.setColor( Color.black );
                    g.clearRect( 0, 0, canvasWidth, canvasHeight );
                } // end else

        } // end of paint()

    } // end of class PassFailIconCanvas

    protected static class FramePassFailDynamicLabel extends DynamicLabel
    {

        private final Font slotInfoFont;

        public FramePassFailDynamicLabel( int anAlignment, Color color, Font font )
        {
            super( "Frame Pass/Fail", anAlignment,  color, font );
            slotInfoFont = font;
        }
        
        @Override protected String formatValue( Measurement measurement )
        {
            GsmMeasurement meas = (GsmMeasurement)measurement;

            String pvtxpt = "";
            if ( GsmMeasurementSettings.instance().getPvtMask().intValue() == 1 )
            {
                boolean invalidSlot = false;
                boolean allSlotsPass = true;
                // Any slot below 0 blanks the whole result, even after a failing slot. Otherwise
                // PASS appears only when every slot is below 4.
                for ( int i=0; i<8; i++ )
                {
                    if ( meas.getPvtSlotInfo(i) < 0 )
                    {
                        invalidSlot = true;
                        break;
                    }
                    else if ( meas.getPvtSlotInfo(i) >= 4 )
                    {
                        allSlotsPass = false;
                    } // end if
                } // end for i

                        if ( invalidSlot )
                            {
                                pvtxpt = "    ";
                            }
                        else if ( allSlotsPass )
                                {
                                    pvtxpt = Text.PASS;
                                    setAttributes(  Color.green,  slotInfoFont );
                                } // end if
                        else
                                {
                                    pvtxpt = Text.FAIL;
                                    setAttributes(  Color.red,  slotInfoFont );
                                } // end else
            } // end if
            else
            {
                pvtxpt = "    ";
            } // end else

            return pvtxpt;
        } // end of formatValue()

    } // end of classFramePassFailDynamicLabel


    // shows the pass/fail state of a slot as text
    protected static class SlotInfoDynamicLabel extends DynamicLabel
    {
        private final int arrayElementId;
        private final Font slotInfoFont;
        
        public SlotInfoDynamicLabel( int anAlignment, Color color, Font slotInfoFont, int arrayElementId )
        {
            super( Text.Slot_Info, anAlignment,  color, slotInfoFont );
            this.arrayElementId = arrayElementId;
            this.slotInfoFont = slotInfoFont;
        } // end of ctor
        
        @Override protected String formatValue( Measurement measurement )
        {
            GsmMeasurement meas = (GsmMeasurement)measurement;

            String slotInfo;

            if ( GsmMeasurementSettings.instance().getPvtMask().intValue() == 1 )
                {
                    // Same ranges as the icon: F fails both limits, LF the lower, UF the upper, P
                    // passes.
                    if ( meas.getPvtSlotInfo( arrayElementId ) >= 4 )
                        {
                            if (   meas.getPvtSlotInfo( arrayElementId ) >= 12 )
                                {
                                    slotInfo = "F";
                                    setAttributes(  Color.red,  slotInfoFont );
                                }
                            else
                                {
                                    if ( meas.getPvtSlotInfo( arrayElementId ) >= 8 )
                                        {
                                            slotInfo = "LF";
                                            setAttributes(  Color.red,  slotInfoFont );
                                        }
                                    else
                                        {
                                            slotInfo = "UF";
                                            setAttributes(  Color.red,  slotInfoFont );
                                        } // end else
                                } // end else
                        }
                    else if ( meas.getPvtSlotInfo( arrayElementId ) < 0 )
                        {
                            slotInfo = "      ";
                        }
                    else
                        {
                            // got here therefore index >=0 and index <4
                            slotInfo = "P";
                            setAttributes(  Color.green,  slotInfoFont );
                        } // end else
                } // end if
            else
                {
                    slotInfo = "      ";
                } // end else

            return slotInfo;
            
        } // end of formatValue()

    } // end of classSlotInfoDynamicLabel

    // shows the number of a slot (n, n+1 ... if the frame start slot is unknown)
    protected static class SlotNumberDynamicLabel extends DynamicLabel
    {
        private final int arrayElementId;
        private String slotNumber;
        private int tempSlotNumber=0;
            
        public SlotNumberDynamicLabel( int anAlignment , Color color, Font slotNumberFont, int arrayElementId) 
        {
            super( Text.Slots,  anAlignment , color, slotNumberFont);
            this.arrayElementId = arrayElementId;
        } // end of ctor
        
        @Override protected String formatValue( Measurement measurement )
        {
            GsmMeasurement meas = (GsmMeasurement)measurement;
            if ( meas.getFrameStartSlot() == -1 )
            {
                slotNumber = "n";
                if ( arrayElementId > 0 )
                    {
                        slotNumber = slotNumber + '+' + String.valueOf( arrayElementId );
                    }
                } 
            else
                {
                    if ( arrayElementId == 0 )
                        {
                            slotNumber = String.valueOf( meas.getFrameStartSlot() );
                        }
                    else
                        {
                            tempSlotNumber = meas.getFrameStartSlot() + arrayElementId;
                            // This wraps the same way as the slot numbers in the saved file.
                            tempSlotNumber = tempSlotNumber >= 8 ? tempSlotNumber - 8 : tempSlotNumber;
                            slotNumber = String.valueOf( tempSlotNumber );

                        } // end else
                    
                } // end else
            
            return slotNumber;
        } // end of formatValue()
        
    } // end of classSlotNumberDynamicLabel

    // shows the power of a slot
    protected static class SlotPwrDynamicLabel extends DynamicLabel
    {
        private final int arrayElementId;

        public SlotPwrDynamicLabel( int anAlignment, Color color, Font slotPwrFont, int arrayElementId )
        {
            super( Text.Slot_Pwr,  anAlignment,  color, slotPwrFont );
            this.arrayElementId = arrayElementId;
        } // end of ctor
        
        @Override protected String formatValue( Measurement measurement )
        {
            
            GsmMeasurement meas = (GsmMeasurement)measurement;

            // A new one-decimal strategy is made on every call.
            NumberFieldStrategy dBmStrategy= new DecibelStrategy(1, true);

            String measStr="  -----";
        
            // A TS power of -1 is shown as dashes.
            if ( meas.getPvtTSPower( arrayElementId ) != -1 )
            {

                measStr = dBmStrategy.formatWithUnits( meas.getPvtTSPower( arrayElementId ), new String[2] )[0];
            }
            return measStr;
        } // end of formatValue()
        
    } // end of classSlotPwrDynamicLabel
    
    // shows the demod status message on the charts
    protected static class GsmDemodStatusMessageLabel extends DynamicLabel
    {
        public GsmDemodStatusMessageLabel()
        {
            super( "Demod Status", 3,  VALUE_COLOR, VALUE_FONT);
        } // end of ctor
        
        @Override protected String formatValue( Measurement measurement )
        {
            GsmMeasurement meas = (GsmMeasurement)measurement;

            String retVal = "";
            // Status 0 and unlisted values show nothing.
            switch (  meas.getDemodStatus()
                      )
                {
                case 1:
                    retVal = Text.Display_Position_not_found_within_Auto_Mode_Bar_Count;
                    break;
                case 2:
                    retVal = Text.No_valid_Slot_Sync_found;
                    break;
                case 3:
                    retVal = Text.BCCH_not_found_dash_using_Auto_Slot_Sync;
                    break;
                case 4:
                    retVal = Text.No_Graph_Data_dot_Re_dash_aquire_using_current_Display_Position;
                    break;
                default:
                    break;
                } // end switch
            return retVal;
            
        } // end of formatValue()

    } // end of classGsmDemodStatusMessageLabel extends DynamicLabel

    /**
     * Holds the bar chart(s): one chart for up to 20 channels, otherwise two charts each showing half of the channels
     */
    protected static class GsmChartsPanel extends JPanel
    {
        private TraceChart[] charts;
        private GsmChart   chart1, chart2;
        private GsmChartModel  chartModel1, chartModel2;
        private GsmAnalyzer         analyzer;
        private int           numSlotsEachChart;
        private int graphStatusMessXPos;
        private final GsmAnalyzer gsmAnalyzer;

        public GsmChartsPanel( final GsmAnalyzer gsmAnalyzer, GsmAnalyzer analyzer )
        {
            // one column, two rows
            super( new TableLayout( new float[][] { { -1 }, { 0.5f, 0.5f } } ) );

            this.gsmAnalyzer = gsmAnalyzer;
            this.analyzer = analyzer;
        }

        public void dispose()
        {
            removeAll();
            
            if ( chart1 != null )
            {
                chart1.dispose();
            } // end if

            if ( chart2 != null )
            {
                chart2.dispose();
            } // end if
            
            if ( chartModel1 != null )
            {
                chartModel1.dispose();
            } // end if
            
            if ( chartModel2 != null )
            {
                chartModel2.dispose();
            } // end if

            chartModel1 = null;
            chartModel2 = null;
            chart1 = null;
            chart2 = null;
            analyzer = null;
            
        } // end of dispose()
        
        private void setViewAndInstallCharts()
        {
            removeAll();
            // Up to 20 channels share one chart spanning both table rows. More channels are split
            // over two charts.
            if ( gsmAnalyzer.currentNumChans <= 20 )
                {

                    // only one chart, spanning both rows
                    chartModel1 = new GsmChartModel();
                    chart1 = new GsmChart( chartModel1, new PlainLabelPainter(), analyzer );
                    chart1.addDLabel( new TraceAnalyzer.AverageDynamicLabel(  GsmMeasurement.AVERAGE_TYPE, GsmMeasurement.NUM_AVERAGES, GsmMeasurement.AVERAGE_COUNT), 450, 20 );

                    // A single channel puts the status message at x 90, any other count at 60.
                    if ( gsmAnalyzer.currentNumChans == 1 )
                        {
                            graphStatusMessXPos = 90;
                        } // end if
                    else
                        {
                            graphStatusMessXPos = 60;
                        } // end else
                    
                    chart1.addDLabel( new GsmDemodStatusMessageLabel(), graphStatusMessXPos,  10 );
                    chart1.setDrawYAxisLabels( true );
                    chart1.setWidestYAxisString( "-999.9" );

                    // With currentNumChans 0, as during construction, the range is 0 to -1.
                    chartModel1.setSlotRange( 0, gsmAnalyzer.currentNumChans-1, 0 ); // 0 startSlot for first chart

                    numSlotsEachChart = gsmAnalyzer.currentNumChans;

                    add( chart1, "0,0,0,1" );

                    charts = new TraceChart[]{ chart1 };

                } else
                    {
                        // two charts, the first one holding the first half of the channels
                        chartModel1 = new GsmChartModel();
                        chart1 = new GsmChart( chartModel1, new PlainLabelPainter(), analyzer );
                        chart1.addDLabel( new TraceAnalyzer.AverageDynamicLabel(  GsmMeasurement.AVERAGE_TYPE, GsmMeasurement.NUM_AVERAGES, GsmMeasurement.AVERAGE_COUNT), 450, 20 );
                        chart1.addDLabel( new GsmDemodStatusMessageLabel(), 60,  10 );
                        chart1.setDrawYAxisLabels( true );
                        chart1.setWidestYAxisString( "-999.9" );

                        // The first chart takes the larger half: 25 channels give 13 and 12, 24
                        // give 12 and 12.
                        numSlotsEachChart = ( gsmAnalyzer.currentNumChans + 1 ) / 2;

                        chartModel1.setSlotRange( 0, numSlotsEachChart-1, 0 ); // 0 startSlot for first chart

                        // ...and the second one
                        chartModel2 = new GsmChartModel();

                        chart2 = new GsmChart( chartModel2, new PlainLabelPainter(), analyzer );
                        chart2.setDrawYAxisLabels( true );
                        chart2.setWidestYAxisString( "-999.9" );
                        
                        int tmpNumSlotsSecondChart = gsmAnalyzer.currentNumChans - numSlotsEachChart;

                        // The third argument is the first chart's count minus the second's: 1 for
                        // an odd channel count, 0 for an even one.
                        tmpNumSlotsSecondChart = numSlotsEachChart - tmpNumSlotsSecondChart;
                        tmpNumSlotsSecondChart = ( tmpNumSlotsSecondChart == 0 ) ? 0 : tmpNumSlotsSecondChart;
                        
                        // The second chart continues the global numbering at numSlotsEachChart.
                        // setChartFocus relies on this through getStartIndexBottomChart().
                        chartModel2.setSlotRange( numSlotsEachChart, gsmAnalyzer.currentNumChans - 1, tmpNumSlotsSecondChart ); // second chart is numSlotsFirstChart to end of numChans

                        add( chart1, "0,0" );
                        add( chart2, "0,1" );

                        charts = new TraceChart[]{ chart1, chart2 };
                        
                    } // end else

            // The charts get their measurements first, then the y axis strategy, then the vertical
            // range. The vertical range step returns early while no measurement is set.
            gsmAnalyzer.updateChartMeasurements();
            updateYAxisStrategy();

            gsmAnalyzer.updateChartVerticalRange();
            
        } // end of setViewAndInstallCharts()
                    
        public TraceChart[] getAllCharts()
        {
            return charts;
        }

        public int getStartIndexBottomChart()
        {
            return numSlotsEachChart;
        }

        public void updateYAxisStrategy()
        {
            // Every chart gets dBmStrategy, whatever the dBm/Watts setting that triggers this
            // call.
            NumberFieldStrategy strategy = dBmStrategy;
            
            // charts is set by setViewAndInstallCharts, which the constructor runs before the
            // units listener is registered.
            for ( int i=0; i<charts.length; i++ )
                {
                    TraceChart chart = charts[i];

                    if ( chart != null )
                        {
                            chart.setyAxisStrategy( strategy );
                        } // end if
                } // end for i

        } // end of updateYAxisStrategy()
        
    } // end of GsmChartsPanel

    private static class LimitStateListener implements ValueListener
    {
        private String listenerName = ".limitsSummaryListener";
        private String baseName=null;
        private GsmAnalyzer analyzer;

        public LimitStateListener(GsmAnalyzer analyzer)
        {
            this.analyzer = analyzer;
        }
        
        public String getListenerName()
        {
            // The name is built on first request and cached, so the base name read then is kept.
            if ( baseName == null )
                {
                    baseName = analyzer.getListenerBaseName();
                    listenerName = baseName + listenerName;
                }
            return listenerName;
        } // end of getListenerName()

        public void valueChanged( ValueInterface value )
        {
            // Visibility follows getLimitsSummaryState(), not the value of the toggle that
            // changed.
            analyzer.swapLimitsSummaryPanel( analyzer.settings.getLimitsSummaryState() );
        } // end of valueChanged()

    } // end of classLimitsSummaryListener
    
    
    private class ViewTypeListener implements ValueListener
    {
        private String listenerName = "GsmAn.viewTypeListener";
        private String baseName=null;
        private GsmAnalyzer analyzer;
        
        public ViewTypeListener(GsmAnalyzer analyzer)
        {
            this.analyzer = analyzer;
        }
        
        public String getListenerName()
        {
            if ( baseName == null )
                {
                    baseName = analyzer.getListenerBaseName();
                    listenerName = baseName + listenerName;
                }
            return listenerName;
        } // end of getListenerName()

        public void valueChanged( ValueInterface value )
        {
            // bViewChanged is consumed by setMeasurement once a measurement of the new view
            // arrives.
            bViewChanged = true;  // We've changed the view, switch to the proper card during the next measurement.
            if ( value.intValue() == 1 )
                {
                    // Adding a component already in this card moves it instead of duplicating it,
                    // so repeated PVT selections are harmless.
                    pvtChartPanelCard.add( slotsPanelWithBorder, BorderLayout.NORTH );
                    CURRENT_CARD = PVT_CARD;
                }
            else if ( value.intValue() == 2 )
                {
                    pvtChartPanelCard.remove( slotsPanelWithBorder );
                    CURRENT_CARD = SPECTRUM_CARD;
                } // end if
            else
                {
                    pvtChartPanelCard.remove( slotsPanelWithBorder );
                    CURRENT_CARD = BARCHART_CARD;
                } // end else
            
        } // end of valueChanged()

    } // end of class ViewTypeListener
    
    private class DecodeCfListener implements ValueListener
    {
        private final String listenerName = "GsmAn.decodeCfListener";
        public String getListenerName()
        {
            return listenerName;
        }

        /**
         * moves the metrics index to the new decode center frequency, either by stepping (key press,
         * up/down or scroll wheel) or by looking the frequency up
         */
        public void valueChanged( ValueInterface value )
        {
            // There is nothing to index before the first measurement.
            if ( measurement == null )
            {
                return;
            } // end if
                
            long     decodeCF = value.longValue();

            if ( GlobalKeyManager.isKeyPressInProcess() )
            {
                // Tells the next calculateMetricsIndex to skip its own recomputation, since the
                // index is set here.
                keyPressInProcess = true;
                // range mode
                if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 0 )
                {

                    // With start freq mode 1 the start is the channel setting instead of the start
                    // frequency.
                    long fOldABS = GsmMeasurementSettings.instance().getStartFreq().longValue();
                    if ( measurement.getStartFreqMode() == 1 )
                    {
                        fOldABS = GsmMeasurementSettings.instance().getStartFreqChan().longValue();
                    } // end if
                    
                    long stepSize = GsmMeasurementSettings.instance().getStepSize().longValue();
                    int markerXPosition;

                    // With chanFreqUnits 1 the index moves by (new cf - decodeCfOldRange) / step.
                    // Otherwise it is recomputed from the start, for example (935600000 -
                    // 935000000) / 200000 = 3.
                    if ( DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().intValue() == 1 )
                    {
                        markerXPosition = (int) ( ( decodeCF - decodeCfOldRange ) / stepSize );
                        
                        // A move larger than the channel count steps the index down by one and
                        // sends the start back as the decode cf. decodeCfRangeDirty makes the next
                        // calculateMetricsIndex index from that start instead of the measured
                        // value.
                        if ( markerXPosition > currentNumChans )
                        {
                            metricsIndex--;
                            
                            decodeCfOldRange = fOldABS;

                            decodeCfRangeDirty = true; // checked in calculateMetricsIndex() after the next measurement
                            GsmMeasurementSettings.instance().getFocusIndex().setValue( decodeCfOldRange );
                            GsmMeasurementSettings.instance().getDecodeCf().send( decodeCfOldRange );
                        } // end if
                        else
                        {
                            metricsIndex += markerXPosition;

                            decodeCfOldRange = decodeCF;
                        } // end else    
                    } // end if
                    else
                    {
                        metricsIndex   = (int)(( decodeCF - fOldABS ) / stepSize);
                        decodeCfOldRange = decodeCF;
                    }// end else

                    // keep the index within the trace
                    if ( metricsIndex < 0 )
                    {
                        metricsIndex = 0;
                    }
                    else if ( metricsIndex > measurement.getTraceLength() - 1 )
                    {
                        metricsIndex = measurement.getTraceLength() - 1;
                    } // end else
                    
                    updateChartFocusAndMetrics( decodeCfOldRange );
                    repaint();
                    logger.debug("GsmAnalyzer:DecodeCfListener(): RangeMode: value.longValue() (ie. decodeCf) = "+value.longValue()+" metricsIndex = "+metricsIndex );
                } // end if
                
                
                else if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 1
                          || GsmMeasurementSettings.instance().getScanMode().intValue() == 2        )
                {
                    // Up/down arrows and the scroll wheel step through the entries. Any other
                    // change looks the frequency up among the x values.
                    if ( GsmScreen.isUpDownArrowEvent() || ScrollWheelManager.isWheelMoveInProcess() )
                    {
                        // A value equal to decodeCfOldAutoList is either unchanged or the value
                        // updownRpgActionAutoList just sent, so it is ignored.
                        if ( value.longValue() != decodeCfOldAutoList)
                        {
                            
                            updownRpgActionAutoList( value.longValue() );
                            updateChartFocusAndMetrics( decodeCfOldAutoList );
                            repaint();
                        } // end if
                    } // end if
                    else
                    {
                        // a frequency entered directly: look it up
                        if ( value.longValue() != decodeCfOldAutoList)
                        {
                            decodeCfOldAutoList = value.longValue();
                            // The x values are in the measurement's scale, so the setting's value
                            // is divided by 1000 before the lookup.
                            metricsIndex = findMetricsIndexFromXYContainers( decodeCfOldAutoList / 1000, true );
                            updateChartFocusAndMetrics( decodeCfOldAutoList );
                            logger.warn("GsmAnalyzer:DecodeCfListener(): manual entry or up/down: metricsIndex = "+metricsIndex);

                            repaint();
                        } // end if
                    } // end else

                } // end else

            }
            else if ( decodeCF != decodeCfOldAutoList )
            {
                if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 0 )
                    {
                        // In range scan both remembered values take the new cf. The index is taken
                        // against the start frequency setting whatever the start freq mode.
                        decodeCfOldRange = decodeCfOldAutoList = decodeCF;
                        metricsIndex = (int)(( decodeCF - GsmMeasurementSettings.instance().getStartFreq().longValue() ) / GsmMeasurementSettings.instance().getStepSize().longValue() );
                    } // end if
                else
                    {
                        decodeCfOldRange = decodeCF;
                        // Scan type 1 is auto. Auto and list both step on up/down arrows and
                        // otherwise look the frequency up.
                        if ( GsmMeasurementSettings.instance().getScanMode().intValue() == 1 )
                            {
                                if ( GsmScreen.isUpDownArrowEvent() )
                                {
                                    updownRpgActionAutoList( decodeCF );
                                }
                                else
                                {
                                    decodeCfOldAutoList = decodeCF;
                                    metricsIndex = findMetricsIndexFromXYContainers( decodeCfOldAutoList / 1000, true );
                                } // end else
                            }
                        else if ( GsmScreen.isUpDownArrowEvent() )
                            {
                                updownRpgActionAutoList( decodeCF );
                            }
                        else
                            {
                                decodeCfOldAutoList = decodeCF;
                                metricsIndex = findMetricsIndexFromXYContainers( decodeCfOldAutoList / 1000, true );
                            } // end else
                    } // end else

                updateChartFocusAndMetrics( decodeCfOldAutoList );
                logger.debug("GsmAnalyzer:DecodeCfListener(): manual entry or up/down: metricsIndex = "+metricsIndex);
                repaint();
            }  // end if

        } // end of valueChanged()

    } // end of class DecodeCfListener

    private class PvtMarkerDescriptionLabel extends DynamicLabel 
    {
        public PvtMarkerDescriptionLabel( int anAlignment, Color color, Font font )
            {
                super( "PVT Marker", anAlignment, color, font );
            } // end of ctor

        protected String formatValue( Measurement measurement )
        {
            return getCurrentMarkerDescription();
        }
    } // end of class PvtMarkerDescriptionLabel
    
    private class SpectrumMarkerDescriptionLabel extends DynamicLabel 
    {
        public SpectrumMarkerDescriptionLabel( int anAlignment, Color color, Font font )
        {
            super( "Spectrum Marker", anAlignment, color, font );
        }
        
        protected String formatValue( Measurement measurement )
        {
            return getCurrentMarkerDescription();
        }
        
    }  // end of class SpectrumMarkerDescriptionLabel

    private class BarChartCenterLabel extends DynamicLabel
    {
        public BarChartCenterLabel( int anAlignment, Color color, Font font )
        {
            super( "Bar Chart", anAlignment, color, font );
        }

        protected String formatValue( Measurement newMeasurement )
        {
            // Requires a GsmMeasurement. Type 0 is Range, 1 is Auto, and any other value shows List.
            int type = ((GsmMeasurement)newMeasurement).getTypeOfChannelScan();
            String text = "";

            if (type == 0) {
                text = Text.Range;
            } else if (type == 1) {
                text = Text.Auto;
            } else {
                text = Text.List;
            }

            return Text.Scan_Mode + "-" + text;
        }
    } // end of class BarChartCenterLabel

    private class BarChartRightLabel extends DynamicLabel
    {
        public BarChartRightLabel( int anAlignment, Color color, Font font )
        {
            super( "Bar Chart", anAlignment, color, font );
        }

        protected String formatValue( Measurement newMeasurement )
        {
            // Requires a GsmMeasurement. The two trailing spaces are kept in the label text.
            GsmMeasurement measurement = (GsmMeasurement)newMeasurement;
            return Text.RF_IN_Loss + " " + new DecibelStrategy(1, false).format(measurement.getAtten()) + "  ";
        }
    } // end of class BarChartRightLabel

    private class SpectrumTitleLabel extends DynamicLabel
    {
        public SpectrumTitleLabel( int anAlignment, Color color, Font font )
            {
                super( "Spectrum",  anAlignment,  color, font);
            } // end of ctor

            protected String formatValue( Measurement measurement )
            {
                // Scale per division comes from the analyzer, not the measurement, with zero decimals.
                return UIHelper.formatFixed(getScaleDiv().intValue(), 0) + " dB/";
            }
            
        } // end of classSpectrumTitleLabel

    private class SpectrumValueLabel extends DynamicLabel
    {
            
            public SpectrumValueLabel( int anAlignment, Color color, Font font )
            {
                super( "Spectrum", anAlignment,  color, font);
            } // end of ctor

            protected String formatValue( Measurement newMeasurement )
            {
                // Requires a GsmMeasurement; its resolution bandwidth is formatted by the analyzer's
                // frequency strategy.
                return "Res BW " + freqStrategy.format(((GsmMeasurement)newMeasurement).getSpectrumResBW());
            }

        } // end of classSpectrumValueLabel

    private class SpectrumMarkerTitleLabel extends DynamicLabel
    {
        public SpectrumMarkerTitleLabel( int anAlignment, Color color, Font font )
            {
                super( "Marker", anAlignment,  color, font);
            } // end of ctor

            protected String formatValue( Measurement measurement )
            {
                // Reference level comes from the analyzer, not the measurement, followed by the "dBm" unit.
                return "Ref " + UIHelper.formatFixed(getRefLevel().intValue(), 1) + " dBm";
            }
            
        } // end of classSpectrumMarkerTitleLabel

} // end of classGsmAnalyzer
