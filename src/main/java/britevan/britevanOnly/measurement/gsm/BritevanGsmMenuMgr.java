/*
 * Overrides the GSM menu hooks so that Freq/Chan, Display and Setup buttons wrap menus prepared by
 * GsmMenuMgr. Freq/Chan and Display reuse inherited menu fields rather than building new menus.
 * Setup is assembled here from superclass factories and the inherited specificTSButton.
 */
package britevan.britevanOnly.measurement.gsm;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.gsm.GsmAnalyzer;
import britevan.measurement.gsm.GsmMeasurementSettings;
import britevan.measurement.gsm.GsmMenuMgr;
import britevan.measurement.gsm.GsmScreen;

public class BritevanGsmMenuMgr extends GsmMenuMgr {
    public BritevanGsmMenuMgr (GsmScreen scn, GsmMeasurementSettings settings, GsmAnalyzer analyzer) {
        super(scn, settings, analyzer);
    }
	
	 //////////////////////   FREQ / CHAN  Menu    //////////////////////
    protected MenuButton createFreqChanButton() {
        // Wraps the inherited freqChanMenu, so it must be built before this hook is called.
        return new SimpleMenuButton(Text.Freq_slash_Chan, getContextString("frequencyChannel"), freqChanMenu);
    }
    
  	//////////////////////   DISPLAY  Menu    //////////////////////
  	protected MenuButton createDisplayMenuButton () {
  		// Uses the literal context "display" and the inherited displayMenu.
  		return new SimpleMenuButton(Text.Display, "display", displayMenu);
  	}
        
	/////////////////////////// Setup //////////////////////////////////// 
	protected MenuItem createSetupMenuButton() {
		  // The context comes from getContextId() instead of getContextString. The
		  // specific-timeslot item is the inherited button, and three null slots come before
		  // limits.
		  return new SimpleMenuButton (Text.Setup, getContextId(), new Menu(Text.Setup,
                        new MenuItem [] {
                            createAutoModeBarCountButton(),
                            createSlotSyncButton(),
                            specificTSButton,
                            null,
                            null,
                            null,
                            createLimitsButton()
                        }));
 }	
}
