/*
 * Formats a distance as whole feet through the shared centimetre-to-feet conversion; only its
 * single INSTANCE can exist.
 */
package britevan.infrastructure.strategies;

import britevan.infrastructure.util.Conversions;

public class DistanceFeetStrategy
    extends DistanceStrategy {
    /**
     * Use this to register this instance via `DistanceStrategy::registerInstance`
     */
    public static final DistanceFeetStrategy INSTANCE = new DistanceFeetStrategy();

    private DistanceFeetStrategy() {
    }

    public String format(long value) {

        // The converted figure is divided by 1000, then Math.round rounds it to the nearest foot.
        float feet = Conversions.cmToFt().convert(value) / 1000.0F;
        return Math.round(feet) + " ft";
    }

}
