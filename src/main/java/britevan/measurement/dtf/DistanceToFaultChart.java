package britevan.measurement.dtf;

import britevan.infrastructure.analyzer.AntennaTraceChart;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.peakSearch.PeakFinder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Chart for distance-to-fault traces, with fault peak indicators
 * and an upper limit line.
 */

public class DistanceToFaultChart extends AntennaTraceChart {

	/**
	 * Upper bound on the number of peak indicators drawn, however many peaks the finder reports.
	 */
	private int maxPeaks;

	public DistanceToFaultChart(int maxPeaks) {
		// Grid lines at the major x divisions
		setXGridType(new MajorXDivisions());

		this.maxPeaks = maxPeaks;
	}

	public int getMaxPeaks() {
		return maxPeaks;
	}

	/**
	 * Draw the markers.
	 */
	protected void drawMarkers(Graphics g, int planeLeft, int planeRight, int planeTop,
			int planeBottom, int startTraceIndex) {
		if (DtfMeasurementSettings.instance().getFaultIndicator().getSelectedValue().intValue() == 1) {
			// Indicators are painted first so the base class markers are drawn over them.
			addPeakIndicators(g);
		}

		super.drawMarkers(g, planeLeft, planeRight, planeTop, planeBottom, startTraceIndex);
	}

	protected void addPeakIndicators(Graphics g) {
		// Create finder
		PeakFinder finder = ((DistanceToFaultMeasurement) measurement).createFaultFinder();

		int xStartTraceIndex = getXStartTraceIndex();
		int xStopTraceIndex = getXStopTraceIndex();

		// Only peaks inside the visible index range are drawn.
		int n = Math.min(finder.getNumPeaks(), maxPeaks);
		for (int i = 0; i < n; i++) {
			long xValue = finder.getPeakXValue(i);

			// Determine the point index that this marker represents
			int markerTraceIndex = measurement.getIndexForXValue(xValue);

			if (markerTraceIndex >= xStartTraceIndex && markerTraceIndex <= xStopTraceIndex) {
				// traceXpts and traceYpts are indexed from the first visible trace point, so the
				// absolute index is shifted.
				int ndx = markerTraceIndex - xStartTraceIndex;

				// Construct the appropriate icon
				PeakIndicator pi = new PeakIndicator(i,
						((DistanceToFaultMeasurement) measurement).isPassingLimitCheck(i));

				// Draw the marker icon bottom at the marker spot
				int x = traceXpts[ndx];
				int y = traceYpts[ndx];
				// Centres the icon horizontally and puts its bottom edge on the trace point.
				pi.paintIcon(this, g, x - pi.getIconWidth() / 2, y - pi.getIconHeight());
			}
		}
	}

	/**
	 * Paint a horizontal line at the upper limit
	 */
	protected void showLimits( Graphics g, int actualWidth, int actualHeight )
	{
        // Draw a horizontal line across the chart at value of "Upper Limit" 
        // from DTF settings

		if (showLimits) {
			Insets insets = getInsets();

			//Available height of the plane
			int height = actualHeight - (insets.top + insets.bottom + 2) - (getGridTopMargin() + getGridBottomMargin());

			DtfMeasurementSettings settings = DtfMeasurementSettings.instance(); 
			double min = getYTop();
			double max = getYBottom(); 

			//Determine the y coordinate of the limit line
			double limitY = (((double)settings.getUpperLimit().longValue() - min) * (double)height)/(max-min);

			//Shift by a fixed pixel offset
			limitY += 14.0;

			g.setColor(Color.yellow);
			// Spans from the left inset to the last pixel before the right inset.
			g.drawLine(insets.left, (int)limitY, actualWidth - insets.right - 1, (int)limitY);
		}
	}
}
