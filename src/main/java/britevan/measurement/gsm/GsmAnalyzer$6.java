package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class GsmAnalyzer$6 extends DynamicLabel {
  private final GsmAnalyzer analyzer;

  GsmAnalyzer$6(GsmAnalyzer analyzer, int value, Color color, Font font) {
    super(value, color, font);
    this.analyzer = analyzer;
  }

  protected String formatValue(Measurement newMeasurement) {
    // Reference level comes from the analyzer, not the measurement, followed by the "dBm" unit.
    return "Ref " + UIHelper.formatFixed(analyzer.getRefLevel().intValue(), 1) + " dBm";
  }
}
