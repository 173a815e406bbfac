/*
 * Reshapes the CDMA 1xEV menus for the Toro build by rebuilding the frequency/channel, level,
 * display and setup submenus. Each is a SubMenuButton over a Menu whose item array uses null for
 * an empty slot; the level and setup buttons are also kept in the inherited levelMenuButton and
 * setupButton fields.
 */
package britevan.toroOnly.measurement.cdma1xev;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma1xev.Cdma1xevAnalyzer;
import britevan.measurement.cdma1xev.Cdma1xevMenuMgr;
import britevan.measurement.cdma1xev.Cdma1xevScreen;
import britevan.measurement.cdma1xev.CommonCdma1xevMeasurementSettings;

public class ToroCdma1xevMenuMgr extends Cdma1xevMenuMgr {

    public ToroCdma1xevMenuMgr(Cdma1xevScreen screen, CommonCdma1xevMeasurementSettings settings, Cdma1xevAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

    protected MenuButton createFreqChanButton(){
        // Slot six of this time-reference menu is kept as built, and the left menu is not changed
        // here.
        freqChanMenu =  createRightMenuWithTimeRef();
        return new SubMenuButton(Text.Freq_slash_Chan_n_Time_Ref, getContextString("cdmaFrequencyChannel"), this.freqChanMenu);
    }

    protected MenuButton createLevelMenuButton() {
		// Positions one, four and five are empty; "level" is passed as the context key directly.
		return levelMenuButton = new SubMenuButton(Text.Level_slash_n_Location, "level", new Menu(Text.Level_slash_n_Location, new MenuItem[]{
				createReferenceButton(),
				null,
				createScaleDivButton(),
				createGpsLocationButton(),
				null,
				null,
			    createRfInsertionLossButton()},
			    0	));
	}



    protected MenuButton createDisplayButton() {
		return new SubMenuButton(Text.Display, getContextString("codogram"), createCodogramMenu());
	}

    protected MenuButton createSetupButton() {
		// Positions three and four stay empty, so threshold items come first and signal generator
		// and limits last.
		return setupButton = new SubMenuButton(Text.Setup, getContextString("cdmaSetup"),
		new Menu(Text.Setup, new MenuItem[]{
			createThresholdButton(), createThresholdOffsetButton(),
			createMeasTimeButton(), null, null,
			createSigGenButton(), createLimitsButton() }));
	}



}
