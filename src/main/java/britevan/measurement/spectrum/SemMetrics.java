package britevan.measurement.spectrum;

import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;

/** In SEM mode, power reference is display near the standard table. At the bottom of the graphics PANEL, a red message
 is displayed if the reference channel's standard does not correspond to one of the standards SEM can handle. */

public class SemMetrics extends MeasurementMetrics {

	SemMetrics() {
		setLayout( new BorderLayout() );
		// The 12.5 rows above and below centre the reference power row, row 1, vertically.
		Container p = new JPanel( new britevan.infrastructure.tablelayout.TableLayout( new float[][] { { 0.48f, 0.04f, 0.48f }, { 12.5f, 25.0f, 12.5f } } ) );
		p.add( new ELabel( britevan.infrastructure.util.Text.Ref_PWR, labelColor, labelFont, 4, 2 ), "0, 1, f, c" );
		p.add( addLabel( new DynamicLabel( 3, valueColor, valueFont ) {
			protected String formatValue( Measurement m ) {
				// Reading 5, the same id that SemValueSource copies to the clipboard.
				return dBm.format( m.getLongReadingValue( 5 ) );
			}
		} ), "2, 1, f, c" );
		add( p, BorderLayout.NORTH );
		// The unsupported-standard note is added to the south edge whenever the panel is built.
		add( unsupportedChanStdLabel, BorderLayout.SOUTH );
	}

	/** Adds the given label to this panel's list of labels that should be updated for a live measurement.
	@param dl The label to add.
	@return The label just added. */
	private DynamicLabel addLabel( DynamicLabel dl ) {
		getLabels().addElement( dl );
		return dl;
	}

	/** Gets the labels used by this panel. */
	public Vector getLabels() {
		return labels;
	}

	public void dispose() {
		labels.removeAllElements();
		// Removed by reference before the field is cleared.
		remove( unsupportedChanStdLabel );
		unsupportedChanStdLabel = null;
		removeAll();
		meas = null;
	}

	public void setMeasurement( Measurement value ) {
		meas = value;
		DynamicLabel.updateLabelsForMeasurement( getLabels(), meas );
	}

	static final NumberFieldStrategy dBm = new britevan.infrastructure.strategies.DecibelStrategy( 1, true );
	private Measurement meas;
	private Vector labels = new Vector();

	// Font to be used to display the "unsupported channel standard" label
	private Font unsupportChanStdLabelFont = new Font("SansSerif",Font.ITALIC,12);

	// A reusable label used for unsupported channel standard display
	ELabel unsupportedChanStdLabel  = new ELabel( Text.SEM_UnsupportedStd_Note, Color.red, unsupportChanStdLabelFont, 2, 2);

	// Create a TabDelimitable for the monitor mode copy/paste chart operations
	public TabDelimitable[] getTabDelimitables()
	{
		TabDelimitable[] valueSources = new TabDelimitable[1];
		valueSources[0] = new SemValueSource( britevan.infrastructure.util.Text.Ref_PWR, dBm, 5 );
		return valueSources;
	}

	// Support class to source reference power data to copy to clipboard
	private class SemValueSource extends ValueSource {
		private NumberFieldStrategy strategy;
		/**
		 * Only result[0] is appended to the tab-delimited string, so no units cell follows the
		 * value.
		 */
		private final String[] result = new String[2];
		private int id;

		public SemValueSource( String label, NumberFieldStrategy strategy, int id ) {
			super( label, strategy, true );
			this.strategy = strategy;
			this.id = id;
			result[0] = "";
		}

		protected long getRawValue() {
			// meas stays null until setMeasurement has been called.
			return meas.getLongReadingValue( id );
		}

		public String toTabDelimitedString() {
			// Format the current value for the clipboard
			strategy.formatWithUnits( cookValue( getRawValue() ), result );
			StringBuffer sb = new StringBuffer();
			sb.append( getLabel() ).append( '\t' ).append( result[0] );
			return sb.toString();
		}
	}

}
