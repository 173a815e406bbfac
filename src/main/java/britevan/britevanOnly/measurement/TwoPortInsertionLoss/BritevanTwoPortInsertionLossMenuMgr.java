package britevan.britevanOnly.measurement.TwoPortInsertionLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossAnalyzer;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurementSettings;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMenuMgr;
import britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossScreen;

/**
 * Britevan variant of the two-port insertion loss menus. It overrides the calibration, store-as and
 * setup menu builders.
 */
public class BritevanTwoPortInsertionLossMenuMgr extends TwoPortInsertionLossMenuMgr{
    
    public BritevanTwoPortInsertionLossMenuMgr(TwoPortInsertionLossScreen scn, TwoPortInsertionLossMeasurementSettings settings,TwoPortInsertionLossAnalyzer anal) {
        super(scn, settings, anal);
    }
    
    /**
     * Create the SimpleMenuButton for Calibration related buttons
     * @param settings Measurement settings for the Insertion loss measurement
     * @param buttonLabel The text to display on this SimpleMenuButton
     * @param menuTitle The title of the menu opened by this SimpleMenuButton
     * @return The created and populated menu
     */
    protected MenuItem createCalFreqChanButton(CommonLossMeasurementSettings settings, 
			String buttonLabel, String menuTitle){
			// The leading null holds index 0, so start, stop and calibrate sit at indices 1 to 3.
			return new SimpleMenuButton(buttonLabel,getContextString("returnLossCalibrate"), 
										new Menu(menuTitle, 
												 new MenuItem[] {
														null ,
														createStartFreqButton(settings), 
														createStopFreqButton(settings), 
														createCalButton()
												 }, 1));
	}

	protected MenuItem createStoreAsButton() {
		// Every entry of the Store As submenu comes from createStoreSystemLossButtons.
		return new SimpleMenuButton(Text.Store_As, getContextString("storeSystemLoss"), new Menu(Text.Store_As, createStoreSystemLossButtons()));
	}
    
    protected MenuItem createSetupButton(CommonLossMeasurementSettings settings) {
        // The three nulls push the limits button to index 6, the same last position it has in the
        // other setup menus here.
        return new SimpleMenuButton(Text.Setup, getContextString("setup"), new Menu(Text.Setup, new MenuItem[] {
			createClearCalButton(),
			createSourceLevelButton(),
			createInterferenceRejectionButton(settings.getInterferenceRejection()),
			null,
			null,
			null,
			createLimitsButton()

        }));
    }
}
