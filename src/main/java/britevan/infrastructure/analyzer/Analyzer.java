/*
 * Analyzer contract: each implementation supplies its Measurement and a dispose method.
 */
package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.Measurement;

public interface Analyzer{
  public Measurement getMeasurement();
  public void dispose();
}
