package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class GsmAnalyzer$7 extends DynamicLabel {
  private final GsmAnalyzer analyzer;

  GsmAnalyzer$7(GsmAnalyzer analyzer, int value, Color color, Font font) {
    super(value, color, font);
    this.analyzer = analyzer;
  }

  protected String formatValue(Measurement newMeasurement) {
    // Scale per division comes from the analyzer, not the measurement, with zero decimals.
    return UIHelper.formatFixed(analyzer.getScaleDiv().intValue(), 0) + " dB/";
  }
}
