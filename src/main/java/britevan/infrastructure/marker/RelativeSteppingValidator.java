/*
 * Index-stepping validator whose values are offsets from another actuator's current value:
 * absolute positions subtract the base and relative ones add it back, so a base of 1000 turns
 * absolute 1250 into relative 250.
 */
package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;

public class RelativeSteppingValidator extends IndexSteppingValidator {
  /**
   * Read on every conversion, so results follow its current value.
   */
  private LongActuator baseValue;
  
  public RelativeSteppingValidator (TraceAnalyzer analyzer, LongActuator baseValue) {
    super (analyzer);
    this.baseValue = baseValue;
  }
  
  public void dispose () {
    super.dispose();
    baseValue = null;
  }
  
  protected long convertAbsoluteToRelative (long absoluteValue) {
    return absoluteValue - baseValue.longValue();
  }
  
  protected long convertRelativeToAbsolute (long relativeValue) {
    return relativeValue + baseValue.longValue();
  }
}
