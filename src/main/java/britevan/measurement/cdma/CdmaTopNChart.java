package britevan.measurement.cdma;

import britevan.infrastructure.analyzer.TopNChart;

/**
 * CdmaTopNChart supplies the Top N pilot levels and PN offsets
 * of a CDMA over-air measurement to the chart.
 */
public class CdmaTopNChart extends TopNChart {

	/**
	 * Both getters cast, so the chart's measurement must be a CdmaOverAirMeasurement, or a
	 * ClassCastException is thrown.
	 */
	public int[] getTopNPilotsValues() {
		return ((CdmaOverAirMeasurement)getMeasurement()).getTopNPilotsValues();
	}

	public int[] getTopPnOffsets() {
		return ((CdmaOverAirMeasurement)getMeasurement()).getTopPnOffsets();
	}
}
