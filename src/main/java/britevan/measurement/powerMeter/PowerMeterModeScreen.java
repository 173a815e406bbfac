/*
 * Shows the instruction page for zeroing (mode 3) or calibrating (mode 2) the power meter, with a
 * Continue button and a cancel button. While installed, a modal key manager replaces the global
 * one, and Escape does not pop the screen. Pressing Continue swaps the page for a progress
 * indicator and clears both menus. It then sends a set command carrying `pmMode` on a worker
 * thread and waits for a "notifyEvent" reply. When the call ends, the event thread stops the
 * progress indicator, pops this screen and runs `doOtherStuff`. A timeout or interrupt then pushes
 * a failure message.
 */
package britevan.measurement.powerMeter;

import britevan.infrastructure.calibration.AbstractCalibrateScreen;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandTimeoutException;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderedProgressIndicator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PowerMeterModeScreen extends Screen
{
  /**
   * Only 2 and 3 are accepted by `makeScreen`; any other value throws `IllegalStateException` when
   * the screen is installed.
   */
  private int pmMode = 0;
  private String buttonText;
  private String inProgressMessage;
  private String contextId;
  protected ScreenManager screenManager;
  PowerMeterModeButton commandButton;

  public PowerMeterModeScreen(int pmMode, String buttonText, String inProgressMessage, String contextId)
  {
    this.pmMode = pmMode;
    this.buttonText = buttonText;
    this.inProgressMessage = inProgressMessage;
    this.contextId = contextId;
  }

  public void installScreen(ScreenManager screenManager)
  {
    super.installScreen(screenManager);

    this.screenManager = screenManager;

    ModalKeyManager mkm = new ModalKeyManager(screenManager);
    // Escape does not leave the page, so the cancel button in the right menu is the way back.
    mkm.setEscapePopsScreen(false);
    GlobalKeyManager.registerInstance(mkm);

    screenManager.installDisplay(makeScreen());
    screenManager.installLeftMenu(createLeftMenu());
    screenManager.installRightMenu(createRightMenu());
  }

  public void uninstallScreen(ScreenManager screenManager)
  {
    // Replaces the modal key manager registered at install with a default one for the screen
    // manager.
    GlobalKeyManager.makeInstance(screenManager);

    super.uninstallScreen(screenManager);
  }

  private Component makeScreen()
  {
    String heading;
    // The three instruction lines are placed at y = 240, 270 and 300 under the centred heading at
    // y = 25.
    String[] instructions = new String[3];
    String image;

    switch(pmMode)
    {
      case 2: // calibrate
        heading = Text.POWER_METER_CALIBRATE_HEADING;
        instructions[0] = Text.POWER_METER_CALIBRATE_INSTRUCTIONS_1;
        instructions[1] = Text.POWER_METER_CALIBRATE_INSTRUCTIONS_2;
        instructions[2] = Text.POWER_METER_CALIBRATE_INSTRUCTIONS_3;
        image = "images/power_meter_cal.png";
        break;
      case 3: // zero
        heading = Text.POWER_METER_ZERO_HEADING;
        instructions[0] = Text.POWER_METER_ZERO_INSTRUCTIONS_1;
        instructions[1] = Text.POWER_METER_ZERO_INSTRUCTIONS_2;
        instructions[2] = Text.POWER_METER_ZERO_INSTRUCTIONS_3;
        image = "images/power_meter_zero.png";
        break;
      default:
        throw new IllegalStateException("Invalid pmMode for cal/zero: " + pmMode);
    }

    FixedPanel screen = new FixedPanel(image, false);
    screen.addCenteredLabel(25, heading);
    screen.addLabel(50, 240, instructions[0]);
    screen.addLabel(50, 270, instructions[1]);
    screen.addLabel(50, 300, instructions[2]);

    return AbstractCalibrateScreen.wrapWithCalibrateBorder(screen);
  }

  private Menu createLeftMenu()
  {
    return new Menu("", new MenuItem[]
    {
    });
  }

  private Menu createRightMenu()
  {
    // Seven slots: Continue sits first, cancel sits last, and the five nulls leave the slots
    // between them empty.
    return new Menu(buttonText, new MenuItem[]
    {
      createCommandButton(Text.Continue, contextId), null, null, null, null, null, PushButton.createPopScreenCancelButton(getScreenManager())
    });
  }


  MenuItem createCommandButton(String text, String contextId)
  {
    // The field keeps only the most recently created button.
    commandButton = new PowerMeterModeButton(text, getContextString(contextId));
    return commandButton;
  }

  /**
   * An empty hook that runs on the event thread right after the screen is popped, whether or not
   * the command succeeded.
   */
  protected void doOtherStuff()
  {
  }

  class PowerMeterModeButton extends PushButton implements ActionListener
  {
    /**
     * 90 * 1000 = 90000, passed as the timeout to the command processor's `call`.
     */
    private final int COMMAND_TIMEOUT = 90 * 1000;
    private BorderedProgressIndicator progressIndicator;

    PowerMeterModeButton(String text, String contextString)
    {
      super(text, contextString);
      addActionListener(this);
    }

    public void actionPerformed(ActionEvent e)
    {
      // A new indicator is made on each press, and the field is what the later event-thread task
      // stops.
      progressIndicator = new BorderedProgressIndicator(
          new DefaultProgressIndicator(new String[]{inProgressMessage, Text.One_moment_please}));

      PowerMeterModeScreen.this.getScreenManager().installDisplay(progressIndicator);
      progressIndicator.start();
      // Clearing both menus removes Continue and cancel while the command is in flight, so neither
      // can be pressed again.
      PowerMeterModeScreen.this.getScreenManager().getLeftMenuPanel().clear();
      PowerMeterModeScreen.this.getScreenManager().getRightMenuPanel().clear();

      final Command command = Command.makeSetCommand(PowerMeterMeasurementSettings.TOPIC_POWER);
      command.addProperty(PowerMeterMeasurementSettings.KEY_POWER_PMMODE, Integer.toString(pmMode));
      // The blocking `call` runs on its own thread so the event thread stays free to animate the
      // progress indicator.
      new Thread(new Runnable()
      {
        public void run()
        {
          perform(command);
        }
      }).start();
    }

    private void perform(Command command)
    {
      // The screen is popped before any error message is pushed
      try
      {
        // The inner `finally` queues the stop-and-pop work whether `call` returns or throws. The
        // outer `catch` then queues the error screen afterwards. Exceptions other than these two
        // propagate out of the worker thread after the pop is queued.
        try
        {
          MeasurementFactory.instance().getCommandProcessor().call(command, "notifyEvent", COMMAND_TIMEOUT);
        }
        finally
        {
          EventDispatchThread.invokeLater(new Runnable()
          {
            public void run()
            {
              progressIndicator.stop();
              PowerMeterModeScreen.this.getScreenManager().popScreen();
              doOtherStuff();
            }
          }, "PowerMeterModeScreen.PowerMeterModeButton.perform");
        }
      } catch (CommandTimeoutException ce)
      {
        showErrorMessage();
      } catch (InterruptedException e)
      {
        showErrorMessage();
      }

    }

    private void showErrorMessage()
    {
      // The text wraps this screen's button label (for example the Zero or Calibrate label)
      // between two failure strings, inside HTML so the label can render it.
      String msg = "<html><body>" + Text.Power_Meter_Zero_Cal_Failure_1 + " " + buttonText + " "
          + Text.Power_Meter_Zero_Cal_Failure_2
          + "</body></html>";

      final MessageScreen popupScreen = new MessageScreen(msg, true, 0);


      EventDispatchThread.invokeLater( new Runnable()
      {
        public void run()
        {
          // Pushed through the factory's screen manager, because by now this screen has been
          // popped.
          MeasurementFactory.instance().getScreenManager().pushScreen(popupScreen);
        }
      }, "PowerMeterModeScreen.PowerMeterModeButton.showErrorMessage");
    }
  }
}
