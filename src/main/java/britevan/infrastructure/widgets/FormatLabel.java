/*
 * A dynamic label naming the display format, built from two list controls supplied at
 * construction.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Text;

/**
  * A <tt>Format</tt> label displays the name of the format that the waveform
  * is currently being displayed in.
  * 
  */
public class FormatLabel extends DynamicLabel {
    ListActuator formatType;
    ListActuator formatList;

    public FormatLabel(ListActuator formatType, ListActuator formatList) {
        super(2, TraceAnalyzer.VALUE_COLOR, 
                    TraceAnalyzer.VALUE_FONT);
        this.formatType = formatType;
        this.formatList = formatList;
    }

    public String formatValue(Measurement m) {
        String st;
        // When the type control's int value is 2, the label shows the Custom text. Otherwise it
        // shows the format list's string form.
        if (formatType.intValue() == 2) {
            st = Text.Custom;
        } else
            st = formatList.toString();

        // The result is the Format text, a colon and the chosen name.
        return Text.Format + ": " + st;
    }
}
