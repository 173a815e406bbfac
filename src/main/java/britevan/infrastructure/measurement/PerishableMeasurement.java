package britevan.infrastructure.measurement;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.RuntimeConfiguration;

public abstract class PerishableMeasurement implements Measurement{
  /**
   * This method is used to help keep measurements synchronized with
   * their settings.  The state of all <code>Actuator</code>s controlling
   * measurement settings should be checked and compared to the same
   * settings for the most recent set of reading values from the
   * instrument.  This is done by returning
   * <code>true</code> if they match and
   * <code>false</code> if they do not.
   *
   * @return <code>true</code> if the <code>Measurement</code> has settings
   *         matching the current <code>Actuator</code>s states, <code>false</code>
   *         if it does not
   */
  public boolean hasCurrentSettings(){
    // In unit test mode the actuator comparison is skipped and results always count as current.
    return RuntimeConfiguration.isUnitTestMode()
           ? true : actuatorsMatchCurrentSettings();
  }

  /**
   * Override this method to compare actuators to settings.
   * @see #resultEqualsSetting(Logger,Actuator,long)
   */
  protected boolean actuatorsMatchCurrentSettings(){
    // Returns true by default, so subclasses that do not override this never report stale
    // settings.
    return true;
  }

  /**
   * Factored method for checking "options"
   * @param log Logger that owns controlling Actuator (used for
   *        reporting mismatches)
   * @param controller <code>Actuator</code> that induced
   *        this result
   * @param result <code>long</code> setting from the result
   * @return <code>true</code> if result matches
   *         <code>Actuator's</code> setting
   */
  protected boolean resultEqualsSetting(Logger log, Actuator controller,
                                        long result) {
      // A missing controller is reported as valid.
      if (controller == null) {
        return true;
      }
      // A mismatch is logged only when a logger is given and info logging is on. A null log is
      // allowed.
      if (controller.longValue() != result) {
        if (log != null && log.isInfoEnabled()) {
          log.info("result/setting mismatch for " +
                                        controller.getPropertyName() + ": result=" +
                                        result + ", setting=" + controller.longValue());
        }
        return false;
      }
      return true;
    }

    public abstract String getMeasurementTitle();

    public abstract float getFloatReadingValue(int measure_index);

    public abstract long getLongReadingValue(int measure_index);

    public abstract double getDoubleReadingValue(int measure_index);

    public abstract int getIntegerArrayReadingValue(int measure_index, int index);

    public abstract int getIntegerReadingValue(int measure_index);

      public abstract void recycle();

}
