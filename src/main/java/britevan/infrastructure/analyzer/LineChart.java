package britevan.infrastructure.analyzer;

import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.util.Resources;

import java.awt.Color;
import java.awt.Graphics;

public class LineChart extends TraceChart
{
    /**
     * Resources are looked up by this class's fully qualified name. The Class object is resolved
     * once and cached in lineChartClass.
     */
    private static final Resources resources = Resources.getResources((LineChart.lineChartClass == null ? (LineChart.lineChartClass = classForName("britevan.infrastructure.analyzer.LineChart")) : LineChart.lineChartClass).getName());
    private static final Color COLOR_GRID = resources.getColor("grid.color");
    protected static final Color COLOR_TRACE = resources.getColor("trace.color");
    protected boolean bLineChart;
    protected int traceXpts[];
    protected int traceYpts[];
    protected long lastStart = -99999999L;
    protected long lastStop = 0x3b9ac9ffL;
    protected int lastTraceLength = -1;
    protected boolean refreshXValues = true;
    protected long yTop;
    protected long yBottom;
    protected long yRange;


    public LineChart()
    {
        setGridColor(COLOR_GRID);
        setDrawGridX(true);
        setDrawGridY(true);
        bLineChart = true;
    }

    /**
     * Needs a non-zero size and a stop index at least two past the start index.
     */
    protected boolean isChartDrawable()
    {
        return getWidth() != 0 && getHeight() != 0 && getXStopTraceIndex() - getXStartTraceIndex() > 1;
    }

    protected void drawTrace(Graphics g, int left, int top, int width, int height)
    {
        drawTrace(g, left, top, width, height, getMeasurement().getTrace(), COLOR_TRACE);
    }

    protected void drawTrace(Graphics g, int left, int top, int width, int height, int vData[], Color color)
    {
        drawTrace(g, left, top, width, height, vData, color, 0);
    }

    /**
     * yRange is inclusive, so it stays at 1 when yTop equals yBottom. For example, yTop 0 and
     * yBottom 99 give yRange 100. A sample of 50 drawn at height 200 then lands 100 pixels below
     * top.
     */
    protected void drawTrace(Graphics g, int left, int top, int width, int height, int vData[], Color color, int drawOrder)
    {
        yTop = getYTop();
        yBottom = getYBottom();
        yRange = (yBottom - yTop) + 1L;
        g.setClip(left, top, width, height);
        int xStartDrawIndex = getXStartTraceIndex();
        int xStopDrawIndex = getXStopTraceIndex();
        // One extra point past the stop index carries the polyline to the right edge. For example,
        // start 10 and stop 20 give right index 21 and numPoints 12.
        int xStopRightIndex = xStopDrawIndex + 1;
        int numPoints = xStopRightIndex - xStartDrawIndex + 1;
        // Reversed ranges and more than 8192 points draw nothing, including markers. This caps the
        // size of the point arrays.
        if(xStartDrawIndex > xStopDrawIndex || numPoints > 8192)
        {
            return;
        } else
        {
            allocateArrays(numPoints);
            long traceStartValue = measurement.getTraceStartValue();
            long traceStopValue = measurement.getTraceStopValue();
            int traceLength = measurement.getTraceLength();
            long xLeftValue = getXStart();
            long xRightValue = getXStop();
            int idx = xStartDrawIndex;
            int count = 0;
            while(idx <= xStopRightIndex) 
            {
                long xValue = measurement.getXValueForIndex(idx, traceStartValue, traceStopValue, traceLength);
                // This maps linearly from [xLeftValue, xRightValue] onto the width, multiplying in
                // long. For example, xLeft 1000, xRight 2000, width 500 and xValue 1500 give left
                // + 250.
                int offset = left + (int)(((xValue - xLeftValue) * (long)width) / (xRightValue - xLeftValue));
                traceXpts[count] = offset;
                int yValue;
                // Indexes outside vData clamp to the first or last sample. The extra right-hand
                // point may lie past the data and then repeats the last value.
                if(idx >= vData.length)
                    yValue = vData[vData.length - 1];
                else
                if(idx < 0)
                    yValue = vData[0];
                else
                    yValue = vData[idx];
                // The difference is widened to long before multiplying by height, so large values
                // cannot overflow int.
                int yOffset = (int)(((long)(yValue - yTop) * (long)height) / yRange);
                traceYpts[count] = top + yOffset;
                idx++;
                count++;
            }
            g.setColor(color);
            g.drawPolyline(traceXpts, traceYpts, numPoints);
            // Markers are drawn after the trace and read this pass's traceXpts/traceYpts and
            // yTop/yRange.
            drawMarkers(g, left, top, width, height, drawOrder);
        }
    }

    /**
     * The arrays only ever grow and are reused between draws. They may be longer than the current
     * point count, so callers pass an explicit count.
     */
    protected void allocateArrays(int numElements)
    {
        if(traceXpts == null || traceXpts.length < numElements)
        {
            traceXpts = new int[numElements];
            traceYpts = new int[numElements];
        }
    }

    /**
     * Only markers whose trace index equals drawOrder are painted. A null marker array paints
     * nothing.
     */
    protected void drawMarkers(Graphics g, int left, int top, int width, int height, int drawOrder)
    {
        Marker markers[] = getMarkers();
        if(markers == null)
            return;
        for(int c = 0; c < markers.length; c++)
            if(markers[c].getMarkerModel().getMarkerTraceIndex() == drawOrder)
            {
                markers[c].setGraphicInfo(yTop, height, top, yRange, bLineChart);
                markers[c].paint(this, g, traceXpts, traceYpts);
            }

    }

    static Class lineChartClass;

    /**
     * A missing class becomes NoClassDefFoundError instead of a checked exception.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
