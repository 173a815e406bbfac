/*
 * Builds the three-by-four grid of value sources that the base metrics display shows for a CDMA
 * measurement, each source reading one field of the current CdmaMeasurement through
 * getCdmaMeasurement. createValueSources makes the formatting strategies and hands them to
 * protected one-argument factories, which add a label from Text. Those factories delegate to
 * private two-argument factories that return anonymous GrayableValueSource subclasses. Sources
 * with limits ask the analyzer given to the constructor every time their color or units are
 * requested, so the pass/fail display follows the analyzer's current limit state rather than a
 * value captured when the source was created.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.awt.Color;

public class CdmaMetricsTable extends BasicMeasurementMetrics {
   /**
    * Gives the limit on/off switches and within-limit results; it is read on each color and units
    * request, so it must be set before any limit-checked source is drawn.
    */
   private CdmaAnalyzer analyzer;

   /**
    * Several sources share one strategy object, for example both frequency and frequency error use
    * frequencyStrategy, and the three delta powers and noise floor share seventyNineDBStrategy.
    */
   protected ValueSource[][] createValueSources() {
      DecibelStrategy decibelStrategy;

      FrequencyStrategy frequencyStrategy;
      frequencyStrategy = new FrequencyStrategy();

      // Channel and pilot power use this two-argument decibel form; the delta-power and
      // noise-floor cells use the one-argument form below.
      decibelStrategy = new DecibelStrategy(1, true);

      FixedPointNumberFieldStrategy dbcStrategy;
      dbcStrategy = new FixedPointNumberFieldStrategy(1, "dBc");

      DecibelStrategy seventyNineDBStrategy;
      seventyNineDBStrategy = new DecibelStrategy(1);

      NumberFieldStrategy numberStrategy;
      numberStrategy = new NumberFieldStrategy();

      ValueSource frequencySource = createFreqValueSource(frequencyStrategy, Text.Freq);
      ValueSource channelPowerSource = createChanPowerValueSource(decibelStrategy);
      ValueSource pilotPowerSource = createPilotPowerValueSource(decibelStrategy);

      ValueSource freqErrorSource = createFreqErrorValueSource(frequencyStrategy);
      ValueSource rhoSource = createRhoValueSource();
      ValueSource diffPagePowerSource = createDiffPagePowerValueSource(seventyNineDBStrategy);

      ValueSource pnOffsetSource = createPnOffsetValueSource(numberStrategy);
      ValueSource carrFeedthruSource = createCarrierFeedthruValueSource(dbcStrategy);
      ValueSource diffSyncPowerSource = createDiffSyncPowerValueSource(seventyNineDBStrategy);

      ValueSource timeOffsetSource = createPilotDelayValueSource();
      ValueSource noiseFloorSource = createNoiseFloorValueSource(seventyNineDBStrategy);
      ValueSource diffQuickPagePowerSource = createDiffQuickPagePower(seventyNineDBStrategy);

      // Position in this array is the cell position on screen, so reordering entries moves
      // metrics; each of the three rows currently holds four sources.
      ValueSource[][] valueSources = {
         {frequencySource, freqErrorSource, pnOffsetSource, timeOffsetSource},
         {channelPowerSource, rhoSource, carrFeedthruSource, noiseFloorSource},
         {pilotPowerSource, diffPagePowerSource, 
         diffSyncPowerSource, diffQuickPagePowerSource}
      };
      return valueSources;
   }

   /**
    * Sources read analyzer when they are drawn, not when they are created, so they see this
    * assignment even though it runs after super().
    */
   public CdmaMetricsTable(CdmaAnalyzer cdmaAnalyzer) {
      super();
      this.analyzer = cdmaAnalyzer;
   }

   /**
    * The cast is unchecked, so the base class must hold a CdmaMeasurement here; any other non-null
    * measurement type throws ClassCastException.
    */
   protected boolean isMeasurementValid() {
      return ((CdmaMeasurement)getMeasurement()).isValidForMetricDisplay();
   }

   private CdmaMeasurement getCdmaMeasurement() {
      return (CdmaMeasurement)getMeasurement();
   }

   /**
    * Each protected factory in this group only fixes the Text label and delegates to a private
    * overload, so a subclass can override one to change its label or strategy while keeping the
    * reading and limit logic.
    */
   protected ValueSource createDiffQuickPagePower(NumberFieldStrategy nfs) {
      return createDiffQuickPagePower(nfs, Text.DeltaSymbol_QPCH_Pk_Pwr);
   }

   protected ValueSource createDiffSyncPowerValueSource(NumberFieldStrategy nfs) {
      return createDiffSyncPowerValueSource(nfs, Text.DeltaSymbol_Sync_Pwr);
   }

   protected ValueSource createDiffPagePowerValueSource(NumberFieldStrategy nfs) {
      return createDiffPagePowerValueSource(nfs, Text.DeltaSymbol_Page_Pwr);
   }

   protected ValueSource createPilotPowerValueSource(NumberFieldStrategy nfs) {
      return createPilotPowerValueSource(nfs, Text.Pilot_Pwr);
   }

   protected ValueSource createChanPowerValueSource(NumberFieldStrategy nfs) {
      return createChanPowerValueSource(nfs, Text.Chan_Pwr);
   }

   protected ValueSource createNoiseFloorValueSource(NumberFieldStrategy nfs) {
      return createNoiseFloorValueSource(nfs, Text.Noise_Floor);
   }

   protected ValueSource createCarrierFeedthruValueSource(NumberFieldStrategy nfs) {
      return createCarrierFeedthruValueSource(nfs, Text.Carr_Feedthru);
   }

   /**
    * Rho and pilot delay take no strategy because their private overloads build their own
    * fixed-point strategies.
    */
   protected ValueSource createRhoValueSource() {
      return createRhoValueSource(Text.Est_Rho);
   }

   protected ValueSource createPilotDelayValueSource() {
      return createPilotDelayValueSource(Text.Time_Offset);
   }

   protected ValueSource createPnOffsetValueSource(NumberFieldStrategy nfs) {
      return createPnOffsetValueSource(nfs, Text.PN_Offset);
   }

   protected ValueSource createFreqErrorValueSource(NumberFieldStrategy nfs) {
      return createFreqErrorValueSource(nfs, Text.Freq_Err);
   }


   /**
    * Has no limit coloring, so its color always comes from GrayableValueSource.
    */
   private ValueSource createDiffQuickPagePower(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getDiffQuickPagePower();
         }
      };
   }

   private ValueSource createNoiseFloorValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getNoiseFloor();
         }

         // When the analyzer reports limit 4 on, the value is dark green if the noise floor is
         // within limits and red otherwise; when it is off, the gray/black rule applies.
         public Color getValueColor(){
            if(analyzer.isLimitOn(4)){
               return  analyzer.isNoiseFloorWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         // Appends the same verdict that the color shows; for example, limit on and outside limits
         // gives the units followed by " (F)".
         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(4),
                      analyzer.isNoiseFloorWithinLimits()
                   );

         }
      };
   }

   /**
    * Builds its own two-decimal strategy with a microsecond unit and passes false for enabled,
    * unlike most sources here.
    */
   private ValueSource createPilotDelayValueSource(String label) {
      return new GrayableValueSource(label, new FixedPointNumberFieldStrategy(2,"\u03BCs"), false) {
         public long getRawValue() {
            return getCdmaMeasurement().getPilotDelay();
         }

         // The raw long is narrowed to int before UIHelper.chipsToNanoseconds, so the raw pilot
         // delay must fit in an int to convert correctly.
         protected long cookValue(long value) {
             return UIHelper.chipsToNanoseconds((int)value);
         }

         public void compute(boolean everything) {
            super.compute(everything);
         }


         public Color getValueColor(){
            if(analyzer.isLimitOn(1)){
               return  analyzer.isTimeOffsetWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();

         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(1),
                      analyzer.isTimeOffsetWithinLimits()
                   );

         }
      };
   }

   /**
    * Gives an empty string when the limit is off, " (P)" when it is on and within limits, and "
    * (F)" when it is on and outside; (true, false) gives " (F)".
    */
   private String getPassFailText(boolean on, boolean within) {
      return on ? (within ? " (P)" : " (F)") : "";
   }

   private ValueSource createDiffSyncPowerValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getDiffSyncPower();
         }

         public Color getValueColor(){
            if(analyzer.isLimitOn(7)){
               return  analyzer.isSyncPowerWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(7),
                      analyzer.isSyncPowerWithinLimits()
                   );

         }
      };
   }

   private ValueSource createCarrierFeedthruValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getCarrierFeedthrough();
         }

         public Color getValueColor(){
            if(analyzer.isLimitOn(3)){
               return  analyzer.isCarrFeedthruWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(3),
                      analyzer.isCarrFeedthruWithinLimits()
                   );

         }
      };
   }

   private ValueSource createPnOffsetValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getPnOffset();
         }

         // Ignores the caller's flag and always passes true to the base compute.
         public void compute(boolean everything) {
            super.compute(true);
         }
      };
   }

   private ValueSource createDiffPagePowerValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getDiffPagePower();
         }

         public Color getValueColor(){
            if(analyzer.isLimitOn(6)){
               return  analyzer.isPagePowerWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(6),
                      analyzer.isPagePowerWithinLimits()
                   );

         }
      };
   }

   /**
    * Uses its own three-decimal fixed-point strategy with no unit string.
    */
   private ValueSource createRhoValueSource(String label) {
      return new GrayableValueSource(label, new FixedPointNumberFieldStrategy(3), true) {
         public long getRawValue() {
            return getCdmaMeasurement().getEstimatedRho();
         }

         public Color getValueColor(){
            if(analyzer.isLimitOn(2)){
               return  analyzer.isEstRhoWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(2),
                      analyzer.isEstRhoWithinLimits()
                   );

         }
      };
   }

   private ValueSource createFreqErrorValueSource(NumberFieldStrategy nfs, String label) {
      // Passes false for enabled, as pilot delay does.
      return new GrayableValueSource(label, nfs, false) {
         protected long getRawValue() {
            return getCdmaMeasurement().getFreqError();
         }

         // Integer division truncates toward zero: a raw 12345 becomes 12 and -1500 becomes -1
         // before the strategy formats it.
         protected long cookValue(long value) {
            return value / 1000L;
         }

         public Color getValueColor(){
            // The analyzer numbers this limit 0; the other sources use 1 through 7, one number for
            // each limit-checked field.
            if(analyzer.isLimitOn(0)){
               return  analyzer.isFreqErrorWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(0),
                      analyzer.isFreqErrorWithinLimits()
                   );

         }
      };
   }

   private ValueSource createPilotPowerValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getPilotPower();
         }

         public Color getValueColor(){
            if(analyzer.isLimitOn(5)){
               return  analyzer.isPilotPowerWithinLimits() ? MeasurementMetrics.DARK_GREEN : Color.red;
            }
            return super.getValueColor();
         }

         protected String getFormattedUnits() {
            return super.getFormattedUnits() +
                   getPassFailText(
                      analyzer.isLimitOn(5),
                      analyzer.isPilotPowerWithinLimits()
                   );

         }
      };
   }

   private ValueSource createChanPowerValueSource(NumberFieldStrategy nfs, String label) {
      return new GrayableValueSource(label, nfs, true) {
         public long getRawValue() {
            return getCdmaMeasurement().getChannelPower();
         }

         // Like PN offset, this always asks the base compute for the full (true) path, whatever
         // the caller passed.
         public void compute(boolean everything) {
            super.compute(true);
         }

      };
   }

   /**
    * Protected and taking the label directly, so a subclass can replace the frequency cell without
    * an intermediate one-argument factory.
    */
   protected ValueSource createFreqValueSource(NumberFieldStrategy strategy, String label) {
      return new GrayableValueSource(label, strategy, true) {
         public long getRawValue() {
             return getCdmaMeasurement().getCenterFreq();
         }
      };
   }

   /**
    * @return true if display of values should be gray.
    */
   protected boolean shouldGrayOutValues() {
      // With false, every source that has no limit, or whose limit is off, draws black; a subclass
      // returning true turns those sources gray.
      return false;
   }

   /**
    * It is non-static so getValueColor can reach this table's shouldGrayOutValues; the
    * limit-checked subclasses fall back to this color when their limit is off.
    */
   protected abstract class GrayableValueSource extends ValueSource {
      public GrayableValueSource(String label, NumberFieldStrategy fieldStrategy, boolean enabled) {
         super(label, fieldStrategy, enabled);
      }

      public Color getValueColor() {
         return shouldGrayOutValues() ? Color.gray : Color.black;
      }
   }
}
