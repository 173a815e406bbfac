/*
 * Label text showing equalizer status, read from the analyzer's settings on each refresh rather
 * than from the measurement passed in.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class EqStatusLabel extends DynamicLabel {

    private final UMTSAnalyzer analyzer;

    EqStatusLabel(UMTSAnalyzer analyzer, int measurementName, Color color, Font font) {
    	super(measurementName, color, font);

    	this.analyzer = analyzer;
    }

    protected String formatValue(Measurement measurement) {
    	// Status 0 gives an empty label, 1 the running text, and any other value the holding text.
    	if (analyzer.settings.getEqStatus().intValue() == 0) {
    		return "";
    	} else if (analyzer.settings.getEqStatus().intValue() == 1) {
    		return Text.EQ_Running;
    	} else {
    		return Text.EQ_Holding;
    	}
    }
}
