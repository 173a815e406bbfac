package britevan.toroOnly.measurement.umts;

import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.SimpleMenuButton;
import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSOverAirAnalyzer;
import britevan.measurement.umts.UMTSOverAirMenuMgr;
import britevan.measurement.umts.UMTSOverAirScreen;

/**
 * The menus of UMTSOverAirMenuMgr, with the display and setup menus arranged for the cancel
 * button.
 */
public class ToroUMTSOverAirMenuMgr extends UMTSOverAirMenuMgr {
    public ToroUMTSOverAirMenuMgr (UMTSOverAirScreen screen, CommonUMTSMeasurementSettings settings,
            UMTSOverAirAnalyzer measAnalyzer) {
        super (screen, settings, measAnalyzer);
    }

    /**
     * The display menu is full and its Cancel takes position six, so that position's reset
     * button moves to the free position three of this menu.
     */
    protected Menu buildLeftMenu() {
        Menu menu = super.buildLeftMenu();
        Menu displayMenu = ((SimpleMenuButton) menu.getItems()[2]).getMenu();
        menu.setMenuItem(displayMenu.getItems()[6], 3);
        displayMenu.setMenuItem(null, 6);
        return menu;
    }

    /**
     * The first setup page is full, so its valid measurement settings move to the free position
     * three of the second page and the More button takes position five.
     */
    protected void createSetupMenus() {
        super.createSetupMenus();
        more2of2SetupMenu.setMenuItem(more1of2SetupMenu.getItems()[5], 3);
        more1of2SetupMenu.setMenuItem(null, 5);
    }
}
