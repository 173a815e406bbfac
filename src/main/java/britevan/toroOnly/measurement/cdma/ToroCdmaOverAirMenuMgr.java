package britevan.toroOnly.measurement.cdma;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaOaMeasurementSettings;
import britevan.measurement.cdma.CdmaOverAirMenuMgr;
import britevan.measurement.cdma.CdmaOverAirScreen;

public class ToroCdmaOverAirMenuMgr extends CdmaOverAirMenuMgr {

    public ToroCdmaOverAirMenuMgr(CdmaOverAirScreen screen, CdmaOaMeasurementSettings settings, CdmaAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

    /**
     * Uses the frequency menu that also carries the time reference. freqChanMenu must be assigned
     * before the button wraps it.
     */
    protected MenuButton createFreqChanButton(){
        freqChanMenu =  createRightMenuWithTimeRef();
        // The step button takes position one and Cancel position six, so the units button moves
        // to the free position three of the left menu.
        freqChanMenu.setMenuItem(null, 6);
        return new SubMenuButton(Text.Freq_slash_Chan_n_Time_Ref, getContextString("cdmaFrequencyChannel"), this.freqChanMenu);
    }

    protected Menu buildLeftMenu() {
        Menu menu = super.buildLeftMenu();
        menu.setMenuItem(createFreqChanUnitsButton(), 3);
        return menu;
    }

    protected MenuButton createLevelMenuButton() {
		// Kept in levelMenuButton as well as returned. The nulls keep GPS location and insertion
		// loss at fixed array positions. The reset/display menu is full and its Cancel takes
		// position six, so the delta sync power editor sits here.
		return levelMenuButton = new SubMenuButton(Text.Level_slash_n_Location, "level", new Menu(Text.Level_slash_n_Location, new MenuItem[]{
				createReferenceButton(),
				null,
				createScaleDivButton(),
				createGpsLocationButton(),
				createDeltaSyncPowerButton(),
				null,
			    createRfInsertionLossButton()},
			    0	));
	}

	/**
	 * The amp cap on/off button is built first and placed third in the submenu. The button label
	 * adds Amp Cap, but the submenu title is Text.Reset_slash_Display. The result is also stored
	 * in locationAmpCapButton.
	 */
	protected MenuItem createResetAmpCapButton(){
	       MenuItem ampCapButton = createAmpCapOnOffButton();
			// special Location Amp Cap Menu
			locationAmpCapButton = new SubMenuButton(
				Text.Reset_slash_n_Display_slash_n_Amp_Cap,
				getContextString("location.amp.cap"),
				new Menu(Text.Reset_slash_Display, new MenuItem[]{
					createMetricsResetButton(),
					createCodogramSubMenuButton(),
					ampCapButton,
					createPilotPowerButton(), createMaxPaPowerButton(), 
					createDeltaPagePowerButton(), null})
			);
			return locationAmpCapButton;
		   }


	/**
	 * Stored in setupButton before it is returned. The null keeps quick page and the buttons after
	 * it at fixed positions.
	 */
	protected MenuButton createSetupButton() {  
        setupButton = new SubMenuButton(Text.Setup, getContextString("cdmaSetup"),					
				new Menu(Text.Setup, new MenuItem[] {  
				createThresholdButton(), createThresholdOffsetButton(), 
				createMeasTimeButton(),null, createQuickPageButton(),
			   	createSigGenButton(),	
				createLimitsButton()}));  
     	return setupButton; 
   }
  
}
