package britevan.britevanOnly.measurement.backhaul;

import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1SetupMenuMgr;
import britevan.measurement.backhaul.E1SetupScreen;

/**
 * Britevan E1 setup menu manager. All of its behaviour is inherited from E1SetupMenuMgr.
 */
public class BritevanE1SetupMenuMgr extends E1SetupMenuMgr {
    public BritevanE1SetupMenuMgr(E1SetupScreen scn, E1MeasurementSettings settings) {
        super(scn, settings);
    }

}
