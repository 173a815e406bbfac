/*
 * Drives the antenna calibration wizard for return loss, one-port loss or distance to fault, each
 * made by a factory that fixes the measurement name, topic, class and normal mode. Installing
 * builds the buttons and then the two right menus from them, pauses measurement, queues the
 * instruction panel and registers a FirstStep as the current CalibrateCommand. Pressing start
 * hooks the command processor's notify and error listeners and shows the connect panel with
 * Continue disabled. A later rlCalStarted event enables Continue, which runs the current command
 * step, while a matching error pops the screen. Cancel and the mode button can restore the saved
 * calibration start/stop frequencies.
 */
package britevan.infrastructure.calibration;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.onePortInsertionLoss.OnePortLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;

import java.awt.Component;

public class AntennaCalibrateScreen extends AbstractCalibrateScreen {

	/**
	 * Instance logger for this class; the debug lines here and in the inner listeners use it
	 * instead of the inherited static one.
	 */
	Logger logger							= LogManager.getLogger(antennaCalibrateScreenClass == null ? (antennaCalibrateScreenClass = loadClass("britevan.infrastructure.calibration.AntennaCalibrateScreen"))
				: antennaCalibrateScreenClass);
	/**
	 * These mode numbers are passed by the factories as normalMeasurementMode, so the base
	 * uninstallScreen restores them.
	 */
	static final int MEASURE_RETURN_LOSS = 5;
	static final int MEASURE_ONE_PORT_LOSS = 5;
	static final int MEASURE_DTF = 6;
	
	private final String		  		 _measurementName;
	private MenuItem  _startCalButton, _continueButton, _cancelButton;
	/**
	 * Static, so these hold the frequency buttons passed to the most recent seven-argument
	 * constructor, and every instance's first menu shows them.
	 */
	private static MenuItem				 calStartFreqButton;
	private static MenuItem				 calStopFreqButton;
	private Menu                   		 _firstRightMenu, _nextRightMenu;
	/**
	 * Null when built by the five-argument constructor; then the cancel button gets no extra
	 * listener and no mode-button listener is registered.
	 */
	private ActionListener				 restoreCalFreqValuesListener;
	private ActionListener				 _continueListener;
	private ActionListener				 _startCalListener;
	
	/**
	 * Lazily filled Class caches, compared by identity against measurementClass and against the
	 * current command's class.
	 */
	static Class antennaCalibrateScreenClass;
	static Class returnLossMeasurementClass;
	static Class onePortInsertionLossMeasurementClass;
	static Class distanceToFaultMeasurementClass;
	static Class firstStepClass;

	AntennaCalibrateScreen(String measurementName, String topic, Class measurementClass, int normalMeasurementMode,
			MeasurementListener savedMeasurementListener) {
		super(topic, measurementClass, normalMeasurementMode, savedMeasurementListener);
		_measurementName = measurementName;
		restoreCalFreqValuesListener = null;
	}

	AntennaCalibrateScreen(String measurementName, String topic, Class measurementClass, int normalMeasurementMode,
			MeasurementListener savedMeasurementListener, MenuItem calStartFreqButton, MenuItem calStopFreqButton) {
		super(topic, measurementClass, normalMeasurementMode, savedMeasurementListener);
		AntennaCalibrateScreen.calStartFreqButton = calStartFreqButton;
		AntennaCalibrateScreen.calStopFreqButton = calStopFreqButton;
		_measurementName = measurementName;
		// Picks the settings singleton whose measurement class matches this screen's; a class that
		// matches none of the three restores nothing.
		restoreCalFreqValuesListener = new ActionListener() {
			public void actionPerformed() {
				if ( AntennaCalibrateScreen.this.measurementClass == (returnLossMeasurementClass == null ? returnLossMeasurementClass = loadClass("britevan.measurement.returnLoss.ReturnLossMeasurement")
							: returnLossMeasurementClass) ) {
					ReturnLossMeasurementSettings.instance().restoreCalStartStopFreqValues();
				}else if ( AntennaCalibrateScreen.this.measurementClass == (onePortInsertionLossMeasurementClass == null ? onePortInsertionLossMeasurementClass = loadClass("britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement")
							: onePortInsertionLossMeasurementClass) ) {
					OnePortLossMeasurementSettings.instance().restoreCalStartStopFreqValues();
				}else if ( AntennaCalibrateScreen.this.measurementClass == (distanceToFaultMeasurementClass == null ? distanceToFaultMeasurementClass = loadClass("britevan.measurement.dtf.DistanceToFaultMeasurement")
						: distanceToFaultMeasurementClass) ) {
					DtfMeasurementSettings.instance().restoreCalStartStopFreqValues();
				}
			}
		};
	}

	/**
	 * Each factory passes its own topic and mode; e.g. createDTF yields topic antDtf with normal
	 * mode MEASURE_DTF (6) and the two frequency buttons for the first menu.
	 */
	public static AbstractCalibrateScreen createDTF(MeasurementListener savedMeasurementListener, MenuItem calStartFreqBtn,
			MenuItem calStopFreqBtn) {
		return new AntennaCalibrateScreen(Text.Dist_n_Fault, "antDtf",
				distanceToFaultMeasurementClass == null ? distanceToFaultMeasurementClass = loadClass("britevan.measurement.dtf.DistanceToFaultMeasurement")
						: distanceToFaultMeasurementClass, MEASURE_DTF, savedMeasurementListener, calStartFreqBtn, calStopFreqBtn);
	}
	public static AbstractCalibrateScreen createReturnLoss(MeasurementListener savedMeasurementListener, MenuItem calStartFreqBtn,
			MenuItem calStopFreqBtn) {
		return new AntennaCalibrateScreen(Text.Return_Loss, "antRetLoss",
				returnLossMeasurementClass == null ? returnLossMeasurementClass = loadClass("britevan.measurement.returnLoss.ReturnLossMeasurement")
						: returnLossMeasurementClass, MEASURE_RETURN_LOSS, savedMeasurementListener, calStartFreqBtn, calStopFreqBtn);
	}
	public static AbstractCalibrateScreen createOnePortLoss(MeasurementListener savedMeasurementListener, MenuItem calStartFreqBtn,
			MenuItem calStopFreqBtn) {
		return new AntennaCalibrateScreen(Text.One_Port_Loss, "antSpInsLoss",
				onePortInsertionLossMeasurementClass == null ? onePortInsertionLossMeasurementClass = loadClass("britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement")
						: onePortInsertionLossMeasurementClass, MEASURE_ONE_PORT_LOSS, savedMeasurementListener, calStartFreqBtn,
				calStopFreqBtn);
	}


	/**
	 * Passes false so the numeric key manager is active first; the modal one is registered only
	 * when start is pressed. The buttons must exist before the menus are built, because the menu
	 * arrays capture the button references at construction.
	 */
	public void installScreen(ScreenManager screenManager) {
		super.installScreen(screenManager, false);
		_continueButton = createContinueButton(screenManager);
		_cancelButton = createCancelButton(screenManager, restoreCalFreqValuesListener);
		_startCalButton = createStartCalButton(screenManager);
		
		screenManager.installLeftMenu(new Menu(_measurementName, new MenuItem[0]));
		
		initializeFirstRightMenu(screenManager);
		initializeNextRightMenu(screenManager);
		
		// Measurement stays paused for the whole wizard; the base uninstallScreen sends the
		// resume.
		pauseMeasurement();
		logger.debug("setting calibrate open mode");
		displayCurrentPanel(screenManager);
		// FirstStep becomes the current command, which Continue executes and Back treats as the
		// start of the wizard.
		CalibrateCommand.register(new FirstStep(getTopic()));
		
		if ( restoreCalFreqValuesListener != null)
			GlobalKeyManager.instance().registerModeButtonListener(restoreCalFreqValuesListener);
	}
	
	public void uninstallScreen(ScreenManager screenManager) {
		// A step still waiting stops here, so nothing of it acts once the screen is left.
		CalibrateCommand.instance().cancel();
		super.uninstallScreen(screenManager);
	}

	protected MenuItem createCancelButton(final ScreenManager screenManager, ActionListener restoreCalFreqBtnListener) {
		PushButton cancelButton = (PushButton) super.createCancelButton(screenManager);
		if (restoreCalFreqBtnListener != null) {
			cancelButton.addActionListener(restoreCalFreqBtnListener);
		}
		return cancelButton;
	}
	/**
	 * Index 6 is the last slot of the first right menu, which holds _cancelButton; the modal key
	 * manager presses it on Escape. Both right menus share this same cancel button.
	 */
	protected MenuItem getCancelButton() {
		return _firstRightMenu.getItems()[6];
	}
    private void initializeFirstRightMenu(final ScreenManager screenManager) {
        _firstRightMenu = new Menu(Text.Calibrate, new MenuItem[] {
                _startCalButton,
                null,
                calStartFreqButton,
                calStopFreqButton,
                null,
                null,
                _cancelButton,
        });
    }
    private void initializeNextRightMenu(final ScreenManager screenManager) {
        _nextRightMenu = new Menu(Text.Calibrate, new MenuItem[] {
        		_continueButton,
        		createBackButton(screenManager),
                null,
                null,
                null,
                null,
                _cancelButton,
        });
    }
    void installFirstInstructionScreen(ScreenManager screenManager) {
		screenManager.installDisplay(getInstructions());
		installFirstRightMenu(screenManager);
	}
    /**
     * Clears before re-adding, so returning through Back does not stack a second start listener on
     * the button.
     */
    void installFirstRightMenu(ScreenManager screenManager) {
        ((PushButton) _startCalButton).clearListeners();
        screenManager.installRightMenu(_firstRightMenu);
        ((PushButton) _startCalButton).addActionListener(_startCalListener);
	}
    void installNextRightMenu(ScreenManager screenManager) {
        installNextRightMenu(screenManager, true);
    }
    /**
     * Continue is disabled and stripped of listeners before the menu shows. With enableContinue
     * false it stays disabled until CalStartedCommandListener re-enables it.
     */
    private void installNextRightMenu(ScreenManager screenManager, boolean enableContinue) {
		_continueButton.setEnabled(false);
        // clear the listeners to avoid multiple listeners from being added
        ((PushButton) _continueButton).clearListeners();
        
		screenManager.installRightMenu(_nextRightMenu);
                                   
        if (enableContinue) {
            _continueButton.setEnabled(true);
            ((PushButton) _continueButton).addActionListener(_continueListener);
        }
    }
    void installSecondInstructionScreen(ScreenManager screenManager) {
		screenManager.installDisplay(createCalibrateOpenScreen());
	}
	void installThirdInstructionScreen(ScreenManager screenManager) {
		screenManager.installDisplay(FirstStep.createCalibrateShortScreen());
	}

	
    /**
     * Installs the first instruction panel and menu through EventDispatchThread.invokeLater rather
     * than directly from installScreen.
     */
    private void displayCurrentPanel(final ScreenManager screenManager) {
        EventDispatchThread.invokeLater(new Runnable() {
            public void run() {
				installFirstInstructionScreen(screenManager);
            }
        }, "AntennaCalibrateScreen.displayCurrentPanel");
    }
    
    
    
    
    
    
    
    /**
     * Builds the instruction panel: labels stacked at fixed vertical offsets on a plain
     * background, wrapped in the calibrate border.
     */
    private Component getInstructions() {
        FixedPanel fixedPanel = new FixedPanel("images/backgroundonly.png", false);
        fixedPanel.addCenteredLabel(30, Text.SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE);
        fixedPanel.addCenteredLabel(100, Text.SCREEN_RETURN_LOSS_CALIBRATE_IMPORTANT);
        fixedPanel.addCenteredLabel(140, Text.SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT1);
        fixedPanel.addCenteredLabel(160, Text.SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT2);
        fixedPanel.addCenteredLabel(180, Text.SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT3);
        fixedPanel.addCenteredLabel(210, Text.SCREEN_RETURN_LOSS_CALIBRATE_CONFIGURE_TEXT4);
        return wrapWithCalibrateBorder(fixedPanel);
    }
    private Component createCalibrateOpenScreen() {
        FixedPanel fixedPanel = new FixedPanel("images/returnloss_1d.png", false);
        fixedPanel.addCenteredLabel(30, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE1_CONNECT1);
        fixedPanel.addLabel(340, 120, Text.RF_OUT);
        fixedPanel.addLabel(340, 140, Text.slash_SWR);
        fixedPanel.addLabel(100, 210, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE1_LABEL3);
        fixedPanel.addLabel(20, 290, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT1);
        fixedPanel.addLabel(20, 310, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT2);
        fixedPanel.addLabel(20, 350, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE1_TEXT3);

        return wrapWithCalibrateBorder(fixedPanel);
    }

    
	MenuItem createStartCalButton(final ScreenManager screenManager) {

		// Each press switches to the modal key manager and routes command-processor notifications
		// and errors to the two listeners below. It also removes itself from the start button,
		// sets mode 1 under the topic, and shows the connect-open panel with Continue held
		// disabled until calibration reports that it has started.
		_startCalListener = new ActionListener() {
            public void actionPerformed() {
            	registerCalKeyManager();
            	MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new CalStartedCommandListener(screenManager));
            	MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(new CalStartedErrorListener(screenManager));
                ((PushButton) _startCalButton).clearListeners();
            	setMode(1);
                screenManager.installDisplay(createCalibrateOpenScreen());
                installNextRightMenu(screenManager, false);
                return;
            }
        };
        // The start listener is not attached here; installFirstRightMenu adds _startCalListener
        // each time the first menu is shown.
        return new PushButton(Text.Continue, getContextString("continue"));
    }

	MenuItem createContinueButton(final ScreenManager screenManager) {
		
		_continueListener = new ActionListener() {
            public void actionPerformed() {
                // Execute the currently registered calibrate command step.
            	CalibrateCommand.instance().execute(screenManager);
                return;
            }
        };
        // _continueListener is attached later by installNextRightMenu or by
        // CalStartedCommandListener, not by this constructor call.
        return new PushButton(Text.Continue, getContextString("continue"));
    }

    private MenuItem createBackButton(final ScreenManager screenManager) {
        return new PushButton(Text.Back, getContextString("back"), new ActionListener() {
            public void actionPerformed() {
            	// Back from FirstStep returns to the instructions and the start menu; from any
            	// later step the current command handles its own back navigation.
            	if ( !CalibrateCommand.instance().getClass().equals(firstStepClass == null ? firstStepClass = loadClass("britevan.infrastructure.calibration.FirstStep")
						: firstStepClass) ) {
            		CalibrateCommand.instance().back(screenManager);
            	}else{
            		screenManager.installDisplay(getInstructions());
            		installFirstRightMenu(screenManager);
            	}
            }
        });
    }
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private class CalStartedErrorListener implements CommandListener {
		private ScreenManager _screenManager;
		
		public CalStartedErrorListener(ScreenManager screenManager) {
			super();
			_screenManager = screenManager;
		}

		public void commandReceived(Command command) {
			// Reacts only to errors whose errCmd names this screen's topic; any other error is
			// ignored. On a match it detaches both listeners, pops the screen with an error
			// message and disposes the current command.
			if ( getTopic().equals(command.getProperty("errCmd")) ) {
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
	        	MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
	        	
	        	CalibrateCommand.popScreenAndShowCalibrateErrorMessage(_screenManager);

				CalibrateCommand.instance().dispose();
			}
			
		}

	}
	
	private class CalStartedCommandListener implements CommandListener {
		
		private ScreenManager screenManager;
		public CalStartedCommandListener(ScreenManager screenManager) {
			super();
			this.screenManager = screenManager;
		}

    	public void commandReceived(Command command) {
    		logger.debug("Command received: "+command.getName()+":"+command.getProperty("event"));
    		// Only the rlCalStarted event counts: it detaches both listeners so later events no
    		// longer reach this one, then enables Continue through the event thread. Any other
    		// event is logged as unexpected, and the listeners stay in place.
    		if ( "rlCalStarted".equals(command.getProperty("event")) ) {
    			MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
    			MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
    			
    			//Enable the Continue button after Calibrate Measurement has started.
    			EventDispatchThread.invokeLater(new Runnable() {
    				public void run() {
    					_continueButton.setEnabled(true);
    					((PushButton) _continueButton).addActionListener(_continueListener);
    				}
    			}, "AntennaCalibrateScreen.CalStartedCommandListener.commandReceived");
    		}else{
    			CalibrateCommand.instance().logUnexpectedCommand(logger, command, "event", "rlCalStarted");
    		}
    	}
    }	
	
}
