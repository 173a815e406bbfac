/*
 * Label that shows the RF input loss text, the attenuation of the analyzer's UMTS measurement, and
 * a dB suffix.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class RFInLossLabel extends DynamicLabel {

    private final UMTSAnalyzer analyzer;

    RFInLossLabel(UMTSAnalyzer analyzer, int measurementName, Color color, Font font) {
    	super(measurementName, color, font);

    	this.analyzer = analyzer;
    }

    protected String formatValue(Measurement measurement) {
    	// Reads the attenuation from the analyzer's measurement, not the one passed in, then
    	// formats it with UIHelper.formatFixed using argument 1.
    	double loss = analyzer.getUMTSMeasurement().getAttenuation();
    	return Text.RF_IN_Loss + " " + UIHelper.formatFixed(loss, 1) + " dB";
    }
}
