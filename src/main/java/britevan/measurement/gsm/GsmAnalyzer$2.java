package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

/**
 * Shows the analyzer's current marker description; the measurement argument is not used.
 */
class GsmAnalyzer$2 extends DynamicLabel
{
 private final GsmAnalyzer analyzer;

 GsmAnalyzer$2(GsmAnalyzer analyzer, int value, Color color, Font font) {
   super(value, color, font);
   this.analyzer = analyzer;
 }

 protected String formatValue(Measurement newMeasurement) {
   return analyzer.getCurrentMarkerDescription();
 }
}
