/*
 * Adds no behaviour to UMTSOverAirMenuMgr: the constructor passes the over-air screen, settings
 * and analyzer unchanged, so all menu building is inherited.
 */
package britevan.britevanOnly.measurement.umts;

import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSOverAirAnalyzer;
import britevan.measurement.umts.UMTSOverAirMenuMgr;
import britevan.measurement.umts.UMTSOverAirScreen;

public class BritevanUMTSOverAirMenuMgr extends UMTSOverAirMenuMgr {

    public BritevanUMTSOverAirMenuMgr(UMTSOverAirScreen screen, CommonUMTSMeasurementSettings settings,
            UMTSOverAirAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

}
