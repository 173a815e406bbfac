package britevan.measurement.cdma;

/**
 * Settings for the topic TOPIC_CDMA, the CDMA analyzer screen, shared through one lazily created
 * instance. Every actuator comes from CommonCdmaMeasurementSettings.
 */
public class CdmaMeasurementSettings extends CommonCdmaMeasurementSettings {

   private static CdmaMeasurementSettings instance;

   /**
    * Must equal CdmaScreen.getMeasurementName, the topic the screen activates.
    */
   public static final String TOPIC_CDMA = "cdmaAn";

   protected CdmaMeasurementSettings() {
      super(TOPIC_CDMA);
      // Runs last, after the base class has added every actuator and given it its validator.
      refresh();
   }

   public static CdmaMeasurementSettings instance() {
      if (instance == null) {
         instance = new CdmaMeasurementSettings();
         logger.instanceTrack(instance, "create");
      }
      return instance;
   }
}
