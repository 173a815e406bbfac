/*
 * Builds this package's signal generator menus: a frequency/channel submenu that also carries the
 * time reference, an amplitude submenu and a modulation submenu. The modulation builder stores its
 * button in the inherited modulationButton field. It disables that button when the screen reports
 * modulation as unavailable.
 */
package britevan.toroOnly.measurement.sigGen;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.sigGen.SigGenMenuMgr;
import britevan.measurement.sigGen.SigGenScreen;

public class ToroSigGenMenuMgr extends SigGenMenuMgr {
	public ToroSigGenMenuMgr(SigGenScreen scr, SigGenMeasurementSettings sgs) {
		super(scr, sgs);
	}

	protected MenuItem createFreqChanButton() {
		// The time-reference menu comes from the screen's screen manager, so scn must be set
		// before this runs.
		return new SubMenuButton(
			Text.Freq_slash_Chan_slash_n_Time_Ref,
			getContextString("frequencyChannel"),
			createRightMenuWithTimeRef(scn.getScreenManager())
		);
	}
	
	protected MenuButton createLevelButton() {
		return new SubMenuButton(Text.Amplitude, getContextString("referenceLevel"), createLevelMenu());
	}
	
	protected MenuItem createModulationButton() {
		// The button is assigned to the inherited field as well as returned, so code reading
		// modulationButton gets this instance; its three entries are inherited fields that must
		// already exist.
		modulationButton = 
			new SubMenuButton(
				Text.Modulation,
				getContextString("modulation"),
				new Menu(
					Text.Modulation,
					new MenuItem[] {
						modulationFormatButton,
						pnOffsetButton,
						reverseFundamentalChannelPowerButton
					}
				)
			);
		
		// The cast relies on scn being the SigGenScreen the constructor receives; without
		// modulation the button stays in the menu but disabled.
		if (!((SigGenScreen)scn).modulationAvailable())
			modulationButton.setEnabled(false);
		return modulationButton;
	}
	
} //class ToroSigGenMenuMgr
