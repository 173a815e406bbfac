/*
 * Builds the over-air CDMA soft menus on top of CdmaMenuMgr. Most buttons edit or send to
 * actuators on the CdmaOaMeasurementSettings singleton, but the amp-cap on/off toggle works on the
 * system-wide settings instead. Subclasses must supply the reset-amp-cap button, and buildLeftMenu
 * places it into the inherited left menu. Listener names join getListenerBaseName with a
 * per-button suffix.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.actuators.ActuatorEditor;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.menu.SubMenuButton;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class CdmaOverAirMenuMgr extends CdmaMenuMgr
{
    protected MenuItem locationAmpCapButton;

    public CdmaOverAirMenuMgr( CdmaOverAirScreen screen, CommonCdmaMeasurementSettings cmSettings, CdmaAnalyzer analyzer)
    {
        super(screen, cmSettings, analyzer);
    }

    /**
     * Called once on every buildLeftMenu call, so a subclass that returns a new item gets a new
     * button each time the menu is rebuilt.
     */
    protected abstract MenuItem createResetAmpCapButton();

    protected Menu buildLeftMenu()
    {
        Menu leftMenu = super.buildLeftMenu();
        // Must follow the super call, because it places the item at index 2 of the menu that the
        // base class has already filled.
        leftMenu.setMenuItem(createResetAmpCapButton(),2); 
        return leftMenu;
    }

    /**
     * Same name that CdmaOverAirScreen.getMeasurementName returns.
     */
    protected String getMeasurementName(){ return "cdmaOa"; }

    protected MenuItem createMetricsResetButton()
    {
        return new PushButton(
                   Text.Reset_n_Metrics,
                   getContextString("reset.metrics"),
                   new ActionListener() {
                       public void actionPerformed(ActionEvent e) {
                           // Every press sends 1 to the reset-metrics actuator, so repeated
                           // presses send repeated resets.
                           CdmaOaMeasurementSettings.instance().getResetMetrics().send(1L);
                       }
                   });
    }

    protected SubMenuButton createCodogramSubMenuButton()
    {
        SubMenuButton codogramButton = new SubMenuButton( Text.Codogram,
                getContextString("display"),
                createCodogramMenu(),
                true);
        // Relabels the submenu's cancel button to Back.
        codogramButton.getCancelButton().setText(Text.Back);
        return codogramButton;
    }

    protected MenuItem createAmpCapOnOffButton()
    {
        // Toggles the amp-cap setting held by SystemMeasurementSettings, not the one in the
        // over-air settings. MaybeBlankValueSource in the metrics table consults
        // SystemMeasurementSettings.displayAmpCap.
        return new MultiStateActuatorButton(SystemMeasurementSettings.instance().getAmpCap(), getContextString("amp.cap.on.off"), getListenerBaseName()+".ampCapEnabledButton");
    }

    protected ActuatorEditor    createMultipathPowerThresholdButton(SettingsModel model){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getMultipathPower()   , "pwr.thresh" , getListenerBaseName()+".pwrThreshButton");}
    protected ActuatorEditor    createPilotDominanceThresholdButton(SettingsModel model){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getPilotDominance(), "plt.dom"    , getListenerBaseName()+".pilotDomButton");}       

    protected ActuatorEditor    createPilotPowerButton(){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getPilotPower() , "plt.power"  , getListenerBaseName()+".pltPwrButton");}          
    /**
     * Edits the over-air settings' amp-cap actuator, a different object from the system toggle on
     * the amp-cap on/off button.
     */
    protected ActuatorEditor    createMaxPaPowerButton(){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getAmpCap()     , "max.pa.power", getListenerBaseName()+".maxPaPwrButton");}         
    protected ActuatorEditor    createDeltaPagePowerButton(){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getPagePower(), "delta.page.power", getListenerBaseName()+".pagePwrButton");}       
    protected ActuatorEditor    createDeltaSyncPowerButton(){return new ActuatorEditor (CdmaOaMeasurementSettings.instance().getSyncPower() , "delta.sync.power", getListenerBaseName()+".syncPwrButton");}

}
