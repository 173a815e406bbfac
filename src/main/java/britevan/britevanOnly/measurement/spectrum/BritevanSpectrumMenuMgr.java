/*
 * Builds the spectrum menu manager's frequency/channel, measurements and setup menus, each as a
 * SimpleMenuButton that opens a Menu of buttons made by helper methods or taken from existing
 * fields. The constructor hands the screen, settings and analyzer straight to SpectrumMenuMgr,
 * which supplies the helpers and fields used here. Building the frequency/channel menu also stores
 * it in freqChanMenu.
 */
package britevan.britevanOnly.measurement.spectrum;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.measurement.spectrum.SpectrumAnalyzer;
import britevan.measurement.spectrum.SpectrumMeasurementSettings;
import britevan.measurement.spectrum.SpectrumMenuMgr;

public class BritevanSpectrumMenuMgr extends SpectrumMenuMgr {
    /**
     * loggerClassCache has no initializer, so it is still null when this runs; the first test
     * therefore loads the class by name and caches it before the logger is fetched.
     */
    protected static final Logger logger = LogManager.getLogger(BritevanSpectrumMenuMgr.loggerClassCache == null
            ? (BritevanSpectrumMenuMgr.loggerClassCache = classForName("britevan.britevanOnly.measurement.spectrum.BritevanSpectrumMenuMgr"))
            : BritevanSpectrumMenuMgr.loggerClassCache);
    static Class loggerClassCache;

    public BritevanSpectrumMenuMgr(MeasurementScreen screen,
                                 SpectrumMeasurementSettings settings,
                                 SpectrumAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

    protected MenuButton createFreqChanButton() {
        // freqChanMenu is assigned inside the expression, so the field holds this menu once the
        // method returns. startFreqButton and stopFreqButton are read as fields, so they must
        // already be built before this is called.
        return new SimpleMenuButton(Text.Freq_slash_Chan, scn.getContextString("frequencyChannel"), freqChanMenu =
                new Menu(Text.Freq_slash_Chan,
                        new MenuItem[]
                        {
                            createCenterFreqButton(), createSpanButton(),
                            startFreqButton, stopFreqButton,
                            null,
                            createChanStdButton(),
                            createFreqChanUnitsButton()
                        }, 0
                ));
    }


    protected MenuItem createMeasurementsButton() {
        return new SimpleMenuButton(Text.Measure_dash_n_ments, scn.getContextId(), new Menu(Text.Measurements,
                new MenuItem[]{
                    null,
                    createSpectrogramButton(),
                    createInterferenceIDButton(),
                    createOccupiedBWButton(),
                    createSemButton(),
                }
        ));
    }


    protected MenuButton createSetupMenuButton() {
        Menu menu = new Menu(Text.Setup, new MenuItem[]
                {
                    createResBwButton(),
                    createSensitivityButton(),
                    createRangeControlMenuButton(),
                    createDetectorTypeButton(),
                    null,
                    createSigGenButton(),
                    createLimitsButton()});
        // Index 0 is the resolution bandwidth button, the first entry in the array above.
        menu.setDefaultItem(0);

        return new SimpleMenuButton(Text.Setup, getContextString("setup"), menu);
    }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be called
	 * from a static field initializer that cannot throw checked exceptions.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
