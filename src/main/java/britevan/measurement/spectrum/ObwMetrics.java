package britevan.measurement.spectrum;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.widgets.DynamicLabel;

import java.util.Vector;

/** During an OBW measurement, the NON-monitor spectrum display has a various fields that should be updated.  Here is a long list of those fields. */
class ObwMetrics extends britevan.infrastructure.metrics.MeasurementMetrics {

	/** Builds the OBW metrics. */
	ObwMetrics() {
		// Three columns (label, gap, value) and two rows of 25. The constraints below are "column,
		// row, fill, centre".
		setLayout( new britevan.infrastructure.tablelayout.TableLayout( new float[][] { { 0.48f, 0.04f, 0.48f }, { 25.0f, 25.0f } } ) );

		add( new britevan.infrastructure.widgets.ELabel( britevan.infrastructure.util.Text.Occupied_BW, labelColor, labelFont, 4, 2 ), "0, 0, f, c" );
		// addLabel registers the label, so setMeasurement refreshes it. Reading 4 here and reading
		// 5 below must match the ids in getTabDelimitables.
		add( addLabel( new britevan.infrastructure.widgets.DynamicLabel( 3, valueColor, valueFont ) {
			protected String formatValue( Measurement m ) {
				return freq.format( m.getLongReadingValue( 4 ) );
			}
		} ), "2, 0, f, c" );

		add( new britevan.infrastructure.widgets.ELabel( britevan.infrastructure.util.Text.Occupied_PWR, labelColor, labelFont, 4, 2 ), "0, 1, f, c" );
		add( addLabel( new britevan.infrastructure.widgets.DynamicLabel( 3, valueColor, valueFont ) {
			protected String formatValue( Measurement m ) {
				return dBm.format( m.getLongReadingValue( 5 ) );
			}
		} ), "2, 1, f, c" );
	}

	/**
	 * Releases the labels, the child components and the measurement reference.
	 */
	public void dispose() {
		labels.removeAllElements();
		labels = null;
		removeAll();
		meas = null;
	}

	/** Registers the given label for measurement updates.
	@param dl The label to add.
	@return The label just added. */
	private britevan.infrastructure.widgets.DynamicLabel addLabel( britevan.infrastructure.widgets.DynamicLabel dl ) {
		getLabels().addElement( dl );
		return dl;
	}

	/** Gets the labels used by this display. */
	public Vector getLabels() {
		return labels;
	}

	public void setMeasurement( britevan.infrastructure.measurement.Measurement value ) {
		meas = value;
		// Every registered label reformats itself from the new measurement.
		DynamicLabel.updateLabelsForMeasurement( getLabels(), meas );
	}

	static final FrequencyStrategy freq = FrequencyStrategy.createWithMaxDecimalPlaces( 3 );
	static final britevan.infrastructure.strategies.NumberFieldStrategy dBm=new britevan.infrastructure.strategies.DecibelStrategy( 1, true );
	private Measurement meas;
	private Vector labels = new Vector();

	// Create a TabDelimitable for the monitor mode copy/paste chart operations
	public TabDelimitable[] getTabDelimitables()
	{
		// Same two readings as the displayed rows: 4 for bandwidth, 5 for power.
		TabDelimitable[] valueSources = new TabDelimitable[2];
		valueSources[0] = new ObwValueSource( britevan.infrastructure.util.Text.Occupied_BW, freq, 4 );
		valueSources[1] = new ObwValueSource( britevan.infrastructure.util.Text.Occupied_PWR, dBm, 5 );
		return valueSources;
	}

	// Support class to source frequency and power OBW data to copy to clipboard
	private class ObwValueSource extends ValueSource {
		private NumberFieldStrategy strategy;
		/**
		 * formatWithUnits fills two cells: the value in result[0] and the units in result[1].
		 */
		private final String[] result = new String[2];
		private int id;

		public ObwValueSource( String label, NumberFieldStrategy strategy, int id ) {
			super( label, strategy, true);
			this.strategy = strategy;
			this.id = id;
			result[0] = "";
			result[1] = "";
		}

		protected long getRawValue() {
			// meas stays null until setMeasurement has been called.
			return meas.getLongReadingValue( id );
		}

		public String toTabDelimitedString() {
			// Format the current value together with its units
			strategy.formatWithUnits( cookValue( getRawValue() ), result );
			StringBuffer sb = new StringBuffer();
			sb.append( getLabel() ).append( '\t' ).append( result[0] );
			sb.append( '\t' ).append( result[1] ); // units go in a second cell in a tab-delimited strings
			return sb.toString();
		}
	}
}
