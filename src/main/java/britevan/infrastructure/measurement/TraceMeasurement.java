/*
 * Maps an integer trace onto a long x range from a start value to a stop value, with subclasses
 * supplying the array, the bounds and typed per-index readings. The index and x conversions space
 * points evenly, so index 0 sits at the start value and the last index at the stop value. Min/max,
 * length and the conversions all call back into getTrace or getActiveTrace, so these must return
 * consistent arrays.
 */
package britevan.infrastructure.measurement;

import britevan.infrastructure.analyzer.IndexToValueMapper;
import britevan.infrastructure.peakSearch.ActivityFinder;
import britevan.infrastructure.peakSearch.EverestPeakFinder;
import britevan.infrastructure.peakSearch.PeakFinder;

public abstract class TraceMeasurement
    extends PerishableMeasurement
    implements IndexToValueMapper {

    static final long serialVersionUID = 5556608269358243090L;

    private boolean traceInverted;

    public TraceMeasurement() {}

    /**
     * Scans the active trace from the end down to index 0; an empty trace yields
     * {Integer.MAX_VALUE, Integer.MIN_VALUE}. The loop bound comes from getTraceLength, so an
     * override of getActiveTrace must return at least that many elements.
     */
    public int[] getTraceMinMax() {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        int val;
        int [] t = getActiveTrace();

        for (int i= getTraceLength()-1; i >= 0; i--)
        {
          val = t[i];
          min = Math.min(min,val);
          max = Math.max(max,val);
        }
        return new int[]{min,max};
    }

    public abstract int[] getTrace();

    public int[] getActiveTrace() {
        return getTrace();
    }

    public int[] getMarkerTrace(int markerNumber) {
        return getTrace();
    }

    public int[] getActivityTrace() {
        return null;
    }

    public abstract long getTraceStartValue();

    public int getTraceLength() {
        return getTrace().length;
    }

    public abstract long getTraceStopValue();

    public long getTraceStartValue(long lambda) {
      return 0;
    }

    public long getTraceStopValue(long lambda) {
        return 0;
    }

    public long getPvtRiseStopValue() {
        return 0;
    }

    public long getPvtFallStartValue() {
        return 0;
    }

    public PeakFinder createPeakFinder() {
        return new EverestPeakFinder();
    }

    public ActivityFinder createActivityFinder() {
        return null;
    }

    public abstract int getIntegerReadingValue(int index);
    public abstract int getIntegerArrayReadingValue(int array, int index);
    public abstract double getDoubleReadingValue(int index);
    public abstract long getLongReadingValue(int index);

    /**
     * Rounds to the nearest index, with halves going up: start 0, stop 1000, length 11 and x 55
     * give relative 550, quotient 0 and remainder 550, and 1100 >= 1000 bumps the result to 1. A
     * zero span maps every x to index 0, and x outside the span is not clamped.
     */
    public int getIndexForXValue(long xValue) {
        long min = getTraceStartValue();
        long range = getTraceStopValue() - min;
        if (range == 0) {
            return 0;
        }
        long relative = (xValue - min) * (getTraceLength() - 1);
        int granularity = (int) (relative / range);
        if ((relative % range) * 2 >= range) {
            granularity++;
        }
        return granularity;
    }

    public int linearizeXValue(int xValue) {
      return xValue;
    }

    /**
     * Inverse of getIndexForXValue: start 0, stop 1000, length 11 and index 1 give 0 + round(1000
     * / 10) = 100.
     */
    public long getXValueForIndex(int index) {
        long min = getTraceStartValue();
        return min + Math.round(((double) index * (double)(getTraceStopValue() - min)) /
                                (getTraceLength() - 1));
    }

    public long getXValueForIndex(int index, long start, long stop, int len){
        long min = start;
        return min + Math.round(((double) index * (double) (stop - min)) /
                                (len - 1));

    }

    /**
     * Returns a new negated copy; Integer.MIN_VALUE stays unchanged because its negation
     * overflows.
     */
    public static int[] inverted(int[] trace) {
        int[] retTrace = new int[trace.length];
        for (int i = 0; i < trace.length; i++) {
            retTrace[i] = -trace[i];
        }
        return retTrace;
    }

    public boolean isTraceInverted() {
        return traceInverted;
    }

    public void setTraceInverted(boolean traceInverted) {
        this.traceInverted = traceInverted;
    }

    /**
     * getSpan is halved with integer division, so start 0 and stop 5 give a center of 2.
     */
    public long getTraceCenterValue() {
        return getTraceStartValue() + getSpan() / 2;
    }

    public long getSpan() {
        return getTraceStopValue() - getTraceStartValue();
    }
}
