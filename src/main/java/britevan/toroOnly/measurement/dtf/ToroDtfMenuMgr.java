/*
 * Reshapes the distance-to-fault menus for the Toro build: the units item is lifted out of slot
 * six of the frequency/distance menu and placed in slot three of the left menu, and the cable type
 * and setup buttons are rebuilt. The move goes through the unitsButton field, so
 * createFreqDistCalButton must run before buildLeftMenu.
 */
package britevan.toroOnly.measurement.dtf;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.dtf.DistanceToFaultAnalyzer;
import britevan.measurement.dtf.DistanceToFaultScreen;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.dtf.DtfMenuMgr;

public class ToroDtfMenuMgr extends  DtfMenuMgr {
	private MenuItem unitsButton;

	public ToroDtfMenuMgr(DistanceToFaultScreen screen, DtfMeasurementSettings settings, DistanceToFaultAnalyzer analyzer) {
		super(screen, settings, analyzer);
	}

    protected MenuItem createFreqDistCalButton() {
		// The menu is full and its Cancel takes position six, so that position's units button
		// moves to the free position three of the left menu.
		unitsButton = freqDistMenu.getItems()[6];
		// A second call would find this slot already empty, so unitsButton would become null.
		freqDistMenu.setMenuItem(null, 6);
		return new SubMenuButton(Text.Freq_slash_Dist_slash_n_Calibrate, getContextString("calibrate"), freqDistMenu);

	}

	protected Menu buildLeftMenu() {
		Menu menu = super.buildLeftMenu();
		menu.setMenuItem(unitsButton, 3);
		return menu;
	}
    
    protected MenuItem createCableTypeButton() {
		SubMenuButton cableTypeButton = new SubMenuButton(Text.Cable_Type, "cable.type",cableTypeMenu);
	    // Applies the stored cable type as soon as the button is made.
	    handleCableTypeChange(settings.getCableType().intValue());
		return  cableTypeButton;
	 
	}

	protected MenuItem createSetupButton(){
   	    // Interference rejection reads the DtfMeasurementSettings singleton, not the settings
   	    // field, and positions three to five stay empty.
   	    return  new SubMenuButton(Text.Setup, getContextString("setup"),
				new Menu(Text.Setup, 
				new MenuItem[]{
				clearCalButton,
				createFaultIndicatorButton(),
				createInterferenceRejectionButton(DtfMeasurementSettings.instance().getInterferenceMode()),
				null, null, null,
				createLimitsButton()
				}
		));
        
	}
 }
