package britevan.toroOnly.measurement.umts;

import britevan.measurement.umts.CommonUMTSMeasurementSettings;
import britevan.measurement.umts.UMTSOverAirAnalyzer;
import britevan.measurement.umts.UMTSOverAirMenuMgr;
import britevan.measurement.umts.UMTSOverAirScreen;

/**
 * Adds nothing to UMTSOverAirMenuMgr; the screen, settings and analyzer pass straight to its
 * constructor.
 */
public class ToroUMTSOverAirMenuMgr extends UMTSOverAirMenuMgr {
    public ToroUMTSOverAirMenuMgr (UMTSOverAirScreen screen, CommonUMTSMeasurementSettings settings,
            UMTSOverAirAnalyzer measAnalyzer) {
        super (screen, settings, measAnalyzer);
    }
}
