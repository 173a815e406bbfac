/*
 * Builds the distance-to-fault buttons for Freq/Distance/Calibrate, Cable Type and Setup on top of
 * DtfMenuMgr. Some buttons reuse menus and buttons already held in inherited fields. Others read
 * the DtfMeasurementSettings singleton instead of the settings passed to the constructor.
 */
package britevan.britevanOnly.measurement.dtf;

import britevan.infrastructure.actuators.ActuatorSubMenuButton;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.infrastructure.util.Text;
import britevan.measurement.dtf.DistanceToFaultAnalyzer;
import britevan.measurement.dtf.DistanceToFaultScreen;
import britevan.measurement.dtf.DtfMeasurementSettings;
import britevan.measurement.dtf.DtfMenuMgr;

public class BritevanDtfMenuMgr extends DtfMenuMgr {
    public BritevanDtfMenuMgr(DistanceToFaultScreen scn, DtfMeasurementSettings setting, DistanceToFaultAnalyzer analyzer) {
        super(scn, setting, analyzer);
    }

    //////////////////////////// Freq//DISTANCE/CALIBRATE MENU///////////
    protected MenuItem createFreqDistCalButton () {
        // Wraps the inherited freqDistMenu, which must already be built. If it is not, the button
        // gets a null menu.
        return new SimpleMenuButton (Text.Freq_slash_Dist_slash_n_Calibrate, getContextString("calibrate"), freqDistMenu);
    }

    //////////////////////////// CABLE TYPE MENU///////////////////////
    protected MenuItem createCableTypeButton() {

        // The context id here is the literal "cable.type" rather than a value from
        // getContextString.
        SimpleMenuButton btn = new SimpleMenuButton(Text.Cable_Type, "cable.type", cableTypeMenu);
        // The stored cable type is applied as soon as the button is created. getCableType() must
        // not return null, or the intValue() call throws NullPointerException.
        handleCableTypeChange(settings.getCableType().intValue());
      	
        return btn;
    }

    ///////////////// FFT SIZE///////////////////////////////////////////////////////
    private MenuItem createFFTSizeButton () {
        // The FFT size actuator is bound to the singleton's FFT size setting and registered under
        // getListenerBaseName(). Only the Setup menu below uses this method.
        return new ActuatorSubMenuButton(DtfMeasurementSettings.instance().getFftSize(), getContextString("FFTSize"), true, getListenerBaseName());
    }

    /////////////////// Setup /////////////////////////////////////////////////
    protected MenuItem createSetupButton() {
        // The first setup slot is the inherited clearCalButton, which is null if it is not built
        // yet. Interference rejection is seeded from the singleton settings, and two empty slots
        // come before limits.
        return new SimpleMenuButton(Text.Setup, getContextString("setup"),
                new Menu(Text.Setup,
                new MenuItem[]{
                    clearCalButton,
                    createFaultIndicatorButton(),
                    createInterferenceRejectionButton(DtfMeasurementSettings.instance().getInterferenceMode()),
                    createFFTSizeButton(),
                    null,
                    null,
                    createLimitsButton()
                }));
    }
}
