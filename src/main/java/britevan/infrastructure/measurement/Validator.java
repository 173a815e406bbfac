/*
 * Declares how a long value is stepped by clicks, checked as a number or as text, mapped to a
 * valid value, and given an adjustment strategy.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.strategies.AdjustmentStrategy;

public interface Validator {

    long increment(long value, int clicks);

    long decrement(long value, int clicks);

    boolean isValid(long value);

    boolean isValid(String value);

    long validValue(long value);

    void setAdjustmentStrategy(AdjustmentStrategy startStrategy);
}
