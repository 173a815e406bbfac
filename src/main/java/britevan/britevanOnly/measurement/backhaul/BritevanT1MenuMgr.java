package britevan.britevanOnly.measurement.backhaul;

import britevan.measurement.backhaul.T1Analyzer;
import britevan.measurement.backhaul.T1MeasurementSettings;
import britevan.measurement.backhaul.T1MenuMgr;
import britevan.measurement.backhaul.T1Screen;

/**
 * Britevan T1 menu manager. It adds nothing, so every menu comes from T1MenuMgr.
 */
public class BritevanT1MenuMgr extends T1MenuMgr {
    
    public BritevanT1MenuMgr(T1Screen scn, T1MeasurementSettings settings, T1Analyzer anal) {
        super(scn, settings, anal);

    }
}
