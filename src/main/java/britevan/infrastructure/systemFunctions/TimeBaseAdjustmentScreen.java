/*
 * Runs a time base adjustment flow: first an instruction panel, then a results table that compares
 * the existing DAC setting with a newly created one, both read from the command processor. What
 * the panel says and which menu buttons it shows depend on whether the time-frequency reference is
 * the internal GPS. installScreen must run first, because it builds the menus and panel, creates
 * the two getRxDacSetting request templates and attaches the PPS listener that enables Continue in
 * GPS mode. Continue, Store and Repeat refresh the shared createResponse and existingResponse
 * fields, and every rebuild of the results panel reads them. uninstallScreen undoes the key
 * manager and listener changes.
 */
package britevan.infrastructure.systemFunctions;

import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandTimeoutException;
import britevan.infrastructure.html.HTMLRenderer;
import britevan.infrastructure.mainScreens.CautionErrorMessageScreen;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.DisplayGlobalMeasurementSettings;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.TextMessage;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TimeBaseAdjustmentScreen extends Screen
{

    /**
     * Per-instance logger that the Continue, Store and Repeat handlers use to record timeouts and
     * interruptions of the getRxDacSetting requests.
     */
    Logger logger = LogManager.getLogger(TimeBaseAdjustmentScreen.class);


    /**
     * The bundle is looked up under the CautionErrorMessageScreen class name, so the "border"
     * config read below comes from that screen's resources.
     */
    private static final Resources res = Resources.getResources(CautionErrorMessageScreen.class.getName());
    private static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig("border");

    /**
     * Reassigned by createRightMenu each time the right menu is built. The PPS listener toggles
     * whichever button is current, and installScreen builds the menu before it attaches the
     * listener.
     */
    PushButton continueButton; // this needs to be package accessible

    /**
     * Pops this screen off the screen manager and then switches the GPS location display off. The
     * Escape handler installed in installScreen presses this button.
     */
    PushButton cancelButton =
        new PushButton(Text.Cancel,
                       getContextString("system.adjustments.cancel"),
                       new ActionListener()
                       {
                           public void actionPerformed(ActionEvent ae)
                           {
                               getScreenManager().popScreen();
                               turnOffGpsDisplay();
                           }
                       });

    /**
     * Shown only on the results menu. It leaves the screen the same way Cancel does, popping the
     * screen and then clearing the GPS location toggle.
     */
    private PushButton finishButton =
        new PushButton(Text.Finish,
                       getContextString("system.adjustments.finish"),
                       new ActionListener()
                       {
                           public void actionPerformed(ActionEvent ae)
                           {
                               getScreenManager().popScreen();
                               turnOffGpsDisplay();
                           }
                       });

    /**
     * Request templates built in installScreen. repeatCommand asks for a newly created DAC setting
     * (type "create") and existingCommand asks for the one in use (type "existing").
     */
    private Command repeatCommand;
    private Command existingCommand;
    /**
     * Latest replies to those requests. createResultsPanel reads their "dac" and "utc" properties,
     * and Store sends createResponse back through the command processor as a command.
     */
    Command         createResponse;
    Command         existingResponse;

    /**
     * Keeps the Continue button in step with the PPS state, but only while the reference is the
     * internal GPS. A value of 1 enables the button and any other value disables it. Outside GPS
     * mode changes are ignored, so the button keeps the state it was given when the menu was
     * built.
     */
    private ValueListener ppsListener =
        new ValueListener()
        {
            private final String listenerName = "TimeBaseAdjScreen.ppsListener";
            public String getListenerName()
            {
                return listenerName;
            }

            public void valueChanged(ValueInterface object)
            {
                TimeFreqRefMeasurementSettings tfRefSettings = TimeFreqRefMeasurementSettings.instance();
                if (tfRefSettings.isInternalGps())
                {
                     if (object.intValue() == 1)
                    {
                        continueButton.setEnabled(true);
                    }
                    else
                    {
                        continueButton.setEnabled(false);
                    }
                }
            }
        };


    /** property key name for dac parameter */
    public  static final String Property_Dac     = "dac";

    /**
     * The order matters: the right menu must exist before the PPS listener is attached, because
     * the listener dereferences continueButton. The request templates must exist before any
     * Continue press can call setCreateResponse or setExistingResponse.
     */
    public void installScreen(ScreenManager screenManager)
    {
        super.installScreen(screenManager);
        getScreenManager().installLeftMenu(new Menu(Text.System, new MenuItem[0]));
        getScreenManager().installRightMenu(createRightMenu());
        getScreenManager().installDisplay(createPanel());
        // This modal key manager replaces the global one for the life of the screen.
        // uninstallScreen restores the global one through GlobalKeyManager.makeInstance.
        GlobalKeyManager.registerInstance(new ModalKeyManager(screenManager)
                                          {
                                              public void processKeyPress(KeyEvent event)
                                              {
                                                  // On this screen L or the Cancel/Esc key acts as
                                                  // Cancel. Every other key goes to the softkeys.
                                                  if (GlobalKeyManager.isEscapeLocalKey(event))
                                                  {
                                                      cancelButton.press();
                                                  }
                                                  else
                                                  {
                                                      processSoftkeyPress(event);
                                                  }
                                              }
                                          });


        // Both requests use the same command name and differ only in their "type" property.
        repeatCommand = new Command("getRxDacSetting");
        repeatCommand.addProperty("type", "create");

        existingCommand = new Command("getRxDacSetting");
        existingCommand.addProperty("type", "existing");
        TimeFreqRefMeasurementSettings.instance().getPpsState().addValueListener(ppsListener);
    }
    /**
     * Reverses installScreen. Removing the PPS listener stops later PPS changes from toggling a
     * button that belongs to a screen no longer installed.
     */
    public void uninstallScreen(ScreenManager screenManager)
    {
        super.uninstallScreen(screenManager);
        GlobalKeyManager.makeInstance(screenManager);
        TimeFreqRefMeasurementSettings.instance().getPpsState().removeValueListener(ppsListener);
    }

    /**
     * Builds the instruction page: ADJUSTMENT_SETUP text in internal GPS mode and ADJUSTMENT_GPS
     * text otherwise, rendered as HTML and wrapped in the shared border. The Continue button of
     * the non-GPS menu calls this method again, so the text follows the current reference.
     */
    JComponent createPanel()
    {
        HTMLRenderer htmlRenderer = new HTMLRenderer();
        if (TimeFreqRefMeasurementSettings.instance().isInternalGps())
        {
            htmlRenderer.setText(TextMessage.ADJUSTMENT_SETUP);
        }
        else
        {
            htmlRenderer.setText(TextMessage.ADJUSTMENT_GPS);
        }
        htmlRenderer.render();
        return new BorderWrapper(htmlRenderer, BORDER_CONFIG, true);
    }

    Menu createRightMenu()
    {
        // Right Menu. If not the gps this menu looks the same. If is the gps, the continue button has to be disabled until the gps locks.
        // Also the gps button appears in this screen.
        PushButton aContinueButton = null;
        MultiStateActuatorButton gpsPBT = null;
        // In GPS mode the starting enabled state comes from the screen manager's GPS dot colour.
        // Green enables Continue, and any other colour leaves it disabled until the PPS listener
        // reports a value of 1. Outside GPS mode gpsPBT stays null, which leaves its menu slot
        // empty.
        if (TimeFreqRefMeasurementSettings.instance().isInternalGps())
        {
            aContinueButton = createAdjustmentSetupContinueButton();
            gpsPBT = new MultiStateActuatorButton(DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle(),
                                                                   getContextString("gps"),
                                                                   "TimeBaseAdjScreen.gpsButton");
            if (getScreenManager().getGpsDotColor() == Color.green
                || TimeFreqRefMeasurementSettings.instance().isInternalGps() == false)
            {
                aContinueButton.setEnabled(true);
            }
            else
            {
                aContinueButton.setEnabled(false);
            }
            
        }
        else
        {
            aContinueButton = createNotGpsContinueButton();
        }
        // This screen populates the Menu Time Base Adj in the right menu
        continueButton = aContinueButton;
        // Slot layout: Continue first, the GPS toggle fourth and Cancel last. The null entries are
        // empty slots, so the button positions stay fixed whether or not gpsPBT exists.
        return new Menu(Text.Time_Base_Adj, new MenuItem[] {continueButton,
                                                            null,
                                                            null,
                                                            gpsPBT,
                                                            null,
                                                            null,
                                                            cancelButton});
    }

    /**
     * Clears the GPS location toggle only when it is exactly 1 and leaves any other value
     * untouched. Cancel, Finish and a locked GPS-mode Continue all call it.
     */
    void turnOffGpsDisplay()
    {
        if (DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle().intValue() == 1)
    	{
    	    DisplayGlobalMeasurementSettings.instance().getGpsLocationToggle().setValue(0);
    	}
    }
    /**
     * GPS-mode Continue. A press is ignored unless the screen manager reports a GPS lock.
     */
    private PushButton createAdjustmentSetupContinueButton()
    {

        return new PushButton(Text.Continue,
                              getContextString("system.adjustments.continue"),
                              new ActionListener()
                              {
                                  public void actionPerformed(ActionEvent ae)
                                  {
                                      if (getScreenManager().isGpsLocked())
                                      {
                                          // The GPS display is turned off before the requests are
                                          // sent. If a request then fails, the instruction screen
                                          // stays up with the display already off. If only the
                                          // existing request fails, createResponse has already
                                          // been replaced.
                                          turnOffGpsDisplay();
                                          try
                                          {
                                              // The new (create) reading is fetched before the
                                              // existing one. Both must succeed before the results
                                              // menu and panel are installed.
                                              setCreateResponse();
                                              setExistingResponse();
                                              installResultsScreenRightMenu();
                                              getScreenManager().installDisplay(createResultsPanel(existingResponse,
                                                                                                   createResponse));
                                          }
                                          catch (CommandTimeoutException e)
                                          {
                                              // log the error and dont do anything
                                              logger.error("no response from server for getRxDacSetting");
                                          }
                                          catch(InterruptedException ie)
                                          {
                                              logger.error("no response from server for getRxDacSetting");
                                          }
                                      }
                                  }
                              });
    }

    /**
     * Sends existingCommand through the command processor, passing "setRxDacSetting" as the second
     * argument, and keeps the reply. A timeout or interruption propagates before the assignment,
     * so the previous reply is kept.
     */
    protected void setExistingResponse() throws CommandTimeoutException,InterruptedException
    {
        existingResponse = MeasurementFactory.instance().getCommandProcessor().
            call(existingCommand, "setRxDacSetting");
    }
    /**
     * Same as setExistingResponse, but for the newly created reading from repeatCommand. The
     * results screen's Continue and Repeat paths both rely on it leaving createResponse unchanged
     * on failure.
     */
    protected void setCreateResponse() throws CommandTimeoutException,InterruptedException
    {
        createResponse = MeasurementFactory.instance().getCommandProcessor().
            call(repeatCommand, "setRxDacSetting");
    }

    /**
     * create results
     */
    Component createResultsPanel(Command oldResponse, Command newResponse)
    {
        // The grid has five columns and six rows. Row 0 holds the title across columns 0 to 4 and
        // row 1 holds the Old/New headers. Rows 2 to 4 hold the DAC value, date and time, with
        // captions in column 1, old values in column 2 and new values in column 3. Row 5 holds the
        // store-and-repeat text across columns 1 to 3.
        float[][] sizes =
            { { 0.05F, 0.33F, 0.33F, -1, 0.05F }, { -1, 0.1F, 0.1F, 0.1F, 0.1F, 0.5F } };

        JPanel panel = new JPanel(new TableLayout(sizes));

        panel.setBackground(Color.white);

        JComponent titleLabel = new JLabel("Time Base Adjustment", JLabel.CENTER);
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
        panel.add(titleLabel, TableLayoutConstraints.newSpan(0, 0, 4, 0));

        panel.add(createLabel(Text.Old), TableLayoutConstraints.newCell(2, 1));
        panel.add(createLabel(Text.New), TableLayoutConstraints.newCell(3, 1));
        panel.add(createLabel(Text.Time_Base_DAC_Setting), TableLayoutConstraints.newCell(1, 2));
        // Both arguments are dereferenced here. The panel can only be built after each response
        // field has been filled by at least one successful request.
        panel.add(createLabel(oldResponse.getProperty(TimeBaseAdjustmentScreen.Property_Dac)), TableLayoutConstraints.newCell(2, 2));

        panel.add(createLabel(newResponse.getProperty(TimeBaseAdjustmentScreen.Property_Dac)), TableLayoutConstraints.newCell(3, 2));

        panel.add(createLabel(Text.Calibration_Time), TableLayoutConstraints.newCell(1, 3));

        // The date and time rows read the same "utc" property. A utc of 0 shows Text.Factory in
        // the date row and leaves the time row empty.
        panel.add(createLabel(getDate(oldResponse)), TableLayoutConstraints.newCell(2, 3));
        panel.add(createLabel(getDate(newResponse)), TableLayoutConstraints.newCell(3, 3));

        panel.add(createTimeLabel(getTime(oldResponse)), TableLayoutConstraints.newCell(2, 4));
        panel.add(createTimeLabel(getTime(newResponse)), TableLayoutConstraints.newCell(3, 4));

        JPanel tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBackground(null);
        tempPanel.add(createLabel(Text.Store_And_Repeat_Information), BorderLayout.CENTER);
        panel.add(tempPanel, TableLayoutConstraints.newSpan(1, 5, 3, 5));
        return panel;
    }

    private JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setFont(new Font("SansSerif", Font.BOLD, 12));
        return label;
    }

    private JLabel createTimeLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setFont(new Font("SansSerif", Font.BOLD, 12));
        return label;
    }

    /**
     * Reads "utc" as whole seconds since the epoch and multiplies by 1000 for Date. It formats a
     * 24-hour time in the JVM default zone; for example, 3661 gives 01:01:01 when the default zone
     * is UTC. A missing or non-numeric property makes Long.parseLong throw NumberFormatException.
     * A value of 0 returns an empty string.
     */
    protected String getTime(Command command)
    {
        long seconds = Long.parseLong(command.getProperty("utc"));
        if (seconds == 0)
        {
            return "";
        }
        Date date = new Date(seconds * (long)1000);
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }
    /**
     * Parses "utc" the same way as getTime but formats it as MM/dd/yyyy; for example, 86400 gives
     * 01/02/1970 in UTC. A value of 0 returns Text.Factory instead of a date, which the panel
     * shows as the old calibration time.
     */
    protected String getDate(Command command)
    {
        long seconds = Long.parseLong(command.getProperty("utc"));

        if (seconds == 0)
        {
            return Text.Factory;
        }
        Date date = new Date(seconds * (long)1000);
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    /**
     * installResultsScreenRightMenu
     */
    void installResultsScreenRightMenu()
    {
        // Swaps in the Store/Repeat/Finish menu. The caller installs the results display
        // separately, after both responses have been fetched.
        getScreenManager().installRightMenu(createResultsScreenRightMenu());
    }

    /**
     * Create results page right menu.
     */
    protected Menu createResultsScreenRightMenu()
    {
        Menu tempMenu =
            new Menu( Text.Time_Base_Adj,
                      new MenuItem[]
                      {
                          new PushButton( Text.Store,
                                          getContextString("adjustment.store"),
                                          new ActionListener()
                                          {
                                              public void actionPerformed( ActionEvent ae )
                                              {
                                                  // Store sends the created setting, then re-reads the
                                                  // existing one so that the Old column shows what is
                                                  // now stored. If that re-read fails, the panel is
                                                  // still rebuilt, using the previous
                                                  // existingResponse.
                                                  MeasurementFactory.instance().getCommandProcessor().send(createResponse);
                                                  try
                                                  {
                                                      setExistingResponse();
                                                  }
                                                  catch (CommandTimeoutException e)
                                                  {
                                                      // log the error and dont do anything
                                                      logger.error("no response from server for getRxDacSetting");
                                                  }
                                                  catch (InterruptedException e)
                                                  {
                                                      logger.error("no response from server for getRxDacSetting");
                                                  }
                                                  getScreenManager().installDisplay(
                                                                                    createResultsPanel(existingResponse, createResponse));
                                              }
                                          }),
                          new PushButton(Text.Repeat,
                                         getContextString("adjustment.repeat"),
                                         new ActionListener()
                                         {
                                             public void actionPerformed( ActionEvent ae )
                                             {
                                                 try
                                                 {
                                                     // Repeat requests a fresh created setting and
                                                     // redraws it against the unchanged existing one. On
                                                     // a timeout or interruption the display is not
                                                     // rebuilt.
                                                     setCreateResponse();
                                                     getScreenManager().installDisplay(createResultsPanel(existingResponse,
                                                          createResponse));
                                                 }
                                                 catch (CommandTimeoutException e)
                                                 {
                                                     // log the error and dont do anything
                                                     logger.error("no response from server for getRxDacSetting");
                                                 }
                                                 catch (InterruptedException e)
                                                 {
                                                     logger.error("no response from server for getRxDacSetting");
                                                 }
                                             }
                                         }),
                          null,
                          null,
                          null,
                          null,
                          finishButton
                      }
                     );
        return tempMenu;
    }


    /**
     * Non-GPS Continue. It sets the time-frequency reference value to 30 and sends it, then
     * rebuilds the right menu and the panel. Both builders check isInternalGps again, so the
     * screen switches to the GPS-mode text and buttons if the reference now reports the internal
     * GPS.
     */
    private PushButton createNotGpsContinueButton()
    {
        return new PushButton(Text.Continue,
                              getContextString("system.adjustments.continue"),
                              new ActionListener()
                              {
                                  public void actionPerformed(ActionEvent ae)
                                  {
                                	  // The value is set before send is called, so 30 is the value
                                	  // that goes out.
                                	  TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().setValue(30);
                                	  TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().send();
                                      getScreenManager().installRightMenu(createRightMenu());
                                      getScreenManager().installDisplay(createPanel());
                                  }
                              });
    }
}
