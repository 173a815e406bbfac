/*
 * Holds one process-wide distance formatter in a static field. registerInstance must run before
 * instance(), which otherwise throws IllegalStateException; a later registration replaces the
 * earlier one.
 */
package britevan.infrastructure.strategies;

/**
 * Holds the registered distance strategy.
 */
public abstract class DistanceStrategy
    extends NumberFieldStrategy {

    private static DistanceStrategy instance;

    public abstract String format(long value);

    public static void registerInstance(DistanceStrategy strategy) {
        instance = strategy;
    }

    public static DistanceStrategy instance() {
        if (instance == null) {
            throw new IllegalStateException("instance not registered");
        }
        return instance;
    }

    @Override
    public boolean decimalEntryAllowed() {
        return true;
    }
}
