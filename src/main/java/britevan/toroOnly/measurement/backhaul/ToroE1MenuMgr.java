/*
 * Gives the Toro build an E1 menu manager that passes screen, settings and analyzer straight to
 * E1MenuMgr and adds no behaviour.
 */
package britevan.toroOnly.measurement.backhaul;

import britevan.measurement.backhaul.E1Analyzer;
import britevan.measurement.backhaul.E1MeasurementSettings;
import britevan.measurement.backhaul.E1MenuMgr;
import britevan.measurement.backhaul.E1Screen;

public class ToroE1MenuMgr extends E1MenuMgr {

    public ToroE1MenuMgr(E1Screen screen, E1MeasurementSettings settings, E1Analyzer analyzer) {
        super(screen, settings, analyzer);
    }
}
