package britevan.infrastructure.calibration;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.CommandListener;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;

/**
 * Load step, the last one. It waits for one measurement, requests the calibration to be computed,
 * then waits for rlCalLoadComplete and leaves the calibrate screen.
 */
class ThirdStep extends CalibrateCommand
{
	private Logger logger = LogManager.getLogger(thirdStepClass == null ? thirdStepClass=loadClass("britevan.infrastructure.calibration.ThirdStep") : thirdStepClass);

    static Class thirdStepClass;
    
	public ThirdStep(String topic)
	{
		super(topic);
	}
	
	public void execute(ScreenManager manager) 
	{
		manager.clearRightMenu();

		logger.debug("creating measurement listener");
		measurementListener = createMeasurementListener(manager);
		// The listener is added before sendSingleCommand, so the measurement that command produces
		// is not missed. The wait panel is installed only after the request goes out.
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(measurementListener, getMeasurementClass());
		MeasurementFactory.instance().getCommandProcessor().sendSingleCommand();
		logger.debug("sending single command");

		manager.installDisplay(createWaitPanel(Text.Load));
	}
	
	/**
	 * Returns to the short step: it sets mode back to short, shows the short instruction screen
	 * and registers a new SecondStep.
	 */
	public void back(ScreenManager manager) 
	{
		// This one-shot listener clears itself on the first event of any kind. No error listener
		// is set for this request.
		MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new CommandListener()
		{
			public void commandReceived(Command command)
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
			}
		});
		MeasurementFactory.instance().getCommandProcessor().set(_topic, "mode", CALIBRATE_SHORT);
		((AntennaCalibrateScreen)manager.getCurrentScreen()).installThirdInstructionScreen(manager);
		CalibrateCommand.register(new SecondStep(_topic));
	}	
	
	MeasurementListener createMeasurementListener(ScreenManager manager)
	{
		return new ThirdStepMeasurementListener(manager);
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
	
	private class ThirdStepErrorListener 
		implements CommandListener
	{
		private final ScreenManager _screenManager;
		
		public ThirdStepErrorListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}
		
		public void commandReceived(Command command)
		{
			// Errors for other topics are ignored. A match clears both listeners, shows the
			// failure message and stops the wait panel.
			if (_topic.equals(command.getProperty("errCmd")))
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
				popScreenAndShowCalibrateErrorMessage(_screenManager);
				dispose();
			}
		}
	}
		
	private class ThirdStepCommandListener implements CommandListener
	{
		private final ScreenManager _screenManager;
		
		public ThirdStepCommandListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}
		
		public void commandReceived(Command command) 
		{
			logger.debug("command received: " + command.getName() + ":" + command.getProperty("event"));
			
			// Any other event is only logged. The listeners stay installed and the step keeps
			// waiting.
			if ("rlCalLoadComplete".equals(command.getProperty("event")))
			{
				// The calibration is complete. Popping the calibrate screen restores the normal
				// measurement mode and resumes the measurement. A step cancelled before the queued
				// pop runs has left the screen already.
				logger.debug("calibration complete, leaving calibrate screen");
				EventDispatchThread.invokeLater(
					new Runnable()
					{
						public void run()
						{				
							if (!cancelled)
								_screenManager.popScreen();
						}
					}, "ThirdStep.ThirdStepCommandListener.commandReceived");
				
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
				dispose();
			}
			else
				logUnexpectedCommand(logger, command, "event", "rlCalLoadComplete");
		}
	}
	
	private class ThirdStepMeasurementListener implements MeasurementListener
	{
		private final ScreenManager _screenManager;

		public ThirdStepMeasurementListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}

		public void measurementReceived(Measurement measure) 
		{
			// Checked and done under the step's lock, so a cancel that meets this measurement on
			// its way either comes after all of it or leaves it undone.
			synchronized (ThirdStep.this)
			{
				if (cancelled)
					return;
				// The listener removes itself, so only the first measurement triggers the compute
				// request.
				MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(measurementListener, getMeasurementClass());
				// Both listeners are installed before set, so the completion event and any error reach
				// them.
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new ThirdStepCommandListener(_screenManager));
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(new ThirdStepErrorListener(_screenManager));
				MeasurementFactory.instance().getCommandProcessor().set(_topic, "mode", COMPUTE_CALIBRATION);
			}
		}
	}
}
