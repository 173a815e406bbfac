/*
 * Hosts the one-port insertion loss measurement. setupAnalyzer builds the analyzer, then the menu
 * manager through the product factory, then hands the manager's marker button factory back to the
 * analyzer. Menus, print filtering and the analyzer panel are delegated to those two objects, and
 * uninstall releases them.
 */
package britevan.measurement.onePortInsertionLoss;

import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.CommonLossScreen;
import britevan.infrastructure.menu.Menu;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class OnePortInsertionLossScreen extends CommonLossScreen {

    private OnePortInsertionLossAnalyzer analyzer;

    protected OnePortInsertionLossMenuMgr menuMgr;

    /**
     * Takes the settings singleton when the screen is constructed, and refreshMeasurementSettings
     * refreshes this same object even if the singleton is cleared later.
     */
    final OnePortLossMeasurementSettings settings = OnePortLossMeasurementSettings.instance();


    protected Menu buildLeftMenu() {
        return menuMgr.buildLeftMenu();
    }


    public void uninstallScreen(ScreenManager scnMgr) {
        // Cleanup runs before the superclass uninstall, and the analyzer reference is dropped only
        // after that uninstall returns.
        menuMgr.cleanup();
        super.uninstallScreen(scnMgr);
        analyzer = null;
    }


    protected String getMeasurementName() {
        return OnePortLossMeasurementSettings.TOPIC_ONE_PORT_INSERTIONLOSS;
    }


    protected void setupAnalyzer() {
        // The analyzer must exist before createMenuMgr, because the factory passes it into the
        // manager's constructor, and the marker factory can only be made once the manager exists.
        analyzer = new OnePortInsertionLossAnalyzer();
        createMenuMgr();
        MarkerButtonFactory factory = menuMgr.createMarkerButtonFactory();
        analyzer.setMarkerButtonFactory(factory);
    }


    protected OnePortInsertionLossMenuMgr createMenuMgr() {
        return menuMgr = ProductFactory.getInstance().createOnePortInsertionLossMenuMgr(this, settings, analyzer);
    }


    protected Component getAnalyzerPanel() {
        return analyzer;
    }


    protected Class getMeasurementClass() {
        // Looks up the measurement class by name on the first call and caches it in the static
        // field, and a missing class surfaces as NoClassDefFoundError from classForName.
        return onePortInsertionLossMeasurementClass == null ? onePortInsertionLossMeasurementClass = classForName("britevan.measurement.onePortInsertionLoss.OnePortInsertionLossMeasurement")
                : onePortInsertionLossMeasurementClass;
    }


    public Image filterPrintImage(Image image, Rectangle printClip) {
        return analyzer.filterPrintImage(image, printClip);
    }


    public String getTestResults(ScreenManager mgr, String specifiers) {
        throw new RuntimeException("getTestResults() not implemented");
    }


    protected void refreshMeasurementSettings() {
        settings.refresh();
    }

    /* Class Variable */
    static Class onePortInsertionLossMeasurementClass;


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
