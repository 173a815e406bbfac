/*
 * Shows the pilot dominance of a UMTSOverAirMeasurement, colored from topNRes: pass when the
 * measurement reports the value above its limit, fail otherwise. The color and font are reset on
 * each call before formatting.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class UMTSOverAirAnalyzerPilotDominanceLabel extends DynamicLabel
{
  private final Resources topNRes;
  private final UMTSOverAirAnalyzer analyzer;

  UMTSOverAirAnalyzerPilotDominanceLabel(UMTSOverAirAnalyzer analyzer,
      int position, Color color, Font font, Resources topNRes)
  {
    super(position, color, font);
    this.analyzer = analyzer;
    this.topNRes = topNRes;
  }

  protected String formatValue(Measurement measurement)
  {
    if (((UMTSOverAirMeasurement) measurement).isPilotDominanceAboveLimit())
      setAttributes(topNRes.getColor("value.color.pass"),
        topNRes.getFont("value.font"));
    else
      setAttributes(topNRes.getColor("value.color.fail"),
        topNRes.getFont("value.font"));

    // A value of exactly -1 is shown as "< 0"; any other value is formatted with one decimal
    // place, keeping only element 0 of the result, with no unit text.
    if (((UMTSOverAirMeasurement) measurement).getPilotDominance() == -1)
      return "< 0";
    else
      return new DecibelStrategy(1, false).formatWithUnits(
        ((UMTSOverAirMeasurement) measurement).getPilotDominance(),
        new String[2])[0];
  }
}
