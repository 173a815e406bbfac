/*
 * Overrides the channel scanner's menu-building hooks to supply its Freq/Chan, Format/BW and Setup
 * buttons. The buttons reuse item factories and prebuilt button fields from ChannelScannerMenuMgr,
 * and read their starting values from the inherited settings object.
 */
package britevan.britevanOnly.measurement.channelScanner;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuButton;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.channelScanner.ChannelScannerAnalyzer;
import britevan.measurement.channelScanner.ChannelScannerMeasurementSettings;
import britevan.measurement.channelScanner.ChannelScannerMenuMgr;
import britevan.measurement.channelScanner.ChannelScannerScreen;

public class BritevanChannelScannerMenuMgr extends ChannelScannerMenuMgr {
    public BritevanChannelScannerMenuMgr(ChannelScannerScreen scn, ChannelScannerMeasurementSettings setting, ChannelScannerAnalyzer analyzer) {
        super(scn, setting, analyzer);
    }

    /////////////////////////////////Freq/Chan Menu///////////////
    protected MenuButton createFreqChanButton() {
        // The scan mode, frequency/channel list, start frequency and step size buttons are
        // inherited fields used as they are. They must already be created before this runs, or
        // those slots are null. The channel-count button is seeded with settings.getNumChans() at
        // the time this menu is built.
        return new SimpleMenuButton(Text.Freq_slash_Chan, getContextString("frequencyChannel"),
               new Menu(Text.Freq_slash_Chan,
                                new MenuItem [] {
                                    scanModeButton,
                                    freqchanListButton, 
                                    startFrequencyButton, 
                                    stepSizeButton,
                                    createNumChanButton( settings.getNumChans(), getContextString("frequencyChannel.num")),
                                    createChanStdSelectButton(),
                                    createUnitsButton() }));
    }

    //////////////////////////////Display/Format BW/Menu////////////////////////////////////////
    protected MenuButton createFormatBWButton () {
        // The Format/BW menu comes from the superclass factory. This override only wraps it with
        // the formatBW context string.
        Menu fmtBwMenu = createFormatBWMenu();
        return new SimpleMenuButton (Text.Format_slash_BW, getContextString("formatBW"), fmtBwMenu);
    }

    protected MenuItem createSetupButton () {
        // Setup lists display value, sensitivity, range control, power detector and noise
        // correction, then a null slot before limits. The power-detector button starts from the
        // detector currently held in settings.
        return new SimpleMenuButton (Text.Setup, getContextString("setup"), new Menu(Text.Setup,
                                new MenuItem [] {
                                    createDispValueButton(),
                                    createSensitivityButton(),
                                    createRangeControlMenuButton(),
                                    createPowerDetectorButton(settings.getPowerDetector()),
                                    createNoiseCorrectionButton(),
                                    null,
                                    createLimitsButton()
                                       }));
    }
}
