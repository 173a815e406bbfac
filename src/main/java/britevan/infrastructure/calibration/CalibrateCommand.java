package britevan.infrastructure.calibration;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.DefaultProgressIndicator;
import britevan.infrastructure.mainScreens.MessageScreen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderedProgressIndicator;

/**
 * Base for one step of a calibration sequence. When the device reports a step complete, that step
 * registers the next one as the current instance.
 */
public abstract class CalibrateCommand 
{
	/**
	 * Sent as the "mode" property of the topic. The steps move from open to short to load.
	 */
	protected static final int CALIBRATE_OPEN = 1;
	protected static final int CALIBRATE_SHORT = 2;
	protected static final int CALIBRATE_LOAD = 3;
	protected static final int COMPUTE_CALIBRATION = 4;
	
	/**
	 * Only one step is current at a time; register replaces it.
	 */
	private static CalibrateCommand _instance;
	
	final String _topic;
	protected BorderedProgressIndicator progressIndicator;
	MeasurementListener measurementListener;
	/**
	 * Set by cancel. A step's listeners and queued runs check it before they act, and its
	 * measurement listener holds the step's lock while it checks and acts, as cancel does.
	 */
	volatile boolean cancelled;

    static Class returnLossMeasurementClass;
    static Class distanceToFaultMeasurementClass;
    static Class onePortInsertionLossMeasurementClass;
	
	CalibrateCommand(String topic)
	{
		_topic = topic;
	}
	
	public abstract void execute(ScreenManager manager);
	public abstract void back(ScreenManager manager);
	
	/**
	 * Maps a topic to the measurement class whose arrival ends a step's wait. Each class is loaded
	 * by name on first use and cached in its static field. Any other topic throws
	 * IllegalStateException, and a null topic throws NullPointerException.
	 */
	public static Class getMeasurementClass(String topic)
	{
		if (topic.equals("antRetLoss"))
		{
		    returnLossMeasurementClass = returnLossMeasurementClass != null ? returnLossMeasurementClass : loadClass("britevan.measurement.returnLoss.ReturnLossMeasurement");
			return returnLossMeasurementClass;
		}
		if (topic.equals("antDtf"))
		{
	        distanceToFaultMeasurementClass = distanceToFaultMeasurementClass != null ? distanceToFaultMeasurementClass : loadClass("britevan.measurement.dtf.DistanceToFaultMeasurement");
			return distanceToFaultMeasurementClass;
		}		
		if (topic.equals("antSpInsLoss"))
		{
		    onePortInsertionLossMeasurementClass = onePortInsertionLossMeasurementClass != null ? onePortInsertionLossMeasurementClass : loadClass("britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement");
			return onePortInsertionLossMeasurementClass;
		}		
		throw new IllegalStateException("topic " + topic + " is not valid");
	}
	
	public Class getMeasurementClass()
	{
		return getMeasurementClass(_topic);
	}
	
	static void register(CalibrateCommand command)
	{
		_instance = command;
	}
	
	static CalibrateCommand instance()
	{
		return _instance;
	}
	
	/**
	 * Keeps the panel in progressIndicator so dispose can stop it. The calibrate name appears in
	 * the title and in the first instruction line.
	 */
	BorderedProgressIndicator createWaitPanel(String calibrate)
	{
		return createAndStartProgressIndicator(new String[] {Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY_TITLE + " " + calibrate,
															 " ",
															 Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY1 + " " + calibrate,
															 Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY2,
															 Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY3,
															 Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY4,
															 Text.SCREEN_RETURN_LOSS_CALIBRATE_STANDBY5,
															 " "});
	}
	
	private BorderedProgressIndicator createAndStartProgressIndicator(String[] instructions)
	{
	    progressIndicator = new BorderedProgressIndicator(new DefaultProgressIndicator(instructions));
	    progressIndicator.start();
		return progressIndicator;
	}

	public static void popScreenAndShowCalibrateErrorMessage(ScreenManager manager)
	{
		popScreenAndShowErrorMessage(manager, Text.SCREEN_CALIBRATION_FAILURE, _instance);
	}

	public static void popScreenAndShowNormalizeErrorMessage(ScreenManager manager)
	{
		popScreenAndShowErrorMessage(manager, Text.SCREEN_NORMALIZATION_FAILURE, null);
	}

	/**
	 * The message screen is built on the calling thread, but the pop and push are queued to the
	 * event dispatch thread. The pop comes first, so the error replaces the current screen instead
	 * of stacking above it. Nothing shows for a calibration step that was cancelled meanwhile.
	 */
	private static void popScreenAndShowErrorMessage(ScreenManager screenManager, String errorMessage, final CalibrateCommand step)
	{
		final ScreenManager screenManager1 = screenManager;
		String html = "<html><body>" + errorMessage +"</body></html>";
		final MessageScreen messageScreen = 
			new MessageScreen(html, true, 0);
		EventDispatchThread.invokeLater(
			new Runnable()
			{
				public void run()
				{
					if (step != null && step.cancelled)
						return;
					screenManager1.popScreen();
					screenManager1.pushScreen(messageScreen);
				}
			}, "CalibrateCommand.popScreenAndShowErrorMessage");
	}
	
	protected void logUnexpectedCommand(Logger logger, Command command, String propertyName, String expected)
	{
		logger.error("wrong command, expected " + propertyName + ": " + expected + ", received: " + command);
	}

	/**
	 * Needs createWaitPanel to have run first; otherwise progressIndicator is null and this throws
	 * NullPointerException.
	 */
	public void dispose()
	{
		progressIndicator.stop();
	}	
	
	/**
	 * Ends this step when its screen is left before the step has ended: its measurement, notify and
	 * error listeners are removed and its wait panel, if it was shown, stops.
	 */
	synchronized void cancel()
	{
		cancelled = true;
		MeasurementFactory.instance().getMeasurementReader().removeMeasurementListener(measurementListener, getMeasurementClass());
		MeasurementFactory.instance().getCommandProcessor().setNotifyEventListener(null);
		MeasurementFactory.instance().getCommandProcessor().setErrorEventListener(null);
		if (progressIndicator != null)
			dispose();
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, which is an Error, so handlers that
	 * catch Exception do not see it.
	 */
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
	
}
