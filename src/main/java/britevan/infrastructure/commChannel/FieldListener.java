/*
 * Writes a widget's value into a SettingsModel under one property and sends nothing to the
 * instrument. The divisor is kept for subclasses and is unused here. sendGetCommand always logs an
 * error and throws IllegalStateException.
 */
package britevan.infrastructure.commChannel;

import britevan.infrastructure.measurement.SettingsModel;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

public class FieldListener {
  private Logger logger = LogManager.getLogger(FieldListener.class);

  protected final SettingsModel model;
  protected final int divisor;
  protected final String property;

  public FieldListener(SettingsModel model, String property) {
    this.property = property;
    this.model = model;
    this.divisor = 1;
  }

  public FieldListener(SettingsModel model, String property, int divisor) {
    this.model = model;
    this.property = property;
    this.divisor = divisor;
  }

  public void submit(long value) {
    updateModelValue(value);
  }

  /**
   * The delay is ignored: the value reaches the model at once, through submit.
   */
  public void submit(long value, int msecsUntilSend) {
    submit(value);
  }

  protected void updateModelValue(long value) {
    model.set(property, value);
  }

  public SettingsModel getModel() {
    return model;
  }

  public String getProperty() {
    return property;
  }

  public void sendGetCommand() {
    logger.error("field listener should not send get commands");
    throw new IllegalStateException("field listener should not send get commands");
  }
}
