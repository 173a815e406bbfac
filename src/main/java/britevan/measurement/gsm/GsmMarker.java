/*
 * Keeps GSM trace markers within the trace and paints them. boundValue clamps a position to the
 * trace start and stop. In split view it then pushes any value lying between the rise stop and the
 * fall start onto the nearer edge. drawMarkerPart paints a marker only when it lies inside the
 * view and maps to a measurement index.
 */
package britevan.measurement.gsm;

import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.marker.MarkerModel;

import java.awt.Component;
import java.awt.Graphics;

public class GsmMarker extends Marker
{
    public GsmMarker(final TraceAnalyzer traceAnalyzer, final MarkerModel model, final boolean relative)
    {
        super(traceAnalyzer, model, relative);
    }

    public long boundValue(final long value)
    {
        long val = value;
        // Clamping runs before the split-view snap, so the snap only sees values already within
        // the trace range.
        final long min_x = getStartValueFromTrace();
        final long max_x = getStopValueFromTrace();
        if (val < min_x)
        {
            val = min_x;
        }
        if (val > max_x)
        {
            val = max_x;
        }

        if (analyzer.isSplitTraceView())
        {
            final long pv1 = analyzer.getPvtRiseStopValue();
            final long pv2 = analyzer.getPvtFallStartValue();
            
            // values in the gap between rise and fall snap to the nearer edge
            if ((val > pv1) && (val < (pv1+((pv2-pv1)/2))) && (val < pv2))
            {
                val = pv1;
            }
            // This check runs after the first one, so a value already moved to pv1 fails val > pv1
            // and is not moved again. With pv1 150 and pv2 450 the midpoint is 300, so 200 becomes
            // 150 and 300 becomes 450.
            if ((val > pv1) && (val >= (pv1+((pv2-pv1)/2))) && (val < pv2))
            {
                val = pv2;
            }
        }

        return val;
    }

    protected void drawMarkerPart(final Component comp,
    		                      final Graphics g, 
    		                      final boolean useDeltaValue, 
    		                      final Marker.Painter markerPainter
    		                      )
    {
        long x = useDeltaValue ? getAbsoluteDeltaValue() : getNormalValue();

        if ((x < analyzer.getViewStartValue(x)) || (x > analyzer.getViewStopValue()))
        {
            return;
        }

        final int index = measurement.getIndexForXValue(x);
        // A negative index means the position has no point in the measurement, so a warning is
        // logged and nothing is painted.
        if (index < 0)
        {
            logger.warn("Value " + 
                        x + 
                        " not found in measurement with getIndexForXValue(), " + 
                        "most likely the measurement is invalid."
                        );
            return;
        }
        markerPainter.paint(comp, g, x, index, useDeltaValue);
    }

    /**
     * Both overloads pass the given value to the analyzer's trace start and stop lookups.
     */
    protected long getStartValueFromTrace(final long startValueFromTrace)
    {
        return analyzer.getTraceStartValue(startValueFromTrace);
    }

    protected long getStopValueFromTrace(final long stopValueFromTrace)
    {
        return analyzer.getTraceStopValue(stopValueFromTrace);
    }
}
