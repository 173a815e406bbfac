/*
 * Keeps the latest power-supply state in one shared instance. measurementReceived copies the AC
 * flag, the DC power-in mode, the bias-tee flag, battery presence and battery count out of each
 * incoming measurement. It then routes the battery-specific readings into one of two BatteryBean
 * slots, chosen by reading 7, and notifies registered ChangeListeners once a measurement lands in
 * a valid slot. Callers read the stored values through getters, and BatteryBean turns raw integer
 * readings into display strings, showing "----" whenever that battery's status is not Present.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.strategies.PercentageStrategy;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Vector;

/**
 * singleton to hold state data from PowerSupplyMeasurement
 *
 **/

public class PowerSupplyMonitor implements MeasurementListener {
   static final private Logger logger = LogManager.getLogger(PowerSupplyMonitor.class);

   /**
    * Slots are indexed from 0 while batteries are numbered from FirstBattery, so batteryIndex maps
    * battery 1 to slot 0 and battery 2 to slot 1.
    */
   static final private int MaxBatteryCount = 2;
   static final private int FirstBattery = 1;
   /**
    * Created eagerly at class load; callers reach it through instance().
    */
   static final private PowerSupplyMonitor instance = new PowerSupplyMonitor();

   static final public int Power_Auto = 0;
   /**
    * Static flag set true by every received measurement, including one later rejected for its
    * battery number; nothing here resets it.
    */
   static public boolean active = false;
   
   private boolean powerFirmwareInstalled = false;
   private boolean firmwareChecked = false;
   
   private boolean onAcPower;
   private boolean dcBiasTeeOn = false;
   /**
    * Index 0 holds isBatteryPresent(1) and index 1 holds isBatteryPresent(2) from the latest
    * measurement.
    */
   private boolean[] batteryPresent = new boolean[MaxBatteryCount];
   private int dcPowerIn;
   private int batteryCount;
   /**
    * A slot stays null until a measurement for that battery arrives or getBatteryBean fills it
    * with a placeholder.
    */
   private BatteryBean[] powerSupplyMeasurements = new BatteryBean[MaxBatteryCount];
   /**
    * Holds ChangeListener objects and is guarded by synchronizing on the Vector itself.
    */
   private final Vector changeListeners = new Vector();
   private PowerSupplyMeasurement powerSupplyMeasurement;
   
   public interface ChangeListener {
      public void stateChanged();
   }

   PowerSupplyMonitor() {
   }
   
   public static PowerSupplyMonitor instance() {
      return instance;
   }

   /**
    * Recycles the previously held measurement before replacing it. Beans copy readings into their
    * own fields rather than keeping the measurement object. A measurement of any other type fails
    * the cast with ClassCastException.
    */
   protected void setMeasurement(Measurement m) {
      if (powerSupplyMeasurement != null) {
         powerSupplyMeasurement.recycle();
      }
      powerSupplyMeasurement = (PowerSupplyMeasurement) m;
   }

   public void addChangeListener(ChangeListener l) {
      synchronized(changeListeners) {
         changeListeners.addElement(l);
      }
   }

   public void removeChangeListener(ChangeListener l) {
      synchronized(changeListeners) {
         changeListeners.removeElement(l);
      }
   }

   /**
    * Listeners run on the thread delivering the measurement while it holds the list lock, so adds
    * and removes from other threads wait until dispatch ends.
    */
   private void fireChangeEvent() {
      synchronized(changeListeners) {
         for(int i=0; i< changeListeners.size(); i++) {
            ((ChangeListener) changeListeners.elementAt(i)).stateChanged();
         }
      }
   }

   public void measurementReceived(Measurement m) {
      if (logger.isDebugEnabled()) logger.debug("PowerSupplyMonitor.measurementReceived: " + m);

      // The shared fields below are updated before the battery number is validated, so they change
      // even for a rejected measurement.
      setMeasurement(m);
      onAcPower = powerSupplyMeasurement.getBooleanReadingValue(0);
      dcPowerIn = powerSupplyMeasurement.getIntegerReadingValue(13);
      dcBiasTeeOn = powerSupplyMeasurement.getBooleanReadingValue(8);
      batteryPresent[0] = powerSupplyMeasurement.isBatteryPresent(1);
      batteryPresent[1] = powerSupplyMeasurement.isBatteryPresent(2);
      batteryCount = powerSupplyMeasurement.getNewBatteryCount();
      active = true;

      // reading 7 tells which battery this measurement describes
      int whichBattery = powerSupplyMeasurement.getIntegerReadingValue(7);
      // Accepts only 1 or 2, the range from FirstBattery up to but not including FirstBattery + 2.
      // For example, reading 7 = 3 logs an error and returns: no bean changes, the firmware flag
      // is not read and listeners are not notified.
      if (whichBattery < getFirstBattery() || whichBattery >= getFirstBattery() + getBatteryCount()) {
         logger.error("returning, no new bean created for which battery: " + whichBattery);
         return;
      }
      
      // An existing bean is updated in place, so a bean already handed out by getBatteryBean shows
      // the new values.
      if (powerSupplyMeasurements[batteryIndex(whichBattery)] != null) {
         powerSupplyMeasurements[batteryIndex(whichBattery)].setMeasurement(powerSupplyMeasurement);
      }
      else {
         powerSupplyMeasurements[batteryIndex(whichBattery)] = new BatteryBean(powerSupplyMeasurement);
      }

      // Firmware presence is read only from the first accepted measurement and then kept for the
      // life of the instance.
      if(!firmwareChecked){
      	powerFirmwareInstalled = powerSupplyMeasurement.isPowerFirmwareInstalled();
		firmwareChecked = true;
      }
      
      fireChangeEvent();
   }

   public boolean isOnAcPower() {
      return onAcPower;
   }

   public boolean isPowerFirmwareInstalled(){
      return powerFirmwareInstalled;
   }
   
   public boolean isDcBiasTeeOn() {
      return dcBiasTeeOn;
   }

   public int getFirstBattery() {
      return FirstBattery;
   }
   
   /**
    * Returns the fixed slot count 2, not the count reported by the measurement; the range check in
    * measurementReceived depends on this.
    */
   public int getBatteryCount() {
      return MaxBatteryCount;
   }

   /**
    * The battery count reported by the latest measurement, as opposed to the fixed slot count.
    */
   public int getCurrentBatteryCount() {
      return batteryCount;
   }

   /**
    * Never returns null: an empty slot gets a placeholder bean with Unknown status, which all
    * later measurements for that battery update. Arguments other than 1 or 2 index outside the
    * two-slot array and throw ArrayIndexOutOfBoundsException.
    */
   public BatteryBean getBatteryBean(int whichBattery) {
      BatteryBean b = powerSupplyMeasurements[batteryIndex(whichBattery)];
      if (b == null) {
         b = new BatteryBean();
         powerSupplyMeasurements[batteryIndex(whichBattery)] = b;
      }
      return b;
   }

   private int batteryIndex(int batt) {
      return batt - 1;
   }
   
   public int getDcPowerIn() {
      return dcPowerIn;
   }

   public String getDcPowerInString() {
      // Mode 0 is the same value as Power_Auto; any code outside 0 to 3 falls through to Unknown.
      switch (dcPowerIn) {
         case 0: 
            return Text.DC_Power_In_Auto;
         case 1:
            return Text.Recondition_Battery;
         case 2:
            return Text.Charging;
         case 3:
            return Text.Discharging;
      }
    return Text.Unknown; 
   }
   
   public boolean isReconditioningSupported() {
      // A missing revision counts as unsupported; otherwise the revision must compare at or above
      // "18".
      String revision = MeasurementFactory.instance().getComponentRevision("PS_Rev");
      return revision != null && UIHelper.compareVersionNumbers(revision, "18") >= 0;
   }
   
   public boolean canReconditionNow() {
      // True only when exactly one battery was reported in the latest measurement.
      return getCurrentBatteryCount() == 1;
   }
   
   /**
    * A snapshot of one battery's readings, copied out of a measurement into plain fields.
    */
   public static class BatteryBean {
      private static final PercentageStrategy percentageStrategy = new PercentageStrategy(0);
      private static final NumberFormat numFormat = NumberFormat.getInstance();
        
      private static final int kelvinToCelsius = 2731;
      private PowerSupplyMeasurement.BatteryStatus status;

      private int temp;
      private int volt;
      private int charge;
      private int runTime;
      private int maxError;
      private int current;
      private int cycleCount;
      private int serialNum;
      private int mfgDate;
      private boolean onBattery;
      
      public BatteryBean(PowerSupplyMeasurement m) {
         setMeasurement(m);
      }
      
      public BatteryBean() {
         status = PowerSupplyMeasurement.BatteryStatus.Unknown;
      }
      
      /**
       * Reading 0 is the AC flag, so onBattery is its inverse. For example, on AC power onBattery
       * is false and getRunTimeString shows External_DC_Power.
       */
      public void setMeasurement(PowerSupplyMeasurement m) {
         temp = m.getIntegerReadingValue(1);
         volt = m.getIntegerReadingValue(2);
         status = m.getBatteryStatus();
         charge = m.getIntegerReadingValue(5);
         runTime = m.getIntegerReadingValue(3);
         maxError = m.getIntegerReadingValue(4);
         onBattery = !m.getBooleanReadingValue(0);
         current = m.getIntegerReadingValue(9);
         cycleCount = m.getIntegerReadingValue(10);
         serialNum = m.getIntegerReadingValue(11);
         mfgDate = m.getIntegerReadingValue(12);
      }
      
      public String getTempString() {
         if (!isDataAvailable()) {
            return "----";
         }
         int t = temp - kelvinToCelsius;     // 2731 is 0 deg c in .1 kelvin units
         // The sign is written separately because Java integer division truncates toward zero. For
         // example, temp 2981 gives t = 250 and "25.0°C", while temp 2716 gives t = -15 and
         // "-1.5°C".
         return (t < 0 ? "-" : "") + Math.abs(t/10) + "." + Math.abs(t % 10) + "\u00b0C";
      }
      
      public String getVoltString() {
         if (!isDataAvailable()) {
            return "----";
         }
         // millivolts shown as x.xxx, so the fraction needs three digits
         String millis = String.valueOf(Math.abs(volt % 1000));
         // For example, volt 12045 leaves "45", which is padded to "045" and gives "12.045 V".
         while (millis.length() < 3) {
            millis = "0" + millis;
         }
         return (volt/1000) + "." + millis + " V";
      }
      
      public PowerSupplyMeasurement.BatteryStatus getStatus() {
         return status;
      }
      
      public int getPercentCharge() {
         return charge;
      }
      
      public String getPercentChargeString() {
         if (!isDataAvailable()) {
            return "----";
         }
         // The raw charge is multiplied by 100 before being passed to the shared
         // PercentageStrategy.
         return percentageStrategy.format(charge * 100);
      }
      
      public String getRunTimeString() {
         if (!isDataAvailable()) {
            return "----";
         }
         if (!onBattery) {
            return Text.External_DC_Power;
         }
         // Run times above 2000 minutes are shown as Not_in_use instead of a number.
         if (runTime > 2000) {
            return Text.Not_in_use;
         }
         return runTime + " min";
      }
      
      public String getMaxErrorString() {
         if (!isDataAvailable()) {
            return "----";
         }
         int M = maxError * 100;
         // For example, maxError 101 gives M = 10100, which exceeds 10000 and shows
         // Recondition_Battery in place of a percentage.
         if (M > 10000) {
            return Text.Recondition_Battery;
         }
         return percentageStrategy.format(M);
      }
      
      public String getCurrentString() {
         if (!isDataAvailable()) {
            return "----";
         }
         return numFormat.format(current) + " mA";
      }
      
      public String getCycleCountString() {
         if (!isDataAvailable()) {
            return "----";
         }
         return numFormat.format(cycleCount);
      }
      
      public String getSerialNumString() {
         if (!isDataAvailable()) {
            return "----";
         }
         return numFormat.format(serialNum);
      }
      
      public String getMfgDateString() {
         if (!isDataAvailable()) {
            return "----";
         }          
         // The reading is treated as seconds since the epoch. The cast to long happens before
         // multiplying by 1000 so the millisecond value cannot overflow int.
         return DateFormat.getDateInstance().format(new Date((long) mfgDate * 1000L));
      }
      
      public boolean isDataAvailable() {
         // Any status other than Present, including Unknown on a placeholder bean, makes every
         // string getter return "----".
         return status == PowerSupplyMeasurement.BatteryStatus.Present;
      }
   }
}
