/*
 * Shows return-loss sweeps. The constructor builds the chart from the return-loss settings
 * singleton and subscribes listeners to its start frequency, stop frequency and limits toggle.
 * dispose unsubscribes those same three listeners before dropping the settings reference. Each
 * measurement passed to setMeasurement recycles the previous one into the measurement pool and
 * clears manual x-range mode; the getters, reading fields and export layout then read from that
 * current ReturnLossMeasurement. createReadingFields turns it into tab-delimited rows for saving:
 * best and worst readings, optional trace points, then the setup frequencies, with the calibration
 * range written as values or as dashes depending on calibration state.
 */
package britevan.measurement.returnLoss;

import britevan.infrastructure.actuators.ActuatorField;
import britevan.infrastructure.analyzer.AntennaTraceAnalyzer;
import britevan.infrastructure.analyzer.AntennaTraceChart;
import britevan.infrastructure.analyzer.ReturnLossTraceChart;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.readings.IntegerReadingField;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DBToSWRStrategy;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.MultiplexingNumberStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.Color;
import java.awt.Component;

public class ReturnLossAnalyzer extends AntennaTraceAnalyzer
{

	// These strategies are used when writing out the trace data
	private final NumberFieldStrategy freqStrategyTraceSave     = new NumberFieldStrategy("Hz");
	/**
	 * Both strategies are passed only to fillTabDelimitables in createReadingFields, as the
	 * frequency and decibel formatting of the saved trace rows, and are kept apart from the
	 * chart's own axis strategies.
	 */
	private final NumberFieldStrategy decibelStrategyTraceSave = new DecibelStrategy(1, false);

	/**
	 * Current measurement. It is replaced only through setMeasurement, which recycles the previous
	 * instance into the shared pool, so no code should keep using an old one after a new one
	 * arrives.
	 */
	private ReturnLossMeasurement measurement;
    private ReturnLossMetrics     metrics;

	/**
	 * Created once per analyzer so that dispose passes the very same listener objects to
	 * removeValueListener that the constructor passed to addValueListener.
	 */
	private XStartListener xStartListener = new XStartListener();
	private XStopListener  xStopListener  = new XStopListener();

	/**
	 * Set in the constructor and nulled in dispose; setLimitsState dereferences it, so that method
	 * must not run after dispose.
	 */
	ReturnLossMeasurementSettings settings;

	// --------------------------------------------------------------------------------

	public ReturnLossAnalyzer()
	{
		// The settings field cannot be used here because fields are assigned only after the
		// superclass constructor returns, so the singleton is read directly for the reference
		// level and scale per division.
		super(ReturnLossMeasurementSettings.instance().getRefLevel(), ReturnLossMeasurementSettings.instance().getScaleDiv(), "RetLossAn");
		metrics = new ReturnLossMetrics();
		settings       = ReturnLossMeasurementSettings.instance();
		settings.getStartFrequency().addValueListener(xStartListener);
		settings.getStopFrequency ().addValueListener(xStopListener);
		settings.getLimitsToggle  ().addValueListener(limitsStateListener);
		// Don't use manual x range for Return Loss
		getChart().setManualXRange(false);
		// Runs only after metrics, settings and the three listeners are in place.
		init();
		// force the limits to show if necessary
		settings.getLimitsToggle().fireValueChanged();
	}

	public void dispose()
	{
		// Removes the same three listeners the constructor added, so the settings singleton no
		// longer calls back into this analyzer once it is disposed.
		settings.getStartFrequency().removeValueListener(xStartListener);
		settings.getStopFrequency ().removeValueListener(xStopListener);
		settings.getLimitsToggle  ().removeValueListener(limitsStateListener);
		settings       = null;

		super.dispose();
	}

	protected TraceAnalyzer.AverageDynamicLabel getAverageDynamicLabel()
	{
		return new TraceAnalyzer.AverageDynamicLabel(ReturnLossMeasurement.AVERAGE_TYPE, ReturnLossMeasurement.NUM_AVERAGES, ReturnLossMeasurement.AVERAGE_COUNT);
	}

	// --------------------------------------------------------------------------------

	protected Component createBottomPanel()
	{
		return new BorderWrapper(metrics, MeasurementMetrics.BORDER, true);
	}

	// --------------------------------------------------------------------------------

	public Measurement getMeasurement()
	{
		return this.measurement;
	}

    protected void setMeasurement(Measurement value)
    {
		// On the first call the field is null and nothing is recycled; otherwise the outgoing
		// measurement goes back to the pool before it is replaced.
		if (measurement != null)
			measurement.recycle();

		// Make sure we're not in manual x range mode if we get a measurement
        TraceChart traceChart = getChart();
        if (traceChart.isManualXRange())
            traceChart.setManualXRange(false);

        // Any Measurement that is not a ReturnLossMeasurement fails here with ClassCastException.
        measurement = (ReturnLossMeasurement)value;
    }

	protected Color            getDataBackgroundColor ()
	{
		return MenuPanel.BG_COLOR;
	}

	public MeasurementMetrics getMeasurementMetrics ()
	{
		return this.metrics;
	}

	// --------------------------------------------------------------------------------

    public britevan.infrastructure.mainScreens.TabDelimitable[] createReadingFields ()
	{
		// A measurement must already be set; with none, rtnMeasurement is null and reading the
		// trace length throws.
		ReturnLossMeasurement  rtnMeasurement  = (ReturnLossMeasurement)getMeasurement ();
        int                     traceLength     = rtnMeasurement.getTrace ().length;
		int                     offset          = 0;
		int                     index           = 0;
        ReadingField[]         fields          = createMyReadingFields ();
        int                     fieldsLength    = fields.length;
        ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();
        ActuatorField[]        actuators       = new ActuatorField[] { new ActuatorField(settings.getStartFrequency()), 
                                                                        new ActuatorField(settings.getStopFrequency()), 
                                                                        new ActuatorField(settings.getCalStartFreq()), 
                                                                        new ActuatorField(settings.getCalStopFreq()) };    // 4
        int                     actuatorsLength = actuators.length; // 4
        TabDelimitable[]   tabDelimitables;

		// Only create the trace data fields if this is set true, but we always create the setup
		// ones.
		if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1)
		{
			// With trace data the array holds 6 reading fields, 3 header rows, one row per trace
			// point, then a blank row, the SETUP DATA row and 4 setup rows, which is fieldsLength
			// + actuatorsLength + traceLength + 5; a 256-point trace gives 271 slots.
			tabDelimitables = new TabDelimitable[fieldsLength + actuatorsLength + traceLength + 5];
			for (int i=0; i < fieldsLength; i++)
				tabDelimitables [index++] = fields [i];

            tabDelimitables [index++] = new TraceSaveTabDelimitable ("");
            tabDelimitables [index++] = new TraceSaveTabDelimitable ("Trace Data");
            tabDelimitables [index++] = new TraceSaveTabDelimitable ("X-AXIS\t\tY-AXIS");

			// Trace rows start right after the 6 fields and 3 header rows, at index 9 since offset
			// is 0; fillTabDelimitables writes into the array without moving index, so index is
			// advanced past the trace rows by hand afterwards.
			TraceSaveTabDelimitable.fillTabDelimitables (rtnMeasurement, "Trace", freqStrategyTraceSave, 1,
			                                             decibelStrategyTraceSave, tabDelimitables, offset + fieldsLength + 3);

			index += rtnMeasurement.getTrace().length;
		}
		else
		{
			// Without trace data only the 6 fields, the blank and SETUP DATA rows and the 4 setup
			// rows are written: 12 slots.
			tabDelimitables = new TabDelimitable[fieldsLength + actuatorsLength + 2];
			for (int i=0; i < fieldsLength; i++)
				tabDelimitables [index++] = fields [i];
		}

        tabDelimitables [index++] = new TraceSaveTabDelimitable (""); 
        tabDelimitables [index++] = new TraceSaveTabDelimitable ("SETUP DATA");
        // Either branch fills exactly 4 setup slots, so the array ends full in both cases; without
        // a valid calibration, each end of the calibration range is written as its long label
        // followed by dashes instead of the actuator value.
        if (rtnMeasurement.isValidCalibration ())
        {
            for (int i=0; i < actuatorsLength; i++)
            {
                tabDelimitables [index++] = actuators [i];
            }
        }
        else
        {
            for (int i=0; i < 2; i++)
            {
                tabDelimitables [index++] = actuators [i];
            }

            String calLabel = settings.getCalStartFreq ().getLongLabel () + "\t" + "-----";
            tabDelimitables [index++] = new TraceSaveTabDelimitable (calLabel);

            calLabel = settings.getCalStopFreq ().getLongLabel () + "\t" + "-----";
            tabDelimitables [index++] = new TraceSaveTabDelimitable (calLabel);
        }

		return tabDelimitables;
	}

	// --------------------------------------------------------------------------------

	protected AntennaTraceChart getLineChart()
	{
		return new ReturnLossTraceChart();
	}

	// --------------------------------------------------------------------------------

    private ReadingField[] createMyReadingFields()
    {
        ReadingField[] fields;

        // Best rows map to the MINIMUM_PT indices and Worst rows to the MAX_PT indices of
        // ReturnLossMeasurement; each field gets this analyzer, one of those indices and the same
        // 1000.0 and 3 arguments.
        fields = new ReadingField[] {
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Best).append(" ").append(Text.Frequency).toString(), "MHz",
                                        ReturnLossMeasurement.MINIMUM_PT_FREQ, 1000.00d, 3), 
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Best).append(" ").append(Text.Return_Loss).toString(), "dB",
                                        ReturnLossMeasurement.MINIMUM_PT_LOSS, 1000.0d, 3), 
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Best).append(" ").append(Text.SWR).toString(), "",
                                        ReturnLossMeasurement.MINIMUM_PT_SWR, 1000.0d, 3), 
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Worst).append(" ").append(Text.Frequency).toString(), "MHz",
                                        ReturnLossMeasurement.MAX_PT_FREQ, 1000.0d, 3), 
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Worst).append(" ").append(Text.Return_Loss).toString(), "dB",
                                        ReturnLossMeasurement.MAX_PT_LOSS, 1000.0d, 3),
                                    new IntegerReadingField(this, new StringBuffer().append(Text.Worst).append(" ").append(Text.SWR).toString(), "",
                                        ReturnLossMeasurement.MAX_PT_SWR, 1000.0d, 3),
                                   };

        return fields;
    }

	// --------------------------------------------------------------------------------

	protected boolean isValidCalibration(Measurement measurement)
	{
		return ((ReturnLossMeasurement)measurement).isValidCalibration ();
	}

	// --------------------------------------------------------------------------------

	public NumberFieldStrategy getYAxisNormalStrategy()
	{
		// Combines the inherited y-axis formatting and a DBToSWRStrategy in one
		// MultiplexingNumberStrategy with the separator ", ".
		return new MultiplexingNumberStrategy(super.getYAxisNormalStrategy(), new DBToSWRStrategy(), ", ");
	}

	// --------------------------------------------------------------------------------

	protected long getSettingsXstart()
	{
		// Returns the setting's raw long value, the same unit ReturnLossMeasurement produces when
		// getTraceStartValue multiplies its start reading by 1000.
		return ReturnLossMeasurementSettings.instance().getStartFrequency().longValue();
	}

	protected long getSettingsXstop()
	{
		return ReturnLossMeasurementSettings.instance().getStopFrequency().longValue();
	}

	protected String getCalibratedText()
	{
		// Produces the Calibrated text followed by the calibration start and stop settings' string
		// forms in parentheses, separated by " - ".
		return new StringBuffer().append(Text.Calibrated).append(" (").append(
			ReturnLossMeasurementSettings.instance().getCalStartFreq().toString()).append(" - ").append(
				ReturnLossMeasurementSettings.instance().getCalStopFreq().toString()).append(")").toString();
	}
	
	/**
	 * Shows or hides limits on the chart according to the toggle's current value; the constructor
	 * fires the toggle once so this state is applied from the start.
	 */
	protected void setLimitsState()
	{
		((AntennaTraceChart)getOurChart()).setShowLimits(settings.getLimitsToggle().booleanValue());
	}
}
