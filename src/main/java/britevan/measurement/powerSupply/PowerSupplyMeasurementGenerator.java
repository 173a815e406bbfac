/*
 * Produces synthetic power-supply payloads from a Random with a fixed seed, so every run writes
 * the same sequence. writePayload emits nine ints through overridable getters, and unpack passes
 * the bytes to PowerSupplyMeasurement.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementGenerator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

public class PowerSupplyMeasurementGenerator extends MeasurementGenerator
{
   private Random random = new Random(2345L);
   protected int currentBattery = 1;

   /**
    * Each getter draws from the shared Random, so reordering these calls changes every value
    * produced.
    */
   protected void writePayload(DataOutput dataOutput) throws IOException
   {
      dataOutput.writeInt(isAcPower() ? 1 : 0);
      dataOutput.writeInt(getTemperature());
      dataOutput.writeInt(getVoltage());
      dataOutput.writeInt(getEstRunTime());
      dataOutput.writeInt(getMaxError());
      dataOutput.writeInt(getPercentCharge());
      dataOutput.writeInt(getBatteryStatus());
      dataOutput.writeInt(getBattery());
      dataOutput.writeInt(isDcBiasTeeOn() ? 1 : 0);
   }

   protected Measurement unpack(DataInput dataInput) throws IOException
   {
      return PowerSupplyMeasurement.unpack(dataInput);
   }

   public int getBattery()
   {
      int battery = currentBattery;
      // Yields 1, 2, 1, 2 from the initial value.
      currentBattery = 1 + (currentBattery % 2);
      return battery;
   }

   public int getBatteryStatus()
   {
      return Math.abs(random.nextInt()) % 7;
   }

   public int getPercentCharge()
   {
      // When the low two bits are zero, one draw in four, the charge is 100.
      return (random.nextInt() & 0x03) == 0 ? 100 : Math.abs(random.nextInt()) % 100;
   }

   public int getMaxError()
   {
      return (random.nextInt() & 0xFFFF) % 200;
   }

   public int getEstRunTime()
   {
      return (random.nextInt() & 0x03) == 0 ? 0xFFFF : random.nextInt() & 0xFF;
   }

   public int getVoltage()
   {
      // Ranges from 11770 to 11770 + 4095 = 15865.
      return 11770 + (random.nextInt() & 0x0FFF);
   }

   public int getTemperature()
   {
      return 2340 + (random.nextInt() & 0x1F);
   }

   public boolean isAcPower()
   {
      // True for 100 of the 256 low-byte values.
      return (random.nextInt() & 0xFF) < 100;
   }

   public boolean isDcBiasTeeOn()
   {
      return (random.nextInt() & 0xFF) < 0x40;
   }

}
