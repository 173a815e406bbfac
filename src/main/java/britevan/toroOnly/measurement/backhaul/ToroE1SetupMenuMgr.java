/*
 * Toro E1 setup menu manager that hands screen and settings unchanged to E1SetupMenuMgr and adds
 * no behaviour.
 */
package britevan.toroOnly.measurement.backhaul;

import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1SetupMenuMgr;
import britevan.measurement.backhaul.E1SetupScreen;

public class ToroE1SetupMenuMgr extends E1SetupMenuMgr {

    public ToroE1SetupMenuMgr(E1SetupScreen screen, E1MeasurementSettings settings) {
        super(screen, settings);
    }

}
