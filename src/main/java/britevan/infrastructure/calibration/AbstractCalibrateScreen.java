/*
 * Base for calibration screens: while installed it detaches the caller's measurement listener for
 * the given measurement class, and on uninstall it restores the normal mode, resumes measurement
 * and reattaches that listener. installScreen builds two key managers, a modal one that sends
 * Escape-local keys to the subclass's cancel button and a numeric one, and registers one of them.
 * registerCalKeyManager can switch to the modal one later, so installScreen must have run first.
 * setMode and pauseMeasurement send commands through the shared command processor, addressed by
 * this screen's topic.
 */
package britevan.infrastructure.calibration;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.mainScreens.ModalKeyManager;
import britevan.infrastructure.mainScreens.NumericKeyManager;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ProgressIndicator;

import java.awt.Component;
import java.awt.event.KeyEvent;

public abstract class AbstractCalibrateScreen extends Screen {

	/**
	 * Caches this type's Class object on first use so the logger initializer below resolves it
	 * only once; loadClass fills it.
	 */
	static Class abstractCalibrateScreenClass;

	protected static final Logger logger = LogManager
			.getLogger(abstractCalibrateScreenClass == null ? (abstractCalibrateScreenClass = loadClass("britevan.infrastructure.calibration.AbstractCalibrateScreen"))
					: abstractCalibrateScreenClass);
	
	private final String				topic;
	protected final Class				measurementClass;
	/**
	 * Mode restored through setMode by uninstallScreen, e.g. MEASURE_DTF (6) for the
	 * distance-to-fault screen built by the subclass.
	 */
	private int							normalMeasurementMode;
	/**
	 * Holds whatever removeMeasurementListener returned on install, and that returned value is
	 * what uninstall adds back.
	 */
	protected MeasurementListener	 	savedMeasurementListener;

	ModalKeyManager						keyManager;
	NumericKeyManager					calFreqKeyManager;

	public AbstractCalibrateScreen(String topic, Class measurementClass, int normalMeasurementMode,
			MeasurementListener savedMeasurementListener) {
		this.topic = topic;
		this.measurementClass = measurementClass;
		this.normalMeasurementMode = normalMeasurementMode;
		this.savedMeasurementListener = savedMeasurementListener;
	}

	/**
	 * useModalKeyManagers picks which key manager becomes active: true registers the modal one,
	 * false the numeric one, leaving the modal one to be registered later through
	 * registerCalKeyManager.
	 */
	public void installScreen(ScreenManager screenManager, boolean useModalKeyManagers) {
		super.installScreen(screenManager);
		
		// Remove the measurement listener while calibrating
		savedMeasurementListener = MeasurementFactory.instance().getMeasurementReader()
			.removeMeasurementListener(savedMeasurementListener, measurementClass);

		keyManager = new ModalKeyManager(screenManager) {
			protected void processKeyPress(KeyEvent e) {
				// L or the Cancel/Esc key cancels the current step through the subclass's cancel
				// button; every other key goes to softkey handling.
				if (GlobalKeyManager.isEscapeLocalKey(e)) {
					// quit the current step
					getCancelButton().press();
				} else {
					processSoftkeyPress(e);
				}
			}
		};
		calFreqKeyManager = new NumericKeyManager(screenManager);
		
		if ( useModalKeyManagers ) {
			GlobalKeyManager.registerInstance(keyManager);
		}else{
			GlobalKeyManager.registerInstance(calFreqKeyManager);	
		}
				
		screenManager.repaintImmediately();
	}
	
	public void installScreen(ScreenManager screenManager) {
		installScreen(screenManager, true);
	}
	
    protected abstract MenuItem getCancelButton();
    
	/**
	 * Reverses installScreen: it re-creates the global key manager so keys stop going to this
	 * screen's managers, and it restores the normal mode before resuming measurement. Only then
	 * does it reattach the saved listener.
	 */
	public void uninstallScreen(ScreenManager screenManager) {
		registerGlobalKeyManagerAsKeyListener(screenManager);
		setMode(normalMeasurementMode);
		
		// Resume the measurement.
		MeasurementFactory.instance().getCommandProcessor().sendResumeCommand();
		
		MeasurementFactory.instance().getMeasurementReader()
			.addMeasurementListener(savedMeasurementListener, measurementClass);
		super.uninstallScreen(screenManager);
		
	}
	
	public String getTopic() {
		return topic;
	}
	
	MenuItem createCancelButton(final ScreenManager screenManager) {
		return PushButton.createPopScreenCancelButton(screenManager);
	}

	public void registerCalKeyManager() {
		GlobalKeyManager.registerInstance(keyManager);
	}
	
	public void registerGlobalKeyManagerAsKeyListener(ScreenManager screenManager) {
		GlobalKeyManager.makeInstance(screenManager);
	}
	
	/**
	 * The mode is set under this screen's topic, so the command is addressed to the measurement
	 * this screen calibrates.
	 */
	protected void setMode(int mode) {
		MeasurementFactory.instance().getCommandProcessor().set(getTopic(), "mode", mode);
	}
	
	void pauseMeasurement() {
		MeasurementFactory.instance().getCommandProcessor().sendPauseCommand();
	}
	
	
	/**
	 * Make a component look like a calibrate screen by wrapping it in a
	 * calibrate border.
	 */
	public static Component wrapWithCalibrateBorder(Component component) {
		return new BorderWrapper(component, ProgressIndicator.BORDER, true);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so a failed lookup surfaces as an Error
	 * rather than as a checked exception that callers must handle.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
