/*
 * Runs the first calibration step for one measurement topic and hands over to SecondStep once the
 * instrument reports it done. execute hangs a measurement listener on the topic's measurement
 * class, shows an Open wait panel and asks for a single measurement. The first measurement that
 * arrives swaps that listener for a notify and an error listener and sends a mode command. A
 * notify event rlCalOpenComplete, or an error naming the topic, clears both command listeners and
 * stops the wait panel, then either queues the switch to the short-step screen or shows the
 * failure screen. The measurement listener and the queued screen change both give up once the
 * inherited cancelled flag is set.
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

class FirstStep extends CalibrateCommand
{
	/**
	 * The class is looked up by name on the first construction and cached in the static
	 * firstStepClass for later instances; if the class can't be found, construction ends with
	 * NoClassDefFoundError.
	 */
	private Logger logger = LogManager.getLogger(firstStepClass == null ? firstStepClass=loadClass("britevan.infrastructure.calibration.FirstStep") : firstStepClass);

	    static Class firstStepClass;

	public FirstStep(String topic)
	{
		super(topic);
	}
	
	/**
	 * Builds the instructions shown after the open step: a fixed background image with labels at
	 * absolute pixel positions, wrapped in the calibration border. It is called from the queued
	 * screen change.
	 */
	static Component createCalibrateShortScreen()
	{
		FixedPanel panel = new FixedPanel("images/returnloss_1d.png", false);
		panel.addCenteredLabel(30, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT1);
		panel.addLabel(340, 120, Text.RF_OUT);
		panel.addLabel(340, 140, Text.slash_SWR);
		panel.addLabel(100, 210, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE2_CONNECT2);
		panel.addLabel(20, 290, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT1);
		panel.addLabel(20, 310, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT2);
		panel.addLabel(20, 330, Text.SCREEN_RETURN_LOSS_CALIBRATE_MODE2_TEXT3);
		
        return AbstractCalibrateScreen.wrapWithCalibrateBorder(panel);
	}
	
	public void execute(ScreenManager manager) 
	{

		logger.debug("registering measurement listener");
		// Kept in the field so that this listener, and cancel, can later remove the same object;
		// it is added before the single command goes out, so the measurement that command produces
		// finds it in place.
		measurementListener = createMeasurementListener(manager);	
		
		MeasurementFactory.instance().getMeasurementReader().addMeasurementListener(measurementListener, getMeasurementClass());
		manager.clearRightMenu();
		manager.installDisplay(createWaitPanel(Text.Open));

		logger.debug("sending single command");
		
		MeasurementFactory.instance().getCommandProcessor().sendSingleCommand();
	}
	
	public void back(ScreenManager manager) 
	{
		// FirstStep is the first step, so there is nothing to go back to; callers must not call
		// back while it is the registered command.
		throw new IllegalStateException("back() not possible from first screen");
	}

	MeasurementListener createMeasurementListener(ScreenManager manager)
	{
		return new FirstStepMeasurementListener(manager);
	}
	
	CommandListener createCommandListener(ScreenManager manager)
	{
		return new FirstStepCommandListener(manager);
	}

	CommandListener createErrorListener(ScreenManager manager)
	{
		return new FirstStepErrorListener(manager);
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
	
	private class FirstStepMeasurementListener implements MeasurementListener
	{
		private ScreenManager screenManager;

		public FirstStepMeasurementListener(ScreenManager screenManager)
		{
			this.screenManager = screenManager;
		}
	
		public void measurementReceived(Measurement measurement) 
		{
			// Checked and done under the step's lock, so a cancel that meets this measurement on
			// its way either comes after all of it or leaves it undone.
			synchronized (FirstStep.this)
			{
				if (cancelled)
					return;
				// Removing itself first means only one measurement drives the step; later
				// measurements of this class no longer reach it.
				MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(measurementListener, getMeasurementClass());
				logger.debug("measurement receaved: " + measurement.getClass().getName());
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(new FirstStepCommandListener(screenManager));
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(createErrorListener(screenManager));
				logger.debug("sending calibrate short");
				// The value sent is CALIBRATE_SHORT, 2, and the command listener set above waits
				// for rlCalOpenComplete in reply.
				MeasurementFactory.instance().getCommandProcessor().set(_topic, "mode", CALIBRATE_SHORT);
			}
		}
	}

	private class FirstStepErrorListener 
		implements CommandListener
	{
		private ScreenManager _screenManager;
		
		public FirstStepErrorListener(ScreenManager screenManager)
		{
			_screenManager = screenManager;
		}
		
		public void commandReceived(Command command)
		{
			// Errors whose errCmd names another topic, or that have no errCmd, fail this test and
			// leave the listener installed.
			if (_topic.equals(command.getProperty("errCmd")))
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
				// The cancel check inside looks at the command last passed to register, not
				// necessarily at this step.
				popScreenAndShowCalibrateErrorMessage(_screenManager);
				// Stops the wait panel that execute created, so it relies on execute having run
				// first.
				dispose();
			}
		}
	}
	
	private class FirstStepCommandListener implements CommandListener
	{
		private ScreenManager screenManager;

		public FirstStepCommandListener(ScreenManager screenManager)
		{
			this.screenManager = screenManager;
		}
		
		public void commandReceived(Command command) 
		{
			logger.debug("Command received: " + command.getName() + ":" + command.getProperty("event"));
			
			// Any other event, including one with no event property, is only logged and leaves
			// both listeners installed.
			if ("rlCalOpenComplete".equals(command.getProperty("event")))
			{
				MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
				MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);

				// The screen change is queued to the event dispatch thread, where a cancel also runs.
				// Unless this step was cancelled first, it makes SecondStep the command used by the
				// next execute or back. The cast assumes the installed screen is an
				// AntennaCalibrateScreen.
				EventDispatchThread.invokeLater(
					new Runnable()
					{
						public void run()
						{				
							if (cancelled)
								return;
							CalibrateCommand.register(new SecondStep(_topic));
							// The short-step instructions replace the wait panel, and the screen
							// itself then fills the right menu.
							screenManager.installDisplay(createCalibrateShortScreen());
							((AntennaCalibrateScreen)screenManager.getCurrentScreen()).installNextRightMenu(screenManager);
						}
					}, "FirstStep.FirstStepCommandListener.commandReceived");

				// Stops the wait panel.
				dispose();
			}

			else
				logUnexpectedCommand(logger, command, "event", "rlCalOpenComplete");
		}
	}
}
