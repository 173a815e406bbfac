package britevan.britevanOnly.measurement.backhaul;

import britevan.measurement.backhaul.E1Analyzer;
import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1MenuMgr;
import britevan.measurement.backhaul.E1Screen;

/**
 * Britevan E1 menu manager. It adds nothing, so every menu comes from E1MenuMgr.
 */
public class BritevanE1MenuMgr extends E1MenuMgr {
    
    public BritevanE1MenuMgr(E1Screen scn, E1MeasurementSettings settings, E1Analyzer anal) {
        super(scn, settings, anal);

    }
}
