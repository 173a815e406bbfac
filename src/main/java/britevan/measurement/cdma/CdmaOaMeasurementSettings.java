/*
 * Holds the CDMA settings for this topic as one lazily created shared object. The constructor
 * passes TOPIC_CDMA_OA to the common base, registers seven LongActuators with it, sets range
 * validators and step sizes on four of them, and then calls refresh. Callers get the shared object
 * through instance() and reach each actuator through its getter, while clearInstance drops the
 * object so that the next instance() call builds a fresh one.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;

public class CdmaOaMeasurementSettings extends CommonCdmaMeasurementSettings {

   /**
    * Built by the first instance() call; set back to null by clearInstance.
    */
   private static CdmaOaMeasurementSettings instance;

   /**
    * Most key strings equal the names given to the actuators below; for example, "maxMp" belongs
    * to multipathPower. ampCapState and feetMeter have no actuator here.
    */
   public static final String TOPIC_CDMA_OA = "cdmaOa";
   public static final String KEY_CDMAOA_PWR_THLD = "maxMp";
   public static final String KEY_CDMAOA_PLT_DOM = "minPltDom";
   public static final String KEY_CDMAOA_AMP_CAP = "ampCapState";
   public static final String KEY_CDMAOA_PLT_PWR = "pilotPwr";
   public static final String KEY_CDMAOA_MAX_PA = "ampCap";
   public static final String KEY_CDMAOA_DELTA_PAGE_PWR = "pagePwr";
   public static final String KEY_CDMAOA_DELTA_SYNC_PWR = "syncPwr";
   public static final String KEY_CDMAOA_FEET_METER = "feetMeter";
   public static final String KEY_CDMAOA_RESET_METRICS = "resetMetrics";

   public static final int VALUE_CDMAOA_RESET_METRICS = 1;

   private LongActuator resetMetrics = new LongActuator(TOPIC,"resetMetrics", Text.Reset_n_Metrics);

   /**
    * The watts-based actuators take their bounds as decimal strings rather than longs.
    */
   private LongActuator ampCap =
      LongActuator.createWattsPower(TOPIC, "ampCap", Text.Max_PA_Pwr, "0.1", "300");

   private LongActuator pilotPower =
      LongActuator.createWattsPower(TOPIC, "pilotPwr", Text.Pilot_Pwr, "0.1", "100");

   private LongActuator pagePower =
      LongActuator.createPower(TOPIC, "pagePwr", Text.DeltaSymbol_Page_Pwr);

   private LongActuator syncPower =
      LongActuator.createPower(TOPIC, "syncPwr", Text.DeltaSymbol_Sync_Pwr);

   private LongActuator pilotDominance =
      LongActuator.createPower(TOPIC, "minPltDom", Text.Plt_Dom);

   private LongActuator multipathPower =
      LongActuator.createPower(TOPIC, "maxMp", Text.Mp_Pwr);

   protected CdmaOaMeasurementSettings() {
      super(TOPIC_CDMA_OA);
      add(resetMetrics);
      add(ampCap);
      add(pilotPower);
      add(pagePower);
      add(syncPower);
      add(pilotDominance);
      add(multipathPower);
      // Bounds and steps are in the actuators' raw long units; page power moves in steps of 1000
      // across -50000 to 10000, which is 60 steps.
      pagePower.setValidator(new RangeValidator(-50000L, 10000L));
      syncPower.setValidator(new RangeValidator(-50000L, 10000L));
      pagePower.setIncrement(1000);
      syncPower.setIncrement(1000);
      pilotDominance.setValidator(new RangeValidator(0L, 20000L));
      pilotDominance.setIncrement(100);
      multipathPower.setValidator(new RangeValidator(0L, 2000L));
      multipathPower.setIncrement(10);
      // Runs after every actuator is added and configured, so it acts on the full set.
      refresh();
   }

   /**
    * Later calls return the same object, together with its actuators, until clearInstance runs.
    */
   public static CdmaOaMeasurementSettings instance() {
      if (instance == null) {
         instance = new CdmaOaMeasurementSettings();
      }
      return instance;
   }

   /**
    * Old references keep the previous object and its actuators, which the next instance() call no
    * longer returns.
    */
   public static void clearInstance() {
      instance = null;
   }

   public LongActuator getResetMetrics() {
      return resetMetrics;
   }

   public LongActuator getAmpCap() {
      return ampCap;
   }

   public LongActuator getPilotPower() {
      return pilotPower;
   }

   public LongActuator getPagePower() {
      return pagePower;
   }

   public LongActuator getSyncPower() {
      return syncPower;
   }

   public LongActuator getPilotDominance() {
      return pilotDominance;
   }
   public LongActuator getMultipathPower() {
      return multipathPower;
   }
}
