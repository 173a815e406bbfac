/*
 * Front-panel screen for the "antDtf" measurement. setupAnalyzer builds the analyzer, then the
 * menu manager from ProductFactory, then wires the marker buttons. installScreen and
 * uninstallScreen start and clean up that manager. Results are decoded as
 * DistanceToFaultMeasurement, and refreshes reload both the DTF settings and the system settings
 * singletons.
 */
package britevan.measurement.dtf;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.mainScreens.MeasurementScreen;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.Menu;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Implements the front panel user interface & data display functionality of the
 * DistanceToFault screen.
 */
public class DistanceToFaultScreen extends MeasurementScreen {

    // --------------------------------------------------------------------------------------------
    // CONSTRUCTOR/INITIALIZATION STUFF

    /**
     * The interactive or &#8220;tuning&#8221; area of the screen
     */
    DistanceToFaultAnalyzer analyzer;

    /**
     * Null until setupAnalyzer runs and again after uninstallScreen.
     */
    protected DtfMenuMgr menuMgr;

    final DtfMeasurementSettings settings = DtfMeasurementSettings.instance();

    /**
     * Creates the screen
     */
    public DistanceToFaultScreen() {
        // The returned system settings singleton is discarded; only the call matters.
        SystemMeasurementSettings.instance();
    }

    public void installScreen(ScreenManager mgr) {
        super.installScreen(mgr);
        // menuMgr must already be set by setupAnalyzer, or this throws NullPointerException.
        menuMgr.prolog();
    }

    public void uninstallScreen(ScreenManager mgr) {
        // Guarded because uninstallScreen may run when no menu manager was ever created.
        if (menuMgr != null)
            menuMgr.cleanup();
        super.uninstallScreen(mgr);
        // Cleared after the superclass uninstall; a later install needs setupAnalyzer to rebuild
        // both.
        menuMgr = null;
        analyzer = null;
    }

    protected Menu buildLeftMenu() {
        return menuMgr.buildLeftMenu();
    }

    protected DtfMenuMgr createMenuMgr() {
        // Receives the current analyzer, so it must be created first, as setupAnalyzer does.
        return (menuMgr = ProductFactory.getInstance().createDtfMenuMgr(this,
                settings, analyzer));
    }

    protected String getMeasurementName() {
        return "antDtf";
    }

    protected Command[] getInitialGetCommands() {
        return new Command[0];
    }

    protected void setupAnalyzer() {
        analyzer = new DistanceToFaultAnalyzer();
        menuMgr = createMenuMgr();
        // Needs menuMgr from the line above, so these three steps keep this order.
        analyzer.setMarkerButtonFactory(menuMgr.getMarkerButtonFactory());
    }

    // ----------------------------------------------------------------------------------------------
    // Measurement/Message processing stuff

    protected Component getAnalyzerPanel() {
        return analyzer;
    }

    protected Class getMeasurementClass() {
        return DistanceToFaultMeasurement.class;
    }

    protected void refreshMeasurementSettings() {
        DtfMeasurementSettings.instance().refresh();
        SystemMeasurementSettings.instance().refresh();
    }

    // ----------------------------------------------------------------------------------------------
    // control stuff

    public Image filterPrintImage(Image theImage, Rectangle bounds) {
        return analyzer.filterPrintImage(theImage, bounds);
    }

    public String getTestResults(ScreenManager mgr, String reportTmpFilename) {
        throw new RuntimeException("getTestResults() not implemented");
    }

    public DtfMenuMgr getMenuMgr() {
        return menuMgr;
    }
}
