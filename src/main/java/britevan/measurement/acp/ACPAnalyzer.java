/*
 * Builds and drives the adjacent channel power screen: the constructor subscribes to display and
 * ACP settings, lays out a top bar of format and RF input loss labels, a bar chart backed by
 * ACPChartModel, and the metrics panel below. Setting changes reach the analyzer through three
 * value listeners, which swap the Y-axis strategy, refresh the chart or push adjacent channel
 * types into the metrics. The current ACPMeasurement sits in a field that setMeasurement replaces,
 * recycling the old one. createReadingFields reads that field to export metric rows plus optional
 * trace rows, and dispose removes the value listeners the constructor added.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.BasicBarChart;
import britevan.infrastructure.analyzer.PlainLabelPainter;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class ACPAnalyzer extends TraceAnalyzer {
    // The main widget is assembled in the constructor and returned by getPane().
    private Component pane;
    private BasicBarChart chart;
    private ACPChartModel chartModel;
    /**
     * Holds the top bar and the chart together; filterPrintImage crops printed output to its
     * bounds.
     */
    JPanel chartAndTop;

    /**
     * Shared by every trace row that createReadingFields builds, rather than created per row.
     */
    private final NumberFieldStrategy decibelStrategyTraceSave = new DecibelStrategy(1, false);
    private final FrequencyStrategy freqStrategyTraceSave = new FrequencyStrategy();

    /// METRICS ///
    private ACPMetrics metrics = new ACPMetrics(0);
    
    /// /// /// TRACE /// /// ///

    private ACPMeasurement measurement;    
    
    public ACPAnalyzer() {
        super("ACPAnalyzer");
        // The subscribed settings include the power limits toggle and every low and high power
        // limit that ACPChartModel reads, as well as the reference level and scale that set the
        // vertical range.
        listenToActuator(DisplayGlobalMeasurementSettings.instance().getChanFreqUnits());
        listenToActuator(DisplayGlobalMeasurementSettings.instance().getChanStd());
        listenToActuator(getRefLevel());
        listenToActuator(getScaleDiv());
        listenToActuator(ACPMeasurementSettings.instance().getPowerLimitsToggle());
        listenToActuator(ACPMeasurementSettings.instance().getAdjChan1HighLimit());
        listenToActuator(ACPMeasurementSettings.instance().getAdjChan2HighLimit());
        listenToActuator(ACPMeasurementSettings.instance().getAdjChan3HighLimit());
        listenToActuator(ACPMeasurementSettings.instance().getCenterChanHighLimit());
        listenToActuator(ACPMeasurementSettings.instance().getCenterChanLowLimit());
        listenToActuator(ACPMeasurementSettings.instance().getFrequencyLimitsToggle());
        listenToActuator(ACPMeasurementSettings.instance().getFrequencyLowLimit());
        listenToActuator(ACPMeasurementSettings.instance().getFrequencyHighLimit());
        listenToActuator(ACPMeasurementSettings.instance().getdBmWattsUnits());
        // Field initializers run before this constructor body, so these listener instances already
        // exist here; dispose removes the same four registrations with the same instances.
        ACPMeasurementSettings.instance().getdBmWattsUnits().addValueListener(dbWattsListener);
        DisplayGlobalMeasurementSettings.instance().getChanStd().addValueListener(chartRefreshListener);
        DisplayGlobalMeasurementSettings.instance().getChanStd().addValueListener(metricRefreshListener);
        DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().addValueListener(chartRefreshListener);
        
        JPanel panel = new JPanel();
        panel.setBackground(MenuPanel.BG_COLOR);
        panel.setLayout(new BorderLayout(4, 4));

        // Top bar
        JPanel panel1 = new JPanel(new TableLayout(new float[][]{
                    {0.37f, 0.33f, -1.0f},
                    {-2.0f, -2.0f},
                }));
        // A null background in Swing makes the panel use its parent's background.
        panel1.setBackground(null);
        panel1.add(addLabel(new DynamicLabel(
                        2,
                        VALUE_COLOR,
                        VALUE_FONT) {
                    protected String formatValue(Measurement measurement) {
                        String format;
                        // Format code 2 shows the custom label; any other code shows the global
                        // channel standard name, with one leading newline dropped before the
                        // prefix is added.
                        if (measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_FORMAT) == 2) {
                            format = Text.Custom;
                        } else {
                            format = DisplayGlobalMeasurementSettings.instance().getChanStd().toString();
                            if (format.startsWith("\n")) {
                                format = format.substring(1);
                            }
                            format = Text.Format + ": " + format;
                        }
                        return format;
                    }
                }), TableLayoutConstraints.newCell(1, 0));

        panel1.add(addLabel(new DynamicLabel(
                        4,
                        VALUE_COLOR,
                        VALUE_FONT) {
                    protected String formatValue(Measurement measurement) {
                        // Formats the ATTENUATION reading with a new DecibelStrategy each time the
                        // label is updated.
                        return Text.RF_IN_Loss 
                                 + " " + new DecibelStrategy(1, false).format(
		                                     measurement.getIntegerReadingValue(ACPMeasurement.ATTENUATION));
                    }
                }), TableLayoutConstraints.newCell(2, 0));
        panel.add(panel1, BorderLayout.NORTH);

        /// CHART ///

        chartModel = new ACPChartModel();
        // The model gets its measurement through the chart, not from this class, so setMeasurement
        // here only tracks the analyzer's own copy.
        chart = new BasicBarChart(chartModel, new PlainLabelPainter());
        chart.setSlotSpacing(36);
        chart.setDrawYAxisLabels(true);
        // Sizes the Y-axis label column for the widest expected text, a negative value with one
        // decimal.
        chart.setWidestYAxisString("-999.9");
        setYAxisStratety(chart);
        chart.setConstantXAxisLabelColor(VALUE_COLOR);
        chart.addDLabel(
                new AverageDynamicLabel(ACPMeasurement.AVERAGE_TYPE,
                                        ACPMeasurement.NUM_AVERAGES,
                                        ACPMeasurement.AVERAGE_COUNT),
                -22, 20);
        chart.addDLabel(
                new RangeControlDynamicLabel(ACPMeasurement.RANGE_HOLD,
                                             ACPMeasurement.RANGE_SETTING),
                50, 20);        
        // Must run after chart is assigned, since updateChartVerticalRange dereferences it.
        updateChartVerticalRange();

        chartAndTop = new JPanel(new BorderLayout());
        // A Swing component has a single parent, so adding panel1 here takes it out of panel's
        // NORTH slot; the top bar ends up inside the bordered chart area and inside the print
        // crop.
        chartAndTop.add(panel1, BorderLayout.NORTH);
        chartAndTop.add(chart, BorderLayout.CENTER);


        panel.add(new BorderWrapper(chartAndTop, getChartBorder(), true),
                  BorderLayout.CENTER);
        
        /// METRICS ///
        panel.add(new BorderWrapper(
                        metrics, MeasurementMetrics.BORDER, true),
                  BorderLayout.SOUTH);

        pane = panel;
    }
    
    /**
     * Removes exactly the four value listeners added in the constructor, after the base class
     * cleanup.
     */
    public void dispose() {
        super.dispose();
        ACPMeasurementSettings.instance().getdBmWattsUnits().removeValueListener(dbWattsListener);
        DisplayGlobalMeasurementSettings.instance().getChanStd().removeValueListener(chartRefreshListener);
        DisplayGlobalMeasurementSettings.instance().getChanStd().removeValueListener(metricRefreshListener);
        DisplayGlobalMeasurementSettings.instance().getChanFreqUnits().removeValueListener(chartRefreshListener);
        
    }

    /**
     * Installs a fresh dB strategy with the same settings each time; called at construction and on
     * every dBm/Watts change.
     */
    private void setYAxisStratety(BasicBarChart chart) {
        chart.setyAxisStrategy(new DecibelStrategy(1, true));
    }
        
    /// /// ///
    
    public MeasurementMetrics getMeasurementMetrics()                                  {  return metrics;     }

    private LongActuator getRefLevel() {
        return ACPMeasurementSettings.instance().getRefLevel();
    }

    private LongActuator getScaleDiv() {
        return ACPMeasurementSettings.instance().getScaleDiv();
    }

    /**
     * The top of the range is the reference level and the bottom is ten divisions below it; a
     * reference of 0 with 10 per division gives 0 down to -100.
     */
    public void updateChartVerticalRange() {
        chart.setVerticalRange(
                getRefLevel().intValue(),
                getRefLevel().intValue() - 10 * getScaleDiv().intValue());
    }
    
    
    /// /// ///

    protected Component getPane() {
        return pane;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public ACPMetrics getMetrics() {
        return metrics;
    }

    /**
     * Recycles the previous measurement before dropping it. The cast requires an ACPMeasurement
     * and throws ClassCastException otherwise; passing null recycles the old one and clears the
     * field.
     */
    protected void setMeasurement(Measurement measurement) {
        if (this.measurement != null) {
            this.measurement.recycle();
        }
        this.measurement = (ACPMeasurement) measurement;
    }

    protected TraceChart getChart() {
        return chart;
    }

    protected TraceChart[] getCharts() {
        return new TraceChart[]{ getChart() };
    }


    /**
     * Needs a measurement to be set. Returns the metric rows alone, or, when the
     * save-include-trace setting is 1, those rows followed by four header rows and one row per
     * bar.
     */
    public TabDelimitable[] createReadingFields() {

        // ADJACENT_CHANNEL_COUNT is the number of adjacent channels on each side, so two gives
        // five bars.
        int centerChannel = measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_COUNT);
        int numberChannels = centerChannel * 2 + 1;
        int index = 0;
        
        // Metric readings
        TabDelimitable[] metricReadings = metrics.getTabDelimitables(); 
        
        int metricLength = metricReadings.length;
        TabDelimitable[] returnArray;
        
        // Save traces as well
        if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1) {
            
            // Four extra slots hold the header rows below. With 5 metric rows and two channels per
            // side the array has 5 + 5 + 4 = 14 entries, and the loops fill it exactly.
            returnArray = new TabDelimitable[metricLength + numberChannels + 4];
            
            for (int i = 0; i < metricLength; i++) {
                returnArray[index++] = metricReadings[i];
            }
            
            returnArray[index++] = new TraceSaveTabDelimitable("");
            returnArray[index++] = new TraceSaveTabDelimitable("Trace Data");
            returnArray[index++] = new TraceSaveTabDelimitable("Bar Count" + "\t" + String.valueOf(numberChannels));
            returnArray[index++] = new TraceSaveTabDelimitable("X-AXIS" + "\t\t" + "Y-AXIS");
            
           // Low Adjacent Channels Power
            int[] lowPower = new int[centerChannel];

            // primary channel power is obtained by itself
            int referencePower = measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_POWER);
            // adjacent channel powers are stored as offsets from the primary
            for (int i = 0; i < centerChannel; i++) {
                // Filled farthest channel first by reading the stored array from its end, so rows
                // run low to high as the bars do; every stored value is added to the primary power
                // here.
                lowPower[i] = referencePower
                        + measurement.getIntegerArrayReadingValue(ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, centerChannel - 1 - i);
            }

            // High Adjacent Channels Power
            int[] highPower = new int[centerChannel];
            for (int i = 0; i < centerChannel; i++) {
                highPower[i] = referencePower
                        + measurement.getIntegerArrayReadingValue(ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS, i);
            }

            // Low Adjacent Channels Frequencies,
            int[] lowFrequency = new int[centerChannel];

            // primary channel center frequency is obtained by itself
            long referenceFrequency = measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_CENTER_FREQUENCY) * 1000L 
                                             + measurement.getIntegerReadingValue(ACPMeasurement.PRIMARY_CHANNEL_CENTER_FREQUENCY_FINE_TUNING_OFFSET);
            // adjacent channel frequencies are stored as offsets from the primary
            for (int i = 0; i < centerChannel; i++) {
                // Low offsets run farthest first: with offset 5000, step 5000 and three channels
                // this gives 15000, 10000, 5000, and the high loop gives 5000, 10000, 15000.
                lowFrequency[i] = measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_OFFSET)
                        + measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_STEP_SIZE) * (centerChannel - i - 1);
            }

            // High Adjacent Channels Frequencies
            int[] highFrequency = new int[centerChannel];
            for (int i = 0; i < centerChannel; i++) {
                highFrequency[i] = measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_OFFSET)
                                       + measurement.getIntegerReadingValue(ACPMeasurement.ADJACENT_CHANNEL_STEP_SIZE) * i;
            }
            
            // low frequency and power
            for (int i = 0; i < centerChannel; i++) {
                // Adjacent rows carry their offset from the center with a "-" or "+" sign, while
                // the center row carries the absolute frequency.
                returnArray[index++] = new TraceSaveTabDelimitable("Trace", freqStrategyTraceSave, lowFrequency[i], "-", decibelStrategyTraceSave, lowPower[i]);
            }
            // center frequency and power
            returnArray[index++] = new TraceSaveTabDelimitable("Trace", freqStrategyTraceSave, referenceFrequency, "", decibelStrategyTraceSave, referencePower);
            // high frequency and power
            for (int i = 0; i < centerChannel; i++) {
                returnArray[index++] = new TraceSaveTabDelimitable("Trace", freqStrategyTraceSave, highFrequency[i], "+", decibelStrategyTraceSave, highPower[i]);
            }
        }
        // Don't save traces
        else {
            // Without trace data the result holds the same entries as the metric array.
            returnArray = new TabDelimitable[metricLength];
            for (int i = 0; i < metricLength; i++) {
                returnArray[index++] = metricReadings[i];
            }
        }
        return returnArray;
    }

    public NumberFieldStrategy getYAxisNormalStrategy() {
        return null;
    }

    public NumberFieldStrategy getYAxisDeltaStrategy() {
        return null;
    }

    public NumberFieldStrategy getXAxisStrategy() {
        return null;
    }

    /**
     * Reinstalls the Y-axis strategy on every dBm/Watts change; the same DecibelStrategy settings
     * are used each time.
     */
    public ValueListener dbWattsListener = new ValueListener() {
        private final String listenerName = "AcpAn.dbWattsListener";
        public String getListenerName() {
            return listenerName;
        }
        public void valueChanged(ValueInterface value) {
            setYAxisStratety(chart);
        }			
    };

    public ValueListener chartRefreshListener = new ValueListener() {
        private final String listenerName = "AcpAn.chartRefreshListener";
        public String getListenerName() {
            return listenerName;
        }
        public void valueChanged(ValueInterface value) {
            // The guards cover notifications that arrive before the chart exists or before any
            // measurement is set, since this listener is registered before the chart is built.
            if (chart != null && measurement != null) {
                chart.refresh();
            }
        }			
    };
    public ValueListener metricRefreshListener = new ValueListener() {
        private final String listenerName = "AcpAn.metricRefreshListener";
        public String getListenerName() {
            return listenerName;
        }
        public void valueChanged(ValueInterface value) {
            int adjChanType;
            // Adjacent channels 0 to 2 match the three per side that ACPChartModel draws; each
            // channel's type from the settings goes to the metrics panel.
            for (int i = 0; i < 3; i++) {
                adjChanType = ACPMeasurementSettings.instance().getAdjChanType(i);
                metrics.updateStandardFormat(i, adjChanType);
            }
        }			
    };
    
    public Image filterPrintImage(Image image, Rectangle bounds) {
        int x = bounds.x;
        int y = bounds.y;
        // getBounds returns a copy relative to chartAndTop's parent, so shifting it by the print
        // origin moves only the crop rectangle: bounds at (10,20) and chartAndTop at (0,30) give a
        // crop at (10,50).
        Rectangle rect = chartAndTop.getBounds();
        rect.x += x;
        rect.y += y;
        return super.filterPrintImage(image, rect);
    }
}
