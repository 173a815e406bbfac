/*
 * Holds one set of power-supply readings. unpack fills a fixed array of fourteen boolean and
 * integer readings from a DataInput in index order, and callers read them back by the index
 * constants. Instances come from a small static pool and go back through recycle; a reused
 * instance keeps old values until unpack overwrites them. BatteryStatus maps integer codes to
 * three shared status objects.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.readings.BooleanReading;
import britevan.infrastructure.readings.IntegerReading;
import britevan.infrastructure.readings.Reading;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Queue;
import britevan.infrastructure.util.Text;

import java.io.DataInput;
import java.io.IOException;
import java.util.Hashtable;

public class PowerSupplyMeasurement implements Measurement
{
   private static final long serialVersionUID = 2136061728970097936L;
   private static final Logger logger = LogManager.getLogger(PowerSupplyMeasurement.class);


   private static final Queue pool = new Queue(3);

   /**
    * Static, so the first isPowerFirmwareInstalled call decides the answer for all later
    * measurements.
    */
   private static boolean powerFirmwareInstalled = false;
   private static boolean firmwareChecked = false;

   public static class BatteryStatus
   {
      private final String name;
      /**
       * Declared before the constants because static fields initialize in textual order and create
       * puts into this table.
       */
      private static final Hashtable statusByValue = new Hashtable();
      public static final BatteryStatus Unknown = create(-1, "----");
      public static final BatteryStatus Missing = create(0, Text.Missing);
      public static final BatteryStatus Present = create(6, Text.Present);

      private static BatteryStatus create(int value, String name)
      {
         BatteryStatus status = new BatteryStatus(name);
         statusByValue.put(new Integer(value), status);
         return status;
      }

      /**
       * Codes without an entry fall back to Missing rather than Unknown: 6 gives Present, 3 gives
       * Missing.
       */
      public static BatteryStatus lookupValue(int value)
      {
         BatteryStatus status = (BatteryStatus) statusByValue.get(new Integer(value));
         if (status == null) {
            return Missing;
         }
         else {
            return status;
         }
      }

      private BatteryStatus(String name)
      {
         this.name = name;
      }

      public String getName()
      {
         return name;
      }
   }

   /**
    * Each constant indexes readings and must match the array's order, which is also the order
    * unpack reads the stream.
    */
   public static final int
            AC_POWER = 0,
            TEMPERATURE = 1,
            VOLTAGE = 2,
            ESTIMATED_RUN_TIME = 3,
            MAXIMUM_ERROR = 4,
            PERCENT_CHARGE = 5,
            BATTERY_STATUS = 6,
            BATTERY = 7,
            DC_BIAS_TEE = 8,
            CURRENT = 9,
            CYCLE_COUNT = 10,
            SERIAL_NUMBER = 11,
            MANUFACTURE_DATE = 12,
            DC_POWER_IN_STATE = 13;

   private Reading[] readings = {
      new BooleanReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new BooleanReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
      new IntegerReading(),
   };

   public static PowerSupplyMeasurement unpack(DataInput dataInput) throws IOException
   {
      PowerSupplyMeasurement result = create();
      Reading[] readings = result.getReadings();
      if (logger.isDebugEnabled()) {
         logger.debug("Received power supply measurement ");
      }
      for (int i = 0; i < readings.length; i++) {
         readings[i].unpack(dataInput);
         if (logger.isDebugEnabled()) {
            logger.debug(" * Reading " + i + ": " + readings[i]);
         }
      }
      return result;
   }

   /**
    * Reports firmware when the AC flag is set or any reading from index 1 to 6 is nonzero; an
    * exception counts as none. The finally block marks the check done on every path, including the
    * early returns.
    */
   public boolean isPowerFirmwareInstalled()
   {
      if (firmwareChecked) {
         return powerFirmwareInstalled;
      }
      try {
         if (readings[0].booleanValue()) {
            powerFirmwareInstalled = true;
            return true;
         }
         for (int i = 1; i <= 6; i++) {
            if (readings[i].intValue() != 0) {
               powerFirmwareInstalled = true;
               return true;
            }
         }
      }
      catch (Exception e) {
         powerFirmwareInstalled = false;
         return false;
      }
      finally {
         firmwareChecked = true;
      }
      powerFirmwareInstalled = false;
      return false;
   }

   Reading[] getReadings()
   {
      return readings;
   }

   private static PowerSupplyMeasurement create()
   {
      PowerSupplyMeasurement result = (PowerSupplyMeasurement) pool.dequeue();
      if (result == null) {
         return new PowerSupplyMeasurement();
      }
      else {
         return result;
      }
   }

   /**
    * The caller must stop using this instance, since create may hand it to the next unpack.
    */
   public void recycle()
   {
      pool.enqueue(this);
   }

   public boolean getBooleanReadingValue(int index)
   {
      return readings[index].booleanValue();
   }

   public int getIntegerReadingValue(int index)
   {
      return readings[index].intValue();
   }

   /**
    * Only boolean and integer readings exist here, so every other typed getter throws.
    */
   public int getIntegerArrayReadingValue(int index, int element)
   {
      throw new RuntimeException("You don't exist. Go away");
   }

   public double getDoubleReadingValue(int index)
   {
      throw new RuntimeException("You don't exist. Go away");
   }

   public float getFloatReadingValue(int index)
   {
      throw new RuntimeException("Power Supply measurement does not have FloatReadings");
   }

   public long getLongReadingValue(int index)
   {
      throw new RuntimeException("You don't exist. Go away");
   }

   public String getMeasurementTitle()
   {
      return Text.Power_Supply;
   }

   public boolean hasCurrentSettings()
   {
      return true;
   }

   /**
    * True when every bit of battBit is set in the BATTERY_STATUS mask. Mask 3 with battBit 2 gives
    * true, mask 4 with battBit 2 gives false, and battBit 0 always gives true.
    */
   public boolean isBatteryPresent(int battBit)
   {
      int batteriesAvailableMask = readings[BATTERY_STATUS].intValue();
      return (batteriesAvailableMask & battBit) == battBit;
   }

   /**
    * Tests the BATTERY reading as the bit, so battery 1 against mask 2 reads as Missing.
    */
   public BatteryStatus getBatteryStatus()
   {
      int battery = readings[BATTERY].intValue();
      if (isBatteryPresent(battery)) {
         return BatteryStatus.Present;
      }
      return BatteryStatus.Missing;
   }

   /**
    * Returns 0 and 1 unchanged and one less for anything else, so 3 becomes 2 and 6 becomes 5.
    */
   public int getNewBatteryCount()
   {
      int batteries = readings[BATTERY_STATUS].intValue();
      switch (batteries) {
         case 0:
         case 1:
            break;
         default:
            batteries--;
            break;
      }
      return batteries;
   }
}
