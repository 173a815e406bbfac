/*
 * Shows the two-port insertion loss trace and its single average-loss reading, tied to the shared
 * TwoPortInsertionLossMeasurementSettings singleton. The constructor takes the reference level and
 * scale from those settings. It subscribes listeners to the start frequency, the stop frequency
 * and the limits toggle, then fires the toggle once so the limits display starts in step with the
 * setting; dispose removes the same listeners. Each new measurement arrives through
 * setMeasurement, which recycles the old one, clears any manual X range and rebuilds the metrics
 * panel's reading fields. createReadingFields builds the rows for saving, optionally followed by
 * the raw trace.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.analyzer.AntennaTraceAnalyzer;
import britevan.infrastructure.analyzer.AntennaTraceChart;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.analyzer.TwoPortLossTraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.marker.MarkerListener;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TwoPortInsertionLossAnalyzer extends AntennaTraceAnalyzer
{
  /**
   * Current measurement; setMeasurement recycles it before replacing it.
   */
  private TwoPortInsertionLossMeasurement measurement;

  private TwoPortInsertionLossMeasurementSettings settings;

  /**
   * Metrics panel shown below the chart by createBottomPanel; its reading fields are rebuilt for
   * each measurement.
   */
  private InsertionLossMetrics metrics;

  /**
   * Formatting used only for the trace rows written in createReadingFields: Y values in decibels,
   * X values in hertz.
   */
  private final NumberFieldStrategy decibelStrategyTraceSave = new DecibelStrategy(1, false);
  private final NumberFieldStrategy freqStrategyTraceSave = new NumberFieldStrategy("Hz");
  
  /**
   * Kept in fields so dispose can remove these same instances from the settings singleton.
   */
  private AntennaTraceAnalyzer.XStartListener xStartListener;
  private AntennaTraceAnalyzer.XStopListener xStopListener;

  public TwoPortInsertionLossAnalyzer()
  {
    super(TwoPortInsertionLossMeasurementSettings.instance().getRefLevel(),
          TwoPortInsertionLossMeasurementSettings.instance().getScaleDiv(),
          "2PortInsLossAn");

    settings = TwoPortInsertionLossMeasurementSettings.instance();
    this.metrics = new InsertionLossMetrics();

    xStartListener = new AntennaTraceAnalyzer.XStartListener();
    xStopListener = new AntennaTraceAnalyzer.XStopListener();

    // Puts the marker label back on the east side of the top panel and revalidates so the layout
    // picks up its changed content. The null checks cover updates that arrive before makeTopPanel
    // has built the panel.
    this.markerModeListener = new MarkerListener()
    {
      public void markerUpdated()
      {
        if ((topPanel != null) && (markerLabel != null))
        {
          topPanel.remove(markerLabel);
          topPanel.add(markerLabel, "East");
          topPanel.validate();
        }
      }
    };

    settings.getStartFrequency().addValueListener(xStartListener);
    settings.getStopFrequency().addValueListener(xStopListener);
    settings.getLimitsToggle().addValueListener(limitsStateListener);
    // Starts with the automatic X range instead of a manual one.
    getChart().setManualXRange(false);
    init();
    // Fires the toggle once so the listeners on it, including limitsStateListener, apply the
    // current limits setting without waiting for a user change.
    settings.getLimitsToggle().fireValueChanged();
  }

  public void dispose()
  {
  	// The settings are a singleton that outlives this analyzer, so its listeners must be detached
  	// here, or the singleton would keep calling into a disposed analyzer.
  	settings.getStartFrequency().removeValueListener(xStartListener);
  	settings.getStopFrequency().removeValueListener(xStopListener);
    settings.getLimitsToggle().removeValueListener(limitsStateListener);
    xStartListener = null;
    xStopListener = null;
    super.dispose();
  }

  /**
   * Supplies the two-port loss chart in place of the base antenna chart.
   */
  protected AntennaTraceChart getLineChart()
  {
    return new TwoPortLossTraceChart();
  }

  public String getUncalibratedText()
  {
    return Text.UnNormalized;
  }

  protected String getCalibratedText()
  {
    return Text.Normalized;
  }

  protected TraceAnalyzer.AverageDynamicLabel getAverageDynamicLabel()
  {
    return new TraceAnalyzer.AverageDynamicLabel(TwoPortInsertionLossMeasurement.AVERAGE_TYPE,
                                TwoPortInsertionLossMeasurement.NUM_AVERAGES,
                                TwoPortInsertionLossMeasurement.AVERAGE_COUNT);
  }

  protected Component createBottomPanel()
  {
    return new BorderWrapper(this.metrics, MeasurementMetrics.BORDER, true);
  }

  public Measurement getMeasurement()
  {
    return measurement;
  }

  protected void setMeasurement(Measurement measurement)
  {
    // Recycle the outgoing measurement before dropping the reference to it.
    if (this.measurement != null)
    {
      this.measurement.recycle();
    }

    TraceChart chart = getChart();
    // A manual X range left from the previous measurement is cleared for each new one.
    if (chart.isManualXRange())
      chart.setManualXRange(false);

    // Throws ClassCastException for any other Measurement type.
    this.measurement = (TwoPortInsertionLossMeasurement)measurement;
    this.metrics.setReadingFields(createMyReadingFields());
  }

  public MeasurementMetrics getMeasurementMetrics()
  {
    return this.metrics;
  }

  public TabDelimitable[] createReadingFields()
  {
    InsertionLossMeasurement m = (TwoPortInsertionLossMeasurement)getMeasurement();
    int traceLength = m.getTrace().length;
    TabDelimitable[] readingFields;

    ReadingField[] rfs;
    int col=0;
    int row=0;
    rfs = createMyReadingFields();
    int numRfs = rfs.length;
    // Trace data is appended only when the system-wide save setting equals 1. For one reading
    // field and a 100-point trace the array holds 1 + 100 + 3 = 104 entries: the reading at 0, a
    // blank line at 1, the "Trace Data" heading at 2, the column header at 3, and trace rows from
    // 4 onward.
    if ((SystemMeasurementSettings.instance().getSaveIncludeTraceActuator()).intValue()==1)    
    {
  	  readingFields = new TabDelimitable[numRfs+traceLength+3];
  	  for(row=0; row < numRfs; row++)
  	    readingFields[row] = rfs[row];

      readingFields[row++] = new TraceSaveTabDelimitable("");
      readingFields[row++] = new TraceSaveTabDelimitable("Trace Data");
      readingFields[row++] = new TraceSaveTabDelimitable("X-AXIS\t\tY-AXIS");  
      // row now points just past the header, so the trace rows fill the remaining slots from
      // there.
      TraceSaveTabDelimitable.fillTabDelimitables(m, "Trace", freqStrategyTraceSave, 1, decibelStrategyTraceSave, readingFields, row );  	  
    }
    else
    {
  	  readingFields = new TabDelimitable[numRfs];
  	  for(row=0; row < numRfs; row++)
  	    readingFields[row] = rfs[row];
    }
    
    return readingFields;
  }

  private ReadingField[] createMyReadingFields()
  {
    // One reading, the average insertion loss in dB, taken from the measurement by its
    // AVERAGE_INSERTION_LOSS key.
    return new ReadingField[]
      {
        new IntegerReadingField(this,
                                "Average Insertion Loss",
                                "dB",
                                TwoPortInsertionLossMeasurement.AVERAGE_INSERTION_LOSS,
                                1000.0, 2)
      };
  }

  protected boolean isValidCalibration(Measurement measurement)
  {
    return ((TwoPortInsertionLossMeasurement)measurement).isValidCalibration();
  }

  protected long getSettingsXstart()
  {
    return TwoPortInsertionLossMeasurementSettings.instance().getStartFrequency().longValue();
  }

  protected long getSettingsXstop()
  {
    return TwoPortInsertionLossMeasurementSettings.instance().getStopFrequency().longValue();
  }
  /**
   * Stores the panel in topPanel so markerModeListener can re-place markerLabel later. A null
   * background makes the panel inherit its parent's background.
   */
  protected JComponent makeTopPanel()
  {
    topPanel = new JPanel(new BorderLayout());
    topPanel.setBackground(null);
    topPanel.add(addLabel(calibrationLabel), BorderLayout.WEST);
    topPanel.add(addLabel(markerLabel), BorderLayout.EAST);

    return topPanel;
  }
  /**
   * Shows or hides the limit lines on the chart to match the toggle, after casting the chart to
   * AntennaTraceChart.
   */
  protected void setLimitsState()
  {
    ((AntennaTraceChart) getOurChart()).setShowLimits(settings.getLimitsToggle().booleanValue());
  }
}
