/*
 * Label that shows the analyzer's current marker description and ignores the measurement it is
 * given.
 */
package britevan.measurement.umts;

import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.widgets.DynamicLabel;

import java.awt.Color;
import java.awt.Font;

class MarkerDescriptionLabel extends DynamicLabel {
	private final UMTSAnalyzer analyzer;

	MarkerDescriptionLabel(UMTSAnalyzer analyzer, int measurementName, Color color, Font font) {
		super(measurementName, color, font);

		this.analyzer = analyzer;
	}

	/**
	 * The text is fetched again on every format call, so it tracks marker changes.
	 */
	protected String formatValue(Measurement measurement) {
		return analyzer.getCurrentMarkerDescription();
	}
}
