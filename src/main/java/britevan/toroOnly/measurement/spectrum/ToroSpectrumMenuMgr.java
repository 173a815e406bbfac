/*
 * Builds this package's spectrum menus: frequency/channel, a left menu with a units button added,
 * measurements and setup. The frequency/channel builder also stores its menu in the inherited
 * freqChanMenu field. It mixes buttons built on each call with the inherited startFreqButton and
 * stopFreqButton. The class also holds its own static logger.
 */
package britevan.toroOnly.measurement.spectrum;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.measurement.spectrum.SpectrumAnalyzer;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMenuMgr;

public class ToroSpectrumMenuMgr extends SpectrumMenuMgr {

	protected static final Logger logger = LogManager.getLogger(ToroSpectrumMenuMgr.class);

	public ToroSpectrumMenuMgr( MeasurementScreen scn, SpectrumMeasurementSettings mts, SpectrumAnalyzer ma ) {
		super(scn, mts, ma);
	} //constructor

	protected MenuButton createFreqChanButton() {
		// The menu is stored in freqChanMenu during construction; nulls at indices 4 and 6 leave
		// those slots empty, and the final 0 makes center frequency the default.
		return new SubMenuButton( Text.Freq_slash_Chan, scn.getContextString("frequencyChannel"),
			freqChanMenu=new Menu(Text.Freq_slash_Chan,
				new MenuItem[]{
					createCenterFreqButton(),
					createSpanButton(),
					startFreqButton,
					stopFreqButton,
					null,
					createChanStdButton(),
					null
				}, 0 ) //defaultItemIdx
		);
	}

	/**
	 * The step button takes position four of the frequency menu and its Cancel position six, so
	 * the units button sits in the free position three of this menu.
	 */
	public Menu buildLeftMenu() {
		Menu menu = super.buildLeftMenu();
		menu.setMenuItem(createFreqChanUnitsButton(), 3);
		return menu;
	}
	
	protected MenuItem createMeasurementsButton() {
		// The null at index 0 puts spectrogram, interference ID and occupied bandwidth at indices
		// 1 to 3; the button label and the menu title use different text entries.
		return new SubMenuButton(
			Text.Measure_dash_n_ments,
			scn.getContextId(),
			new Menu(Text.Measurements, new MenuItem[] { 
				null,
			    createSpectrogramButton(),
			    createInterferenceIDButton(),
			    createOccupiedBWButton()
			})
		);
	}

	protected MenuButton createSetupMenuButton() {
		// Resolution bandwidth to detector fill indices 0 to 3, index 4 is empty, and signal
		// generator and limits take 5 and 6.
		Menu menu = new Menu(Text.Setup,
			new MenuItem[] {
				createResBwButton(),
				createSensitivityButton(),
				createRangeControlMenuButton(),
				createDetectorTypeButton(),
				null,
				createSigGenButton(),
				createLimitsButton()
			}
		);
		// The default item is set to 0, resolution bandwidth, after construction rather than
		// through a constructor argument.
		menu.setDefaultItem(0);
		return new SubMenuButton( Text.Setup, scn.getContextString("setup"), menu );
	}
}
