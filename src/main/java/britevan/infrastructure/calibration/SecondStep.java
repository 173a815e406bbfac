/*
 * Runs the short calibration step, then moves on to ThirdStep or, through back, returns to
 * FirstStep. execute clears the right menu, hangs a measurement listener on the topic's
 * measurement class, asks for a single measurement and shows a Short wait panel. The first
 * measurement, handled under the step's lock, swaps that listener for a notify and an error
 * listener and sends the load mode. A notify event rlCalShortComplete queues the third-step
 * screen, clears both listeners and stops the panel, while an error naming the topic shows the
 * failure screen. back instead sends the open mode, shows the earlier instructions and registers a
 * fresh FirstStep.
 */
package britevan.infrastructure.calibration;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

import java.awt.Component;

class SecondStep extends CalibrateCommand
{
	/**
	 * The class is looked up by name on the first construction and cached in the static
	 * secondStepClass; if the class can't be found, construction ends with NoClassDefFoundError.
	 */
	private Logger logger = LogManager.getLogger(secondStepClass == null ? secondStepClass=loadClass("britevan.infrastructure.calibration.SecondStep") : secondStepClass);

    static Class secondStepClass;
    
	public SecondStep(String topic)
	{
		super(topic);
	}
	
	public void execute(ScreenManager manager) 
	{
		manager.clearRightMenu();

		logger.debug("creating measurement listener");
		measurementListener = createMeasurementListener(manager);
		// The listener is in place before the single command is sent, so the measurement it
		// produces is not missed; the wait panel is installed only after the send.
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(measurementListener, getMeasurementClass());
		MeasurementFactory.instance().getCommandProcessor().sendSingleCommand();
		logger.debug("sending single command");

		manager.installDisplay(createWaitPanel(Text.Short));
	}
	
	public void back(ScreenManager manager) 
	{
		// A one-shot listener: the first notify event of any kind removes it, so the reply to the
		// mode command below goes to no step's listener. No error listener is set here.
		MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new CommandListener()
		{
			public void commandReceived(Command command)
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
			}
		});
		// The value sent is CALIBRATE_OPEN, 1. The cast on the next line assumes the current
		// screen is an AntennaCalibrateScreen.
		MeasurementFactory.instance().getCommandProcessor().set(_topic, "mode", CALIBRATE_OPEN);
		((AntennaCalibrateScreen)manager.getCurrentScreen()).installSecondInstructionScreen(manager);
		// Registering a fresh FirstStep makes the next execute run the open step again from its
		// start, with a new listener and wait panel.
		CalibrateCommand.register(new FirstStep(_topic));
	}	
	
	MeasurementListener createMeasurementListener(ScreenManager manager)
	{
		return new SecondStepMeasurementListener(manager);
	}

	CommandListener createCommandListener(ScreenManager manager)
	{
		return new SecondStepCommandListener(manager);
	}

	CommandListener createErrorListener(ScreenManager manager)
	{
		return new SecondStepErrorListener(manager);
	}

	/**
	 * Builds the instruction screen shown once the short step completes: an image and labels at
	 * fixed pixel positions, wrapped in the calibration border.
	 */
	static Component getThirdStepInstructions() 
	{
		FixedPanel panel = new FixedPanel("images/returnloss_3d.png", false);
		panel.addCenteredLabel(30, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT1);
		panel.addLabel(340, 120, Text.RF_OUT);
		panel.addLabel(340, 140, Text.slash_SWR);
		panel.addLabel(110, 210, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE3_CONNECT2);
		panel.addLabel(20, 290, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT1);
		panel.addLabel(20, 310, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT2);
		panel.addLabel(20, 330, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE3_TEXT3);
		
		return AbstractCalibrateScreen.wrapWithCalibrateBorder(panel);
	}

	static Class loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException cnfe) 
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	private class SecondStepErrorListener 
		implements CommandListener
	{
		private final ScreenManager _screenManager;
		
		public SecondStepErrorListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}
		
		public void commandReceived(Command command)
		{
			// Only errors naming this topic act, and others leave the listener installed. The
			// failure screen's cancel check looks at the registered command, not at this step.
			if (_topic.equals(command.getProperty("errCmd")))
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
				popScreenAndShowCalibrateErrorMessage(_screenManager);
				// Stops the wait panel that execute created.
				dispose();
			}
		}
	}
		
	private class SecondStepCommandListener implements CommandListener
	{
		private final ScreenManager _screenManager;
		
		public SecondStepCommandListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}
		
		public void commandReceived(Command command) 
		{
			logger.debug("command received: " + command.getName() + ":" + command.getProperty("event"));
			
			// Any other event is logged and leaves both listeners in place, so the step keeps
			// waiting for this one.
			if ("rlCalShortComplete".equals(command.getProperty("event")))
			{
				logger.debug("installing third step screen");
				// Queued to the event dispatch thread, where a cancel also runs. Unless this step was
				// cancelled first, it registers ThirdStep and changes the screen.
				EventDispatchThread.invokeLater(
					new Runnable()
					{
						public void run()
						{				
							if (cancelled)
								return;
							CalibrateCommand.register(new ThirdStep(_topic));
							_screenManager.installDisplay(getThirdStepInstructions());
							((AntennaCalibrateScreen)_screenManager.getCurrentScreen()).installNextRightMenu(_screenManager);
						}
					}, "SecondStep.SecondStepCommandListener.commandReceived");
				
				// The listeners are cleared at once, while the screen change runs later.
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
				// Stops the wait panel at once, before the queued screen change replaces it.
				dispose();
			}
			else
				logUnexpectedCommand(logger, command, "event", "rlCalShortComplete");
		}
	}
	
	private class SecondStepMeasurementListener implements MeasurementListener
	{
		private final ScreenManager _screenManager;

		public SecondStepMeasurementListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}

		public void measurementReceived(Measurement measure) 
		{
			// Checked and done under the step's lock, so a cancel that meets this measurement on
			// its way either comes after all of it or leaves it undone.
			synchronized (SecondStep.this)
			{
				if (cancelled)
					return;
				// Removing itself means only the first measurement moves the step on.
				MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(measurementListener, getMeasurementClass());
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new SecondStepCommandListener(_screenManager));
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(new SecondStepErrorListener(_screenManager));
				// Sends CALIBRATE_LOAD, 3, and the command listener set above then waits for
				// rlCalShortComplete.
				MeasurementFactory.instance().getCommandProcessor().set(_topic, "mode", CALIBRATE_LOAD);
			}
		}
	}
}
