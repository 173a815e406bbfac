/*
 * Shows one-port insertion loss sweeps as an antenna trace chart with a metrics strip underneath,
 * and builds the rows written when a result is saved. The constructor takes reference level and
 * scale from the one-port settings singleton and registers listeners on its start frequency, stop
 * frequency and limits toggle; dispose removes the same three. setMeasurement returns the previous
 * measurement to its pool, keeps the new one and gives the metrics fresh reading fields.
 * createReadingFields lays out readings, optional trace rows and setup data, and shows
 * placeholders for the calibration range when calibration is invalid.
 */
package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.actuators.ActuatorField;
import britevan.infrastructure.analyzer.AntennaTraceAnalyzer;
import britevan.infrastructure.analyzer.AntennaTraceChart;
import britevan.infrastructure.analyzer.OnePortLossTraceChart;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.measurement.twoPortInsertionLoss.InsertionLossMetrics;

import java.awt.Component;

public class OnePortInsertionLossAnalyzer extends AntennaTraceAnalyzer
{
    /* ============================= FIELDS ============================= */

    /* saveTrace tab delimiters strategies */
    private final NumberFieldStrategy freqStrategyTraceSave = new NumberFieldStrategy("Hz");
    /**
     * Both strategies are used only when trace rows are saved: Hz for the X column and decibels
     * for the Y column.
     */
    private final NumberFieldStrategy decibelStrategyTraceSave = new DecibelStrategy(1, false);


    private OnePortInsertionLossMeasurement measurement;
    private OnePortLossMeasurementSettings settings;
    private InsertionLossMetrics metrics;

    /**
     * Kept so that dispose removes exactly the listener instances the constructor registered on
     * the settings singleton.
     */
    private AntennaTraceAnalyzer.XStartListener xStartListener;
    private AntennaTraceAnalyzer.XStopListener xStopListener;

    /* ============================= METHODS ============================= */

    public OnePortInsertionLossAnalyzer()
    {
        super(OnePortLossMeasurementSettings.instance().getRefLevel(),
              OnePortLossMeasurementSettings.instance().getScaleDiv(),
              "1PortInsLossAn");

        xStartListener = new AntennaTraceAnalyzer.XStartListener();
        xStopListener = new AntennaTraceAnalyzer.XStopListener();

        settings = OnePortLossMeasurementSettings.instance();
        metrics = new InsertionLossMetrics();
        settings.getStartFrequency().addValueListener(xStartListener);
        settings.getStopFrequency().addValueListener(xStopListener);
        settings.getLimitsToggle().addValueListener(limitsStateListener);
        // Starts with an automatic X range; setMeasurement switches back to it whenever a manual
        // range has been set since.
        getChart().setManualXRange(false);

        init();
    }

    public void dispose()
    {
        // These removals must mirror the constructor's registrations. Listeners left on the
        // settings singleton would keep calling into a disposed analyzer.
        settings.getStartFrequency().removeValueListener(xStartListener);
        settings.getStopFrequency().removeValueListener(xStopListener);
        settings.getLimitsToggle().removeValueListener(limitsStateListener);

        xStartListener = null;
        xStopListener = null;

        super.dispose();
    }

    protected AntennaTraceChart getLineChart()
    {
        return new OnePortLossTraceChart();
    }
    protected TraceAnalyzer.AverageDynamicLabel getAverageDynamicLabel()
    {
        return new TraceAnalyzer.AverageDynamicLabel(OnePortInsertionLossMeasurement.AVERAGE_TYPE,
                                        OnePortInsertionLossMeasurement.NUM_AVERAGES,
                                        OnePortInsertionLossMeasurement.AVERAGE_COUNT);
    }

    protected Component createBottomPanel()
    {
        return new BorderWrapper(metrics, MeasurementMetrics.BORDER, true);
    }

    public Measurement getMeasurement()
    {
        return measurement;
    }

    protected void setMeasurement(Measurement m)
    {
        // The previous measurement goes back to the static pool that
        // OnePortInsertionLossMeasurement.create draws from, so nothing may use it after this. The
        // null check covers the first call.
        if (measurement != null)
            measurement.recycle();
        TraceChart lineChart = this.getChart();
        if (lineChart.isManualXRange())
        {
            lineChart.setManualXRange(false);
        }
        // Any other measurement type throws ClassCastException here.
        measurement = (OnePortInsertionLossMeasurement) m;
        metrics.setReadingFields(createMyReadingFields());

    }

    public MeasurementMetrics getMeasurementMetrics()
    {
        return metrics;
    }

    public TabDelimitable[] createReadingFields()
    {
        int index = 0;
        OnePortInsertionLossMeasurement measurement = (OnePortInsertionLossMeasurement) getMeasurement();
        // The trace length sizes the array, but the index is later advanced by getTraceLength, so
        // the two must agree for the rows to line up.
        int traceLength = measurement.getTrace().length;

        // numberOfElements for TabDelimitable[]
        int numberOfElements;
        ReadingField[] myReadingFields = createMyReadingFields();
        int myReadingFieldsLen = myReadingFields.length;
        boolean validCal = measurement.isValidCalibration();
        // Four setup entries: sweep start and stop, then calibration start and stop. Only the
        // first two are copied when the calibration is invalid.
        ActuatorField[] setupData = new ActuatorField[4];


        OnePortLossMeasurementSettings s = OnePortLossMeasurementSettings.instance();
        /* fill 'setupData' with start/stop frequency and calibration start/stop frequency */
        setupData[0] = new ActuatorField(s.getStartFrequency());
        setupData[1] = new ActuatorField(s.getStopFrequency());
        setupData[2] = new ActuatorField(s.getCalStartFreq());
        setupData[3] = new ActuatorField(s.getCalStopFreq());

        int setupDataLen = setupData.length;


        TabDelimitable[] td;
        // A setting of 1 means trace rows are saved. For a 256-point trace the rows are 1 reading
        // + 3 headers + 256 points + 2 setup headers + 4 setup rows = 266, which equals 1 + 4 +
        // 256 + 5.
        if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1)
        {
            numberOfElements = myReadingFieldsLen + setupDataLen + traceLength + 5 /* Reserved for Strings(Titles and an Empty Line) */;

            td = new TabDelimitable[numberOfElements];
            /* fill 'td' with Insertion Loss ReadingFields*/
            for (int i = 0; i < myReadingFieldsLen; ++i)
            {
                td[index++] = myReadingFields[i];
            }

            td[index++] = new TraceSaveTabDelimitable("");
            td[index++] = new TraceSaveTabDelimitable("Trace Data");
            td[index++] = new TraceSaveTabDelimitable("X-AXIS\t\tY-AXIS");

            TraceSaveTabDelimitable.fillTabDelimitables(measurement, "Trace", freqStrategyTraceSave, 1, decibelStrategyTraceSave, td, index);
            index += measurement.getTraceLength();
        }
        else
        {
            // Without the trace, only the two setup header strings are extra: 1 reading + 2
            // headers + 4 setup rows = 7.
            numberOfElements = myReadingFieldsLen + setupDataLen + 2 /* Reserved for Strings(Titles and an Empty Line) */;

            td = new TabDelimitable[numberOfElements];
            /* fill 'td' with Insertion Loss ReadingFields*/
            for (int i = 0; i < myReadingFieldsLen; ++i)
            {
                td[index++] = myReadingFields[i];
            }
        }

        // Both branches reach this point, so the setup block always comes last.
        td[index++] = new TraceSaveTabDelimitable("");
        td[index++] = new TraceSaveTabDelimitable("SETUP DATA");

        if (validCal)
        {
            /* fill 'td' with 'setupData' */
            for (int i =0; i < setupDataLen; ++i)
            {
                td[index++] = setupData[i];
            }
        }
        else
        {
            /* fill 'td' with just two (2) 'setupData' actuator fields */
            int t = 2;
            // With an invalid calibration, the two calibration rows become label-plus-dashes
            // strings. That still gives four setup rows, so the array fills exactly.
            for (int i =0; i < t; ++i)
            {
                td[index++] = setupData[i];
            }
            String s1 = s.getCalStartFreq().getLongLabel() + "\t" + "-----";
            td[index++] = new TraceSaveTabDelimitable(s1);

            String s2 = s.getCalStopFreq().getLongLabel() + "\t" + "-----";
            td[index++] = new TraceSaveTabDelimitable(s2);

        }
        return td;
    }
    private ReadingField[] createMyReadingFields()
    {
        // A new array on each call, holding one field for the average insertion loss reading in
        // dB.
        ReadingField[] readings = new ReadingField[]
        {
            new IntegerReadingField(this, "Average Insertion Loss", "dB", OnePortInsertionLossMeasurement.AVERAGE_INSERTION_LOSS, 1000.0, 2),
        };
        return readings;
    }

    protected boolean isValidCalibration(Measurement measurement)
    {
        // Casts, so the measurement must be a OnePortInsertionLossMeasurement.
        return ((OnePortInsertionLossMeasurement) measurement).isValidCalibration();
    }

    protected long getSettingsXstart()
    {
        return OnePortLossMeasurementSettings.instance().getStartFrequency().longValue();
    }
    protected long getSettingsXstop()
    {
        return OnePortLossMeasurementSettings.instance().getStopFrequency().longValue();
    }

    protected String getCalibratedText()
    {
        // Produces the calibrated label followed by the calibration start and stop frequencies in
        // parentheses, separated by " - ".
        return Text.Calibrated
            + " ("+OnePortLossMeasurementSettings.instance().getCalStartFreq().toString()
            + " - "+OnePortLossMeasurementSettings.instance().getCalStopFreq().toString()
            + ")";
    }

    /**
     * Shows or hides the chart's limits to match the current limits toggle in the settings.
     */
    protected void setLimitsState()
    {
        ((AntennaTraceChart)getOurChart()).setShowLimits(settings.getLimitsToggle().booleanValue());
    }
}
