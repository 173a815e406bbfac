package britevan.measurement.spectrum;

import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;

/**
 * During an Interference Analyzer measurement, the NON-monitor spectrum display has a various fields that should be updated. Here is a long list of those fields.
 *
 */
class IaMetrics extends BasicMeasurementMetrics {

	// Number formats for the displayed fields
	static final NumberFieldStrategy dBm = new britevan.infrastructure.strategies.DecibelStrategy(1, true);
	/**
	 * Frequencies are shown with at most five decimal places.
	 */
	static final NumberFieldStrategy freq = FrequencyStrategy.createWithMaxDecimalPlaces(5);
	static final NumberFieldStrategy labelOnly = new britevan.infrastructure.strategies.LabelOnlyStrategy();

	/** Frequency value reported when no measurement was made. 0x80000000 widens to a negative long, which no real
	 * measurement produces.
	 * */
	private static final long MEASUREMENT_NOT_MADE = 0x80000000;

	/** Approximate size of all the table columns. */
	static final float[] tableColumnWidths = { 0.28f, -1.0f, -1.0f };


	/** Creates the metrics table with the IA column widths.
	 *
	 */
	public IaMetrics() {
		super( tableColumnWidths );
	}

	/** Cleans up internal data by delegating to the superclass.
	 *
	 */
	public void dispose() {
		super.dispose();
	}

	/** All subclasses of BasicMeasurementMetrics need to define all of their row data and their buttons using a multi-dimensional array of value source
	 * objects (and also button objects if they exist). This is an important method to implement correctly.
	 */
	protected britevan.infrastructure.metrics.ValueSource[][] createValueSources() {

		ValueSource[][] sources;

		//Interference Analyzer measurement.
		//   "Signal Pointer:"   frequency            level
		//   "Possible Signals:" signals 0 to 2
		//   signals 3 to 6

		ValueSource freqSource = new FrequencyValueSource( britevan.infrastructure.util.Text.Freq, freq );
		ValueSource freqLabelSource = new LabelOnlyValueSource( "Signal Pointer:", labelOnly );
		ValueSource signalLabelSource = new LabelOnlyValueSource( "Possible Signals:", labelOnly );

		ValueSource signalSourcePower = new LevelValueSource( britevan.infrastructure.util.Text.Lev, dBm );
		// Each signal row gets its own strategy from suffixedfixedPointArr, because getRawValue
		// changes that strategy's suffix. If two rows shared one strategy, both would show
		// whichever suffix was set last.
		ValueSource signalSource0 = new PossSignalValueSource("----", suffixedfixedPointArr[0], 0);
		ValueSource signalSource1 = new PossSignalValueSource("----", suffixedfixedPointArr[1], 1);
		ValueSource signalSource2 = new PossSignalValueSource("----", suffixedfixedPointArr[2], 2);
		ValueSource signalSource3 = new PossSignalValueSource("----", suffixedfixedPointArr[3], 3);
		ValueSource signalSource4 = new PossSignalValueSource("----", suffixedfixedPointArr[4], 4);
		ValueSource signalSource5 = new PossSignalValueSource("----", suffixedfixedPointArr[5], 5);
		ValueSource signalSource6 = new PossSignalValueSource("----", suffixedfixedPointArr[6], 6);

		// Row one holds the pointer label, frequency and level. Row two holds the signals label
		// and signals 0 to 2. Row three holds signals 3 to 6.
		sources = new ValueSource[][] {
				{ freqLabelSource, freqSource, signalSourcePower },
				{ signalLabelSource, signalSource0, signalSource1, signalSource2 },
				{ signalSource3, signalSource4, signalSource5, signalSource6 }
		};

		return sources;
	}

	protected int getBarLeftMargin() {
		return 3;
	}

	protected int getBarRightMargin() {
		return 2;
	}

	/**
	 * Seven entries, one for each signal index 0 to 6 used in createValueSources.
	 */
	private static NumberFieldStrategy[] suffixedfixedPointArr = new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy[]
	{
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0),
		new britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy(0)
	};

	private SpectrumMeasurement getSpectrumMeasurement() {
		return (SpectrumMeasurement) super.getMeasurement();
	}

	/** A ValueSource class that gets the frequency. */
	private class FrequencyValueSource extends ValueSource {
		public FrequencyValueSource(String label, britevan.infrastructure.strategies.NumberFieldStrategy fieldStrategy) {
			super( label, fieldStrategy, true );
		}

		/** Returns the signal center frequency when IA */
		protected long getRawValue() {
			// May return MEASUREMENT_NOT_MADE when there is no IA result.
			return getSpectrumMeasurement().getIaCf();
		}
	}

	/** A ValueSource class that gets the channel num in IA mode */
	private class PossSignalValueSource extends ValueSource {
		public PossSignalValueSource( String label, britevan.infrastructure.strategies.NumberFieldStrategy fieldStrategy, int index ) {
			super( label, fieldStrategy, true );
			strategy = fieldStrategy;
			identity = index;
		}

		/** Updates the label and suffix from the IA result and returns its channel number */
		protected long getRawValue() {
			britevan.measurement.spectrum.SpectrumMeasurement.IaResult[] data = getSpectrumMeasurement().getIaResults();
			// Label and suffix are reset every time the value is read, so they follow the latest
			// IA result. The identity index must be less than the length of getIaResults.
			setLabel(data[identity].getNetworkStdName());
			((britevan.infrastructure.strategies.SuffixedFixedPointNumberFieldStrategy)strategy).setSuffix(data[identity].getSuffix());
			return data[identity].getChanNum();
		}

		private NumberFieldStrategy strategy;
		private int identity;
	}

	/** A ValueSource class that gets the signal level */
	private class LevelValueSource extends ValueSource {
		public LevelValueSource(String label, britevan.infrastructure.strategies.NumberFieldStrategy fieldStrategy) {
			super( label, fieldStrategy, true );
		}

		/** Returns the signal level in IA mode */
		protected long getRawValue() {
			SpectrumMeasurement m = getSpectrumMeasurement();
			long iaCF = m.getIaCf();
			// The int constant widens to -2147483648 for this long comparison.
			if (iaCF != MEASUREMENT_NOT_MADE)
			{
				int markerIndex = m.getIndexForXValue( iaCF );
				long magnitude;

				// Valid trace indices are 0 to getTraceLength()-1. Any other index falls back to
				// the same value as the not-made case.
				if(markerIndex<0 || markerIndex > (m.getTraceLength()-1))
					magnitude = -333000L;
				else
					magnitude = m.getTrace()[markerIndex];
				return magnitude;
			}
			else
				return -333000L;
		}

	}

	/** A ValueSource that only shows its label */
	private class LabelOnlyValueSource extends ValueSource {
		public LabelOnlyValueSource(String label, britevan.infrastructure.strategies.NumberFieldStrategy fieldStrategy) {
			super( label, fieldStrategy, true );
		}

		protected long getRawValue() {
			// A fixed value; these rows exist only to show their label.
			return 999;
		}
	}

}
