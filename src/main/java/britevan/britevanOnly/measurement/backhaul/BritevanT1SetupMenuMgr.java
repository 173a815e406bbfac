package britevan.britevanOnly.measurement.backhaul;

import britevan.measurement.backhaul.T1MeasurementSettings;
import britevan.measurement.backhaul.T1SetupMenuMgr;
import britevan.measurement.backhaul.T1SetupScreen;

/**
 * Britevan T1 setup menu manager. All of its behaviour is inherited from T1SetupMenuMgr.
 */
public class BritevanT1SetupMenuMgr extends T1SetupMenuMgr {
    public BritevanT1SetupMenuMgr(T1SetupScreen scn, T1MeasurementSettings settings) {
        super(scn, settings);
    }

}
