/*
 * Over-air variant of CdmaScreen that supplies its own measurement name, title, measurement class
 * and settings singleton. Its menu manager comes from the ProductFactory, so a product can provide
 * its own CdmaOverAirMenuMgr subclass. Building the left menu is handed to that manager.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.util.Text;

public class CdmaOverAirScreen extends CdmaScreen
{

    MenuItem locationAmpCapButton;

    protected                       boolean isDoingOverAir() {return true;}

    protected Menu  buildLeftMenu() { return menuMgr.buildLeftMenu(); }

    protected CdmaMenuMgr createMenuMgr()
    {
        // Stores the manager in menuMgr, which buildLeftMenu dereferences, so createMenuMgr must
        // run before the left menu is built.
        menuMgr = ProductFactory.getInstance().createCdmaOverAirMenuMgr(this,(CdmaOaMeasurementSettings)getCdmaMeasurementSettings(), (CdmaAnalyzer)getAnalyzer());
        return menuMgr;
    }

    protected String getMeasurementName()                             {return "cdmaOa";}

    protected String getTitle()                                       { return Text.CDMA_Over_Air; }

    protected Class  getMeasurementClass()                            { return CdmaOverAirMeasurement.class; }

    protected CommonCdmaMeasurementSettings getCdmaMeasurementSettings() {return CdmaOaMeasurementSettings.instance();}

    protected void refreshMeasurementSettings()
    {
        super.refreshMeasurementSettings();
        // Refreshes the system-wide settings as well, because the amp-cap toggle and the amp-cap
        // blanking both read them.
        SystemMeasurementSettings.instance().refresh();
    }
}
