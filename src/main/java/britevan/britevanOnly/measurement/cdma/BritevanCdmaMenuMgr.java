/*
 * Builds the CDMA measurement menus as SimpleMenuButtons that each open a Menu, taking the
 * individual buttons from CdmaMenuMgr's create methods. Three of the four methods also store what
 * they build in the inherited fields freqChanMenu, levelMenuButton and setupButton, so those
 * objects stay reachable through the fields after the call.
 */
package britevan.britevanOnly.measurement.cdma;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaMenuMgr;
import britevan.measurement.cdma.CdmaScreen;
import britevan.measurement.cdma.CommonCdmaMeasurementSettings;

/**
 * Britevan variant of the CDMA menus. It overrides the frequency, level, display and setup buttons.
 */
public class BritevanCdmaMenuMgr extends CdmaMenuMgr {

	public BritevanCdmaMenuMgr(CdmaScreen scn, CommonCdmaMeasurementSettings settings, CdmaAnalyzer anal) {
		super(scn, settings, anal);
	}

	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createFreqChanButton()
	 */
	protected MenuButton createFreqChanButton() {
		// Stored in the inherited field first, so the field and the returned button hold the same
		// menu object.
		freqChanMenu = createRightMenuWithTimeRef();
		return new SimpleMenuButton(Text.Freq_slash_Chan_n_Time_Ref, getContextString("cdmaFrequencyChannel"), freqChanMenu);
	}
	
	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createLevelMenuButton()
	 */
	protected MenuButton createLevelMenuButton() {
		// Assigns levelMenuButton and returns it in one step. Unlike the other buttons, its help
		// key is the literal "level" rather than a getContextString lookup. Nulls fill the second,
		// fifth and sixth of its seven positions.
		return levelMenuButton = new SimpleMenuButton(Text.Level_slash_n_Location, "level", new Menu(Text.Level_slash_n_Location, 
								new MenuItem[] {createReferenceButton(), 
										null, 
										createScaleDivButton(), 
										createGpsLocationButton(),
										null, 
										null, 
										createRfInsertionLossButton()
										}, 0));
	}
    
	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createDisplayButton()
	 */
	protected MenuButton createDisplayButton() {
		return new SimpleMenuButton(Text.Display, getContextString("codogram"), createCodogramMenu());
	}

	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createSetupButton()
	 */
	protected MenuButton createSetupButton() {
		// The setup menu has seven entries with the fourth left null. The button is kept in
		// setupButton before it is returned.
		setupButton =  new SimpleMenuButton(Text.Setup, getContextString("cdmaSetup"), new Menu(Text.Setup, new MenuItem[] {
												createThresholdButton(), 
												createThresholdOffsetButton(),
												createMeasTimeButton(), 
												null,
												createQuickPageButton(), 
												createSigGenButton(),
												createLimitsButton()
											}));
		return setupButton;
	}
}
