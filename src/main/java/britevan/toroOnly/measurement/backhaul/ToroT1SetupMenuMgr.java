/*
 * Toro T1 setup menu manager that hands screen and settings unchanged to T1SetupMenuMgr and adds
 * no behaviour.
 */
package britevan.toroOnly.measurement.backhaul;

import britevan.measurement.backhaul.T1MeasurementSettings;
import britevan.measurement.backhaul.T1SetupMenuMgr;
import britevan.measurement.backhaul.T1SetupScreen;

public class ToroT1SetupMenuMgr extends T1SetupMenuMgr {

    public ToroT1SetupMenuMgr(T1SetupScreen screen, T1MeasurementSettings settings) {
        super(screen, settings);
    }

}
