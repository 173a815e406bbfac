/*
 * Builds the three-column grid of value sources that the 1xEV-DO metrics table shows, each source
 * reading one field of the current Cdma1xevMeasurement and formatting it through a display
 * strategy. createValueSources calls the protected one-argument factories, which attach a Text
 * label and delegate to private two-argument factories that build anonymous GrayableValueSource
 * subclasses. Every value turns gray when OTA PN scanner mode is on and the CDP result is not
 * valid. Limit-checked rows instead ask the analyzer given to the constructor whether a limit is
 * on and met, then color the value dark green or red and append a pass/fail tag to the units.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.LabelOnlyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.awt.Color;

public class Cdma1xevMetricsTable extends BasicMeasurementMetrics
{
    /**
     * Source of the limit switches, queried by index 0 through 5, and of the within-limit verdicts
     * used for coloring and unit text.
     */
    private Cdma1xevAnalyzer analyzer;


    /**
     * Several rows share one strategy instance: absolutePwr serves three power rows, dBcStrategy
     * serves max inactive channel and noise floor, and freqOrFreqError serves both frequency rows.
     * Each outer array element is a column and lists its rows top to bottom, so the grid is
     * ragged: four rows in column 1 and five in the others.
     */
    protected ValueSource[][] createValueSources()
    {
        FrequencyStrategy freqOrFreqError = new FrequencyStrategy();
        DecibelStrategy absolutePwr = new DecibelStrategy(1, true);
        FixedPointNumberFieldStrategy dBcStrategy = new FixedPointNumberFieldStrategy(1,"dBc");
        DecibelStrategy relativePwr = new DecibelStrategy(1);
        // Despite its name, this plain number strategy is handed only to the PN offset row.
        NumberFieldStrategy pilotRho = new NumberFieldStrategy();
        FixedPointNumberFieldStrategy percentage = new FixedPointNumberFieldStrategy(1,"%");

        /* Column 1 */
        ValueSource freqValueSource = createFreqValueSource(freqOrFreqError, Text.Freq);
        ValueSource freqErrorSource = createFreqErrorValueSource(freqOrFreqError);
        ValueSource pnOffsetSource = createPnOffsetValueSource(pilotRho);
        ValueSource pilotDelaySource = createPilotDelayValueSource();

        /* Column 2 */
        ValueSource nonIdlePwrValueSource = createNonIdlePowerValueSource(absolutePwr);
        ValueSource pilotMacPwrValueSource = createPilotPlusMacPowerValueSource(absolutePwr);
        ValueSource onOffPowerRatioSource = createOnOffRatioValueSource(relativePwr);
        ValueSource idleDataPowerSource = createIdleDataPowerValueSource(absolutePwr);
        ValueSource idleSlots = createIdleSlotsValueSource(percentage);

        /* Column 3 */
        ValueSource pilotRhoSource = createPilotRhoValueSource();
        ValueSource macRhoSource = createMacRhoValueSource();
        ValueSource maxInactiveNoiseSource = createMaxInactiveChPwrValueSource(dBcStrategy);
        ValueSource noiseFloorSource = createNoiseFloorValueSource(dBcStrategy);
        ValueSource modTypeSource = createModTypeValueSource();

        // Moving a source between these inner arrays moves it to another column or row of the
        // display.
        return
           new ValueSource[][]
           {
               {freqValueSource,freqErrorSource,pnOffsetSource,pilotDelaySource},
               {nonIdlePwrValueSource,pilotMacPwrValueSource,onOffPowerRatioSource,idleDataPowerSource,idleSlots},
               {pilotRhoSource,macRhoSource,maxInactiveNoiseSource,noiseFloorSource,modTypeSource}
           };
    }
    /**
     * The analyzer is kept for the anonymous sources below, which call it whenever they pick a
     * color or build their unit text.
     */
    public Cdma1xevMetricsTable(Cdma1xevAnalyzer analyzer)
    {
        this.analyzer = analyzer;
    }

    /**
     * Casts the base measurement, so a measurement of any other type fails here with a
     * ClassCastException.
     */
    protected boolean isMeasurementValid()
    {
        return ((Cdma1xevMeasurement)getMeasurement()).isValidForMetricDisplay();
    }

    private Cdma1xevMeasurement getCdma1xevMeasurement()
    {
        return (Cdma1xevMeasurement)getMeasurement();
    }

    /**
     * Each protected one-argument factory only binds the Text label and forwards to its private
     * two-argument builder, so a subclass can override one of them to relabel a row or supply a
     * different source.
     */
    protected ValueSource createFreqErrorValueSource(NumberFieldStrategy freqOrFreqError)
    {
        return createFreqErrorValueSource(freqOrFreqError,Text.Freq_Err);
    }

    protected ValueSource createPnOffsetValueSource(NumberFieldStrategy pilotRho)
    {
        return createPnOffsetValueSource(pilotRho,Text.PN_Offset);
    }

    protected ValueSource createPilotDelayValueSource()
    {
        return createPilotDelayValueSource(Text.Time_Offset);
    }

    protected ValueSource createNonIdlePowerValueSource(NumberFieldStrategy absolutePwr)
    {
        return createNonIdlePowerValueSource(absolutePwr,Text.Non_Idle_Pwr);
    }

    protected ValueSource createPilotPlusMacPowerValueSource(NumberFieldStrategy absolutePwr)
    {
        return createPilotPlusMacPowerValueSource(absolutePwr, Text.Pilot_plus_MAC_Pwr);
    }

    protected ValueSource createOnOffRatioValueSource(NumberFieldStrategy relativePwr)
    {
        return createOnOffRatioValueSource(relativePwr,Text.On_Off_Ratio);
    }

    protected ValueSource createIdleSlotsValueSource(NumberFieldStrategy percentage)
    {
        return createIdleSlotsValueSource(percentage, Text.Idle_Slots);
    }

    protected ValueSource createIdleDataPowerValueSource(NumberFieldStrategy absolutePwr)
    {
        return createIdleDataPowerValueSource(absolutePwr,Text.Idle_Data_Pwr);
    }

    protected ValueSource createPilotRhoValueSource()
    {
        return createPilotRhoValueSource(Text.Est_Pilot_Rho);
    }

    protected ValueSource createMacRhoValueSource()
    {
        return createMacRhoValueSource(Text.Est_MAC_Rho);
    }

    protected ValueSource createMaxInactiveChPwrValueSource(NumberFieldStrategy dBcStrategy)
    {
        return createMaxInactiveChPwrValueSource(dBcStrategy,Text.Max_Inact_dot_Ch);
    }

    protected ValueSource createNoiseFloorValueSource(NumberFieldStrategy dBcStrategy)
    {
        return createNoiseFloorValueSource(dBcStrategy,Text.Noise_Floor);
    }

    protected ValueSource createModTypeValueSource()
    {
        return createModTypeValueSource(Text.Data_Ch_Mod);
    }

    /**
     * Value source whose values are grayed out when the CDP result is not valid.
     */
    protected abstract class GrayableValueSource extends ValueSource
    {
        /**
         * showUnits is passed through unchanged, so each row decides on its own whether the
         * strategy's unit text is shown.
         */
        public GrayableValueSource(String labelText, NumberFieldStrategy strategy, boolean showUnits)
        {
            super(labelText,strategy,showUnits);
        }
        /**
         * The fallback for every row: gray while shouldGrayOutValues is true, black otherwise.
         * Limit-checked rows call this whenever their limit is off or CDP metrics are absent.
         */
        public Color getValueColor()
        {
            return shouldGrayOutValues() ? Color.gray : Color.black;
        }


    }
    protected ValueSource createFreqValueSource(NumberFieldStrategy freqOrFreqError, String labelText)
    {
        return new GrayableValueSource(labelText, freqOrFreqError, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getCenterFreq();
            }
        };
    }

    /**
     * Frequency error is built with showUnits false, and its limit verdict uses analyzer limit
     * index 0.
     */
    private ValueSource createFreqErrorValueSource(NumberFieldStrategy freqOrFreqError, String labelText)
    {
        return new GrayableValueSource(labelText, freqOrFreqError, false)
        {
            protected long getRawValue()
            {
                return getCdma1xevMeasurement().getFreqError();
            }

            protected long cookValue(long rawValue)
            {
                // Integer division truncates toward zero, so a raw 12345 becomes 12 and a raw
                // -1500 becomes -1.
                return rawValue/1000;
            }

            public Color getValueColor()
            {
                // Green or red applies only when limit 0 is on and the measurement reports CDP
                // metrics; otherwise the gray or black rule decides.
                if (analyzer.isLimitOn(0) &&
                    getCdma1xevMeasurement().getCdpMetrics())
                    return analyzer.isFreqErrorWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
                // Without CDP metrics no tag is added even when the limit is on; with them,
                // getPassFailText returns an empty tag whenever the limit is off.
                if (getCdma1xevMeasurement().getCdpMetrics())
                    return super.getFormattedUnits() +
                        getPassFailText(analyzer.isLimitOn(0),
                            analyzer.isFreqErrorWithinLimits());
                else
                    return super.getFormattedUnits();
            }

        };
    }
    private ValueSource createPnOffsetValueSource(NumberFieldStrategy pilotRho, String labelText)
    {
        return new GrayableValueSource(labelText, pilotRho, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getPnOffset();
            }

            // The flag passed on depends only on the raw PN offset, not on measurementIsValid: -1
            // gives false, and any other value, such as 0 or 255, gives true, even for an
            // otherwise invalid measurement.
            public void compute(boolean measurementIsValid)
            {
                // a PN Offset of -1 means no valid value was obtained
                boolean reset = (getRawValue() == -1) ? false : true;
                super.compute(reset);
            }
          };
    }

    private ValueSource createPilotDelayValueSource(String labelText)
    {
        // Time offset has its own two-decimal strategy with a microsecond unit, is built with
        // showUnits false, and uses analyzer limit index 1.
        return new GrayableValueSource(labelText, new FixedPointNumberFieldStrategy(2,"\u03BCs"), false)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getPilotDelay();
            }

            protected long cookValue(long rawValue)
            {
                // The long raw value is cast to int before the chip conversion, so only values
                // within int range convert unchanged.
                return UIHelper.chipsToNanoseconds((int)rawValue);
            }

            public void compute(boolean measurementIsValid)
            {
                // without a valid PN Offset (-1) the time offset is not valid either
                boolean reset = (getCdma1xevMeasurement().getPnOffset() == -1) ? false : measurementIsValid;
                super.compute(reset);
            }


            public Color getValueColor()
            {
                // Unlike the other limit-checked rows, this test does not require CDP metrics, so
                // the verdict color appears whenever limit 1 is on.
                if (analyzer.isLimitOn(1))
                    return analyzer.isTimeOffsetWithinLimits() ?
                            MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
                // The pass/fail tag is appended whether or not CDP metrics are present, and is
                // empty when limit 1 is off.
                return super.getFormattedUnits()+
                    getPassFailText(analyzer.isLimitOn(1),
                        analyzer.isTimeOffsetWithinLimits());
            }
          };
    }

    private ValueSource createNonIdlePowerValueSource(NumberFieldStrategy absolutePwr, String labelText)
    {
        return new GrayableValueSource(labelText, absolutePwr, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getNonIdlePower();
            }


            // Non-idle power is always computed as valid, whatever state the measurement reports.
            public void compute(boolean measurementIsValid)
            {
                // always update
                super.compute(true);
            }
        };
    }

    private ValueSource createPilotPlusMacPowerValueSource(NumberFieldStrategy absolutePwr, String labelText)
    {
        return new GrayableValueSource(labelText, absolutePwr, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getPilotMacPower();
            }


            // Pilot plus MAC power is likewise always computed as valid, whatever state the
            // measurement reports.
            public void compute(boolean measurementIsValid)
            {
                // always update
                super.compute(true);
            }
        };
    }

    /**
     * On/off ratio uses limit index 2 and colors or tags its value only when CDP metrics are
     * present.
     */
    private ValueSource createOnOffRatioValueSource(NumberFieldStrategy relativePwr, String labelText)
    {
        return new GrayableValueSource(labelText, relativePwr, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getOnOffRatio();
            }

            public Color getValueColor()
            {
                if (analyzer.isLimitOn(2) &&
                    getCdma1xevMeasurement().getCdpMetrics())
                    return analyzer.isOnOffPwrRatioWithinLimits() ?
                            MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
            if (getCdma1xevMeasurement().getCdpMetrics())
                return super.getFormattedUnits() +
                getPassFailText(analyzer.isLimitOn(2),
                                                    analyzer.isOnOffPwrRatioWithinLimits());
            else
                return super.getFormattedUnits();
            }

        };
    }

    /**
     * Idle slots keeps the default compute, color and units behavior, formatted as a one-decimal
     * percentage.
     */
    private ValueSource createIdleSlotsValueSource(NumberFieldStrategy percentage, String labelText)
    {
        return new GrayableValueSource(labelText, percentage, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getIdleSlots();
            }
        };
    }

    /**
     * Pilot rho uses its own three-decimal strategy and limit index 3, and is colored or tagged
     * only when CDP metrics are present.
     */
    private ValueSource createPilotRhoValueSource(String labelText)
    {
        return new GrayableValueSource(labelText, new FixedPointNumberFieldStrategy(3), true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getPilotRho();
            }

            public Color getValueColor()
            {
                if (analyzer.isLimitOn(3) &&
                    getCdma1xevMeasurement().getCdpMetrics())
                    return analyzer.isPilotRhoWithinLimits() ?
                            MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
                    if (getCdma1xevMeasurement().getCdpMetrics())
                    return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(3),
                                            analyzer.isPilotRhoWithinLimits());
                    else
                    return super.getFormattedUnits();
            }

        };
    }

    /**
     * MAC rho mirrors pilot rho, but with its own strategy and limit index 4.
     */
    private ValueSource createMacRhoValueSource(String labelText)
    {
        return new GrayableValueSource(labelText, new FixedPointNumberFieldStrategy(3), true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getMacRho();
            }

            public Color getValueColor()
            {
                if (analyzer.isLimitOn(4) &&
                    getCdma1xevMeasurement().getCdpMetrics())
                    return analyzer.isMacRhoWithinLimits() ?
                            MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
                if (getCdma1xevMeasurement().getCdpMetrics())
                return super.getFormattedUnits() +
                    getPassFailText(analyzer.isLimitOn(4),
                                            analyzer.isMacRhoWithinLimits());
                else
                return super.getFormattedUnits();
            }

        };
    }

    /**
     * Max inactive channel power shares the dBc strategy with noise floor and uses limit index 5.
     */
    private ValueSource createMaxInactiveChPwrValueSource(NumberFieldStrategy dBcStrategy, String labelText)
    {
        return new GrayableValueSource(labelText, dBcStrategy, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getMaxInactive();
            }

            public Color getValueColor()
            {
                if (analyzer.isLimitOn(5) &&
                    getCdma1xevMeasurement().getCdpMetrics())
                   return analyzer.isMaxInactiveChWithinLimits() ?
                            MeasurementMetrics.DARK_GREEN : Color.red;
                return super.getValueColor();
            }

            protected String getFormattedUnits()
            {
                if (getCdma1xevMeasurement().getCdpMetrics())
                return super.getFormattedUnits() +
                getPassFailText(analyzer.isLimitOn(5),
                                            analyzer.isMaxInactiveChWithinLimits());
                else
                return super.getFormattedUnits();
            }

        };
    }

    /**
     * Noise floor has no limit check, so it follows only the gray or black rule.
     */
    private ValueSource createNoiseFloorValueSource(NumberFieldStrategy dBcStrategy, String labelText)
    {
        return new GrayableValueSource(labelText, dBcStrategy, true)
        {
            public long getRawValue()
            {   // Noise Floor units only in dBc
                return getCdma1xevMeasurement().getNoiseFloor();
            }
            protected String getFormattedUnits()
            {
                return super.getFormattedUnits();
            }
        };
    }

    /**
     * The modulation type is text, so the numeric path is not used: getRawValue returns a dummy 0
     * and compute fills the result cells directly.
     */
    protected ValueSource createModTypeValueSource(String labelText)
    {
        return new GrayableValueSource(labelText, new LabelOnlyStrategy(), true)
        {
            public long getRawValue()
            {
                return 0;
            }
            public void compute(boolean measurementIsValid)
            {
                String modType = getCdma1xevMeasurement().getModType();
                // Both validity fields are set by hand here because super.compute is never called.
                this.isMeasurementValid = measurementIsValid;
                // A modType of Text.Unknown marks the value invalid; a null modType would throw
                // here.
                validValue = !modType.equals(Text.Unknown);
                if (measurementIsValid && validValue)
                {
                    // 16QAM switches to its short label only when limit 5 is on, the same index
                    // the max inactive channel row uses.
                    if (modType.equals(Text._16QAM))
                        if (analyzer.isLimitOn(5))
                            modType = Text._16QAM_short;
                    // The label goes in cell 0 and cell 1 is emptied, so no unit text follows it.
                    result[0] = modType;
                    result[1] = "";
                }
                else
                   dashMetric();
          }
        };
    }

    /**
     * Idle data power uses the shared absolute power strategy, and its getFormattedUnits override
     * only delegates.
     */
    private ValueSource createIdleDataPowerValueSource(NumberFieldStrategy absolutePwr, String labelText)
    {
        return new GrayableValueSource(labelText, absolutePwr, true)
        {
            public long getRawValue()
            {
                return getCdma1xevMeasurement().getIdleDataPower();
            }

            protected String getFormattedUnits()
            {
                return super.getFormattedUnits();

            }
        };
    }

    /**
     * Returns "" when the limit is off, otherwise " (P)" when within limits or " (F)" when
     * outside; for example active and failing gives " (F)".
     */
    private String getPassFailText(boolean isActive, boolean isWithin)
    {
        return isActive ? (isWithin ? " (P)" : " (F)") : "";
    }


    /**
     * Outside OTA PN scanner mode values are never grayed. Inside it they are grayed exactly when
     * isCdpValid is false.
     */
    protected boolean shouldGrayOutValues()
    {
        // only in OTA PN scanner mode, when the CDP result is not valid
        if (Cdma1xevMeasurementSettings.instance().getOTAPNScanner().booleanValue())
            return !getCdma1xevMeasurement().isCdpValid();
        return false;
    }
}
