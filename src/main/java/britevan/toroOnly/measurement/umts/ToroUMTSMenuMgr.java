package britevan.toroOnly.measurement.umts;

import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMenuMgr;
import britevan.measurement.umts.UMTSScreen;

/**
 * Every menu comes from UMTSMenuMgr, with the setup pages arranged for the cancel button.
 */
public class ToroUMTSMenuMgr extends UMTSMenuMgr {
    public ToroUMTSMenuMgr (UMTSScreen screen, CommonUMTSMeasurementSettings settings, UMTSAnalyzer measAnalyzer) {
        super (screen, settings, measAnalyzer);
    }

    /**
     * The first setup page is full and its Cancel takes position six, so its PICH button moves to
     * the free position three of the second page and the More button takes position five.
     */
    protected void createSetupMenus() {
        super.createSetupMenus();
        more1of2SetupMenu.setMenuItem(null, 5);
        more2of2SetupMenu.setMenuItem(pichButton, 3);
    }
}
