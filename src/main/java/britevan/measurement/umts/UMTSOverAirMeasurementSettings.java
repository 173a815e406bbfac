/*
 * Keeps one shared set of over-air actuators under topic umtsOa: reset metrics, maximum amplifier
 * capacity, the pilot dominance and multipath thresholds, pilot power and PCCPCH power. instance
 * builds it on its first call, and clearInstance drops it so the next call builds afresh; both log
 * through MeasurementSettings.logger. The constructor registers each actuator with the base class,
 * sets ranges and step sizes on three of them, and then calls refresh.
 */
package britevan.measurement.umts;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.infrastructure.util.Text;

/**
 * Hold all the actuators for the UMTS over air measurement.
 */
public class UMTSOverAirMeasurementSettings extends CommonUMTSMeasurementSettings
{
   /** The singleton instance */
   private static UMTSOverAirMeasurementSettings instance;
   
   /**
    * The same topic the menu manager gives as its measurement name and the generator's emulator
    * command is set on.
    */
   public static final String TOPIC_UMTS_OA = "umtsOa";

   /**
    * Value the menu's reset button sends on resetMetrics; the generator's listener matches a set
    * command with this key and this value.
    */
   public static final int VALUE_UMTSOA_RESET_METRICS   = 1;
   
   public static final String KEY_UMTSOA_MAX_PA         = "ampCap";
   public static final String KEY_UMTSOA_PLT_DOM        = "minPltDom";
   public static final String KEY_UMTSOA_PWR_THLD       = "maxMp";
   public static final String KEY_UMTSOA_PLT_PWR        = "pilotPwr";
   public static final String KEY_UMTSOA_PCCPCH_PWR     = "pccpchPwr";
   public static final String KEY_UMTSOA_RESET_METRICS  = "resetMetrics";

   
   private LongActuator resetMetrics = new LongActuator( TOPIC, KEY_UMTSOA_RESET_METRICS, Text.Reset_n_Metrics );
   private LongActuator ampCap = LongActuator.createWattsPower( TOPIC, KEY_UMTSOA_MAX_PA, Text.Max_PA_Pwr, "0.1", "300" );
   private LongActuator pilotDominance = LongActuator.createPower( TOPIC, KEY_UMTSOA_PLT_DOM, Text.Plt_Dom );
   private LongActuator multipathPower = LongActuator.createPower( TOPIC, KEY_UMTSOA_PWR_THLD, Text.Mp_Pwr );
   private LongActuator pilotPower = LongActuator.createWattsPower( TOPIC, KEY_UMTSOA_PLT_PWR, Text.CPICH_Pwr, "0.1", "300" );
   private LongActuator pccpchPower = LongActuator.createPower( TOPIC, KEY_UMTSOA_PCCPCH_PWR, Text.DeltaSymbol_Pccpch_Pwr );

   
   // Instantiation /////////////////////////////////////////////////////////////
   
   /** Protected constructor (singleton) */
   protected UMTSOverAirMeasurementSettings()
   {
      // Field initializers run after this call returns, so the actuators exist by the time they
      // are added below.
      super( TOPIC_UMTS_OA );
      
      super.add( resetMetrics );
      super.add( ampCap );
      super.add( pilotDominance );
      super.add( multipathPower );
      super.add( pilotPower );
      super.add( pccpchPower );
      
      // Ranges and steps: pilot dominance 0 to 20000 by 100, multipath 0 to 2000 by 10, PCCPCH
      // -50000 to 10000 by 1000; refresh comes only after all of them are set.
      pilotDominance.setValidator( new RangeValidator(0L, 20000L) );
      pilotDominance.setIncrement( 100 );
      multipathPower.setValidator( new RangeValidator(0L, 2000L) );
      multipathPower.setIncrement( 10 );
      pccpchPower.setValidator( new RangeValidator(-50000L, 10000L) );
      pccpchPower.setIncrement( 1000 );
      
      super.refresh();
   }
   
   public static UMTSOverAirMeasurementSettings instance()
   {
      // Lazy: nothing is built or logged until the first call.
      if( instance == null ) 
      {
         instance = new UMTSOverAirMeasurementSettings();
         
         MeasurementSettings.logger.instanceTrack( instance, "create" );
      }
      return instance;
   }

   public static void clearInstance()
   {
      if( instance != null ) 
      {
         MeasurementSettings.logger.instanceTrack( instance, "clear" );
      }
      // Cleared even when already null; a later instance() then creates and logs a new one.
      instance = null;
   }


   public LongActuator getResetMetrics()
   {
      return resetMetrics;
   }


   public LongActuator getAmpCap()
   {
      return ampCap;
   }


   public LongActuator getPilotDominance()
   {
      return pilotDominance;
   }


   public LongActuator getMultipathPower()
   {
      return multipathPower;
   }


   public LongActuator getPilotPower()
   {
      return pilotPower;
   }


   public LongActuator getPCCPCHPower()
   {
      return pccpchPower;
   }
   
   
}
