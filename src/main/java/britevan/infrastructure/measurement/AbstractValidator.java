/*
 * Base validator whose increment and decrement call the subclass stepping methods until an
 * adjustment strategy is set. With a strategy, stepValue applies the strategy once per unit of
 * size, rounds to a multiple of rounding after each step, and passes the final value through
 * validValue.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.strategies.AdjustmentStrategy;

/**
 * Validator that can use an adjustmentStrategy to step.
 */
public abstract class AbstractValidator implements Validator {

  protected AdjustmentStrategy adjustmentStrategy = null;
  
  /**
   * The default of 1 makes every rounding step leave values unchanged.
   */
  protected int rounding = 1;
  
  protected abstract long doIncrement (long value, int size);
  
  protected abstract long doDecrement (long value, int size);
  
  public abstract long validValue (long value);

  public long increment (long value, int size) {
    if (adjustmentStrategy != null) {
      return stepValue (value, size);
    } else {
      return doIncrement (value, size);
    }
  }    

  public long decrement (long value, int size) {
    if (adjustmentStrategy != null) {
      // Negated so stepValue can take the direction from the sign; a size of 3 here means three
      // stepDown calls.
      return stepValue (value, -size);
    } else {
      return doDecrement (value, size);
    }
  }
  
  private long stepValue (long value, int size) {
    long retVal = value;    
    int timesToStep = Math.abs (size);
    // A size of 0 performs no steps and just returns validValue(value).
    while (timesToStep-- > 0) {
      if (size < 0) {
        retVal = roundDown (adjustmentStrategy.stepDown (retVal));
      } else {
        retVal = roundUp (adjustmentStrategy.stepUp (retVal));
      }
    }
    return validValue (retVal);
  }
  
  private long roundDown (long value) {
    if (value % rounding == 0) {
      return value;
    } else {
      // floorDiv rounds toward negative infinity, so -7 with rounding 5 gives -10.
      return Math.floorDiv (value, (long) rounding) * rounding;
    }
  }

  private long roundUp (long value) {
    if (value % rounding == 0) {
      return value;
    } else {
      return ((value/rounding) + 1) * rounding;
    }
  }

  public abstract boolean isValid (String valueString);

  public abstract boolean isValid (long value);

  public void setAdjustmentStrategy (AdjustmentStrategy strategy) {
    adjustmentStrategy = strategy;
  }
  
  protected long round (long value) {
    // Rounds half away from zero: with rounding 10, 15 becomes 20 and -15 becomes -20.
    return (value + ((value > 0) ? (rounding/2) : (-1 * (rounding/2)))) / rounding * rounding;
  }
}
