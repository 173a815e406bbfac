/*
 * Guides the user through normalizing the two-port insertion loss measurement: a connection
 * diagram with Continue and Cancel, then a progress panel while the device calibrates.
 * installScreen pauses measurements and switches the mode actuator to the calibrate value. It
 * enables the buttons only once the command processor reports the "ilCalStarted" event. Continue
 * requests a single sweep; when the next measurement arrives, a one-shot listener installs notify
 * and error handlers and sends the normalized-measurement mode, and the screen pops on
 * "ilCalComplete" or on a "single" command error. Cancel restores the mode read at construction,
 * and uninstallScreen resumes measurements and reattaches the saved measurement listener.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.calibration.AbstractCalibrateScreen;
import britevan.infrastructure.calibration.CalibrateCommand;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderedProgressIndicator;
import britevan.infrastructure.widgets.ProgressIndicator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TwoPortInsertionLossCalibrateScreen extends AbstractCalibrateScreen
{
  /**
   * Measurement class loaded lazily and shared by all instances; the constructor and
   * createContinueButton both fill it through loadClass on first use.
   */
  static Class twoPortInsertionLossMeasurementClass;

  private static final String MEASUREMENT_NAME = Text.Two_Port_Loss;
  /**
   * Values sent to the mode actuator: the first while the jumper diagram is shown, the second
   * after the calibration sweep. The second is also passed to the superclass.
   */
  private static final int CALIBRATE_INSERTION_LOSS      = 8;
  private static final int MEASURE_INSERTION_LOSS_NORMALIZED = 10;

  private Component[] calibratePanels;
  private Component[] waitPanels;
  /**
   * Index into calibratePanels and waitPanels; the wizard has a single step, so it starts at 0 and
   * Continue advances it.
   */
  private int currentStep;
    private Menu firstRightMenu;

    private ProgressIndicator progressIndicator;

  private MenuItem continueButton;
  private MenuItem cancelButton;

  /**
   * Mode actuator from the settings, and its value when the screen was created, which Cancel
   * restores.
   */
  private LongActuator _mode;
  private int _startMode;

  public TwoPortInsertionLossCalibrateScreen(MeasurementListener savedMeasurementListener)
  {                            
    super("antInsLoss",
          (twoPortInsertionLossMeasurementClass == null) ? (twoPortInsertionLossMeasurementClass = loadClass("britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement")) : twoPortInsertionLossMeasurementClass,
          MEASURE_INSERTION_LOSS_NORMALIZED,
          savedMeasurementListener);

    this._mode = TwoPortInsertionLossMeasurementSettings.instance().getMode();
    this._startMode = this._mode.intValue();
  }

  public void installScreen(final ScreenManager screenManager)
  {
    super.installScreen(screenManager);

    screenManager.installLeftMenu(new Menu(MEASUREMENT_NAME, new MenuItem[0]));

    this.continueButton = createContinueButton(screenManager);
    this.cancelButton = createCancelButton(screenManager);

    // Both buttons stay disabled until the device reports that calibration has started.
    this.continueButton.setEnabled(false);
    this.cancelButton.setEnabled(false);
    
    // Seven slots: Continue in the first, Cancel in the last, the rest empty.
    this.firstRightMenu = new Menu(Text.Normalize,
        new MenuItem[] { this.continueButton, null, null, null, null, null, this.cancelButton });

    this.currentStep = 0;

    configureWizard();

    // Stops regular measurement traffic while the wizard runs; uninstallScreen sends the matching
    // resume.
    pauseMeasurement();
    
    // Registered before the mode is changed below.
    MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new CommandListener() {
        public void commandReceived(Command command)
        {
          if (command.getProperty("event").equals("ilCalStarted"))
          {
            continueButton.setEnabled(true);
            cancelButton.setEnabled(true);
          }
        }
    });
    
    this.setMode(CALIBRATE_INSERTION_LOSS);

    displayCurrentPanel(screenManager);
  }
  
  public void uninstallScreen(final ScreenManager screenManager)
  {
    // Undoes what installScreen set up: stops the progress animation, returns keys to the global
    // key manager, resumes measurements and reattaches the measurement listener saved at
    // construction.
    stopProgressTimer();
    registerGlobalKeyManagerAsKeyListener(screenManager);
    MeasurementFactory.instance().getCommandProcessor().sendResumeCommand();
    MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(savedMeasurementListener, measurementClass);
    super.uninstallScreen(screenManager);
  }
  
  private void configureWizard()
  {
    this.calibratePanels = new Component[1];
    this.waitPanels = new Component[1];
    this.calibratePanels[0] = installFirstPanel();
    this.waitPanels[0] = createWaitPanel();
  }

  MenuItem createCancelButton(final ScreenManager screenManager)
  {
    return new PushButton(Text.Cancel, "help", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Puts the mode back to its value at construction before leaving the screen.
        TwoPortInsertionLossCalibrateScreen.this._mode.setValue(TwoPortInsertionLossCalibrateScreen.this._startMode);
        
        screenManager.popScreen();
      }
    });
  }
  
  private void displayCurrentPanel(ScreenManager screenManager)
  {
    installRightMenu(screenManager);
    screenManager.installDisplay(this.calibratePanels[this.currentStep]);
  }
  
  /**
   * Progress panel shown after Continue; its indicator is kept in a field so Continue can start it
   * and uninstallScreen can stop it.
   */
  private Component createWaitPanel()
  {
    String ss1[] = {
            Text.SCREEN_INSERTION_LOSS_CALIBRATE_STANDBY_TITLE,
            " ",
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS2,
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS3,
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS4,
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS5,
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS6,
            Text.SCREEN_INSERTION_LOSS_CALIBRATION_WAIT_INSTRUCTIONS7,
            " " };
    this.progressIndicator = new BorderedProgressIndicator(new DefaultProgressIndicator(ss1));
    return (Component)this.progressIndicator;
  }

  private void stopProgressTimer()
  {
    this.progressIndicator.stop();
  }

  private void installRightMenu(ScreenManager screenManager)
  {
    screenManager.installRightMenu(this.firstRightMenu);
  }
  
  void pauseMeasurement()
  {
    MeasurementFactory.instance().getCommandProcessor().sendPauseCommand();
  }
  
  protected MenuItem getCancelButton()
  {
    return this.cancelButton;
  }

  MenuItem createContinueButton(final ScreenManager screenManager)
  {
    // Held in a final local so the anonymous listener below passes the same Class when adding and
    // removing itself.
    final Class measurementClass = 
      (twoPortInsertionLossMeasurementClass == null) ?
      ( twoPortInsertionLossMeasurementClass = loadClass( "britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement" ) ) :
      twoPortInsertionLossMeasurementClass;

    return new PushButton(Text.Continue, getContextString("continue"), new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Switches to the wait panel, and clears the buttons, before the sweep is requested.
        screenManager.clearRightMenu();
        screenManager.installDisplay(waitPanels[currentStep]);
        progressIndicator.start();

        // One-shot listener: it reacts to the first measurement of this class after the single
        // sweep, then removes itself.
        MeasurementListener o = new MeasurementListener()
        {
          public void measurementReceived(Measurement m)
          {
            // Replaces the ilCalStarted handler from installScreen; on completion it clears the
            // handlers and pops the screen.
            MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new CommandListener() {
              public void commandReceived(Command command)
              {
                if (command.getProperty("event").equals("ilCalComplete"))
                {
                  cleanListenersUpAfterCalibration();
                  doPopScreen();
                }
              }
            });  
            // An error on the "single" command instead ends calibration with the normalize error
            // message.
            MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(new CommandListener() {
              public void commandReceived(Command command)
              {
                if (command.getProperty("errCmd").equals("single"))
                {
                  cleanListenersUpAfterCalibration();
                  CalibrateCommand.popScreenAndShowNormalizeErrorMessage(screenManager);
                }
              }
            });
            // The handlers are set before the mode switch is sent.
            TwoPortInsertionLossCalibrateScreen.this._mode.send(MEASURE_INSERTION_LOSS_NORMALIZED);
            MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(this, measurementClass);
          }
        };
        
        MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(o, measurementClass);
        MeasurementFactory.instance().getCommandProcessor().sendSingleCommand();
        
        // Advanced only after the wait panel at the current index has been shown.
        currentStep++;
      }
    });
  }

    /**
     * Queues the pop through EventDispatchThread.invokeLater instead of popping inside the command
     * callback. If the screen manager is gone by then, only an error is logged.
     */
    final void doPopScreen()
    {
    	EventDispatchThread.invokeLater(new Runnable() {
    		public void run()
    		{
    	        ScreenManager manager = getScreenManager();
    	        if( manager != null )
    	        {
		            manager.popScreen();
		            doOtherStuff( manager );
    	        }
    	        else
    	            logger.error( "Screen doesn't have a screenManager!" );
    		}
    	}, "InsertionLossScreen.doPopScreen" );
    	
    }
    
    /**
     * Hook run after a successful pop; empty here, for subclasses to override.
     */
    protected void doOtherStuff(ScreenManager manager) {}

    /**
     * Detaches both handlers from the shared command processor so later events no longer reach
     * this screen.
     */
    final void cleanListenersUpAfterCalibration()
    {
      MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);  
      MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
    }
  
  
  /**
   * Connection diagram: an image with labels at fixed pixel positions for the ports, the jumper
   * and the pads, then the instructions, framed by the calibrate border.
   */
  protected Component installFirstPanel()
  {
      FixedPanel panel = new FixedPanel("images/insertion_loss_cal.png", false);
      panel.addCenteredLabel( 30, Text.SCREEN_CALIBRATE_CONNECT_JUMPER );
      panel.addLabel( 65, 130, Text.RF_IN );
      panel.addLabel( 370, 120, Text.RF_OUT );
      panel.addLabel( 370, 140, Text.slash_SWR );
      panel.addLabel( 135, 190, Text.Jumper_Cable );
      panel.addLabel( 245, 220, Text.ten_dB_Pad );
      panel.addLabel( 360, 220, Text.ten_dB_Pad );
      panel.addLabel( 25, 300, Text.SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS1 );
      panel.addLabel( 25, 320, Text.SCREEN_INSERTION_LOSS_CALIBRATION_INSTRUCTIONS2 );
       return AbstractCalibrateScreen.wrapWithCalibrateBorder(panel);

  }

  public void setContinueButtonText(String buttonText)
  {
    this.continueButton.setText(buttonText);
  }


  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lookups inside the
   * super call and createContinueButton need no try block.
   */
  static Class loadClass( String className )
  {
      Class clazz = null;

      try
      {
          clazz = Class.forName( className );
      }
      catch( java.lang.ClassNotFoundException e )
      {
          throw new NoClassDefFoundError( e.getMessage() );
      }

      return clazz;
  }
}
