package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class GsmAnalyzer$8 extends DynamicLabel {
 private final GsmAnalyzer analyzer;

 GsmAnalyzer$8(GsmAnalyzer analyzer, int value, Color color, Font font) {
   super(value, color, font);
   this.analyzer = analyzer;
 }

 protected String formatValue(Measurement newMeasurement) {
   // Requires a GsmMeasurement; its resolution bandwidth is formatted by
   // GsmAnalyzer.access$2200().
   return "Res BW " + GsmAnalyzer.access$2200().format(((GsmMeasurement)newMeasurement).getSpectrumResBW());
 }
}
