/*
 * Builds the over-the-air CDMA menus, replacing the frequency, level, reset/display and setup
 * buttons of CdmaOverAirMenuMgr. Setup is split over two Menu pages held in fields:
 * createSetupButton calls createSetupMenus to build both pages, then opens page one. The last
 * button on each page installs the other page through the screen manager. Built buttons and menus
 * are also stored in the inherited fields freqChanMenu, levelMenuButton, locationAmpCapButton and
 * setupButton.
 */
package britevan.britevanOnly.measurement.cdma;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaOaMeasurementSettings;
import britevan.measurement.cdma.CdmaOverAirMenuMgr;
import britevan.measurement.cdma.CdmaOverAirScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BritevanCdmaOverAirMenuMgr extends CdmaOverAirMenuMgr {
   
   	/**
   	 * Setup page one. It is null until createSetupMenus runs, and page two's More button reads it
   	 * when that button is pressed.
   	 */
   	protected Menu more1of2SetupMenu;
    /**
     * Setup page two. It is likewise set by createSetupMenus and read by page one's More button at
     * press time.
     */
    protected Menu more2of2SetupMenu;
    

	public BritevanCdmaOverAirMenuMgr(CdmaOverAirScreen scn, CdmaOaMeasurementSettings settings, CdmaAnalyzer anal) {
		super(scn, settings, anal);
	}
	
	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createFreqChanButton()
	 */
	protected MenuButton createFreqChanButton() {
		freqChanMenu = createRightMenuWithTimeRef();
		return new SimpleMenuButton(Text.Freq_slash_Chan_n_Time_Ref, getContextString("cdmaFrequencyChannel"), freqChanMenu);
	}

    /* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createLevelMenuButton()
	 */
	protected MenuButton createLevelMenuButton() {
		// Same layout as the CDMA level menu: reference, scale, GPS location and RF insertion
		// loss, with nulls in the second, fifth and sixth positions.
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
	
	protected MenuItem createResetAmpCapButton() {
		// The amp-cap on/off button is created into a local before the other entries, then placed
		// third, after metrics reset and the codogram submenu.
		MenuItem ampCapOn = createAmpCapOnOffButton();
		return locationAmpCapButton = new SimpleMenuButton(Text.Reset_slash_n_Display_slash_n_Amp_Cap, getContextString("location.amp.cap"), 
                				  					new Menu(Text.Reset_slash_Display, new MenuItem[] {
                		          						createMetricsResetButton(),
                				  						createCodogramSubMenuButton(),
                								  		ampCapOn,
                							  			createPilotPowerButton(),
                										createMaxPaPowerButton(),
                										createDeltaPagePowerButton(),
                										createDeltaSyncPowerButton()
                				  }));
    }
	
	/* (non-Javadoc)
	 * @see britevan.measurement.cdma.CdmaMenuMgr#createSetupButton()
	 */
	protected MenuButton createSetupButton() {
	    // This call must come before the next line, because more1of2SetupMenu is only set here.
	    // Each call replaces both pages with new ones.
	    createSetupMenus();
	    
		setupButton =  new SimpleMenuButton(Text.Setup, getContextString("cdmaSetup"), more1of2SetupMenu);
		return setupButton;
	}
	
	/**
	 * Builds the two setup pages; each page's last button switches to the other page.
	 */
	protected void createSetupMenus() {	
		// The two threshold buttons take CdmaOaMeasurementSettings.instance() rather than the
		// settings given to the constructor.
		more1of2SetupMenu = new Menu(Text.Setup, new MenuItem[] {
								createThresholdButton(), 
								createThresholdOffsetButton(),
								createMeasTimeButton(), 
								createPilotDominanceThresholdButton(CdmaOaMeasurementSettings.instance()),
								createMultipathPowerThresholdButton(CdmaOaMeasurementSettings.instance()),
								createSigGenButton(),
								createMore1SetupButton(Text.More_n_1_of_2)
		}); 
		
		
		more2of2SetupMenu = new Menu(Text.Setup, new MenuItem[] {
								createLimitsButton(),
								createQuickPageButton(), 
								null,
								null,
								null,
								null,
								createMore2SetupButton(Text.More_n_2_of_2)
		});
    }
	
	/**
	 * The listener reads more2of2SetupMenu when the button is pressed, not when it is created. On
	 * the first build this button is made before page two exists, so capturing the field's value
	 * at that point would give null.
	 */
	protected PushButton createMore1SetupButton(String title) {
		return new PushButton(title, "", new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										scn.getScreenManager().installRightMenu(more2of2SetupMenu);
								}});
	}

	/**
	 * Mirrors createMore1SetupButton, reading more1of2SetupMenu at press time to return to page
	 * one.
	 */
	protected PushButton createMore2SetupButton(String title) {
		return new PushButton(title, "", new ActionListener() {
									public void actionPerformed(ActionEvent evt) {
										scn.getScreenManager().installRightMenu(more1of2SetupMenu);
								}});
	}
}
