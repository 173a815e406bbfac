package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandTimeoutException;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.mainScreens.CautionErrorMessageScreen;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Platform;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.wheel.ScrollWheelEvent;
import britevan.infrastructure.wheel.ScrollWheelListener;
import britevan.infrastructure.wheel.ScrollWheelManager;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;
import britevan.measurement.powerSupply.PowerSupplyMonitor;
import britevan.measurement.powerSupply.PowerSupplyReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;

/**
 * This screen displays information about battery reconditioning and lets the user
 * start or abort a recondition cycle of the battery.
 */
public class BatteryReconditionScreen extends Screen implements ScrollWheelListener {
  /**
   * Logging variables
   */
  Logger logger = LogManager.getLogger(BatteryReconditionScreen.class);

  /**
   * Border settings come from the CautionErrorMessageScreen resources, so this screen's frame
   * follows that screen's "border" entry.
   */
  private static final Resources res = Resources.getResources(CautionErrorMessageScreen.class.getName());
  private static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig("border");
  PushButton continueButton;
  PushButton cancelButton;
  HTMLRenderer htmlRenderer = new HTMLRenderer();
  PowerSupplyMonitor.ChangeListener powerSupplyListener;
  /**
   * Set by Continue and cleared only after the end of a cycle has been handled. True while
   * reconditioning is false means a stop was decided and cleanup is due on the next state change.
   */
  boolean reconStarted = false;
  boolean reconditioning = false;
  int currentBrightness;
  Command setApmAutoCommand;
  Command setApmReconditionCommand;
  private Command setApmResponse;
  /**
   * Counts consecutive power readings with no DC power in. It is static, so all instances share
   * it, and Continue resets it to zero.
   */
  static int reconditionCounter = 0;

  /**
   * Default constructor
   */
  public BatteryReconditionScreen() {
    // Create the cancel pushbutton
    cancelButton = new PushButton(Text.Cancel, getContextString("system.stats.cancel"),// Back/Abort Bubble Help
            new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                try {
                  // Auto mode is requested whatever the state. A timeout or interrupt is only
                  // logged and the screen still closes.
                  setApmResponse(setApmAutoCommand);
                }
                catch (CommandTimeoutException cte) {
                  logger.error("no response from server for set APM auto");
                }
                catch (InterruptedException ie) {
                  logger.error("no response from server for set APM auto");
                }
                // Detached before popping so no further state changes reach a screen that is gone.
                PowerSupplyMonitor.instance().removeChangeListener(powerSupplyListener);
                if (reconditioning) {
                  reconStarted = false;
                  reconditioning = false;
                  // Brightness was blanked only when a cycle was running, so it is restored only
                  // then.
                  Platform.setDisplayBrightness(currentBrightness);
                }
                setStatus("");
                getScreenManager().popScreen();
              }
            });
  }

  /**
   * The #installScreen method is called when the Screen is first added to a
   * ScreenManager's Activity.
   *
   * @param sm The ScreenManager to which this Screen was added.
   */
  public void installScreen(ScreenManager sm) {
    super.installScreen(sm);
    sm.installLeftMenu(new Menu(Text.Battery, new MenuItem[]{}));
    sm.installRightMenu(createRightMenu());
    sm.installDisplay(createPanel());

    // Register the key adapter interface
    GlobalKeyManager.registerInstance(new ModalKeyManager(getScreenManager()) {
      public void processKeyPress(KeyEvent ke) {
        switch (ke.getKeyCode()) {
          // Uses special HTMLRenderer keystroke processing
          case KeyEvent.VK_UP:
            // Consumed so the arrow key scrolls the page and is not also handled as a softkey.
            ke.consume();
            htmlRenderer.scrollPageUp();
            break;
          case KeyEvent.VK_DOWN:
            ke.consume();
            htmlRenderer.scrollPageDown();
            break;
          case KeyEvent.VK_L:
          case ProductKeyMap.KEY_LOCAL_ESC_CANCEL:
            cancelButton.press();
            break;
          default:
            processSoftkeyPress(ke);
        }
      }
    });
    // Register the ScrollWheelListener interface
    ScrollWheelManager.instance().addScrollWheelListener(this);
    // Both commands set "APM" and differ only in the pwrMode property added below.
    setApmAutoCommand = Command.makeSetCommand("APM");
    setApmReconditionCommand = Command.makeSetCommand("APM");
    setApmAutoCommand.addProperty("pwrMode", "auto");
    setApmReconditionCommand.addProperty("pwrMode", "recondition");
  }

  /**
   * The #uninstallScreen method is called when this Screen is being removed from
   * an ScreenManager's Activity.
   *
   * @param sm The ScreenManager from which this Screen was removed.
   */
  public void uninstallScreen(ScreenManager sm) {
    super.uninstallScreen(sm);
    ScrollWheelManager.instance().removeScrollWheelListener(this);
    // Replaces the modal key manager registered in installScreen.
    GlobalKeyManager.makeInstance(sm);
  }

  /**
   * Creates HTML content that is displayed in the main display area of the screen
   *
   * @return a Component to display on the screen
   */
  private JComponent createPanel() {
    htmlRenderer.setText(TextMessage.BATTERY_RECONDITION);
    htmlRenderer.render();
    return new BorderWrapper(htmlRenderer, BORDER_CONFIG, true);
  }

  /**
   * Creates and returns the right menu for the recondition function. While reconditioning
   * only an Abort button is offered; otherwise Continue and Back.
   *
   * @return a Menu for the recondition right menu pushbuttons
   */
  Menu createRightMenu() {
    // Called again after Continue, so the menu reflects the current state: no Continue slot, and
    // Cancel relabelled Abort.
    if (reconditioning) {
      continueButton = null;
      cancelButton.setText(Text.Abort);
    }
    else {
      continueButton = createContinueButton();
      cancelButton.setText(Text.Back);
    }
    // Continue takes the first of seven slots and Cancel the last; a null slot is left empty.
    return new Menu(Text.Recondition, new MenuItem[]{
      continueButton, null, null, null, null, null, cancelButton});
  }

  /**
   * private method to build the Continue pushbutton for the right menu and register
   * the power supply listener that tracks the recondition progress.
   *
   * @return PushButton
   */
  private PushButton createContinueButton() {
    PushButton button = new PushButton(Text.Continue, getContextString("system.stats.continue"),// Continue Bubble Help
            new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                reconStarted = true;
                reconditioning = true;
                reconditionCounter = 0;
                setStatus(Text.Recondition_Battery);
                // Saved before blanking so both Abort and normal completion can restore it.
                currentBrightness = Platform.getDisplayBrightness();
                Platform.setDisplayBrightness(0);
                boolean sent = false;
                try {
                  setApmResponse(setApmReconditionCommand);
                  sent = true;
                }
                catch (CommandTimeoutException cte) {
                  logger.error("no response from server for set APM recondition");
                }
                catch (InterruptedException ie) {
                  logger.error("no response from server for set APM recondition");
                }
                if (!sent) {
                  reconStarted = false;
                  reconditioning = false;
                  Platform.setDisplayBrightness(currentBrightness);
                  setStatus("");
                  return;
                }
                // Rebuilt after reconditioning is set, so the new menu drops Continue.
                getScreenManager().installRightMenu(createRightMenu());
              }
            });
    // Create the power supply state change listener
    powerSupplyListener = new PowerSupplyMonitor.ChangeListener() {
      public void stateChanged() {
        // Before a cycle starts, Continue is enabled only while the monitor reports that
        // reconditioning is possible.
        if (!reconStarted) {
          PowerSupplyMonitor psm = PowerSupplyMonitor.instance();
          continueButton.setEnabled(psm.canReconditionNow());
        }
        else {
          // The stop was decided on an earlier change. This change restores brightness, detaches
          // the listener and queues the status reset and screen close on the event dispatch
          // thread.
          if (!reconditioning) {
            reconStarted = false;
            Platform.setDisplayBrightness(currentBrightness);
            PowerSupplyMonitor.instance().removeChangeListener(powerSupplyListener);
            EventDispatchThread.invokeLater(new Runnable() {
              public void run() {
                setStatus("");
                getScreenManager().popScreen();
              }
            }, "BatteryRecondition.closeScreen");
          }
          else {
            // Stop reconditioning after more than two readings without DC power in
            if (PowerSupplyMonitor.instance().getDcPowerIn() == 0) {
              // Any reading with DC power resets the count. Three zero readings in a row give 3 >
              // 2 and stop the cycle.
              reconditionCounter++;
            }
            else {
              reconditionCounter = 0;
            }
            // Only the flag is cleared here; the cleanup branch above runs on the following
            // change.
            if ((reconditionCounter > 2) || !PowerSupplyMonitor.instance().canReconditionNow()) {
              reconditioning = false;
            }
            htmlRenderer.setText(makeContent());
            htmlRenderer.repaint();
          }
        }
       }
    };
    PowerSupplyMonitor.instance().addChangeListener(powerSupplyListener);
    // Stays disabled until the first state change reports that reconditioning is possible.
    button.setEnabled(false);
    return button;
  }

  /**
   * Creates HTML for this screen
   */
  protected String makeContent() {
    StringBuffer sb = new StringBuffer();
    sb.append("<html><body>");
    sb.append("<h1>").append(Text.Recondition_Battery).append(" -- ").append(Text.In_Process).append("</h1>");
    sb.append(PowerSupplyReader.readBatteryData());
    sb.append("</body></html>");
    return sb.toString();
  }

  /**
   * protected method to send the given APM set command to the server
   *
   * @param command Command to be executed
   * @throws CommandTimeoutException indicates a communication error between the britevan controller and server
   * @throws InterruptedException
   */
  protected void setApmResponse(Command command) throws CommandTimeoutException, InterruptedException {
    // Only the latest reply is kept; each call overwrites it.
    setApmResponse = MeasurementFactory.instance().getCommandProcessor().call(command, "set");
  }

  /**
   * Display status text
   */
  void setStatus(String message) {
    MeasurementFactory.instance().getScreenManager().getStatusHandler().setStatus(message);
  }

  /**
   * Called when the user moves the scroll wheel.
   *
   * @param ev Scroll event
   */
  public void scrollWheelMoved(ScrollWheelEvent ev) {
    // Five scroll steps per wheel unit, so 3 units scroll by 15 and the sign follows the wheel
    // direction.
    int stepSize = 5 * ev.getUnitsMoved();
    htmlRenderer.scrollBy(stepSize);
  }

  /**
   * Called when the user has finished scrolling with the scroll wheel.
   */
  public void scrollWheelMoveComplete() {}
}
