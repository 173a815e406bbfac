/*
 * Supplies this package's GSM menus: a frequency/channel submenu, a left menu with a units button
 * added, a display submenu and a setup submenu. Each builder puts MenuItem arrays into a Menu
 * wrapped in a SubMenuButton. The frequency/channel builder reuses button fields inherited from
 * GsmMenuMgr (freqchanListButton, startFrequencyButton, stepSizeButton, stopFrequencyButton), so
 * those must already exist when it runs.
 */
package britevan.toroOnly.measurement.gsm;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.gsm.GsmAnalyzer;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmMenuMgr;
import britevan.measurement.gsm.GsmScreen;

public class ToroGsmMenuMgr extends GsmMenuMgr {

	public ToroGsmMenuMgr(GsmScreen scn, GsmMeasurementSettings gms, GsmAnalyzer gma) {
		super(scn, gms, gma);

	} //constructor
	
	protected MenuButton createFreqChanButton() {
		// The scan-mode button is given the list, start, step and stop buttons that follow it in
		// this same menu; the trailing null fills slot 6, so the array has seven slots.
		return new SubMenuButton(Text.Freq_slash_Chan, getContextString("frequencyChannel"),
			new Menu(Text.Freq_slash_Chan,
				new MenuItem[] {
					createScanModeButton(freqchanListButton, startFrequencyButton, stepSizeButton, stopFrequencyButton),
					freqchanListButton,
					startFrequencyButton,
					stepSizeButton,
					stopFrequencyButton,
					createChanStdSelectButton(),
					null }
			)
		);
	} //createFreqChanButton

	/**
	 * The frequency menu is full and its Cancel takes position six, so the units button sits in
	 * the free position three of this menu.
	 */
	protected Menu buildLeftMenu() {
		// Keeps the parent's left menu and overwrites slot 3 alone, so every other slot holds what
		// the parent put there.
		Menu menu = super.buildLeftMenu();
		menu.setMenuItem(createUnitsButton(), 3);
		return menu;
	}

	protected MenuButton createDisplayMenuButton() {
		GsmMeasurementSettings.instance();
		// The null at index 4 puts the dBm/Watts units button at index 5; the final 0 is the
		// default item index, the position button.
		return new SubMenuButton(Text.Display, "display", new Menu(Text.Display, new MenuItem[] {
			createPositionButton(),
			createAutoOrderButton(),
			createBarTopButton(),
			createMidBarButton(),
			null,
			createDbmWattsUnitsButton()
			}, 0));
	}
	
	protected MenuItem createSetupMenuButton() {		
		// Five nulls push the limits button to index 6, the last of seven slots, with the
		// bar-count button at index 0.
		return new SubMenuButton(Text.Setup, getContextId(), new Menu(Text.Setup, new MenuItem[] {
			createAutoModeBarCountButton(),
			null,
			null,
			null,
			null,
			null,
			createLimitsButton()
		}));
	}

} // class ToroGsmMenuMgr
