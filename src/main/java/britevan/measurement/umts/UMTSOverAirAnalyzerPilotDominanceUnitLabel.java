/*
 * Supplies the unit text that goes with the pilot dominance value: formatValue ignores the
 * measurement and returns a space followed by the unit string of the DecibelStrategy given at
 * construction.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class UMTSOverAirAnalyzerPilotDominanceUnitLabel extends DynamicLabel
{
  private final DecibelStrategy dbStrategy;
  private final UMTSOverAirAnalyzer analyzer;

  UMTSOverAirAnalyzerPilotDominanceUnitLabel(
      UMTSOverAirAnalyzer analyzer,
      int position, Color color, Font font, DecibelStrategy dbStrategy)
  {
    super(position, color, font);
    this.analyzer = analyzer;
    this.dbStrategy = dbStrategy;
  }

  protected String formatValue(Measurement measurement)
  {
    // The result depends only on the strategy, so it changes only if that strategy's unit string
    // does.
    return " " + dbStrategy.getUnitString();
  }
}
