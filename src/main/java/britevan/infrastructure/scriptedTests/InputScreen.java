/*
 * Shows a screen where the user enters one long value through an actuator editor, above text in
 * which %AMPLITUDE% is replaced by the current signal generator amplitude. The constructor builds
 * an actuator, with a range validator taken from the definition, and stores it in one of two
 * static fields chosen by whichActuator. The static getters let other code read the entered value
 * after the screen is gone. When the signal generator command is fired, the amplitude used is also
 * recorded in the static pmAmplitude.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.RangeValidator;
import britevan.measurement.sigGen.SigGenMeasurementSettings;

import java.awt.Container;

import javax.swing.JPanel;

public class InputScreen extends ScriptedTestScreen {
	/**
	 * This holds the last amplitude set by doScreenSpecificFireOffSigGenCommand. It is static, so
	 * every InputScreen shares it.
	 */
	public static long pmAmplitude;
	private static LongActuator firstLongActuator, secondLongActuator;
	protected InputTestScreenDefinition testScreenDefinition;
	static final String AMPLITUDE = "%AMPLITUDE%";

	/** Constructor */
	public InputScreen(InputTestScreenDefinition testScreenDefinition,
			ScriptedTest test) {
		super(testScreenDefinition.getUpperText(), test);

		this.testScreenDefinition = testScreenDefinition;
		// whichActuator 1 fills the first slot, and any other value fills the second. Each new
		// screen replaces the static actuator in its slot, so the getters return the one built by
		// the most recent screen of that kind.
		if (this.testScreenDefinition.whichActuator == 1) {
			firstLongActuator = LongActuator.createDecimal("",
					"", testScreenDefinition.actuatorLabel,
					new RangeValidator(testScreenDefinition.rangeValidatorMin,
							testScreenDefinition.rangeValidatorMax), " ", 10);
		} else {
			secondLongActuator = LongActuator.createDecimal("",
					"", testScreenDefinition.actuatorLabel,
					new RangeValidator(testScreenDefinition.rangeValidatorMin,
							testScreenDefinition.rangeValidatorMax), " ", 10);
		}
		// startSigGen is copied from the definition, so the superclass's sig-gen handling follows
		// what the definition says.
		startSigGen = testScreenDefinition.startSigGen;
	} // end: InputScreen constructor

	protected void doScreenSpecificFireOffSigGenCommand(Command command) {
           super.doScreenSpecificFireOffSigGenCommand(command);
           // On a first run, the definition's amplitude is added to the command as srcAmp and
           // recorded. On a rerun the command is left as the superclass built it, and pmAmplitude
           // takes the amplitude currently in the signal generator settings.
           if(!scriptedTest.isRerun()) {
           command.addProperty("srcAmp", testScreenDefinition
                        .amplitude);
           pmAmplitude = testScreenDefinition.amplitude; }
           else {
               pmAmplitude=SigGenMeasurementSettings.instance().getAmplitude().longValue();}
          }

	protected void doScreenSpecificInstallConfig(ScreenManager screenManager) {
		// replace AMPLITUDE with its actual value
		Container cont = new JPanel();
		// The header is added only when it is non-empty. Its token is replaced with the
		// amplitude's toString form.
		if (!"".equals(headerText)) {
			headerText = setToken(headerText, AMPLITUDE,
					SigGenMeasurementSettings.instance().getAmplitude()
							.toString());
			cont.add(createJtextArea(headerText));
		}
		if (!"".equals(testScreenDefinition.getTextOrFilename())) {
			// replace AMPLITUDE with its actual value
			String modifedTextOrFilename = setToken(testScreenDefinition
					.getTextOrFilename(), AMPLITUDE,
					SigGenMeasurementSettings.instance().getAmplitude()
							.toString());
			// contentJTextArea is the inherited field, so the superclass can reach the text shown
			// here.
			contentJTextArea = createJtextArea(modifedTextOrFilename);
			cont.add(contentJTextArea);
		}

		screenManager.installDisplay(cont);

		screenManager.getRightMenuPanel().installMenu(makeRightMenu());
		// install a new actuator editor
		if (testScreenDefinition.whichActuator == 1) {
			// The editor replaces whatever makeRightMenu placed at menu position 1. Its listener
			// name is built from getListenerBaseName plus the actuator's name.
			screenManager.getRightMenuPanel().getMenu().setMenuItem(
					new ActuatorEditor(firstLongActuator, "",
							getListenerBaseName() + "firstLongActuator"), 1);
		} else {
			screenManager.getRightMenuPanel().getMenu().setMenuItem(
					new ActuatorEditor(secondLongActuator, "",
							getListenerBaseName() + "secondLongActuator"), 1);
		} // end: if
		// The editor item is pressed right after it is installed, without waiting for the user to
		// select it.
		screenManager.getRightMenuPanel().getMenuItems()[1].press();
	} // end: doScreenSpecificInstallConfig

	public void uninstallScreen(ScreenManager screenManager) {
		super.uninstallScreen(screenManager);
	} // end: uninstallScreen

	public static LongActuator getFirstLongActuator() {
		return firstLongActuator;
	}

	public static LongActuator getSecondLongActuator() {
		return secondLongActuator;
	}
} // end: class InputScreen
