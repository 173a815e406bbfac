/*
 * Builds this package's two-port insertion loss menus from the shared loss settings s: a
 * calibration submenu, a store-as submenu for system loss and a setup submenu. The store-as menu
 * takes its whole item array from the parent's createStoreSystemLossButtons.
 */
package britevan.toroOnly.measurement.twoPortInsertionLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossAnalyzer;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurementSettings;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMenuMgr;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossScreen;

public class ToroTwoPortInsertionLossMenuMgr extends TwoPortInsertionLossMenuMgr {

	public ToroTwoPortInsertionLossMenuMgr(TwoPortInsertionLossScreen scr, TwoPortInsertionLossMeasurementSettings mts, TwoPortInsertionLossAnalyzer ma) {
		super(scr, mts, ma);
	}

	protected MenuItem createCalFreqChanButton(CommonLossMeasurementSettings s, String shortName, String longName) {
		// Index 0 is null, so start, stop and calibrate sit at indices 1 to 3; the trailing 1
		// selects start frequency as the default.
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
		
	protected MenuItem createStoreAsButton() {
		// The layout and item count of this submenu come entirely from the array that
		// createStoreSystemLossButtons returns.
		return new SubMenuButton(Text.Store_As, getContextString("storeSystemLoss"), new Menu(Text.Store_As, createStoreSystemLossButtons()));
	}
	
	protected MenuItem createSetupButton(CommonLossMeasurementSettings s) {
		// Interference rejection is seeded from s when the menu is built; three nulls put the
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
