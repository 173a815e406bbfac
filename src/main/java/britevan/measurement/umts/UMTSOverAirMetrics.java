/*
 * Builds the grid of labelled readings for the over-air UMTS measurement. createValueSources
 * returns three rows of five value sources. Each source pulls a raw number from the current
 * UMTSOverAirMeasurement, either through a getter or by reading index, and formats it with a
 * number strategy. The frequency error, EVM, PCDE and CPICH sources ask the shared analyzer
 * whether limits 0 to 3 are on. If a limit is on, its value turns green or red and its units gain
 * " (P)" or " (F)". The amplifier capacity cells go empty when the system setting hides them.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Color;

public class UMTSOverAirMetrics extends BasicMeasurementMetrics {
	private UMTSOverAirAnalyzer analyzer;
	/**
	 * The strategies and sources are built here at construction and built again by
	 * createValueSources, so each grid gets fresh instances. The percent strategy is shared by the
	 * three utilization cells and the three amplifier capacity cells.
	 */
	private NumberFieldStrategy percentStrategy = new FixedPointNumberFieldStrategy(1, " %");
	private NumberFieldStrategy freqStrategy = FrequencyStrategy.createWithMaxDecimalPlaces(3);
	private NumberFieldStrategy evmStrategy = new FixedPointNumberFieldStrategy(1, "%");
	private NumberFieldStrategy dbStrategy = new DecibelStrategy(1, true);

	/**
	 * These initializers call the overridable factory methods while the object is still being
	 * constructed. The analyzer field is still null at this point, but the sources read it only
	 * later, when their color or units are requested.
	 */
	private ValueSource freqErrorValueSource = createFreqErrorValueSource(freqStrategy);
	private ValueSource carrFeedthruValueSource = createCarrFeedthruValueSource(new FixedPointNumberFieldStrategy(1, "dBc"));
	private ValueSource evmValueSource = createEvmValueSource(evmStrategy);
	private ValueSource pcdeValueSource = createPcdeValueSource(new DecibelStrategy(1));
	private ValueSource cpichValueSource = createCpichValueSource(dbStrategy);
	public ValueListener evmModeListener;

	public UMTSOverAirMetrics(UMTSOverAirAnalyzer analyzer) {
		this.analyzer = analyzer;
	}

	/**
	 * The cast throws ClassCastException if the current measurement is of any other type. Every
	 * getter-based source below depends on this cast.
	 */
	private UMTSOverAirMeasurement getUMTSOverAirMeasurement() {
		return (UMTSOverAirMeasurement) getMeasurement();
	}

	/**
	 * The strategies are replaced first, because the factory calls that follow pass them into the
	 * new sources. Reversing the two blocks would hand the new sources the previous strategy
	 * objects.
	 */
	protected ValueSource[][] createValueSources() {
		percentStrategy = new FixedPointNumberFieldStrategy(1, " %");
		freqStrategy = FrequencyStrategy.createWithMaxDecimalPlaces(3);
		evmStrategy = new FixedPointNumberFieldStrategy(1, "%");
		dbStrategy = new DecibelStrategy(1, true);

		freqErrorValueSource = createFreqErrorValueSource(freqStrategy);
		carrFeedthruValueSource = createCarrFeedthruValueSource(new FixedPointNumberFieldStrategy(1, "dBc"));
		evmValueSource = createEvmValueSource(evmStrategy);
		pcdeValueSource = createPcdeValueSource(new DecibelStrategy(1));
		cpichValueSource = createCpichValueSource(dbStrategy);

		// MaybeBlankValueSource takes the strategy before the label, which is the reverse of the
		// other constructors. Its anonymous subclasses read amplifier capacity through getters
		// rather than by reading index.
		ValueSource ampCapSymLabel = new MaybeBlankValueSource(percentStrategy, Text.Amp_Cap) {
			public long getRawValue() {
				return getUMTSOverAirMeasurement().getCurrentPercentAmplifierCapacity();
			}
		};
		ValueSource peakAmpCapSymLabel = new MaybeBlankValueSource(percentStrategy, Text.Pk_Amp_Cap) {
			public long getRawValue() {
				return getUMTSOverAirMeasurement().getPeakPercentAmplifierCapacity();
			}
		};
		ValueSource avgAmpCapSymLabel = new MaybeBlankValueSource(percentStrategy, Text.Avg_Amp_Cap) {
			public long getRawValue() {
				return getUMTSOverAirMeasurement().getAveragePercentAmplifierCapacity();
			}
		};
		// Reading index 0 is used only when the scrambling code is auto-detected; otherwise
		// ScramblingCodeValueSource reads index 30.
		ValueSource ScramblingCodeSymLabel = new ScramblingCodeValueSource(
			Text.Scramble_Code, 
            new NumberFieldStrategy(), true, 
            0);

		// 3 rows of 5 values each
		return new ValueSource[][] {
            //Row 1:
            { 
    			new BasicMeasurementMetrics.ReadingValueSource(
					Text.Freq, 
					new FrequencyStrategy(), 
					true, 
					29)
                    .setIgnoreValidFlag(true),
				freqErrorValueSource,
                ScramblingCodeSymLabel,		
    			new BasicMeasurementMetrics.ReadingValueSource(
					Text.Noise_Floor, 
					new DecibelStrategy(1), 
					true, 
					7),
				carrFeedthruValueSource
            },

            //Row 2:
            {
				evmValueSource,
				pcdeValueSource,			
                new BasicMeasurementMetrics.ReadingValueSource(
					Text.Utilization, 
                    percentStrategy, 
					true, 
                    22),
                new BasicMeasurementMetrics.ReadingValueSource(
					Text.Pk_Util, 
                    percentStrategy, 
					true, 
                    23),
                new BasicMeasurementMetrics.ReadingValueSource(
					Text.Avg_Util, 
                    percentStrategy, 
					true, 
                    24)
			},

            //Row 3
     		{	    	
                new BasicMeasurementMetrics.ReadingValueSource(
					Text.Chan_Pwr, 
                    new DecibelStrategy(1,true), 
					true, 
                    2)
                    .setIgnoreValidFlag(true),
    			cpichValueSource,
                ampCapSymLabel,
                peakAmpCapSymLabel,
                avgAmpCapSymLabel
            }
		};
	}
    
	/**
	 * The measurement counts as valid exactly when integer reading 3 is non-zero. A zero there,
	 * for example, marks the whole measurement invalid.
	 */
	protected boolean isMeasurementValid() {
		return getMeasurement().getIntegerReadingValue(3) != 0;
	}

    /**
     * This always returns false, so GrayableValueSource falls back to black rather than gray.
     */
    protected boolean shouldGrayOutValues() {
		return false;
	}

	/**
	 * Each protected one-argument factory supplies the default label and delegates to the private
	 * overload. A subclass can therefore swap the strategy without touching the coloring logic.
	 */
	protected ValueSource createFreqErrorValueSource(NumberFieldStrategy strategy) {
		return createFreqErrorValueSource(strategy, Text.Freq_Err);
	}

	protected ValueSource createCarrFeedthruValueSource(NumberFieldStrategy strategy) {
		return createCarrFeedthruValueSource(strategy, Text.Carr_Feedthru, Text.Carr_FT);
	}

	protected ValueSource createEvmValueSource(NumberFieldStrategy strategy) {
		return createEvmValueSource(strategy, Text.EVM);
	}

	protected ValueSource createPcdeValueSource(NumberFieldStrategy strategy) {
		return createPcdeValueSource(strategy, Text.PCDE);
	}

	protected ValueSource createCpichValueSource(NumberFieldStrategy strategy) {
		return createCpichValueSource(strategy, Text.CPICH);
	}

	private ValueSource createFreqErrorValueSource(NumberFieldStrategy strategy, String label) {
		return new GrayableValueSource(label, strategy, false) {
			protected long getRawValue() {
				return getUMTSOverAirMeasurement().getFreqError();
			}

			public Color getValueColor() {
				// With limit 0 on, a frequency error inside the limits is dark green and one
				// outside is red. With the limit off, the color defers to GrayableValueSource.
				if (analyzer.isLimitOn(0)) {
					return analyzer.isFreqErrorWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
				} else {
					return super.getValueColor();
				}
			}

			// The pass/fail tag is appended to the strategy's units. With limit 0 on and the error
			// out of range, the units become the base units followed by " (F)". With the limit
			// off, nothing is appended.
			protected String getFormattedUnits() {
				return new StringBuffer().append(super.getFormattedUnits()).append(
						getPassFailText(analyzer.isLimitOn(0),
							analyzer.isFreqErrorWithinLimits())).toString();
			}
		};
	}

	private ValueSource createCarrFeedthruValueSource(NumberFieldStrategy strategy, String label, String shortLabel) {
		// This reads index 6. It shows the short label whenever limit 0 is on, which is the same
		// switch that tags the frequency error.
		return new TwoLabelValueSource(label, shortLabel, strategy, true, 6) {
			protected boolean useShortLabel() {
				return analyzer.isLimitOn(0);
			}
		};
	}

	private ValueSource createEvmValueSource(NumberFieldStrategy strategy, String label) {
		// The EVM source uses limit 1, in the same way the frequency error source uses limit 0.
		return new GrayableValueSource(label, strategy, true) {
			protected long getRawValue() {
				return getUMTSOverAirMeasurement().getEvm();
			}

			public Color getValueColor() {
				if (analyzer.isLimitOn(1)) {
					return analyzer.isEvmWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
				} else {
					return super.getValueColor();
				}
			}

			protected String getFormattedUnits() {
				return new StringBuffer().append(super.getFormattedUnits()).append(
						getPassFailText(analyzer.isLimitOn(1), analyzer.isEvmWithinLimits()))
						.toString();
			}
		};
	}

	private ValueSource createPcdeValueSource(NumberFieldStrategy strategy, String label) {
		// The PCDE source uses limit 2 and reports with the reporting style set to true.
		return new GrayableValueSource(label, strategy, true) {
			protected long getRawValue() {
				return getUMTSOverAirMeasurement().getPcde();
			}

			public Color getValueColor() {
				if (analyzer.isLimitOn(2)) {
					return analyzer.isPcdeWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
				} else {
					return super.getValueColor();
				}
			}

			protected String getFormattedUnits() {
				return new StringBuffer().append(super.getFormattedUnits()).append(
						getPassFailText(analyzer.isLimitOn(2), analyzer.isPcdeWithinLimits()))
						.toString();
			}
		};
	}

	private ValueSource createCpichValueSource(NumberFieldStrategy strategy, String label) {
		// The CPICH source uses limit 3. Like the frequency error source, it passes false as the
		// reporting style.
		return new GrayableValueSource(label, strategy, false) {
			protected long getRawValue() {
				return getUMTSOverAirMeasurement().getCpich();
			}

			public Color getValueColor() {
				if (analyzer.isLimitOn(3)) {
					return analyzer.isCpichWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
				} else {
					return super.getValueColor();
				}
			}

			protected String getFormattedUnits() {
				return new StringBuffer().append(super.getFormattedUnits()).append(
						getPassFailText(analyzer.isLimitOn(3), analyzer.isCpichWithinLimits()))
						.toString();
			}
		};
	}

	/**
	 * This returns an empty string whenever the limit is off, whatever the result, so the units
	 * stay untagged.
	 */
	private String getPassFailText(boolean limitOn, boolean withinLimits) {
		if (limitOn) {
			return withinLimits ? " (P)" : " (F)";
		} else {
			return "";
		}
	}

    private class ScramblingCodeValueSource extends BasicMeasurementMetrics.ReadingValueSource {
        public ScramblingCodeValueSource(
			String label, 
            NumberFieldStrategy strategy, 
            boolean uncertaintyValid, 
            int readingIndex) 
        { 
            super(label, strategy, uncertaintyValid, readingIndex);
        }
        
		/**
		 * When the auto setting equals 1, the value comes from this source's own reading index;
		 * any other value reads index 30 instead.
		 */
		protected long getRawValue() {
            //If autodetect, then just get the value from this measurement...
            if ( UMTSOverAirMeasurementSettings.instance().getScramblingCodeAuto().intValue() == 1 )
            {
                return super.getRawValue();
            }
            else
            {
                //else use the fixed scrambling code reading
                return getUMTSOverAirMeasurement().getLongReadingValue(
                    30);
            }
		}

        // When the scrambling code is not auto-detected, always refresh the value.
        public void compute(boolean refresh) {
            if(UMTSOverAirMeasurementSettings.instance().getScramblingCodeAuto().intValue() == 1)
            {
                  //If autodetect, then do it normally!
                  super.compute(refresh);
            } 
            else
            {
                 //else force a refresh!
                 super.compute(true);
            }
        }              
    }    
        
	/**
	 * When displayAmpCap() is false, the results are set empty instead of computed, so the cell
	 * shows no value at all.
	 */
	private abstract class MaybeBlankValueSource extends GrayableValueSource {
		public MaybeBlankValueSource(NumberFieldStrategy strategy, String label) {
			super(label, strategy, true);
		}

		public void compute(boolean refresh) {
			if (SystemMeasurementSettings.displayAmpCap()) {
				super.compute(refresh);
			} else {
				setResultsEmpty();
			}
		}
	}

	/**
	 * The default is the short label; subclasses override useShortLabel to choose at display time.
	 */
	protected abstract class TwoLabelValueSource extends BasicMeasurementMetrics.ReadingValueSource {
		private String shortLabel;

		public TwoLabelValueSource(String label, String shortLabel, NumberFieldStrategy strategy, boolean reportingStyle,
				int readingIndex) {
			super(label, strategy, reportingStyle, readingIndex);
			this.shortLabel = shortLabel;
		}

		public String getLabel() {
			return useShortLabel() ? shortLabel : super.getLabel();
		}

		protected boolean useShortLabel() {
			return true;
		}
	}

	/**
	 * This provides the base color. The limit-aware sources call super.getValueColor() to get it
	 * when their limit is off.
	 */
	protected abstract class GrayableValueSource extends ValueSource {
		public GrayableValueSource(String label, NumberFieldStrategy strategy, boolean reportingStyle) {
			super(label, strategy, reportingStyle);
		}

		public Color getValueColor() {
			return shouldGrayOutValues() ? Color.gray : Color.black;
		}
	}
}
