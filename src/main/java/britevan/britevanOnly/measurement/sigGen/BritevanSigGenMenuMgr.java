/*
 * Overrides the signal generator's Freq/Chan, Amplitude and Modulation buttons. The menus come
 * from SigGenMenuMgr factories and prebuilt inherited buttons. The Modulation button is disabled
 * when the screen reports that modulation is not available.
 */
package britevan.britevanOnly.measurement.sigGen;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.sigGen.SigGenMeasurementSettings;
import britevan.measurement.sigGen.SigGenMenuMgr;
import britevan.measurement.sigGen.SigGenScreen;

public class BritevanSigGenMenuMgr extends SigGenMenuMgr {
    public BritevanSigGenMenuMgr(SigGenScreen scn, SigGenMeasurementSettings settings) {
        super(scn, settings);
    }

    protected MenuItem createFreqChanButton() {
        // The time-reference right menu is built with the screen's ScreenManager. The result is
        // stored in the inherited modulationButton field before being returned.
        modulationButton = new SimpleMenuButton(Text.Freq_slash_Chan_slash_n_Time_Ref, getContextString("frequencyChannel"), createRightMenuWithTimeRef(scn.getScreenManager()));
	return modulationButton;
    }
    //////////////////  REF LEVEL MENU /////////////////////////
    protected MenuButton createLevelButton() {
        // The menu comes from the superclass createLevelMenu. It is titled Amplitude but tied to
        // the referenceLevel context.
        return new SimpleMenuButton(Text.Amplitude, getContextString("referenceLevel"), createLevelMenu());
    }

    ///////////////////// MODULATION MENU /////////////////////////////////
    protected MenuItem createModulationButton() {
        // The modulation format, PN offset and reverse fundamental channel power items are
        // inherited fields. They must exist before this call.
        modulationButton = new SimpleMenuButton(Text.Modulation, getContextString("modulation"), new Menu(Text.Modulation,
                        new MenuItem [] {
                            modulationFormatButton,
                            pnOffsetButton,
                            reverseFundamentalChannelPowerButton }));
        // Availability is checked only once, when the button is created. scn must be a
        // SigGenScreen, or the cast throws ClassCastException.
        if (!((SigGenScreen)scn).modulationAvailable() ) {
            modulationButton.setEnabled(false);
        }
        return modulationButton;
    }
}
