package britevan.toroOnly.measurement.umts;

import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSAnalyzer;
import britevan.measurement.umts.UMTSMenuMgr;
import britevan.measurement.umts.UMTSScreen;

/**
 * Adds no behavior of its own; every menu comes from UMTSMenuMgr.
 */
public class ToroUMTSMenuMgr extends UMTSMenuMgr {
    public ToroUMTSMenuMgr (UMTSScreen screen, CommonUMTSMeasurementSettings settings, UMTSAnalyzer measAnalyzer) {
        super (screen, settings, measAnalyzer);
    }
}
