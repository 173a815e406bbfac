/*
 * Adds no behaviour to UMTSMenuMgr: the constructor forwards the screen, settings and analyzer
 * unchanged, so every menu comes from the superclass.
 */
package britevan.britevanOnly.measurement.umts;

import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMenuMgr;
import britevan.measurement.umts.UMTSScreen;

public class BritevanUMTSMenuMgr extends UMTSMenuMgr {

    public BritevanUMTSMenuMgr(UMTSScreen screen, CommonUMTSMeasurementSettings settings, UMTSAnalyzer analyzer) {
        super(screen, settings, analyzer);
    }

}
