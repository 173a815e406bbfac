/*
 * Supplies the menu buttons that differ in the CDMA 1xEV-DO analyzer, overriding menu-building
 * hooks of Cdma1xevMenuMgr. Each hook builds a button, attaches a menu made from the superclass's
 * item factories, and returns it. Several hooks also store what they build in inherited fields
 * (freqChanMenu, levelMenuButton, displayButton, setupMenu1, setupMenu2, setupButton) so the same
 * objects can be reached later. No state is added here.
 */
package britevan.britevanOnly.measurement.cdma1xev;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.cdma1xev.Cdma1xevAnalyzer;
import britevan.measurement.cdma1xev.Cdma1xevMenuMgr;
import britevan.measurement.cdma1xev.Cdma1xevScreen;
import britevan.measurement.cdma1xev.CommonCdma1xevMeasurementSettings;

public class BritevanCdma1xevMenuMgr extends Cdma1xevMenuMgr {
    public  BritevanCdma1xevMenuMgr(Cdma1xevScreen scn, CommonCdma1xevMeasurementSettings settings, Cdma1xevAnalyzer analyzer) {
        super(scn,settings,analyzer);
    }

    //////////////////////   FREQ / CHAN / Time Ref Menu    //////////////////////
    protected MenuButton createFreqChanButton() {
        // The frequency/channel menu that includes time-reference items is built fresh on each
        // call. It is also kept in the inherited freqChanMenu field before being wrapped, so the
        // field and the button share one menu object.
        freqChanMenu = createRightMenuWithTimeRef();
        return new SimpleMenuButton(Text.Freq_slash_Chan_n_Time_Ref, getContextString("cdmaFrequencyChannel"), freqChanMenu );
    }

    protected MenuButton createLevelMenuButton () {
        // The level menu holds four items: reference, scale per division, GPS location and RF
        // insertion loss. The positions given as null carry no item.
        SimpleMenuButton levelMenuBtn = new SimpleMenuButton (Text.Level_slash_n_Location, "level", new Menu(Text.Level_slash_n_Location,
                                new MenuItem [] {
                                        createReferenceButton(),
                                        null,
                                        createScaleDivButton(),
                                        createGpsLocationButton(), null, null,                                      
                                        createRfInsertionLossButton()
                                       },
                                0));
        // The inherited field is set to the same button that is returned, so callers and the
        // superclass see one instance.
        levelMenuButton = levelMenuBtn;
        return levelMenuBtn;
    }

    protected MenuButton createCodogramButton() {
        // The codogram menu opens through a SubMenuButton whose cancel title is set to Back. The
        // display menu calls this method, so the codogram button is the first display item.
        SubMenuButton codogramBtn = new SubMenuButton (Text.Codogram, getContextString("codogram"), createCodogramMenu(), true );
        codogramBtn.setCancelButtonTitle(Text.Back);
        return codogramBtn;
    }    

    protected MenuButton createDisplayButton() {
        // A new display button is built and stored in displayButton on every call. Its menu lists
        // codogram, MAC/CDP x-axis, OTA PN scanner and CDP metrics, then three empty slots.
        displayButton = new SimpleMenuButton(Text.Display, getContextString("cdma1xEvdoAnDisplay"), new Menu(Text.Display,
                        new MenuItem [] { createCodogramButton(),
                                          createMacCdpXAxisButton(),
                                          createOTAPNScannerButton(),
                                          createCdpMetricsButton(), null,                                          
                                          null,  
                                          null },
                                0));
        return displayButton;
    }

  	
	//////////////////////////  SETUP ////////////////////////////////////////// 
    protected MenuButton createSetupButton() {
        // Page one of setup ends with the "More 1 of 2" button. Both pages are built together and
        // held in inherited fields.
        setupMenu1 = new Menu(Text.Setup,
                        new MenuItem [] { createThresholdButton(),
                                          createThresholdOffsetButton(),
                                          createMeasTimeButton(),
                                          createMeasOffsetButton(),
                                          createSlotThresholdButton(),
                                          createCdpTypeButton(),
                                          createSetupMore1Button(Text.More_n_1_of_2),
                                        },
                                    0 );

        // Page two holds signal generator, limits, pilot dominance, multipath power and PN scanner
        // sensitivity, then a null slot before the "More 2 of 2" button. It is not attached to the
        // Setup button directly.
        setupMenu2 = new Menu(Text.Setup,
                         new MenuItem [] { createSigGenButton(),
                                           createLimitsButton(),
                                           createPilotDominanceThresholdButton(), 
                                           createMultipathPowerThresholdButton(),
                                           createPNScannerSensitivityButton(),
                                           null,
                                           createSetupMore2Button(Text.More_n_2_of_2),
                                       } );

        // Only the first setup page is handed to the Setup button, so the menu always opens on
        // page one.
        setupButton = new SimpleMenuButton(Text.Setup, getContextString("cdma1xEvdoAnSetup"), setupMenu1);
        return setupButton;
    }	
}
