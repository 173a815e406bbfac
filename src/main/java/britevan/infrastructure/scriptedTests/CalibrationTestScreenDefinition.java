/*
 * Builds the calibration step of a scripted test: getScreen first configures the insertion-loss
 * measurement through the command processor. It then returns a calibrate screen that ignores
 * measurements and shows a setup image chosen by the splitter setting. When finished, that screen
 * deactivates the processor and pushes the test's next screen.
 */
package britevan.infrastructure.scriptedTests;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.FixedPanel;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossCalibrateScreen;

import java.awt.Component;

public class CalibrationTestScreenDefinition extends TestScreenDefinition {


	private String[] filename;


	CalibrationTestScreenDefinition(SoftwareFileSystem fs,
									String name,
									String[] imageFileName) {
		super("", "", fs, name);
		// Entry 0 is used without a splitter and entry 1 with one, so the array needs two entries
		// when a splitter is configured.
		filename = imageFileName;
	}

	public Screen getScreen(final ScriptedTest scriptedTest) {
		MeasurementFactory.instance().getCommandProcessor().send(Command.makeSetActiveCommand(
				"antInsLoss"));

		// The sweep limits come from the channel standard start and stop frequencies in the site
		// configuration.
		Command setin = Command.makeSetCommand("antInsLoss");
		SiteConfigurationValues site_config = SiteConfigurationValues.instance();
		setin.addProperty("start", site_config.getChannelStdStartFreq());
		setin.addProperty("stop", site_config.getChannelStdStopFreq());
		MeasurementFactory.instance().getCommandProcessor().send(setin);

		MeasurementListener ignore = new MeasurementListener() {
			public void measurementReceived(Measurement m) {
				// intentionally empty
			}

		};
		return new TwoPortInsertionLossCalibrateScreen(ignore) {

			protected void doOtherStuff(ScreenManager sm) {
				super.doOtherStuff(sm);
				// The processor is set inactive before the scripted test moves on to its next
				// screen.
				MeasurementFactory.instance().getCommandProcessor().setInactive();
				sm.pushScreen (scriptedTest.nextScreen());
			}
			public void installScreen(ScreenManager sm) {
				super.installScreen(sm);
				this.setContinueButtonText("Proceed");
			};

			protected Component installFirstPanel() {
				int sampler = SiteConfigurationValues.instance().getTxSplitter() == false? 0:
					1;
				return new FixedPanel(CalibrationTestScreenDefinition.this.fileLocation.getImageIcon(
						CalibrationTestScreenDefinition.this.id, filename[sampler]));
			}

		};

	}

}
