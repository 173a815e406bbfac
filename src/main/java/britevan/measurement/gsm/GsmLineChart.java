/*
 * Draws GSM power-versus-time traces on a line chart: the RF trace and, depending on view type,
 * zoom type, mask and averaging settings, upper and lower limit traces. drawChart lays out the
 * plot area and draws the grid, then the traces and the analyzer's pass/fail label, and in zoom
 * type 1 with view type 1 it overlays a centre band. Each trace becomes pixel points in the
 * 8-argument drawTrace, which maps sample indexes to x through the measurement's start and stop
 * values and maps values to y through the axis range.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.analyzer.LineChart;

import java.awt.Color;
import java.awt.Graphics;

public class GsmLineChart extends LineChart
	{
	private GsmAnalyzer analyzer;



 	public GsmLineChart(GsmAnalyzer analyzer)
   		{
   		this.analyzer = analyzer;
   		}

	public void dispose()
		{
		super.dispose();
		analyzer = null;
		}

	/**
	 * Specifies where the chart should be drawn.
	 */
	protected void drawChart(Graphics g, int xStart, int yStart,
                             int width, int height)
		{
		// The data set is null, or otherwise not able to display its trace.
		if (!isChartDrawable())
			{
			return;
			}

		// Get the insets and apply to the drawing area
   		checkInsets();
  		final int topMargin = getGridTopMargin();
  		final int botMargin = getGridBottomMargin();
  		final int leftMargin = getGridLeftMargin();
  		final int rightMargin = getGridRightMargin();

  		// The plot rectangle is the given area less the insets and grid margins on each side.
  		int xOffset = xStart + leftMargin + insets.left;
  		int yOffset = yStart + topMargin + insets.top;
  		int plotWidth = width - insets.left - insets.right - leftMargin - rightMargin;
  		int plotHeight = height - insets.top - insets.bottom - topMargin - botMargin;

		drawGrid(g, xOffset, yOffset, plotWidth, plotHeight);

		// Draw trace lines and markers
		if (measurement != null)
			{
			// Traces are drawn one pixel inside the grid on every side so they leave its border
			// visible.
			drawTrace(g, xOffset + 1, yOffset + 1, plotWidth - 2, plotHeight - 2);

			showLimits(g, width, height);
			}

		if ((((GsmMeasurement)measurement).getZoomType() ==  1) &&
				   (((GsmMeasurement)measurement).getViewType() ==  1))
			{
			// A 20-pixel band, centred horizontally and the full plot height, is filled in the
			// grid colour after the traces, so it paints over them.
			int markerWidth = 20;
			int markerHeight = plotHeight;
			int markerX = xOffset + plotWidth/2-markerWidth/2;
			int markerY = yOffset;


			g.setColor(gridColor);
			g.fillRect(markerX, markerY,
			                markerWidth, markerHeight);
			}
		}

	protected void drawTrace(Graphics g, int xStart, int yStart, int width, int height)
		{
		// The RF and upper limit traces are copied into arrays of the measurement's trace length;
		// the lower limit trace is used as returned.
		int[] mainTrace = new int[((GsmMeasurement)measurement).getTraceLength()];
		int[] normalUpperLimitsTrace = new int[((GsmMeasurement)measurement).getTraceLength()];

		int[] slotLowerLimitsTrace = ((GsmMeasurement)measurement).getPvtSlotLowerLimitTrace();

		Color traceColor =  LineChart.COLOR_TRACE;
		Color upperColor = Color.magenta;
		Color slotLowerColor = Color.yellow;

		System.arraycopy(((GsmMeasurement)measurement).getPvtSlotRFTrace(), 0, mainTrace, 0, mainTrace.length);
		System.arraycopy(((GsmMeasurement)measurement).getPvtSlotUpperLimitTrace(), 0, normalUpperLimitsTrace, 0, normalUpperLimitsTrace.length);

		// View 1 draws the RF trace and, with the PvT mask at 1, both limit traces; zoom type 1
		// routes them through this class's overload and other zoom types through the base class.
		// View 2 adds the upper limit only when the average type is non-zero. Other view types
		// draw nothing.
		if (((GsmMeasurement)measurement).getViewType() ==  1)
			{
			if (((GsmMeasurement)measurement
			).getZoomType() ==  1)
				{
				drawTrace(g, xStart, yStart, width, height, mainTrace, traceColor, 0);

				if (GsmMeasurementSettings.instance().getPvtMask().intValue() == 1)
					{
					drawTrace(g, xStart, yStart, width, height, normalUpperLimitsTrace, upperColor, 1);
					drawTrace(g, xStart, yStart, width, height, slotLowerLimitsTrace, slotLowerColor, 2);
					}
				}
			else
				{
				super.drawTrace(g, xStart, yStart, width, height, mainTrace, traceColor, 0);

				if (GsmMeasurementSettings.instance().getPvtMask().intValue() == 1)
					{
					super.drawTrace(g, xStart, yStart, width, height, normalUpperLimitsTrace, upperColor, 1);
					super.drawTrace(g, xStart, yStart, width, height, slotLowerLimitsTrace, slotLowerColor, 2);
					}
				}
			}
		else if (((GsmMeasurement)measurement).getViewType() ==  2)
			{
			if (((GsmMeasurement)measurement).getAverageType() !=  0)
				{
				super.drawTrace(g, xStart, yStart, width, height, mainTrace, traceColor, 0);
				super.drawTrace(g, xStart, yStart, width, height, normalUpperLimitsTrace, upperColor, 1);
				}
			else
				{
				super.drawTrace(g, xStart, yStart, width, height, mainTrace, traceColor, 0);
				}
			}
		}

	protected void drawTrace(Graphics g, int xStart, int yStart, int width, int height, int[] trace, Color color, int traceType)
		{
		// Snag the measurement's Y-axis range
		yTop = getYTop();
		yBottom = getYBottom();
		// One is added so the range counts both ends: yTop 0 and yBottom -99 give -98, and a value
		// of -49 maps to -49 * height / -98, half the height.
		yRange = yBottom - yTop + 1L;
		// The clip stays set to the plot area after the trace is drawn.
		g.setClip(xStart, yStart, width, height);

		// Calculate the starting and stopping X-value trace indexes
		int startIndex = getXStartTraceIndex();
		int stopIndex = getXStopTraceIndex();
		// Start 10 and stop 19 give lastIndex 20 and 11 points.
		int lastIndex = stopIndex + 1; // Draw one extra point for the trace
		int numPoints = lastIndex - startIndex + 1; // Pad the arrays by 1

		// Check for invalid parameters or too many data points
		if ((startIndex > stopIndex) || (numPoints > 8192))
			{
             return;
			}

		allocateArrays(numPoints);

		/* Convert each (X, Y) value into (x, y) coordinate values */
		int yPoint;

		int i;
		int j;
		for (i = startIndex, j = 0; i <= lastIndex; i++, j++)
			{
			// Calculate X coordinate
			long xValue = measurement.getXValueForIndex(i);

			// x is linear between the measurement's trace start and stop values across the plot
			// width.
			traceXpts[j] = xStart + (int)((xValue - measurement.getTraceStartValue(xValue)) * width /
												  (measurement.getTraceStopValue(xValue) -
													   measurement.getTraceStartValue(xValue)));

			int value = 0;

			// Indexes outside the trace reuse its first or last sample, which covers the extra
			// point past stopIndex.
			if (i >= trace.length)
				{
				value = trace[trace.length - 1];
				}
			else
				{
				if (i < 0)
					{
					value = trace[0];
					}
				else
					{
					value = trace[i];
					}
				}

			// Calculate Y coordinate
			yPoint = (int)((value - yTop) * height / yRange);
			traceYpts[j] = yStart + yPoint;

			}

		// Paint the trace

		g.setColor(color);
   	  	g.drawPolyline(traceXpts, traceYpts, numPoints);

		// Markers are drawn for each trace, with the trace type passed through.
		drawMarkers(g, xStart, yStart, width, height, traceType);
		}


	 protected void showLimits(final Graphics g, final int w, final int h) {
		 // Pass/fail display is handed to the analyzer; the graphics and size arguments are
		 // unused.
		 analyzer.setPassFailLabel();
	 }
	}
