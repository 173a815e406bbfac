package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class GsmAnalyzer$5 extends DynamicLabel {
  private final GsmAnalyzer analyzer;

  GsmAnalyzer$5(GsmAnalyzer analyzer, int value, Color color, Font font) {
    super(value, color, font);
    this.analyzer = analyzer;
  }

  protected String formatValue(Measurement newMeasurement) {
    // Requires a GsmMeasurement. The two trailing spaces are kept in the label text.
    GsmMeasurement measurement = (GsmMeasurement)newMeasurement;
    return Text.RF_IN_Loss + " " + new DecibelStrategy(1, false).format(measurement.getAtten()) + "  ";
  }
}
