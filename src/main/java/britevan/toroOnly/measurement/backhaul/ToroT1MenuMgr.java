/*
 * Toro T1 menu manager that passes screen, settings and analyzer unchanged to T1MenuMgr and
 * overrides nothing of its own.
 */
package britevan.toroOnly.measurement.backhaul;

import britevan.measurement.backhaul.T1Analyzer;
import britevan.measurement.backhaul.T1MeasurementSettings;
import britevan.measurement.backhaul.T1MenuMgr;
import britevan.measurement.backhaul.T1Screen;

public class ToroT1MenuMgr extends T1MenuMgr {

    public ToroT1MenuMgr(T1Screen screen, T1MeasurementSettings settings, T1Analyzer analyzer) {
        super(screen, settings, analyzer);
    }

}
