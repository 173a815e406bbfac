/*
 * Builds the UMTS display as a three-by-five grid of value sources and decides when each value
 * passes or fails. Most sources read a numbered reading slot of the measurement through
 * ReadingValueSource. Frequency error, EVM, PCDE and CPICH instead call typed getters on
 * UMTSMeasurement. When the analyzer has the matching limit on, they show green or red text with a
 * " (P)" or " (F)" suffix. Limit index 0 covers frequency error, 1 EVM, 2 PCDE, and 3 both CPICH
 * and the carrier feedthrough label.
 */
package britevan.measurement.umts;

import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;

import java.awt.Color;

class UMTSMetrics extends BasicMeasurementMetrics
{
  ////////////////////

  private NumberFieldStrategy freqStrategy;
  private NumberFieldStrategy evmStrategy;
  /**
   * Shared by the channel power and CPICH sources.
   */
  private NumberFieldStrategy dbStrategy;

  private ReadingValueSource freqValueSource;
  private ValueSource freqErrorValueSource;
  private ValueSource evmValueSource;
  private ValueSource pcdeValueSource;
  private ValueSource carrFeedthruValueSource;
  private ValueSource cpichValueSource;

  /**
   * Supplies the limit switches and pass/fail results that drive colors, suffixes and labels.
   */
  private UMTSAnalyzer analyzer;

  public UMTSMetrics(UMTSAnalyzer analyzer)
  {
    this.analyzer = analyzer;
  }

  private UMTSMeasurement getUmtsMeasurement()
  {
    return ((UMTSMeasurement) getMeasurement());
  }

  protected boolean isMeasurementValid()
  {
    // A measurement counts as valid only when reading slot 3 is nonzero.
    return getMeasurement().getIntegerReadingValue(3) != 0;
  }

  /**
   * These protected one-argument overloads add the default label and delegate to the private
   * builders; a subclass can override them to change the label or the behaviour.
   */
  protected ValueSource createFreqErrorValueSource(NumberFieldStrategy nfs)
  {
    return createFreqErrorValueSource(nfs, Text.Freq_Error);
  }

  protected ValueSource createEvmValueSource(NumberFieldStrategy nfs)
  {
    return createEvmValueSource(nfs, Text.EVM);
  }

  protected ValueSource createPcdeValueSource(NumberFieldStrategy nfs)
  {
    return createPcdeValueSource(nfs, Text.PCDE);
  }

  protected ValueSource createCarrFeedthruValueSource(NumberFieldStrategy nfs)
  {
    return createCarrFeedthruValueSource(nfs, Text.Carr_Feedthru,
      Text.Carr_FT);
  }

  protected ValueSource createCpichValueSource(NumberFieldStrategy nfs)
  {
    return createCpichValueSource(nfs, Text.CPICH);
  }

  protected ValueSource[][] createValueSources()
  {
    // New strategies are made on every call: frequency uses up to 3 decimal places, EVM one fixed
    // decimal with a "%" unit, and dB one decimal.
    freqStrategy = FrequencyStrategy.createWithMaxDecimalPlaces(3);
    evmStrategy = new FixedPointNumberFieldStrategy(1, "%");
    dbStrategy = new DecibelStrategy(1, true);

    // Frequency is read from slot 19.
    freqValueSource = new ReadingValueSource(
      Text.Freq, freqStrategy, true, 19);

    freqErrorValueSource = createFreqErrorValueSource(freqStrategy);

    // Reads slot 0 in auto mode, otherwise slot 20.
    ScramblingCodeValueSource scramblingCodeValueSource =
      new ScramblingCodeValueSource(Text.Scramble_Code,
        new NumberFieldStrategy(), true, 0);

    ReadingValueSource noiseFloorValueSource =
      new ReadingValueSource(Text.Noise_Floor,
        new DecibelStrategy(1), true, 7);

    ReadingValueSource thresholdValueSource =
      new ReadingValueSource(Text.Threshold,
        new DecibelStrategy(1), true, 14);

    evmValueSource = createEvmValueSource(evmStrategy);

    pcdeValueSource = createPcdeValueSource(new DecibelStrategy(1));

    carrFeedthruValueSource =
      createCarrFeedthruValueSource(new FixedPointNumberFieldStrategy(1,
        "dBc"));

    // Channel power reads slot 2 and is set to ignore the valid flag.
    ValueSource channelPowerValueSource =
      new ReadingValueSource(Text.Chan_Pwr, dbStrategy, true, 2).
        setIgnoreValidFlag(true);

    cpichValueSource = createCpichValueSource(dbStrategy);

    // The delta rows read slots 12, 13, 9, 10 and 11 for P-CCPCH, S-CCPCH, PICH, P-SCH and S-SCH.
    ReadingValueSource deltaPccpchVSI =
      new ReadingValueSource(new StringBuffer().append(
        Text.DELTA_SYMBOL).append(" ").append(
          Text.P_CCPCH).toString(),
      new DecibelStrategy(1), true, 12);

    ReadingValueSource deltaSccpchVSI =
      new ReadingValueSource(new StringBuffer().append(
      Text.DELTA_SYMBOL).append(" ").append(Text.S_CCPCH).toString(),
      new DecibelStrategy(1), true, 13);

    ReadingValueSource deltaPichVSI =
      new ReadingValueSource(new StringBuffer().append(
      Text.DELTA_SYMBOL).append(" ").append(Text.PICH).toString(),
      new DecibelStrategy(1), true, 9);

    ReadingValueSource deltaPschVSI =
      new ReadingValueSource(new StringBuffer().append(Text.DELTA_SYMBOL).
      append(" ").
      append(Text.P_SCH).toString(),
      new DecibelStrategy(1),
      true, 10);

    ReadingValueSource deltaSschVSI =
      new ReadingValueSource(new StringBuffer().append(
      Text.DELTA_SYMBOL).append(" ").append(Text.S_SCH).toString(),
      new DecibelStrategy(1), true, 11);

    // The array order is the grid order; the frequency source is set to ignore the valid flag as
    // it is placed here.
    return new ValueSource[][]
      {
        {
            freqValueSource.setIgnoreValidFlag(true),
            freqErrorValueSource,
            scramblingCodeValueSource,
            noiseFloorValueSource,
            thresholdValueSource,
        },
        {
            evmValueSource,
            pcdeValueSource,
            carrFeedthruValueSource,
            channelPowerValueSource,
            cpichValueSource,
        },
        {
            deltaPccpchVSI,
            deltaSccpchVSI,
            deltaPichVSI,
            deltaPschVSI,
            deltaSschVSI
        }
    };
  }

  private ValueSource createFreqErrorValueSource(
    NumberFieldStrategy nfs, String label)
  {
    // With limit 0 on, the color is green or red and the units gain a pass or fail suffix; with it
    // off, the color falls back to GrayableValueSource.
    return new GrayableValueSource(label, nfs, false)
    {
      protected long getRawValue()
      {
        return getUmtsMeasurement().getFreqError();
      }

      public Color getValueColor()
      {
        if (analyzer.isLimitOn(0))
        {
          return analyzer.isFreqErrorWithinLimits()
            ? MeasurementMetrics.DARK_GREEN : Color.red;
        }
        else return super.getValueColor();
      }

      protected String getFormattedUnits()
      {
        return super.getFormattedUnits() +
           getPassFailText(analyzer.isLimitOn(0),
           analyzer.isFreqErrorWithinLimits());
      }
    };
  }

  private ValueSource createEvmValueSource(NumberFieldStrategy nfs, String label)
  {
    // EVM uses limit 1 and PCDE limit 2 in the same pattern; both are built with useValid true,
    // unlike frequency error and CPICH.
    return new GrayableValueSource(label, nfs, true)
    {
      protected long getRawValue()
      {
        return getUmtsMeasurement().getEvm();
      }

      public Color getValueColor()
      {
        if (analyzer.isLimitOn(1))
        {
          return analyzer.isEvmWithinLimits()
            ? MeasurementMetrics.DARK_GREEN : Color.red;
        }
        else return super.getValueColor();
      }

      protected String getFormattedUnits()
      {
        return super.getFormattedUnits() +
          getPassFailText(analyzer.isLimitOn(1),
            analyzer.isEvmWithinLimits());
      }
    };
  }

  private ValueSource createPcdeValueSource(NumberFieldStrategy nfs,
    String label)
  {
    return new GrayableValueSource(label, nfs, true)
    {
      protected long getRawValue()
      {
        return getUmtsMeasurement().getPcde();
      }

      public Color getValueColor()
      {
        if (analyzer.isLimitOn(2))
        {
          return analyzer.isPcdeWithinLimits()
            ? MeasurementMetrics.DARK_GREEN : Color.red;
        }
        else return super.getValueColor();
      }

      protected String getFormattedUnits()
      {
        return super.getFormattedUnits() +
          getPassFailText(analyzer.isLimitOn(2),
            analyzer.isPcdeWithinLimits());
      }
    };
  }

  private ValueSource createCarrFeedthruValueSource(
    NumberFieldStrategy nfs, String longLabel, String shortLabel)
  {
    // Reads slot 6 and shows the short label only while limit 3 is on.
    return new TwoLabelValueSource(longLabel, shortLabel, nfs, true, 6)
    {
      protected boolean useShortLabel()
      {
        return analyzer.isLimitOn(3);
      }
    };
  }

  private ValueSource createCpichValueSource(NumberFieldStrategy nfs, String label)
  {
    return new GrayableValueSource(label, nfs, false)
    {
      protected long getRawValue()
      {
        return getUmtsMeasurement().getCpich();
      }

      public Color getValueColor()
      {
        // CPICH shares limit 3 with the carrier feedthrough label.
        if (analyzer.isLimitOn(3))
        {
          return analyzer.isCpichWithinLimits()
            ? MeasurementMetrics.DARK_GREEN : Color.red;
        }
        else return super.getValueColor();

      }

      protected String getFormattedUnits()
      {
        return super.getFormattedUnits()  +
          getPassFailText(analyzer.isLimitOn(3),
            analyzer.isCpichWithinLimits());
      }
    };
  }

  /**
   * For example, limitOn true and withinLimits false give " (F)"; with the limit off the result is
   * empty whatever withinLimits is.
   */
  private String getPassFailText(boolean limitOn, boolean withinLimits)
  {
    return limitOn ?
      (withinLimits ? " (P)" : " (F)") : "";
  }

  protected boolean shouldGrayOutValues()
  {
    // Always false here, so values with no active limit show in black.
    return false;
  }

  protected abstract class TwoLabelValueSource extends ReadingValueSource
  {
    private String shortLabel;

    public TwoLabelValueSource(String longLabel, String shortLabel,
      NumberFieldStrategy nfs, boolean useValid, int readingValuePointer)
    {
      super(longLabel, nfs, useValid, readingValuePointer);
      this.shortLabel = shortLabel;
    }

    public String getLabel()
    {
      // Subclasses choose the label per call, so it can change between displays.
      return useShortLabel() ? shortLabel : super.getLabel();
    }

    // by default, use short labels
    protected boolean useShortLabel()
    {
      return true;
    }
  }

  protected abstract class GrayableValueSource extends ValueSource
  {
    public GrayableValueSource(String label, NumberFieldStrategy nfs, boolean useValid)
    {
      super(label, nfs, useValid);
    }

    public Color getValueColor()
    {
      return shouldGrayOutValues() ? Color.gray : Color.black;
    }
  }

  private class ScramblingCodeValueSource extends ReadingValueSource
  {
    public ScramblingCodeValueSource(String label, NumberFieldStrategy nfs,
      boolean useValid, int readingValuePointer)
    {
      super(label, nfs, useValid, readingValuePointer);
    }

    protected long getRawValue()
    {
      // Auto mode is detected by an int value of 1; otherwise the code is read from slot 20 and
      // compute always runs in display mode.
      if (UMTSMeasurementSettings.instance().getScramblingCodeAuto().intValue() == 1)
      {
        return super.getRawValue();
      }
      else
      {
        return getMeasurement().getLongReadingValue(20);
      }
    }

    public void compute(boolean forDisplay)
    {
      if (UMTSMeasurementSettings.instance().getScramblingCodeAuto().intValue() == 1)
      {
        super.compute(forDisplay);
      }
      else super.compute(true);
    }
  }
}
