package britevan.measurement.gsm;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class GsmAnalyzer$4 extends DynamicLabel {
  private final GsmAnalyzer analyzer;

  GsmAnalyzer$4(GsmAnalyzer analyzer, int value, Color color, Font font) {
    super(value, color, font);
    this.analyzer = analyzer;
  }

  protected String formatValue(Measurement newMeasurement) {
    // Requires a GsmMeasurement. Type 0 is Range, 1 is Auto, and any other value shows List.
    int type = ((GsmMeasurement)newMeasurement).getTypeOfChannelScan();
    String text = "";

    if (type == 0) {
      text = Text.Range;
    } else if (type == 1) {
      text = Text.Auto;
    } else {
      text = Text.List;
    }

    return Text.Scan_Mode + "-" + text;
  }
}
