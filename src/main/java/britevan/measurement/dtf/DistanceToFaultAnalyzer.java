/*
 * Drives the distance-to-fault analyzer screen: it binds its labels and chart to the
 * DtfMeasurementSettings singleton and exports the current measurement as tab-delimited fields.
 * The constructor registers listeners that refresh the cable-type and measured-distance labels and
 * re-pan the x-axis when start or stop distances change, and dispose removes exactly that set, so
 * the two lists must stay paired. Distance/frequency mode (0 is frequency mode, 1 is distance
 * mode) decides which stop-distance actuator applies, through getSettingsXstop. setMeasurement
 * must run before getViewStopValue or createReadingFields, which read the measurement and its
 * fault finder.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.actuators.ActuatorField;
import britevan.infrastructure.analyzer.AntennaTraceAnalyzer;
import britevan.infrastructure.analyzer.AntennaTraceChart;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.peakSearch.PeakFinder;
import britevan.infrastructure.readings.ReadingField;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.DistanceStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Conversions;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DistanceToFaultAnalyzer extends AntennaTraceAnalyzer {

	/**
	 * Set only by setMeasurement and null until then; getViewStopValue and createReadingFields
	 * dereference it without a check.
	 */
	private DistanceToFaultMeasurement measurement;

	/**
	 * Shown in the bottom panel and handed each new measurement by setMeasurement.
	 */
	private DtfMetrics metrics = new DtfMetrics();

	protected ELabel cableTypeLabel;

	protected ELabel measuredDistanceLabel;

	protected ValueListener cableTypeValueListener;

	protected ValueListener maxDistanceWindowLabelListener;

	/**
	 * Trace export strategies with one decimal place: decibels for the y column, and feet or
	 * metres for the x column depending on the DTF units setting.
	 */
	private final NumberFieldStrategy decibelStrategyTraceSave = new DecibelStrategy(1,
			false);

	private final NumberFieldStrategy feetStrategyTraceSave = new FixedPointNumberFieldStrategy(1,
			"ft");

	private final NumberFieldStrategy meterStrategyTraceSave = new FixedPointNumberFieldStrategy(1,
			"m");

	/**
	 * The settings singleton, cached so dispose removes listeners from the same actuators the
	 * constructor registered them on.
	 */
	private DtfMeasurementSettings settings;

	/**
	 * Listener which responds to changes in the DTF units system setting.
	 */
	private ValueListener unitsListener = new ValueListener() {
		private String listenerName = ".unitsListener";
		private String baseName = null;

		// Builds the name lazily, because the base name comes from the enclosing analyzer: the
		// first call prefixes it once and later calls return the cached result; the other
		// listeners below use the same pattern.
		public String getListenerName() {
			if (baseName == null) {
				baseName = getListenerBaseName();
				listenerName = baseName + listenerName;
			}
			return listenerName;
		}

		// Only the axis strategy and unit conversion change, so the chart keeps its data and is
		// re-labelled in the new units.
		public void valueChanged(ValueInterface actuator) {
			// Update the x-axis labels to show the proper unit of measurements
			configureChartXAxis(getChart());
		}

	};

	/*
	 * Listener that responds to changes of the frequency mode stop distance
	 */
	private ValueListener displayDistanceListener = new ValueListener() {
		private String listenerName = ".displayDistListener";
		private String baseName = null;

		public String getListenerName() {
			if (baseName == null) {
				baseName = getListenerBaseName();
				listenerName = baseName + listenerName;
			}
			return listenerName;
		}

		// Acts only in frequency mode, where this actuator supplies the stop distance; in distance
		// mode the distanceListener handles panning instead.
		public void valueChanged(ValueInterface actuator) {
			DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
			// Check if we are now in frequency mode
			if (settings.getDistFreqMode().intValue() == 0) { //Freq mode	        
				//Update the trace display for the new start and stop distances
				panXaxis(settings.getStartDistance().longValue(), actuator.longValue());
			}
		}
	};

	/*
	 * Listener that responds to changes of the distance mode stop distance
	 */
	private ValueListener distanceListener = new ValueListener() {
		private String listenerName = ".distanceListener";
		private String baseName = null;

		public String getListenerName() {
			if (baseName == null) {
				baseName = getListenerBaseName();
				listenerName = baseName + listenerName;
			}
			return listenerName;
		}

		// Mirror of displayDistanceListener: reacts only in distance mode, where the distance
		// actuator is the stop distance.
		public void valueChanged(ValueInterface actuator) {
			DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
			// Check if we are now in distance mode
			if (settings.getDistFreqMode().intValue() == 1) { // Distance mode
				//Update the trace display for the new start and stop distances
				panXaxis(settings.getStartDistance().longValue(), actuator.longValue());
			}
		}
	};

	/*
	 * Listener that reponds to setting of the start distance	
	 */
	private ValueListener startDistanceListener = new ValueListener() {
		private String listenerName = ".startDistanceListener";
		private String baseName = null;

		public String getListenerName() {
			if (baseName == null) {
				baseName = getListenerBaseName();
				listenerName = baseName + listenerName;
			}
			return listenerName;
		}

		// Pans with the stop distance of the current mode.
		public void valueChanged(ValueInterface actuator) {
			// getSettingsXstop picks the stop distance of whichever mode is active, so a start
			// change always pans against the stop that is in effect.
			long newStart = actuator.longValue();
			long stopDistance = getSettingsXstop();
			//Update the trace display for the new start and stop distances
			panXaxis(newStart, stopDistance);
		}
	};

	/**
	 * Passes the DTF reference-level and scale-per-division actuators to the base analyzer, then
	 * wires the settings listeners.
	 */
	DistanceToFaultAnalyzer() {
		super(DtfMeasurementSettings.instance().getRefLevel(), DtfMeasurementSettings.instance()
				.getScaleDiv(), "DtfAnalyzer");

		settings = DtfMeasurementSettings.instance();

		cableTypeLabel = new ELabel(Text.Cable_Type, VALUE_COLOR, VALUE_FONT);
		measuredDistanceLabel = new ELabel("", VALUE_COLOR, VALUE_FONT, 4,
				1);

		listenToActuator(settings.getFaultIndicator());

		maxDistanceWindowLabelListener = new ValueListener() {
			private String listenerName = ".maxDistWindowLabelListener";
			private String baseName = null;

			public String getListenerName() {
				if (baseName == null) {
					baseName = getListenerBaseName();
					listenerName = baseName + listenerName;
				}
				return listenerName;
			}

			public void valueChanged(ValueInterface actuator) {
				updateMeasuredDistanceLabel();
			}

		};

		cableTypeValueListener = new ValueListener() {
			private String listenerName = ".cableTypeValueListener";
			private String baseName = null;

			public String getListenerName() {
				if (baseName == null) {
					baseName = getListenerBaseName();
					listenerName = baseName + listenerName;
				}
				return listenerName;
			}

			public void valueChanged(ValueInterface actuator) {
				updateCableTypeLabel();
			}

		};

		// Attenuation and velocity share the cable-type listener because the custom-cable label
		// (type 0) prints both values; every registration here has a matching removal in dispose.
		settings.getCableType().addValueListener(cableTypeValueListener);
		settings.getCableAttenuation().addValueListener(cableTypeValueListener);
		settings.getCableVelocity().addValueListener(cableTypeValueListener);
		settings.getCalcDist().addValueListener(maxDistanceWindowLabelListener);
		settings.getDistFreqMode().addValueListener(maxDistanceWindowLabelListener);
		settings.getDistance().addValueListener(distanceListener);
		settings.getFreqModeStopDistance().addValueListener(displayDistanceListener);
		settings.getStartDistance().addValueListener(startDistanceListener);
		settings.getLimitsToggle().addValueListener(limitsStateListener);
		SystemMeasurementSettings.instance().getDtfUnits().addValueListener(unitsListener);
		// Fills both labels from the current settings so they are correct before any listener
		// fires.
		updateMeasuredDistanceLabel();
		updateCableTypeLabel();

		// Reset the manual x range initially
		getChart().setManualXRange(false);
		init();
		// Fires the limits toggle once so its listeners, including limitsStateListener registered
		// above, apply the current limit state to the chart.
		settings.getLimitsToggle().fireValueChanged();
	}

	/**
	 * Removes every listener the constructor added, from the same actuators, before the base class
	 * is disposed.
	 */
	public void dispose() {
		settings.getCableType().removeValueListener(cableTypeValueListener);
		settings.getCableAttenuation().removeValueListener(cableTypeValueListener);
		settings.getCableVelocity().removeValueListener(cableTypeValueListener);
		settings.getCalcDist().removeValueListener(maxDistanceWindowLabelListener);
		settings.getDistFreqMode().removeValueListener(maxDistanceWindowLabelListener);
		settings.getDistance().removeValueListener(distanceListener);
		settings.getFreqModeStopDistance().removeValueListener(displayDistanceListener);
		settings.getStartDistance().removeValueListener(startDistanceListener);
		settings.getLimitsToggle().removeValueListener(limitsStateListener);
		SystemMeasurementSettings.instance().getDtfUnits().removeValueListener(unitsListener);
		super.dispose();
	}

	/**
	 * Update the measurement distance label
	 */
	private void updateMeasuredDistanceLabel() {
		// In frequency mode the label shows the calculated distance, for example
		// "<Measured_Distance>: <calcDist>"; in distance mode it is blank. Both mode and calcDist
		// changes trigger this through maxDistanceWindowLabelListener.
		DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
		String label; 

		if(settings.getDistFreqMode().intValue() == 0)
		{
			label = Text.Measured_Distance + ": " + settings.getCalcDist();
		}
		else
		{
			label = "";
		}
		
		measuredDistanceLabel.setChunk(0, label);
	}

	/**
	 * Update the cable type label
	 */
	private void updateCableTypeLabel() {
		// Cable type 1 shows the selected RG list entry, 2 the selected HLX entry, and 0 a custom
		// cable as "<Cable_Type>: <Atten>: a <Vel>: v"; any other value leaves only the prefix.
		DtfMeasurementSettings settings = DtfMeasurementSettings.instance();
		int index = settings.getCableType().getSelectedValue().intValue();
		if (index == 1) {
			cableTypeLabel.setChunk(0, Text.Cable_Type + ": "
					+ settings.getRgCableList().getSelectedValue().getLabel());
		} else if (index == 2) {
			cableTypeLabel.setChunk(0, Text.Cable_Type + ": "
					+ settings.getHlxCableList().getSelectedValue().getLabel());
		} else if (index == 0) {
			cableTypeLabel.setChunk(0, Text.Cable_Type + ": " + Text.Atten + ": "
					+ settings.getCableAttenuation().toString() + " " + Text.Vel + ": "
					+ settings.getCableVelocity().toString());
		} else {
			cableTypeLabel.setChunk(0, Text.Cable_Type + ": ");

		}
	}

	/**
	 * Return the stop value or Max Distance in this case
	 * for the current view
	 */
	public long getViewStopValue()
	{
		// Delegates to the measurement, so it needs setMeasurement to have been called first.
		return measurement.getActiveDistance();
	}

	protected AntennaTraceChart getLineChart() {
		// Draws at most four fault indicators, the same count createReadingFields exports as DTF 1
		// to DTF 4.
		DistanceToFaultChart chart = new DistanceToFaultChart(4);

		// want labels on the x axis
		chart.setDrawXAxisLabels(true);
		configureChartXAxis(chart);

		return chart;
	}

	/**
	 * Configure the chart for the current DTF measurement units
	 */
	private void configureChartXAxis(TraceChart chart) {
		// Raw distances are in centimetres, as the 100 and 30.48 divisors used in the export also
		// assume: feet are shown with no decimals via cm-to-ft, and metres with one decimal via
		// cm-to-m.
		if( SystemMeasurementSettings.instance().getDtfUnits().intValue() == SystemMeasurementSettings.VALUE_FEET )
		{
			chart.setxAxisStrategy(new FixedPointNumberFieldStrategy(0, "ft"));
			chart.setxAxisConversion(Conversions.cmToFt());
		}
		else
		{
			chart.setxAxisStrategy(new FixedPointNumberFieldStrategy(1, "m"));
			chart.setxAxisConversion(Conversions.cmToM());
		}
	}

	protected JComponent makeTopPanel()
	{
		// A two-by-two grid: cable type, measured distance, calibration status, and the current
		// marker description.
		JPanel top = new JPanel( new GridLayout( 2, 2 ) );
		top.setBackground( null );

		top.add( cableTypeLabel );
        top.add( measuredDistanceLabel );
		top.add( addLabel( new DynamicLabel( 3,
											        VALUE_COLOR,
											        VALUE_FONT ) {
			protected String formatValue( Measurement measurement ) {
				// The calibrated text includes the calibration frequency range chosen by mode in
				// getCalibratedText.
				return isValidCalibration( measurement ) ?
						getCalibratedText() : getUncalibratedText();
			}
		} ) );
		top.add( addLabel( new DynamicLabel( "marker", 4,
											        VALUE_COLOR,
											        VALUE_FONT ) {
			protected String formatValue( Measurement measurement ) {
				return getCurrentMarkerDescription();
				}
			} ) );
		return top;
	}

	protected Component createBottomPanel()
	{
		// The metrics panel, wrapped in a border, forms the bottom of the screen.
		return new BorderWrapper( metrics, MeasurementMetrics.BORDER, true );
	}

	protected AverageDynamicLabel getAverageDynamicLabel()
	{
		return new AverageDynamicLabel( DistanceToFaultMeasurement.AVERAGE_TYPE,
										                DistanceToFaultMeasurement.NUM_AVERAGES,
										                DistanceToFaultMeasurement.AVERAGE_COUNT );
	}

	// Adds nothing
	protected void addXAxisLabels(GridBagConstraints c, GridBagLayout gridbag)
    {
    }

	public Measurement getMeasurement() {
		return measurement;
	}

	protected void setMeasurement(Measurement measurement) {
		// The previous measurement is recycled before it is replaced.
		if (this.measurement != null)
			this.measurement.recycle();

		TraceChart chart = getChart();
		// Dropping a manual x range lets the new measurement be shown over the settings' full
		// distance span.
		if (chart.isManualXRange()) {
			chart.setManualXRange(false);
		}

		// The cast means any non-DTF measurement throws a ClassCastException here.
		this.measurement = (DistanceToFaultMeasurement) measurement;
		metrics.setMeasurement(this.measurement);
	}

	public MeasurementMetrics getMeasurementMetrics()
	{
		return metrics;
	}

	public TabDelimitable [] createReadingFields()
	{
		// Twelve readings: four faults with three fields each, return loss, distance in metres and
		// distance in feet.
		ReadingField[] fields = new ReadingField[12];
		// The finder's peaks are the fault positions; only the first four are exported.
		PeakFinder finder = measurement.createFaultFinder();

		// Create setup field array
		ActuatorField[] setupFields = null;
		// Seven setup fields, in order: start distance, stop distance, calibration start and stop
		// frequencies, cable choice, attenuation and velocity.
		setupFields = new ActuatorField[7];
		DtfMeasurementSettings settings = DtfMeasurementSettings.instance();

		setupFields[0] = new ActuatorField(settings.getStartDistance());

		// The exported stop distance follows the active mode, as in getSettingsXstop.
		if (settings.getDistFreqMode().intValue() == 0) {
			setupFields[1] = new ActuatorField(settings.getFreqModeStopDistance());
		} else {
			setupFields[1] = new ActuatorField(settings.getDistance());
		}

		setupFields[2] = new ActuatorField(settings.getCalStartFreq());
		setupFields[3] = new ActuatorField(settings.getCalStopFreq());

		// The cable slot holds the actuator that names the cable: the type itself for a custom
		// cable, otherwise the selected RG or HLX list.
		switch (settings.getCableType().intValue()) {
		case 0:
			setupFields[4] = new ActuatorField(settings.getCableType());
			break;
		case 1:
			setupFields[4] = new ActuatorField(settings.getRgCableList());
			break;
		case 2:
			setupFields[4] = new ActuatorField(settings.getHlxCableList());
			break;
		}

		setupFields[5] = new ActuatorField(settings.getCableAttenuation());
		setupFields[6] = new ActuatorField(settings.getCableVelocity());

		int argIndex = 0;
		// Each fault writes three consecutive slots, so argIndex steps 0, 3, 6, 9.
		for (int i = 0; i < 4; i++, argIndex += 3) {

			boolean markerExists = i < finder.getNumPeaks();

			// If the marker exists, the x and y value exist as well
			int index = -1;
			// The peak's x value is mapped back to a trace index; when there is no peak the index
			// stays -1 and is never used, because the sentinel replaces every value.
			if (markerExists)
				index = measurement.getIndexForXValue(finder.getPeakXValue(i));

			// In the case that no marker exists, this specifies the value used 
			// to flag a non-existent marker
			long unavailableValue = -333000;

			// Formats value divided by divisor: a trace value of -14320 with divisor 1000 gives
			// -14.32 dB, and 3500 cm gives 35.0 m with divisor 100 or 114.8 ft with 30.48.
			class FaultField extends ReadingField {
				private final float divisor;
				private final int decimalPlace;
				private final long value;

				// The divisor converts the raw value into the displayed units
				public FaultField(String name, String units, float divisor, int decimalPlace,
						long value) {
					super(name, units, -1);
					this.divisor = divisor;
					this.decimalPlace = decimalPlace;
					this.value = value;
				}

				public String getValue() {
					if (value == -333000L)
						return "-----";
					else
						return formatValue(value / divisor, decimalPlace);
				}
			}

			fields[argIndex + 0] = new FaultField("DTF " + (i + 1) + " Return Loss", "dB", 1000F,
					1, markerExists ? measurement.getTrace()[index] : unavailableValue);

			// Linear interpolation from trace index to centimetres, multiplying before dividing to
			// keep integer precision: start 0, stop 10000, trace length 500 and index 100 give 100
			// × 10000 / 500 = 2000 cm, which is 20.0 m.
			long distanceValue = (index * (getSettingsXstop() - getSettingsXstart()) / measurement
					.getTraceLength()) + getSettingsXstart();

			fields[argIndex + 1] = new FaultField("DTF " + (i + 1) + " Distance in meters",
					"meters", 100F, 1, markerExists ? distanceValue : unavailableValue);

			fields[argIndex + 2] = new FaultField("DTF " + (i + 1) + " Distance in feet", "feet",
					30.48f, 1, markerExists ? distanceValue : unavailableValue);
		}

		TabDelimitable[] monitorFields = null;
        int numDataPoints = 0;
        int numReadings = 0;
        int numSetups = 0;
        int argNdx = 0;

        numDataPoints = measurement.getTrace().length;
        numReadings = fields.length;
        numSetups = setupFields.length;
        argNdx = 0;

        // With trace data the array holds readings, points, three trace header lines, two setup
        // header lines and the setups, for example 12 + 500 + 5 + 7 = 524; without trace data it
        // holds only readings, the two setup headers and the setups.
        if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1) {
            monitorFields = new TabDelimitable[numReadings + numDataPoints + 5 + numSetups];
        } else {
            monitorFields = new TabDelimitable[numReadings + 2 + numSetups];
        }
        for (int i = 0; i < numReadings; i++) {
            monitorFields[argNdx++] = fields[i];
        }

		/*
		 * Build trace data in format below
		 * 
		 * 
		 * Trace Data 
		 * X-AXIS	Y-AXIS
		 * 35.0m	-14.32dB
		 * 35.5m	-14.32dB
		 * 36.0m	-14.32dB
		 * ...
		 */
        if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1) {
            monitorFields[argNdx++] = new TraceSaveTabDelimitable("");
            monitorFields[argNdx++] = new TraceSaveTabDelimitable("Trace Data");
            monitorFields[argNdx++] = new TraceSaveTabDelimitable("X-AXIS\t\tY-AXIS");

            // Total distance covered by the trace
            long totalDist = getSettingsXstop() - getSettingsXstart();
            long distPerStep = totalDist;

            // Start displaying with this value
            long startDist = getSettingsXstart();


            NumberFieldStrategy xStrategy = null;
            if ( SystemMeasurementSettings.instance().getDtfUnits().intValue() == SystemMeasurementSettings.VALUE_FEET )
            {
                xStrategy = feetStrategyTraceSave;
                distPerStep = Conversions.cmToFt().convert(distPerStep);
                startDist = Conversions.cmToFt().convert(startDist);
            }
            else
            {
                xStrategy = meterStrategyTraceSave;
                distPerStep = Conversions.cmToM().convert(distPerStep);
                startDist = Conversions.cmToM().convert(startDist);
            }

            // A zero or negative span is forced to 1 so the x column still advances.
            if (distPerStep <= 0)
                distPerStep = 1;

            double startValue = startDist;
            double step;
            // Dividing by points − 1 makes the last row land on the stop distance, for example a
            // span of 100 over 501 points gives a step of 0.2; one or zero points would divide by
            // zero, so the step falls back to 1.0.
            if(( numDataPoints - 1 ) <= 0)
            {
            	step = 1.0;
            }
            else
            {
            	step = (double) distPerStep / (double) (numDataPoints - 1);
            }

            int values[] = measurement.getTrace();
            for (int i = 0; i < numDataPoints; i++) {
                // Each x value is truncated to a long before formatting, and the y value is the
                // raw trace value under the decibel strategy.
                monitorFields[argNdx++] = new TraceSaveTabDelimitable("Trace", xStrategy, (long) (startValue + step * i), "", decibelStrategyTraceSave, values[i]);
            }
        }

        // Setup data
        monitorFields[argNdx++] = new TraceSaveTabDelimitable("");
        monitorFields[argNdx++] = new TraceSaveTabDelimitable("SETUP DATA");

        // Both branches write numSetups entries, which keeps argNdx within the array size computed
        // above: uncalibrated output keeps the start and stop distances, replaces the two
        // calibration frequencies with "label\t-----", and copies the rest from index 4 on.
        boolean validCal = measurement.isCalibrated();
        if (validCal) {
            for (int i = 0; i < numSetups; i++) {
                monitorFields[argNdx++] = setupFields[i];
            }
        } else {
            //Output start and stop distances
            monitorFields[argNdx++] = setupFields[0];
            monitorFields[argNdx++] = setupFields[1];

            String startFrequencyDataPoint = settings.getCalStartFreq().getLongLabel()
            + "\t-----";
            monitorFields[argNdx++] = new TraceSaveTabDelimitable(startFrequencyDataPoint);

            String stopFrequencyDataPoint = settings.getCalStopFreq().getLongLabel()
            + "\t-----";

            monitorFields[argNdx++] = new TraceSaveTabDelimitable(stopFrequencyDataPoint);
            for (int i = 4; i < numSetups; i++) {
                monitorFields[argNdx++] = setupFields[i];
            }
        }

        return monitorFields;
	}

	/**
	 * Return the strategy that this chart will use to display the x-axis numbers.
	 */
	public NumberFieldStrategy getXAxisStrategy() {
		return DistanceStrategy.instance();
	}

	protected long getSettingsXstart() {
		// Start distance in centimetres, shared by both modes.
		return DtfMeasurementSettings.instance().getStartDistance().longValue();
	}

	protected long getSettingsXstop() {
		DtfMeasurementSettings settings = DtfMeasurementSettings.instance();

		// Frequency mode (0) uses the frequency-mode stop distance; any other mode value uses the
		// distance actuator.
		if (settings.getDistFreqMode().intValue() == 0) {
			return settings.getFreqModeStopDistance().longValue();
		}
		else
		{
			return settings.getDistance().longValue();
		}
	}

	/**
	 * Is the current measurement validly calibrated?
	 */
	protected boolean isValidCalibration(Measurement measurement) {
		// Casts like setMeasurement does, so a non-DTF measurement throws here as well.
		return ((DistanceToFaultMeasurement)measurement).isCalibrated();
	}

	/**
	 * Returns the calibrated message with the calibration frequency range
	 */
	protected String getCalibratedText() {
		// Frequency mode shows the stored calibration range, and distance mode shows the automatic
		// calibration start and stop frequencies instead.
		if( DtfMeasurementSettings.instance().getDistFreqMode().intValue() == 0 )
		{
			return Text.Calibrated + "(" 
			+ DtfMeasurementSettings.instance().getCalStartFreq().toString()
			+ " - "
			+ DtfMeasurementSettings.instance().getCalStopFreq().toString()
			+ ")";
		}
		else
		{
			return Text.Calibrated + "("
			+ DtfMeasurementSettings.instance().getAutoCalStartFreq().toString()
			+ " - "
			+ DtfMeasurementSettings.instance().getAutoCalStopFreq().toString()
			+ ")";
		}
	}

	/*
	 * Tell the chart whether to show the limit line
	 */
	protected void setLimitsState() {		
		((AntennaTraceChart) getOurChart()).setShowLimits(settings.getLimitsToggle().booleanValue());		
	}
}
