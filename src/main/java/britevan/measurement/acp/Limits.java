/*
 * Judges a raw measurement value against optional low and high limits held in actuators and maps
 * the verdict to a display colour and a tab-prefixed P or F. Before comparison, each limit is
 * scaled by a multiplier and can be offset by another reading of the measurement. When the enabled
 * toggle is off, every value is shown in blue with no pass/fail column.
 */
package britevan.measurement.acp;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;

import java.awt.Color;

class Limits {
   /** color for limits being met. */
   static final Color darkGreen = new Color(0, 160, 0);
   /** color for limits not being met. */
   static final Color darkRed = new Color(255, 40, 32);
   /** color for values that have no limit. */
   static final Color darkBlue = new Color(20, 20, 160);
   /** color for values that are invalid */
   static final Color gray = new Color(160, 160, 160);

   private final ListActuator limitsEnabled;
   private final LongActuator lowLimit;
   private final LongActuator highLimit;
   private final ACPMetrics acpMetrics;
   /**
    * A value of -1 keeps limits absolute; a reading id of zero or more adds that reading's current
    * value to each limit.
    */
   private int readingIdLimitsAreRelativeTo = -1;
   private int limitMultiplier = 1;

   public Limits(
      final ACPMetrics acpMetrics,
      final ListActuator limitsEnabled,
      final LongActuator lowLimit,
      final LongActuator highLimit) {
      this.acpMetrics = acpMetrics;
      this.limitsEnabled = limitsEnabled;
      this.lowLimit = lowLimit;
      this.highLimit = highLimit;
   }

   public void setReadingIdLimitsAreRelativeTo(final int readingIdLimitsAreRelativeTo) {
      this.readingIdLimitsAreRelativeTo = readingIdLimitsAreRelativeTo;
   }

   public void setLimitMultiplier(final int limitMultiplier) {
      this.limitMultiplier = limitMultiplier;
   }

   public Color getValueColor(long rawValue) {
      if (isLimitsEnabled())
         if (passes(rawValue)) {
            return Limits.darkGreen;
         } else {
            return Limits.darkRed;
         }
      else
         return darkBlue;
   }

   public String getPassFailString(long rawValue) {
      if (isLimitsEnabled()) {
         if (passes(rawValue))
            return "\tP";
         else
            return "\tF";
      } else
         return "";
   }

   private boolean passes(long rawValue) {
      // A null limit skips that side, and both bounds are inclusive, so a value equal to a limit
      // passes.
      if (lowLimit != null && rawValue < convertLimit(lowLimit.longValue()))
         return false;
      if (highLimit != null && rawValue > convertLimit(highLimit.longValue()))
         return false;
      return true;
   }

   private long convertLimit(final long limit) {
      // For example, a limit of 5 with multiplier 1000 and no reference reading becomes 5000; with
      // a reference reading of -200 it becomes 4800.
      long limitPlusAnyOffset = limit * limitMultiplier;
      if (readingIdLimitsAreRelativeTo >= 0) {
         limitPlusAnyOffset +=
            acpMetrics.getMeasurement().getIntegerReadingValue(readingIdLimitsAreRelativeTo);
      }
      return limitPlusAnyOffset;
   }

   public boolean isLimitsEnabled() {
      return limitsEnabled.booleanValue();
   }
}
