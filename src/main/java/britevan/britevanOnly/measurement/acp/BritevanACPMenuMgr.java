/*
 * Builds the ACP measurement menus. Each create method returns a SimpleMenuButton that pairs a
 * label and a help-context key, fetched with getContextString, with a Menu of MenuItems. The
 * format and setup menus draw on buttons and settings inherited from ACPMenuMgr.
 */
package britevan.britevanOnly.measurement.acp;

import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.RangeControlMenuButton;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.acp.ACPAnalyzer;
import britevan.measurement.acp.ACPMeasurementSettings;
import britevan.measurement.acp.ACPMenuMgr;
import britevan.measurement.acp.ACPScreen;

/**
 * Britevan variant of the ACP menus. It overrides the frequency/channel, format and setup buttons.
 */
public class BritevanACPMenuMgr extends ACPMenuMgr {
    
    public BritevanACPMenuMgr(ACPScreen scn, ACPMeasurementSettings settings, ACPAnalyzer anal) {
        super(scn, settings, anal);
    }
    
    	protected MenuButton createFreqChanMenuButton() {
		return new SimpleMenuButton(Text.Freq_slash_Chan, getContextString("frequencyChannel"), createFreqChanMenu());
	}
	
	protected MenuButton createACPFormatButton() {
		// Reuses the inherited button fields as they stand at the moment of the call, after a
		// freshly built format-type button. Their order here is their order in the menu.
		return new SimpleMenuButton(Text.ACP_n_Format, getContextString("formatBW"), new Menu(Text.Format, new MenuItem[] {
			createFormatTypeButton(),
			chanStdButton,
			formatListButton,
			channelBWTimeButton,
			ctrToAdjStepSizeButton,
            adjToAdjStepSizeButton,
            numAdjChanButton
        }));
	}
    
    	protected MenuItem createSetupButton() {
        // The leading null takes the first of the seven positions, so sensitivity is second and
        // limits is last. Sensitivity and noise correction are MultiStateActuatorButtons bound
        // directly to their settings objects.
        return new SimpleMenuButton(Text.Setup, getContextString("setup"), new Menu(Text.Setup, new MenuItem[] {
			null,
			new MultiStateActuatorButton(settings.getSensitivity(), getContextString("sensitivity"), "ACPScreen.sensitivityButton"),
			new RangeControlMenuButton(scn, settings.getRangeHold(), settings.getRangeUpDown()),
            createPowerDetectorButton(settings.getPowerDetector()),
			new MultiStateActuatorButton(settings.getNoiseCorrection(), getContextString("noiseCorrection"), "ACPScreen.noiseCorrButton"),
			createSigGenButton(),
			createLimitsButton()
			
        }));
	}
}
