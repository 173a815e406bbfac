/*
 * Builds the power meter's measurement screen and its left menu of Zero/Calibrate, Relative/Loss
 * and Setup submenus. Most buttons edit actuators taken from the shared
 * `PowerMeterMeasurementSettings` object, while the zero and calibrate buttons push a
 * `PowerMeterModeScreen`. On start it sends get commands for the display topic and the screen's
 * own topic. The `PowerMeter` panel created in `setupAnalyzer` is what `getAnalyzerPanel` shows,
 * and it is dropped on uninstall. `getTestResults` turns the measurement's log power and the hi/lo
 * limits into a result line.
 */
package britevan.measurement.powerMeter;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.ScreenButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class creates the screen for the power meter. This screen contains the left menu and title bar.
 * getAnalyzerPanel() is overridden and returns the panel of the power meter itself.
 **/
public class PowerMeterScreen extends MeasurementScreen
{
  /**
   * Same string as `PowerMeterMeasurementSettings.TOPIC_POWER_DISPLAY`.
   */
  private final static String DISPLAY_TOPIC = "display.pwrMeter";
  PowerMeter meter;
  /**
   * Cache filled on first use by `getMeasurementClass` and shared by all instances.
   */
  static Class powerMeterMeasurementClass;

  /**
   * Delete the reference to the power meter when we are uninstalled.
   *
   * @param screenManager
   */
  public void uninstallScreen(ScreenManager screenManager)
  {
    super.uninstallScreen(screenManager);
    // After this, `getPowerMeter` and `getAnalyzerPanel` return null until `setupAnalyzer` runs
    // again.
    meter = null;
  }

  MenuItem createLimitsEnabledButton()
  {
    return new MultiStateActuatorButton(PowerMeterMeasurementSettings.instance().getRangeLimitEnabled(), getContextString("powerMeterSetup.limits"), getListenerBaseName() + ".limEnabledButton");
  }

  /**
   * Each call makes its own mode screen; `pmMode` is the value sent to the test set, 3 for zero
   * and 2 for calibrate.
   */
  private MenuItem makeModeButton(int pmMode, String buttonLabel, String inProgressMessage, String contextId)
  {
    PowerMeterModeScreen screen = new PowerMeterModeScreen(pmMode, buttonLabel, inProgressMessage, contextId);
    return ScreenButton.newPushingButton(buttonLabel, screen);
  }

  public MenuItem makeZeroButton()
  {
    return makeModeButton(3, Text.Zero, Text.The_Test_Set_is_zeroing_the_power_meter, "powerMeterCalibrate.zero");
  }

  public MenuItem makeCalibrateButton()
  {
    return makeModeButton(2, Text.Calibrate, Text.The_Test_Set_is_calibrating_the_power_meter, "powerMeterCalibrate.calibrate");
  }

  MenuItem createPowerMeterLossButton(String contextKey)
  {
    PowerMeterMeasurementSettings pmmSet = PowerMeterMeasurementSettings.instance();
    return createLossButton(pmmSet.getStashedLoss(),
                            pmmSet.getPwrOffset(),
                            pmmSet.getLossToggle(),
                            getContextString("pm.loss"),
                            getListenerBaseName() + ".pmLossButton");
  }

  MenuItem createRelativeOnOffButton()
  {
    ListActuator actuator = PowerMeterMeasurementSettings.instance().getRelMode();
    return new MultiStateActuatorButton(actuator, getContextString("powerMeterRelativeOffset.multiStateRelative"), getListenerBaseName() + ".relModeButton");
  }

  MenuItem createPowerRefButton()
  {
    ListActuator actuator = PowerMeterMeasurementSettings.instance().getPmRef();
    return new MultiStateActuatorButton(actuator, getContextString("powerMeterCalibrate.powerRef"), getListenerBaseName() + ".pwrRefButton");
  }

  MenuItem makeRelButton(String contextId)
  {
    // Unlike the zero and calibrate flow, this uses `send` and does not wait for a reply; it sets
    // `setRefPwr` to "1" on the "pwrMeter" topic.
    MenuItem item = new PushButton(Text.Set_n_Relative, contextId, new ActionListener()
    {

      public void actionPerformed(ActionEvent ae)
      {
        Command command = Command.makeSetCommand(PowerMeterMeasurementSettings.TOPIC_POWER);
        command.addProperty(PowerMeterMeasurementSettings.KEY_POWER_REL, "1");
        MeasurementFactory.instance().getCommandProcessor().send(command);
      }
    });
    return item;
  }

  MultiStateActuatorButton makeResolutionButton(String contextId)
  {
    ListActuator actuator = PowerMeterMeasurementSettings.instance().getResolution();
    return new MultiStateActuatorButton(actuator, contextId, getListenerBaseName() + ".resolutionButton");
  }


  //========================================
  // Screen Layout
  //========================================
  /**
   * Builds the menu.
   *
   * @return left Menu
   */
  protected Menu buildLeftMenu()
  {
    // Seven slots: the two submenus first, three empty slots, then Setup; the nulls keep Setup in
    // the last position.
    return new Menu(Text.Power_Meter, new MenuItem[]
        {
          new SimpleMenuButton(Text.Zero_slash_n_Calibrate,
            getContextString("powerMeterCalibrate"),
            new Menu(Text.Zero_slash_Calibrate, new MenuItem[]
            {
              null, makeZeroButton(), createrefCFButton(), makeCalibrateButton(), createCalFactorButton(), null, createPowerRefButton()
            })),
          new SimpleMenuButton(Text.Relatve_slash_n_Loss,
            getContextString("powerMeterRelativeOffset"),
            new Menu(Text.Relative_slash_Loss, new MenuItem[]
            {
              createRelativeOnOffButton(),
              makeRelButton(getContextString("powerMeterRelativeOffset.relative")),
              null,
              null,
              null,
              null,
              createPowerMeterLossButton(getContextString("powerMeterRelativeOffset.offsetLoss"))
            })),
          null,
          null,
          null,
          new SimpleMenuButton(Text.Setup,
            getContextString("powerMeterSetup"),
            new Menu(Text.Setup, new MenuItem[]
            {
              makeResolutionButton(getContextString("powerMeterSetup.resolution")),
              createLoEndButton(), createHiEndButton(), createLimitsEnabledButton(), createLoLimitButton(), createHiLimitButton()
            })),
        });
  }

  /**
   * Both limit editors share the "powerMeterSetup.limits" context, and both range-end editors
   * share "powerMeterSetup.ends".
   */
  ActuatorEditor createHiLimitButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getHiLimit(), getContextString("powerMeterSetup.limits"), getListenerBaseName() + ".hiLimitButton");
  }

  ActuatorEditor createLoLimitButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getLoLimit(), getContextString("powerMeterSetup.limits"), getListenerBaseName() + ".lowLimitButton");
  }

  ActuatorEditor createHiEndButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getHiEnd(), getContextString("powerMeterSetup.ends"), getListenerBaseName() + ".hiEndButton");
  }

  ActuatorEditor createLoEndButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getLoEnd(), getContextString("powerMeterSetup.ends"), getListenerBaseName() + ".lowEndButton");
  }

  MenuItem createCalFactorButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getCalFactor(), getContextString("powerMeterCalibrate.calFactor"), getListenerBaseName() + ".calFactorButton");
  }

  MenuItem createrefCFButton()
  {
    return new ActuatorEditor(PowerMeterMeasurementSettings.instance().getRefCF(), getContextString("powerMeterCalibrate.pmRefCf"), getListenerBaseName() + ".refCfButton");
  }

  protected Command[] getInitialGetCommands()
  {
    // The display-topic request comes first, then the request on this screen's own topic.
    return new Command[]
    {
      createDisplayGetCommand(),
      createLocalGetCommand()
    };
  }

  Command createDisplayGetCommand()
  {
    Command getCommand = Command.makeGetCommand(DISPLAY_TOPIC);
    // Asks the display topic for the loss-enabled and range-enabled keys.
    getCommand.addProperty(PowerMeterMeasurementSettings.KEY_POWER_PM_LOSS_ENABLED, 0L);
    getCommand.addProperty(PowerMeterMeasurementSettings.KEY_POWER_RANGE_ENABLED, 0L);
    return getCommand;
  }

  Command createLocalGetCommand()
  {
    Command getCommand = Command.makeGetCommand(getTopic());
    // Asks the screen's own topic for resolution and power reference enabled.
    getCommand.addProperty(PowerMeterMeasurementSettings.KEY_POWER_RESOLUTION, 2L);
    getCommand.addProperty(PowerMeterMeasurementSettings.KEY_POWER_REF_ENABLED, 1L);
    return getCommand;
  }

  protected String getMeasurementName()
  {
    return "pwrMeter";
  }

  protected void setupAnalyzer()
  {
    meter = new PowerMeter();
  }

  public PowerMeter getPowerMeter()
  {
    return meter;
  }

  protected Component getAnalyzerPanel()
  {
    return meter;
  }

  protected Class getMeasurementClass()
  {
    // Loads the measurement class by name on the first call and returns the cached `Class` after
    // that.
    return (powerMeterMeasurementClass == null) ?
           powerMeterMeasurementClass = classForName("britevan.measurement.powerMeter.PowerMeterMeasurement") : powerMeterMeasurementClass;
  }

  protected void refreshMeasurementSettings()
  {
    PowerMeterMeasurementSettings pmSet = PowerMeterMeasurementSettings.instance();
    pmSet.refresh();
  }

  public String getTestResults(ScreenManager screenManager, String testString)
  {
    // With no measurement yet, an error screen is shown and an empty string is returned instead of
    // a result line.
    PowerMeterMeasurement pwrMeasurement = (PowerMeterMeasurement)getAnalyzer().getMeasurement();

    if(pwrMeasurement == null)
    {
      displayErrorMessageScreen(screenManager);
      return "";
    }

    // Results requested as "Power Sensor Verification" are reported under "TX RMS Power".
    if(testString.equals("Power Sensor Verification"))
      testString = "TX RMS Power";
    PowerMeterMeasurementSettings pmSet = PowerMeterMeasurementSettings.instance();
    // Limits are stored in thousandths, so a high limit of 5000 becomes 5.0 and a low limit of
    // -100000 becomes -100.0. The high limit is passed before the low one.
    return createResultLine(pwrMeasurement.getLogPower(), pmSet.getHiLimit().longValue() / 1000.0, pmSet.getLoLimit().longValue() / 1000.0, testString, "dBm");
  }

  static Class classForName(String fullyQualifiedClassName)
  {
    try
    {
      return Class.forName(fullyQualifiedClassName);
    } catch(ClassNotFoundException e)
    {
      // Turns the checked exception into an unchecked `Error`, so `getMeasurementClass` needs no
      // `throws` clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
