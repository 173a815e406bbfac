/*
 * Builds this package's one-port insertion loss menus: a calibration submenu with start frequency,
 * stop frequency and a calibrate action, and a setup submenu with clear-cal, source level,
 * interference rejection and limits. Both builders take the shared loss settings s. The
 * calibration builder hands s to the frequency buttons, and the setup builder reads its
 * interference-rejection value.
 */
package britevan.toroOnly.measurement.onePortInsertionLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossAnalyzer;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMenuMgr;
import britevan.measurement.onePortInsertionLoss.OnePortInsertionLossScreen;
import britevan.measurement.onePortInsertionLoss.OnePortLossMeasurementSettings;

public class ToroOnePortInsertionLossMenuMgr extends OnePortInsertionLossMenuMgr {

	public ToroOnePortInsertionLossMenuMgr(OnePortInsertionLossScreen scr, OnePortLossMeasurementSettings mts, OnePortInsertionLossAnalyzer ma) {
		super(scr, mts, ma);
	}

	protected MenuItem createCalFreqChanButton(CommonLossMeasurementSettings s, String shortName, String longName) {
		// Index 0 is null, so start, stop and calibrate sit at indices 1 to 3, and the trailing 1
		// makes start frequency the default item. This menu is wrapped in a SimpleMenuButton,
		// while the return-loss and two-port versions use SubMenuButton.
		return new SimpleMenuButton(
			shortName,
			getContextString("returnLossCalibrate"),
			new Menu(longName,
				new MenuItem[] { 
					null,
					createStartFreqButton(s),
					createStopFreqButton(s),
					createCalButton()
				},
				1
			)
		);
	}
	
	protected MenuItem createSetupButton(CommonLossMeasurementSettings s) {
		// The interference-rejection button is seeded with the value s holds when this runs; three
		// nulls move the limits button to index 6.
		return new SimpleMenuButton(
			Text.Setup,
			getContextString("setup"),
			new Menu(Text.Setup, new MenuItem[] { 
				createClearCalButton(),
				createSourceLevelButton(),
				createInterferenceRejectionButton(s.getInterferenceRejection()),
				null,
				null,
				null,
				createLimitsButton()
			})
		);
	}
}
