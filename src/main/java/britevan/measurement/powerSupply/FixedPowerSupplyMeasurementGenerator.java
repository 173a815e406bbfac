/*
 * Replaces the random power-supply generator's values with ones a caller can pin. The parent's
 * writePayload calls the overridden getters, so each payload carries these stored fields instead
 * of random draws. The battery number is the exception: it lives in the parent's currentBattery
 * and is still read through the parent's alternating getBattery.
 */
package britevan.measurement.powerSupply;

public class FixedPowerSupplyMeasurementGenerator extends PowerSupplyMeasurementGenerator
   {
      protected boolean acPower = false;
      private int percentCharge = 30;
      
      /**
       * Written out as the BATTERY_STATUS bit mask. 3 sets bits 1 and 2, so both battery numbers
       * the parent alternates between test as present in isBatteryPresent.
       */
      private int batteryStatus = 3;
      private int maxError = 20;
      private int estRunTime = 17;
      private int voltage = 11770;
      private int temperature = 2340;

      protected boolean dcBiasTeeOn = false;

      public boolean isAcPower()
      {
         return acPower;
      }

      public void setAcPower(boolean acPower)
      {
         this.acPower = acPower;
      }

      public int getPercentCharge()
      {
         return percentCharge;
      }

      public void setPercentCharge(int percentCharge)
      {
         this.percentCharge = percentCharge;
      }

      public int getBatteryStatus()
      {
         return batteryStatus;
      }

      public void setBatteryStatus(int batteryStatus)
      {
         this.batteryStatus = batteryStatus;
      }

      public int getMaxError()
      {
         return maxError;
      }

      public void setMaxError(int maxError)
      {
         this.maxError = maxError;
      }

      public int getEstRunTime()
      {
         return estRunTime;
      }

      public void setEstRunTime(int estRunTime)
      {
         this.estRunTime = estRunTime;
      }

      public int getVoltage()
      {
         return voltage;
      }

      public void setVoltage(int voltage)
      {
         this.voltage = voltage;
      }

      public int getTemperature()
      {
         return temperature;
      }

      public void setTemperature(int temperature)
      {
         this.temperature = temperature;
      }

      /**
       * The parent's getBattery returns this value once and then moves on to its own alternation.
       * Setting 5 yields 5 in the next payload, then 2, 1, 2 and so on.
       */
      public void setBattery(int currentBattery)
      {
         this.currentBattery = currentBattery;
      }

      public boolean isDcBiasTeeOn()
      {
         return dcBiasTeeOn;
      }

      public void setDcBiasTeeOn(boolean dcBiasTeeOn)
      {
         this.dcBiasTeeOn = dcBiasTeeOn;
      }
   }
