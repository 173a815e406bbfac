/*
 * Shows the multipath power of a UMTSOverAirMeasurement as a bare number, in the pass color from
 * topNRes when the measurement reports the power below its limit and in the fail color otherwise.
 * formatValue resets the color and font on each call, before it formats the number.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class UMTSOverAirAnalyzerMultipathPowerLabel extends DynamicLabel
{
  private final Resources topNRes;
  private final UMTSOverAirAnalyzer analyzer;

  UMTSOverAirAnalyzerMultipathPowerLabel(UMTSOverAirAnalyzer analyzer,
      int position, Color color, Font font, Resources topNRes)
  {
    super(position, color, font);
    this.analyzer = analyzer;
    this.topNRes = topNRes;
  }

  protected String formatValue(Measurement measurement)
  {
    if (((UMTSOverAirMeasurement) measurement).isMultipathPowerBelowLimit())
      setAttributes(topNRes.getColor("value.color.pass"),
        topNRes.getFont("value.font"));
    else
      setAttributes(topNRes.getColor("value.color.fail"),
        topNRes.getFont("value.font"));

    // Two decimal places; only element 0 of the formatted result is returned, so no unit text
    // appears here.
    return new DecibelStrategy(2, false).formatWithUnits(
      ((UMTSOverAirMeasurement) measurement).getMultipathPower(),
      new String[2])[0];
  }
}
