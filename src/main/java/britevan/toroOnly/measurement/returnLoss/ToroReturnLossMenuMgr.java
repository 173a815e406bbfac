/*
 * Builds this package's return-loss menus from the shared loss settings s. The calibration submenu
 * holds start frequency, stop frequency and calibrate. The setup submenu holds clear-cal, source
 * level, interference rejection and limits.
 */
package britevan.toroOnly.measurement.returnLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.returnLoss.ReturnLossAnalyzer;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossMenuMgr;
import britevan.measurement.returnLoss.ReturnLossScreen;

public class ToroReturnLossMenuMgr extends ReturnLossMenuMgr {

	public ToroReturnLossMenuMgr(ReturnLossScreen scr, ReturnLossMeasurementSettings mts, ReturnLossAnalyzer ma) {
		super(scr, mts, ma);
	}

	protected MenuItem createCalFreqChanButton(CommonLossMeasurementSettings s, String shortName, String longName) {
		// The null at index 0 leaves start, stop and calibrate at indices 1 to 3; the trailing 1
		// makes start frequency the default item.
		return new SubMenuButton(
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
		// Interference rejection starts from s's current value; nulls at indices 3 to 5 put the
		// limits button at index 6.
		return new SubMenuButton(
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
