/*
 * Builds the GSM metrics panel as three groups of value sources that read the current
 * GsmMeasurement and format each reading with one of the shared number strategies. Each
 * index-based source reads element 0 when the measurement's channel scan type is 0. Otherwise it
 * reads at the xIndexOrig of the XY container chosen by metricsIndex. Sources with a limit check
 * ask the analyzer to color the value green or red and to append " (P)" or " (F)" to the units.
 * Integer.MIN_VALUE is the no-value result that dashes a metric. metricsIndex and the
 * decode-frequency state are set from outside through setMetricsIndex and docodeCfChanged, and the
 * inner sources read them each time they compute.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.MetricsTable;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.LabelOnlyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

import java.awt.Color;
import java.awt.Font;

class GsmMetrics extends BasicMeasurementMetrics
{
    private final static Logger logger =
        LogManager.getLogger(GsmMetrics.class);
    /**
     * Read by the anonymous limit-aware sources and by PowerValueSource each time they are asked
     * for a color or units, so the analyzer's current limit state is used rather than a snapshot
     * taken at construction.
     */
    private GsmAnalyzer analyzer;

    /**
     * These strategies are static, so every GsmMetrics instance shares them. Each value source is
     * paired with one of them; the two PowerValueSources show the same raw slot power, once
     * through dBm and once through the watt strategy.
     */
    static final NumberFieldStrategy dB =
        new FixedPointNumberFieldStrategy(1, "dB");
    static final NumberFieldStrategy dBm = new DecibelStrategy(1, true);
    static final NumberFieldStrategy watts =
        DbmUnitsFactory.getDBToWattStrategy();
    static final NumberFieldStrategy degree =
        new FixedPointNumberFieldStrategy(2,  "\u00B0");
    static final NumberFieldStrategy plainNum = new NumberFieldStrategy();
    static final NumberFieldStrategy freq = new FrequencyStrategy();
    static final NumberFieldStrategy freqMilliHertz =
        FrequencyStrategy.createMillihertzFrequencyStrategy();
    static final FrequencyStrategy freqMaxDec =
        FrequencyStrategy.createWithMaxDecimalPlaces(3);
    static final NumberFieldStrategy percentage =
        new  FixedPointNumberFieldStrategy(2, "%");
    static final LabelOnlyStrategy numText = new LabelOnlyStrategy();
    
    /**
     * Used only by PowerValueSource for its in-limit and out-of-limit colors. The other
     * limit-aware sources use MeasurementMetrics.DARK_GREEN and Color.red instead.
     */
    final static Color darkGreen = new Color(0, 160, 0);
    final static Color darkRed = new Color(255, 40, 32);
    /**
     * Picks the XY container whose xIndexOrig the sources read when the scan type is not 0. A
     * value of -1 makes every index-based source return Integer.MIN_VALUE. It stays 0 until
     * setMetricsIndex is called.
     */
    private int metricsIndex;

    /**
     * Set together by docodeCfChanged. When decodeCfChangedFromWhom is 1, FrequencyValueSource
     * shows decodeCf directly, and the other sources return the sentinel while the scan mode
     * setting is 0. Any other value, including the initial 0, keeps the measurement's own values
     * in use.
     */
    private long decodeCf;
    private int decodeCfChangedFromWhom;

    public GsmMetrics(GsmAnalyzer analyzer)
    {
        super();
        this.analyzer = analyzer;
        // A single bold font object is handed to every metrics table, so all three groups share
        // it.
        Font font = new Font("SansSerif", Font.BOLD, 12);
        MetricsTable[] metricsTables = getMetricsTables();

        for (int i = 0; i < metricsTables.length; i++)
        {
            metricsTables[i].setMetricsFont(font);
        }
    }

    public void dispose()
    {
      // Once this runs, the limit-aware sources would dereference a null analyzer. Do not ask them
      // for colors or units after dispose.
      this.analyzer = null;
    }

    /**
     * Only stores the index; the sources see it the next time getRawValue runs.
     */
    public void setMetricsIndex(int metricsIndex)
    {
        this.metricsIndex = metricsIndex;
    }

    protected ValueSource[][] createValueSources()
    {
        // The three rows are identity (frequency, frequency error, BSIC, TSC, modulation type),
        // power (slot power in two units, occupied bandwidth, IQ offset) and modulation quality
        // (phase error and EVM readings). ModTypeValueSource reads the same TSC_ARR reading as
        // TSCValueSource and only interprets it differently in compute.
        return new ValueSource[][] {
            {
                new FrequencyValueSource(
                    Text.Freq, freq),
                createFreqErrorValueSource(),
                new IntegerValueSource(
                    Text.BSIC, plainNum,
                    GsmMeasurement.BSIC_ARR),
                new TSCValueSource(
                    Text.TSC, numText,
                    GsmMeasurement.TSC_ARR),
                new ModTypeValueSource(
                    Text.Mod_Type, numText,
                    GsmMeasurement.TSC_ARR)
            },
            {
                new PowerValueSource(
                    Text.TS_Pwr, dBm),
                new PowerValueSource(
                    Text.TS_Pwr, watts),
                createChObwValueSource(),
                createIqOffsetValueSource()
            },
            {
                createRmsPhErrValueSource(),
                createPeakPhErrValueSource(),
                createRmsEvmValueSource(),
                createPeakEvmValueSource(),
                createPctTileEvmValueSource()
            }
        };
    }

    protected int getBarLeftMargin()
    {
        return 3;
    }

    protected int getBarRightMargin()
    {
        return 2;
    }

    /**
     * Only records the caller code and the frequency; nothing is recomputed here. The new state
     * takes effect the next time a source computes its raw value.
     */
    public void docodeCfChanged(int decodeCfChangedFromWhom, long decodeCf)
    {
        this.decodeCfChangedFromWhom = decodeCfChangedFromWhom;
        this.decodeCf = decodeCf;
    }

    /**
     * Frequency error uses limit index 1. With that limit on, the value is green when the analyzer
     * reports it within limits and red otherwise, and the units gain the pass/fail suffix. With
     * the limit off, the base color and plain units are kept.
     */
    private ValueSource createFreqErrorValueSource()
    {
        return new ArrayReadingValueSource(Text.Freq_Err, freqMilliHertz,
            GsmMeasurement.CHANNEL_FREQ_ERR_ARR)
        {
            // check pass/fail of freq err
            public Color getValueColor()
            {
                // The limit flag and the within-limits result are queried again on every call, so
                // the color and the units suffix below always agree with each other.
                if(analyzer.isLimitOn(1))
                {
                    return analyzer.isFreqErrorWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }
            // check pass/fail of freq err
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(1),
                        analyzer.isFreqErrorWithinLimits());
            }
        };
    }

    /**
     * Shows the short Obw label only while limit index 2 is on, the same index that governs slot
     * power, and the long Ch_Obw label otherwise.
     */
    private ValueSource createChObwValueSource()
    {
        return new TwoLabelArrayReadingValueSource(Text.Ch_Obw, Text.Obw,
            freqMaxDec,
            GsmMeasurement.OBW_ARR)
        {
            protected boolean useShortLabel()
            {
                return analyzer.isLimitOn(2);
            }
        };
    }

    /**
     * IQ offset follows the same pass/fail pattern as frequency error, with limit index 3 and the
     * analyzer's IQ offset check.
     */
    private ValueSource createIqOffsetValueSource()
    {
        return new ArrayReadingValueSource(Text.IQ_Offset, dB,
            GsmMeasurement.IQ_OFFSET_ARR)
        {
            // check pass/fail of iq offset
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(3))
                {
                    return analyzer.isIqOffsetWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }
            // check pass/fail of iq offset
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(3),
                        analyzer.isIqOffsetWithinLimits());
            }
        };
    }

    /**
     * Same pass/fail pattern with limit index 4 and the RMS phase error check, formatted with the
     * degree strategy.
     */
    private ValueSource createRmsPhErrValueSource()
    {
        return new ArrayReadingValueSource(Text.RMS_Ph_Err,
            degree, GsmMeasurement.RMS_PHASE_ERR_ARR)
        {
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(4))
                {
                    return analyzer.isRmsPhErrWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }

            // check pass/fail of rms ph err
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(4),
                        analyzer.isRmsPhErrWithinLimits());
            }
        };
    }

    /**
     * Same pass/fail pattern with limit index 5 and the peak phase error check.
     */
    private ValueSource createPeakPhErrValueSource()
    {
        return new ArrayReadingValueSource(Text.Pk_Ph_Err,
            degree, GsmMeasurement.PEAK_PHASE_ERR_ARR)
        {
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(5))
                {
                    return analyzer.isPeakPhErrWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }

            // check pass/fail of peak ph err
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(5),
                        analyzer.isPeakPhErrWithinLimits());
            }
        };
    }

    /**
     * Same pass/fail pattern with limit index 6 and the RMS EVM check, formatted as a percentage.
     */
    private ValueSource createRmsEvmValueSource()
    {
        return new ArrayReadingValueSource(Text.RMS_EVM,
            percentage, GsmMeasurement.RMS_EVM_ARR)
        {
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(6))
                {
                    return analyzer.isRmsEvmWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }

            // check pass/fail of rms evm
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(6),
                        analyzer.isRmsEvmWithinLimits());
            }
       };
    }

    /**
     * Same pass/fail pattern with limit index 7 and the peak EVM check.
     */
    private ValueSource createPeakEvmValueSource()
    {
        return new ArrayReadingValueSource(Text.Pk_EVM,
            percentage, GsmMeasurement.PEAK_EVM_ARR)
        {
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(7))
                {
                    return analyzer.isPeakEvmWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }

            // check pass/fail of peak evm
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(7),
                        analyzer.isPeakEvmWithinLimits());
            }
        };
    }

    /**
     * Same pass/fail pattern with limit index 8 and the percentile EVM check.
     */
    private ValueSource createPctTileEvmValueSource()
    {
        return new ArrayReadingValueSource(Text._95_pct_tile_EVM,
            percentage, GsmMeasurement.PCTTILE_EVM_ARR)
        {
            public Color getValueColor()
            {
                if(analyzer.isLimitOn(8))
                {
                    return analyzer.isPctTileEvmWithinLimits() ?
                        MeasurementMetrics.DARK_GREEN : Color.red;
                }
                else
                    return super.getValueColor();
            }

            // check pass/fail of pctTile evm
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(8),
                        analyzer.isPctTileEvmWithinLimits());
            }
        };
    }

    // return pass/fail text
    private String getPassFailText(boolean limitOn, boolean passFail)
    {
        // For example, limitOn true and passFail false gives " (F)". limitOn false gives an empty
        // string whatever passFail is, so the units are left unchanged. The leading space keeps
        // the suffix apart from the unit text.
        String text = "";
        if(limitOn)
        {
            text = passFail ? " (P)" : " (F)";
        }
        return text;
    }

    /**
     * Turns the reading into a two-part label instead of a number: the modulation name goes in
     * result[0] and a bracketed tag in result[1].
     */
    private class ModTypeValueSource extends ValueSource
    {
        private final int arrayReadingId;

        public ModTypeValueSource(String label,
                                  NumberFieldStrategy strategy,
                                  int arrayReadingId)
        {
            super(label, strategy, true);
            this.arrayReadingId = arrayReadingId;
        }

        protected long getRawValue()
        {
            // This guard is shared by every index-based source: no selection or no measurement
            // yields the Integer.MIN_VALUE sentinel.
            if (metricsIndex == -1 || getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }

            // When decodeCfChangedFromWhom is 1 and the scan mode setting is 0, the per-slot
            // reading is suppressed, so the metric is dashed.
            if (decodeCfChangedFromWhom == 1 &&
                GsmMeasurementSettings.instance().getScanMode().
                intValue() == 0)
            {
                return Integer.MIN_VALUE;
            }

            // Scan type 0 reads element 0. Otherwise the container at metricsIndex supplies the
            // xIndexOrig passed to the reading.
            if (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0)
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, 0);
                // A -1 reading is turned into the sentinel so it is dashed like a missing value.
                v = (v == -1) ? Integer.MIN_VALUE : v;
                return v;
            }
            else
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, ((GsmMeasurement) getMeasurement()).
                                        getXYContainers()[metricsIndex].
                                        xIndexOrig);
                v = (v == -1) ? Integer.MIN_VALUE : v;
                return v;
            }
        }

        public void compute(boolean isMeasurementValid)
        {
            long rawValue = getRawValue();
            // The cast keeps the value because getRawValue only returns int values widened to
            // long.
            int modType = (int) rawValue;
            this.isMeasurementValid = isMeasurementValid;
            validValue = !isInvalidValue(rawValue);

            // A label is written only when both flags hold; otherwise dashMetric replaces the
            // result.
            if (isMeasurementValid && validValue)
            {
                // readings above 15 indicate an 8PSK (EDGE) burst
                if(modType > 15)
                {
                    // A reading of 18 gives 8PSK with the EDGE tag, and 5 gives GMSK with the GSM
                    // tag. The boundary at 16 matches TSCValueSource, which subtracts 16 from such
                    // readings.
                    result[0] = Text._8PSK;
                    result[1] = Text.EDGE_Bracket;
                }
                else
                {
                    result[0] = Text.GMSK;
                    result[1] = Text.GSM_Bracket;
                }
            }
            else
            {
                dashMetric();
            }
        }
    }

    /**
     * Shows the TSC from the shared TSC reading, which compute decodes by range.
     */
    private class TSCValueSource extends ValueSource
    {
        private final int arrayReadingId;

        public TSCValueSource(String label,
                                     NumberFieldStrategy strategy,
                                     int arrayReadingId)
        {
            super(label, strategy, true);
            this.arrayReadingId = arrayReadingId;
        }

        protected long getRawValue()
        {
            if (metricsIndex == -1 || getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }

            if (decodeCfChangedFromWhom == 1 &&
                GsmMeasurementSettings.instance().getScanMode().
                intValue() == 0)
            {
                return Integer.MIN_VALUE;
            }

            if (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0)
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, 0);
                // The MIN_VALUE test leaves the sentinel as it is; only a -1 reading is converted.
                v = (v != Integer.MIN_VALUE && v == -1) ?
                    Integer.MIN_VALUE : v;
                return v;
            }
            else
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, ((GsmMeasurement) getMeasurement()).
                                        getXYContainers()[metricsIndex].
                                        xIndexOrig);
                v = (v != Integer.MIN_VALUE && v == -1) ?
                    Integer.MIN_VALUE : v;
                return v;
            }
        }

        public void compute(boolean isMeasurementValid)
        {
            long rawValue = getRawValue();

            this.isMeasurementValid = isMeasurementValid;
            // isInvalidValue is based on the return value
            // of the getRawValue() i.e if its Integer.MIN_VALUE
            // the validValue would be false
            validValue = !isInvalidValue(rawValue);

            if (isMeasurementValid && validValue)
            {
                // The reading falls into one of three ranges. Values 0 to 7 are shown as they are,
                // 8 to 15 show n/a with the sync tag, and 16 and up show the reading minus 16. For
                // example, 10 gives n/a, 21 gives "5" and 3 gives "3". Any other reading below 8
                // that is not the sentinel is also printed unchanged.
                if(rawValue>=8 && rawValue<16)
                {
                    result[0] = Text.n_slash_a;
                    result[1] = Text.LeftBanana_Sync_RighBanana;
                }

                // This is a new if rather than an else-if, but a reading from 8 to 15 cannot match
                // either later test, so exactly one branch writes result.
                if(rawValue >= 16)
                {
                    String valueString = Long.toString(rawValue-16);
                    result[0] = valueString;
                    result[1] = "";
                }
                else if(rawValue<8)
                {
                    String valueString = Long.toString(rawValue);
                    result[0] = valueString;
                    result[1] = "";
                }
            }
            else
            {
                dashMetric();
            }
        }

    }

    /**
     * Reads peak slot power straight from getPkTsPwrArr rather than through an array reading id.
     * It is built twice, with the dBm and the watt strategies.
     */
    private class PowerValueSource extends ValueSource
    {
        public PowerValueSource(String label, NumberFieldStrategy strategy)
        {
            super(label, strategy, true);
        }

        protected long getRawValue()
        {
            if (metricsIndex == -1 || getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }

            // An index at or beyond the trace length is logged and rejected before the container
            // array is indexed with it.
            if (metricsIndex < 0 ||
                metricsIndex >=
                ((GsmMeasurement) getMeasurement()).getTraceLength())
            {
                logger.warn("ArrayReadingPowerValueSource(): metricsIndex = " +
                    metricsIndex);
                return Integer.MIN_VALUE;
            }

            // This is the same decode-frequency suppression as the other sources, checked only
            // after the index is known to be in range.
            if (decodeCfChangedFromWhom == 1 &&
                GsmMeasurementSettings.instance().getScanMode().
                intValue() == 0)
            {
                return Integer.MIN_VALUE;
            }

            if (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0)
            {
                // Scan type 0 reads slot 0 of the peak power array.
                return ((GsmMeasurement) getMeasurement()).getPkTsPwrArr()[0];
            }
            else
            {
                int xIndexOrig = ((GsmMeasurement) getMeasurement()).
                                 getXYContainers()[metricsIndex].xIndexOrig;
                return ((GsmMeasurement) getMeasurement()).
                       getPkTsPwrArr()[xIndexOrig];
            }

        }

        /**
         * The color is governed by the settings' limit toggle 2, and this method compares the
         * power against the settings' limits itself. The units suffix instead asks the analyzer,
         * using its limit index 2.
         */
        public Color getValueColor()
        {
            if(GsmMeasurementSettings.instance().limitsToggleAt(2).
               booleanValue())
            {
                if(isMeasurementValid() && isValueValid())
                {
                    int tsPwrUpperLimit =
                        GsmMeasurementSettings.instance().
                        getTsPwrUpperLimit().intValue();
                    int tsPwrLowerLimit =
                        GsmMeasurementSettings.instance().
                        getTsPwrLowerLimit().intValue();

                    // Reads slot 0 when the channel scan type is 0, as getRawValue does.
                    int xIndexOrig =
                        (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0) ? 0 :
                        ((GsmMeasurement) getMeasurement()).
                                 getXYContainers()[metricsIndex].xIndexOrig;
                    int tsPwr = ((GsmMeasurement)getMeasurement()).
                                getPkTsPwrArr()[xIndexOrig];

                    // Both bounds are inclusive. With a lower limit of -10 and an upper limit of
                    // 30, a power of 30 is dark green and 31 is dark red.
                    return (tsPwr >= tsPwrLowerLimit &&
                            tsPwr <= tsPwrUpperLimit) ?
                        darkGreen : darkRed;
                }
                else
                {
                    // With the limit toggle on but no valid measurement or value, DARK_BLUE is
                    // returned instead of a pass/fail color.
                    return DARK_BLUE;
                }

            }
            else
            {
                return super.getValueColor();
            }
        }
        // check pass/fail of ts pwr
        protected String getFormattedUnits()
        {
            return super.getFormattedUnits() +
                getPassFailText(analyzer.isLimitOn(2),
                    analyzer.isTsPwrWithinLimits());
        }
    }

    /**
     * Uses the same lookup as ArrayReadingValueSource, but a -1 reading becomes the sentinel so it
     * is dashed. It is used for BSIC.
     */
    private class IntegerValueSource extends ValueSource
    {
        private final int arrayReadingId;

        public IntegerValueSource(String label,
                                  NumberFieldStrategy strategy,
                                  int arrayReadingId)
        {
            super(label, strategy, true);
            this.arrayReadingId = arrayReadingId;
        }

        protected long getRawValue()
        {
            if (metricsIndex == -1 || getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }

            if (decodeCfChangedFromWhom == 1 &&
                GsmMeasurementSettings.instance().getScanMode().
                intValue() == 0)
            {
                return Integer.MIN_VALUE;
            }

            if (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0)
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, 0);
                v = (v != Integer.MIN_VALUE && v == -1) ?
                    Integer.MIN_VALUE : v;
                return v;
            }
            else
            {
                int v = getMeasurement().getIntegerArrayReadingValue(
                        arrayReadingId, ((GsmMeasurement) getMeasurement()).
                                        getXYContainers()[metricsIndex].
                                        xIndexOrig);
                v = (v != Integer.MIN_VALUE && v == -1) ?
                    Integer.MIN_VALUE : v;
                return v;
            }
        }
    }

    /**
     * Base for the numeric readings. Unlike the integer, TSC and mod type sources, it passes -1
     * through as an ordinary value.
     */
    private class ArrayReadingValueSource extends ValueSource
    {
        private final int arrayReadingId;

        public ArrayReadingValueSource(String label,
                                     NumberFieldStrategy strategy,
                                     int arrayReadingId)
        {
            super(label, strategy, true);
            this.arrayReadingId = arrayReadingId;
        }

        protected long getRawValue()
        {
            if (metricsIndex == -1 || getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }

            if (decodeCfChangedFromWhom == 1 &&
                GsmMeasurementSettings.instance().getScanMode().
                intValue() == 0)
            {
                return Integer.MIN_VALUE;
            }

            if (((GsmMeasurement) getMeasurement()).getTypeOfChannelScan() == 0)
            {
                return getMeasurement().getIntegerArrayReadingValue(
                    arrayReadingId, 0);
            }
            else
            {
                // The container at metricsIndex supplies the original index used to read the array
                // reading.
                int xIndexOrig = ((GsmMeasurement) getMeasurement()).
                                 getXYContainers()[metricsIndex].xIndexOrig;
                return getMeasurement().getIntegerArrayReadingValue(
                        arrayReadingId, xIndexOrig);
            }
        }
    }

    /**
     * Swaps in the short label whenever useShortLabel returns true. The default always returns
     * true, so a subclass overrides it to make the choice conditional.
     */
    protected class TwoLabelArrayReadingValueSource
        extends ArrayReadingValueSource
    {
        private String shortLabel;

        public TwoLabelArrayReadingValueSource(String label,
                                               String shortLabel,
                                               NumberFieldStrategy strategy,
                                               int arrayReadingId)
        {
            super(label, strategy, arrayReadingId);
            this.shortLabel = shortLabel;
        }

        public String getLabel()
        {
            return (useShortLabel()) ? shortLabel : super.getLabel();
        }

        protected boolean useShortLabel()
        {
            return true;
        }
    }

    /**
     * Ignores metricsIndex and the scan type. It shows the decode centre frequency, taken from
     * docodeCfChanged when decodeCfChangedFromWhom is 1 and from the measurement otherwise.
     */
    private class FrequencyValueSource extends ValueSource
    {
        public FrequencyValueSource(String label,
                                           NumberFieldStrategy strategy)
        {
            super(label, strategy, true);
        }

        protected long getRawValue()
        {
            if(getMeasurement() == null)
            {
                return Integer.MIN_VALUE;
            }
            // The frequency stored by docodeCfChanged is returned unscaled, while the
            // measurement's value is multiplied by 1000 below.
            if(decodeCfChangedFromWhom == 1)
            {
                return decodeCf;
            }
            else
            {
                // The 1000L literal makes the multiplication long, so a large centre frequency is
                // not computed in int arithmetic before widening.
                return ((GsmMeasurement) getMeasurement()).
                    getDecodeCentFreq() * 1000L;
            }
        }
    }
}
