/*
 * Reshapes the CDMA menus for the Toro build, rebuilding the level, display and setup submenus as
 * item arrays where null marks an empty slot. The frequency/channel menu loses its slot-six item,
 * and buildLeftMenu puts a freshly made units button into slot three of the left menu instead.
 */
package britevan.toroOnly.measurement.cdma;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaMenuMgr;
import britevan.measurement.cdma.CdmaScreen;
import britevan.measurement.cdma.CommonCdmaMeasurementSettings;

public class ToroCdmaMenuMgr extends CdmaMenuMgr {

    public ToroCdmaMenuMgr(CdmaScreen screen, CommonCdmaMeasurementSettings settings, CdmaAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

    protected MenuButton createFreqChanButton(){
        // The menu goes into the inherited freqChanMenu field before it is edited, so the field
        // and the returned button share one menu.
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
		// Positions one, four and five stay empty; the context key is the literal "level" rather
		// than a getContextString lookup.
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
		// Position three is left empty, and the button is also kept in setupButton.
		return setupButton = new SubMenuButton(Text.Setup, getContextString("cdmaSetup"), 
		new Menu(Text.Setup, new MenuItem[]{
			createThresholdButton(), createThresholdOffsetButton(), 
			createMeasTimeButton(), null, createQuickPageButton(),	
			createSigGenButton(), createLimitsButton() }));                  
	}
  
}
