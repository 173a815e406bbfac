/*
 * Static factory methods create editors and buttons, each bound to one actuator of the shared
 * signal generator settings object. Every listener name is the screen's base name plus a fixed
 * suffix, so buttons on different screens stay distinct.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ListActuatorButton;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.Screen;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

/**
 * factory class to centralize creation of actuator editors associated with the Signal Generator
 * measurement.
 */
public class SigGenButtonFactory {
  /**
   * This instance is captured when the class is initialised and used by the RF and loss buttons;
   * the other methods call instance() again.
   */
  private static SigGenMeasurementSettings sigGenMeasurementSettings = SigGenMeasurementSettings.instance();

  public static ActuatorEditor createFrequencyButton(Screen screen) {
    return new ActuatorEditor(SigGenMeasurementSettings.instance().getCenterFrequency(), screen.getContextString("frequency"),
                              screen.getListenerBaseName() + ".cfButton");
  }

  public static ActuatorEditor createAmplitudeButton(Screen screen) {
    return new ActuatorEditor(SigGenMeasurementSettings.instance().getAmplitude(), screen.getContextString("amplitude"),
                              screen.getListenerBaseName() + ".amplitudeButton");
  }

  public static MultiStateActuatorButton createRfButton(Screen screen) {
    return new MultiStateActuatorButton(sigGenMeasurementSettings.getRFOnOff(), screen.getContextString("rf"),
                                        screen.getListenerBaseName() + ".rfOnButton");
  }

  public static MenuItem createLossButton(Screen screen) {
    // The stashed loss, the RF output loss and the loss toggle are passed together to the shared
    // loss-button builder in MeasurementScreen.
    return MeasurementScreen.createLossButton(sigGenMeasurementSettings.getStashedLoss(),
                                              sigGenMeasurementSettings.getRfOutLoss(),
                                              sigGenMeasurementSettings.getLossToggle(),
                                              screen.getContextString("rf.out.loss"),
                                              screen.getListenerBaseName() + ".RfOutLossButton");
  }

  public static MultiStateActuatorButton createPersistButton(Screen screen, String title) {
    MultiStateActuatorButton button = new MultiStateActuatorButton(SigGenMeasurementSettings.instance().getBackgroundMode(), screen.getContextString("backGroundMode"),
                                                                   screen.getListenerBaseName() + ".persistButton");
    // The caller's title replaces the button text after construction.
    button.setText(title);
    return button;
  }


  public static ListActuatorButton createModulationFormatButton(Screen screen, String title) {
    ListActuatorButton button = new ListActuatorButton(SigGenMeasurementSettings.instance().getModulationFormat(), screen.getContextString("format"),
                                                       screen.getListenerBaseName() + ".modFormatButton");
    // Just like the persist button, this one shows the caller's title as its text.
    button.setText(title);
    return button;
  }

}
