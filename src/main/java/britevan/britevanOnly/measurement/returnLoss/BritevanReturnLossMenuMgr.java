/*
 * Builds the return-loss calibration and setup buttons over ReturnLossMenuMgr. Both methods take a
 * CommonLossMeasurementSettings argument, and the items are built from that argument rather than
 * the inherited field.
 */
package britevan.britevanOnly.measurement.returnLoss;

import britevan.infrastructure.measurement.CommonLossMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.returnLoss.ReturnLossAnalyzer;
import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;
import britevan.measurement.returnLoss.ReturnLossMenuMgr;
import britevan.measurement.returnLoss.ReturnLossScreen;

public class BritevanReturnLossMenuMgr extends ReturnLossMenuMgr {
    public BritevanReturnLossMenuMgr(ReturnLossScreen scn, ReturnLossMeasurementSettings settings, ReturnLossAnalyzer anz) {
        super (scn, settings, anz);
    }

   /**
    * The caller supplies the button and menu titles. Inside this method, the settings parameter
    * hides the inherited field, so the start and stop frequency buttons bind to the given object.
    * The first slot is left null, and the menu is created with 1 as its third argument instead of
    * the 0 or default used elsewhere.
    */
   protected MenuItem createCalFreqChanButton(CommonLossMeasurementSettings settings, String title, String menuTitle) {
      return new SimpleMenuButton (title, getContextString("returnLossCalibrate"), new Menu(menuTitle,
                        new MenuItem [] {
                        null,
                        createStartFreqButton(settings),
                        createStopFreqButton(settings),
                        createCalButton()},
                        1));
   }
    
    /**
     * Interference rejection starts from the given settings' current value. Three empty slots
     * separate source level from limits.
     */
    protected MenuItem createSetupButton(CommonLossMeasurementSettings settings) {
        return new SimpleMenuButton (Text.Setup, getContextString("setup"), new Menu(Text.Setup,
                                new MenuItem [] {
                                    createClearCalButton(), 
                                    createSourceLevelButton(),
                                    createInterferenceRejectionButton(settings.getInterferenceRejection() ),
                                    null,
                                    null,
                                    null,
                                    createLimitsButton()   
                                       }));
   }
}
