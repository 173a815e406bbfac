/*
 * Keeps the power-supply settings under topic pwrSupply as a singleton holding one On/Off
 * actuator. The constructor registers the actuator, sets it to 0 and then calls refresh.
 */
package britevan.measurement.powerSupply;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.measurement.MeasurementSettings;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.Value;

public class PowerSupplyMeasurementSettings extends MeasurementSettings
{
   private static final String TOPIC = "pwrSupply";

   private static PowerSupplyMeasurementSettings instance;

   private ListActuator dcOut =
      new ListActuator(
         TOPIC,
         "dcOut",
         Text._12_volt_DC_n_Bias_Out,
         new Value[] {
            Value.createValue(Text.On, 1),
            Value.createValue(Text.Off, 0),
         });

   private PowerSupplyMeasurementSettings(String topic)
   {
      super(topic);
      add(dcOut);
      getDcOut().setValue(0);
      refresh();
   }

   /**
    * Built on the first call and the same instance returned afterwards.
    */
   public static PowerSupplyMeasurementSettings instance()
   {
      if (instance == null) {
         instance = new PowerSupplyMeasurementSettings(TOPIC);
      }
      return instance;
   }

   public ListActuator getDcOut()
   {
      return dcOut;
   }
}
