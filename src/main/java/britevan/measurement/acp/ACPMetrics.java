/*
 * Builds the adjacent channel power readout as a three-by-three grid of value sources: the lower
 * adjacent channels, the centre channel, and the upper adjacent channels. Each source pulls its
 * number from the current measurement, either by reading id or by array id and index. Every source
 * in the grid carries a Limits object. That object turns the raw value into a pass, fail or
 * no-limit colour and appends a P or F column to tab-delimited output. All limits are built once
 * from the shared settings singleton, so one Limits object can back two rows. updateStandardFormat
 * can later swap the number format of one lower and one upper row.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MetricsTable;
import britevan.infrastructure.metrics.ValueSource;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.util.Text;

import java.awt.Color;
import java.awt.Font;

/**
 * Adjacent Channel Power Metrics Information.
 */
class ACPMetrics extends BasicMeasurementMetrics {

   /** the type of adjacent channel desired */
   int adjChanType;


   /**
    * Creates Adjacent Channel Power metrics display.
    */
   public ACPMetrics(int adjChanType) {
      this.adjChanType = adjChanType;
      // Applies one bold 12-point sans-serif font to every metrics table the base class returns.
      final Font boldFont = new Font("SansSerif", Font.BOLD, 12);
      final MetricsTable[] tables = getMetricsTables();
      for (int i = 0; i < tables.length; i++) tables[i].setMetricsFont(boldFont);
   }


   /**
    * Centre channel power row whose label is chosen on each call. When the measurement's peak
    * power mode reading is nonzero it shows the peak label, otherwise the average label, so the
    * null label given to the superclass is replaced by this choice.
    */
   private class PeakOrAverageChannelPowerValueSource extends ReadingValueSource {
      private Limits limits;

      public PeakOrAverageChannelPowerValueSource(
         final NumberFieldStrategy numberFormatStrategy,
         final boolean lastKnownGoodValueIsUsable,
         final int idOfReadingToReturnValueFor,
         final Limits limits
      ) {
         super(null, numberFormatStrategy, lastKnownGoodValueIsUsable, idOfReadingToReturnValueFor);
         this.limits = limits;
      }

      public String getLabel() {
         if (ACPMetrics.this.getMeasurement().getIntegerReadingValue(ACPMeasurement.PEAK_POWER_MODE) != 0)
            return Text.Pk_Ch_Pwr;
         else
            return Text.Avg_Ch_Pwr;
      }

      /**
       * Limit colours apply only when both the measurement and this value are valid; otherwise the
       * base class decides the colour.
       */
      public Color getValueColor() {
         if (isMeasurementValid() && isValueValid())
            return limits.getValueColor(getRawValue());
         else
            return super.getValueColor();
      }

      public Color getInvalidColor() {
         return Limits.gray;
      }

      /**
       * With label L and units U this yields "L in U", a tab, the value, a tab and U again. It
       * then appends the limits' tab-prefixed P or F, or nothing when limits are switched off.
       */
      public String toTabDelimitedString() {
         if (isMeasurementValid() && isValueValid()) {
            final StringBuffer r = new StringBuffer(64);
            r.append(getLabel())
               .append(' ')
               .append("in")
               .append(' ')
               .append(getFormattedUnits())
               .append('\t')
               .append(getFormattedValue())
               .append('\t')
               .append(getFormattedUnits());
            return r.toString() + limits.getPassFailString(getRawValue());
         } else {
            return super.toTabDelimitedString();
         }
      }

   }

   /**
    * Single-reading row whose validity also depends on the frequency error setting. When that
    * setting is zero the value counts as invalid, and the label, units, value and tab-delimited
    * text all become empty strings, so the row shows and exports nothing. In the grid it is used
    * only for the frequency error row.
    */
   public class LimitedReadingValueSource extends ReadingValueSource {
      private Limits limits;

      public LimitedReadingValueSource(
         final String label, final NumberFieldStrategy numberFormatStrategy, final boolean lastKnownGoodValueIsUsable,
         final int idOfReadingToReturnValueFor, final Limits limits) {
         super(label, numberFormatStrategy, lastKnownGoodValueIsUsable, idOfReadingToReturnValueFor);
         this.limits = limits;
      }

      public Color getValueColor() {
         if (isMeasurementValid() && isValueValid()) {
            return limits.getValueColor(getRawValue());
         } else
            return super.getValueColor();
      }

      public Color getInvalidColor() {
         return Limits.gray;
      }

      public String toTabDelimitedString() {
         if (isMeasurementValid() && isValueValid()) {
            // The pass/fail column is added after the base text only for valid values.
            return super.toTabDelimitedString() + limits.getPassFailString(getRawValue());
         } else {
            return "";
         }
      }

      public boolean isValueValid() {
         // Check if frequency error is on, if not, then these values
         // should not be valid.
         if (ACPMeasurementSettings.instance().getFrequencyError().intValue() == 0) {
            return false;
         } else
            return super.isValueValid();
      }

      /**
       * These three getters each check isValueValid, so units, value and label blank out together.
       */
      protected String getFormattedUnits() {
         if (isValueValid())
            return super.getFormattedUnits();
         else
            return "";
      }

      protected String getFormattedValue() {
         if (isValueValid())
            return super.getFormattedValue();
         else
            return "";
      }

      public String getLabel() {
         if (isValueValid())
            return super.getLabel();
         else
            return "";
      }

   }

   /**
    * Array-backed row with limits. Unlike LimitedReadingValueSource, it falls back to the base
    * text when invalid instead of an empty string, so the base class decides what an invalid row
    * exports.
    */
   public class LimitedArrayReadingValueSource extends ArrayReadingValueSource {
      private Limits limits;

      public LimitedArrayReadingValueSource(
         final String label, final NumberFieldStrategy numberFormatStrategy,
         final int idOfArrayReadingToReturnValueFor, final int indexOfValueToReturn, final Limits limits) {
         super(label, numberFormatStrategy, idOfArrayReadingToReturnValueFor, indexOfValueToReturn);
         this.limits = limits;
      }

      public Color getValueColor() {
         if (isMeasurementValid() && isValueValid())
            return limits.getValueColor(getRawValue());
         else
            return super.getValueColor();
      }

      public Color getInvalidColor() {
         return Limits.gray;
      }

      public String toTabDelimitedString() {
         if (isMeasurementValid() && isValueValid()) {
            return super.toTabDelimitedString() + limits.getPassFailString(getRawValue());
         } else {
            return super.toTabDelimitedString();
         }
      }

      /**
       * Exposes the Limits object, which createValueSources shares between the lower and upper row
       * of the same adjacent channel.
       */
      public Limits getLimits() {
         return limits;
      }
   }

   /**
    * Reads one element of an integer array reading from the current measurement on each call, so
    * the value follows each new measurement. The constructor always passes false as the
    * last-known-good flag.
    */
   public class ArrayReadingValueSource extends ValueSource {
      private final int arrayReadingId, arrayIndex;


      /**
       * @param labelToDisplay         for this metric
       * @param numberFormatStrategy   to use for the labelToDisplay.
       * @param arrayReadingId         id of the array reading to return data for.
       * @param indexIntoArrayReading  index of the value in the array reading to return.
       */
      public ArrayReadingValueSource(
         final String labelToDisplay,
         final NumberFieldStrategy numberFormatStrategy,
         final int arrayReadingId,
         final int indexIntoArrayReading
      ) {
         super(labelToDisplay, numberFormatStrategy, false);
         this.arrayReadingId = arrayReadingId;
         this.arrayIndex = indexIntoArrayReading;
      }

      protected long getRawValue() {
         return ACPMetrics.this.getMeasurement().getIntegerArrayReadingValue(arrayReadingId, arrayIndex);
      }

   } // ArrayReadingValueSource inner class


   /**
    * Creates the metrics value sources: the lower adjacent channels, the
    * center channel power and frequency error, and the upper adjacent channels.
    * @return Value sources in the correct order.
    */
   protected ValueSource[][] createValueSources() {

      // Adjacent rows show relative power with one decimal in dBc. The centre power appears twice:
      // once with DecibelStrategy and once converted to watts.
      final DecibelStrategy powerStrategy = new DecibelStrategy(1, true);
      final FixedPointNumberFieldStrategy relativePowerStrategy = new FixedPointNumberFieldStrategy(1, "dBc");
      final NumberFieldStrategy wattsStrategy = DbmUnitsFactory.getDBToWattStrategy();
      final ACPMeasurementSettings settings = ACPMeasurementSettings.instance();
      final ListActuator powerLimitsToggle = settings.getPowerLimitsToggle();
      // The centre channel gets both a low and a high limit, while each adjacent channel gets only
      // a high limit (a null low limit skips the lower check). All four share one on/off toggle,
      // separate from the frequency error toggle.
      Limits powerLimits = new Limits(
         this, powerLimitsToggle, settings.getCenterChanLowLimit(), settings.getCenterChanHighLimit());
      Limits adjChannel1Limits = new Limits(
         this, powerLimitsToggle, null, settings.getAdjChan1HighLimit());
      Limits adjChannel2Limits = new Limits(
         this, powerLimitsToggle, null, settings.getAdjChan2HighLimit());
      Limits adjChannel3Limits = new Limits(
         this, powerLimitsToggle, null, settings.getAdjChan3HighLimit());
      final FrequencyStrategy frequencyStrategy = FrequencyStrategy.createMillihertzFrequencyStrategy();
      ListActuator freqLimitsToggle = settings.getFrequencyLimitsToggle();
      Limits freqErrorLimits =
         new Limits(this, freqLimitsToggle, settings.getFrequencyLowLimit(), settings.getFrequencyHighLimit());
      freqErrorLimits.setLimitMultiplier(1000); // convert limits from Hz to mHz.

      // Row 0 holds lower adjacent channels 1 to 3 at array indices 0 to 2. Row 1 holds centre
      // power in dB and in watts plus frequency error, and row 2 the upper channels. The same
      // Limits object serves lower and upper channel n, so both sides are judged against one high
      // limit.
      ValueSource[][] baseSources = new ValueSource[][]{
         {
            // Lower, Center, and Upper Adjacent Channel
            new LimitedArrayReadingValueSource(
               Text.ACP_1_Low, relativePowerStrategy, ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, 0, adjChannel1Limits),
            new LimitedArrayReadingValueSource(
               Text.ACP_2_Low, relativePowerStrategy, ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, 1, adjChannel2Limits),
            new LimitedArrayReadingValueSource(
               Text.ACP_3_Low, relativePowerStrategy, ACPMeasurement.LOW_ADJACENT_CHANNEL_POWERS, 2, adjChannel3Limits),
         },
         {
            new PeakOrAverageChannelPowerValueSource(
               powerStrategy, false, ACPMeasurement.PRIMARY_CHANNEL_POWER, powerLimits),
            new PeakOrAverageChannelPowerValueSource(
               wattsStrategy, false, ACPMeasurement.PRIMARY_CHANNEL_POWER, powerLimits),
            new LimitedReadingValueSource(Text.Freq_Error, frequencyStrategy, false,
               ACPMeasurement.PRIMARY_CHANNEL_FREQUENCY_ERROR, freqErrorLimits)
         },
         {
            new LimitedArrayReadingValueSource(
               Text.ACP_1_High, relativePowerStrategy, ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS, 0, adjChannel1Limits),
            new LimitedArrayReadingValueSource(
               Text.ACP_2_High, relativePowerStrategy, ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS, 1, adjChannel2Limits),
            new LimitedArrayReadingValueSource(
               Text.ACP_3_High, relativePowerStrategy, ACPMeasurement.HIGH_ADJACENT_CHANNEL_POWERS, 2, adjChannel3Limits),
         }
      };

      return baseSources;
   }

   /**
    * Standard 0 keeps the dBc fixed-point format and any other value uses DecibelStrategy, which
    * the variable can hold because it is a FixedPointNumberFieldStrategy. defaultChannelNumber
    * indexes within rows 0 and 2, so only 0 to 2 are in range; for example, 1 reformats the second
    * lower and second upper adjacent channel rows.
    */
   public void updateStandardFormat(final int defaultChannelNumber, final int standard) {
      FixedPointNumberFieldStrategy adjacentChannelStrategy;
      if (standard == 0) {
         adjacentChannelStrategy = new FixedPointNumberFieldStrategy(1, "dBc");
      } else {
         adjacentChannelStrategy =
            new DecibelStrategy(1, true);
      }
      getValueSource()[0][defaultChannelNumber].setResultFormat(adjacentChannelStrategy);
      getValueSource()[2][defaultChannelNumber].setResultFormat(adjacentChannelStrategy);
   }

   /**
    * The bar margins are fixed constants for this display.
    */
   protected int getBarLeftMargin() {
      return 3;
   }

   protected int getBarRightMargin() {
      return 2;
   }


}
