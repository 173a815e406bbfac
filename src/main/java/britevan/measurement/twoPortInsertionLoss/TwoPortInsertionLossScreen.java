/*
 * Shows the two-port insertion loss measurement and connects it to its analyzer and menu manager.
 * setupAnalyzer creates the analyzer first, then gets the menu manager from the product factory
 * with that analyzer, and finally hands the menu manager's marker button factory back to the
 * analyzer. Most other methods delegate to one of these two objects. uninstallScreen runs menu
 * cleanup, then the parent uninstall, and drops the analyzer reference last.
 */
package britevan.measurement.twoPortInsertionLoss;

import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.marker.MarkerButtonFactory;
import britevan.infrastructure.measurement.CommonLossScreen;
import britevan.infrastructure.menu.Menu;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

public class TwoPortInsertionLossScreen extends CommonLossScreen {

    static final int INSERTION_LOSS_UNCALIBRATED_MODE = 9;

    protected TwoPortInsertionLossAnalyzer analyzer;
    protected TwoPortInsertionLossMenuMgr menuMgr;
    /**
     * Taken from the singleton when the screen object is built; a later clearInstance does not
     * replace it.
     */
    final TwoPortInsertionLossMeasurementSettings settings = TwoPortInsertionLossMeasurementSettings.instance();

    protected Menu buildLeftMenu() {
        return menuMgr.buildLeftMenu();
    }

    public void uninstallScreen(ScreenManager sm) {
        menuMgr.cleanup();
        super.uninstallScreen(sm);
        // Cleared only after the parent uninstall has run, so the parent still sees the analyzer
        // during teardown.
        analyzer = null;
    }

    protected void setupAnalyzer() {
        analyzer = new TwoPortInsertionLossAnalyzer();
        // Must come after the analyzer is created, because the analyzer is passed into the menu
        // manager.
        createMenuMgr();
        // The marker factory is built by the menu manager and then given to the analyzer, so the
        // menu manager must exist at this point.
        MarkerButtonFactory markerButtonFactory = menuMgr.createMarkerButtonFactory();
        analyzer.setMarkerButtonFactory(markerButtonFactory);
    }

    protected TwoPortInsertionLossMenuMgr createMenuMgr() {
        menuMgr = ProductFactory.getInstance().createTwoPortInsertionLossMenuMgr(this, settings, analyzer);
        return menuMgr;
    }

    protected String getMeasurementName() {
        return TwoPortInsertionLossMeasurementSettings.TOPIC_TWO_PORT_INSERTIONLOSS;
    }

    protected Component getAnalyzerPanel() {
        return analyzer;
    }

    protected Class getMeasurementClass() {
        // Loaded by name on the first call and cached in the static field below.
        return twoPortInsertionLossMeasurementClass == null
                ? (twoPortInsertionLossMeasurementClass = loadClass("britevan.measurement.twoPortInsertionLoss.TwoPortInsertionLossMeasurement"))
                : twoPortInsertionLossMeasurementClass;
    }

    public Image filterPrintImage(Image originalImage, Rectangle dimensions) {
        return analyzer.filterPrintImage(originalImage, dimensions);
    }

    public String getTestResults(ScreenManager sm, String orderNumber) {
        // Reports the measured average insertion loss in dB, with positive and negative infinity
        // passed as the two bound arguments.
        return MeasurementScreen.createResultLine(((TwoPortInsertionLossMeasurement) analyzer.getMeasurement())
                .getAverageInsertionLoss(), Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, orderNumber, "dB");
    }

    public TwoPortInsertionLossMenuMgr getMenuMgr() {
        return menuMgr;
    }

    protected void refreshMeasurementSettings() {
        settings.refresh();
    }

    static Class twoPortInsertionLossMeasurementClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
