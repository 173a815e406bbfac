package britevan.infrastructure.peakSearch;

import britevan.infrastructure.analyzer.IndexToValueMapper;
import britevan.infrastructure.util.Arrays;
import britevan.infrastructure.util.Comparator;
import britevan.infrastructure.util.FastMath;

import java.util.Vector;

/**
 * Everest peak finder.
 */
public class EverestPeakFinder implements PeakFinder {

    private static final int MAX_PEAKS = 32;

    private int smoothingFilterWidth;
    private int minPeakHeight;

    private int traceStart;
    private int traceEnd;

    private final Vector peaks = new Vector();

    private int minValue, maxValue;

    private long[] peakXValues;

    private static class Peak {
        private final int peakIndex;
        private final int start;
        private final int end;

        public Peak(int peakIndex, int start, int end) {
            this.peakIndex = peakIndex;
            this.start = start;
            this.end = end;
        }
    }

    public EverestPeakFinder() {
        // Defaults: smoothing width 2, minimum peak height 7/256 of the trace's min-to-max span.
        this(2, 7);
    }

    public EverestPeakFinder(int smoothingFilterWidth, int minPeakHeight) {
        this.smoothingFilterWidth = smoothingFilterWidth;
        this.minPeakHeight = minPeakHeight;
    }

    @Override
    public void processTrace(int[] trace, int start, int length, IndexToValueMapper mapper) {
        boolean isFirstPeak = true;
        // Find min & max in trace range
        int[] minMax = getMinMax(trace, start, length);
        minValue = minMax[0];
        maxValue = minMax[1];
        // Store start/end for later
        traceStart = start;
        // traceEnd is inclusive.
        traceEnd = traceStart + length - 1;

        // Use windowed smoothing filter
        int[] smooth = new int[trace.length];
        FastMath.movingAverage(trace, start, smooth, start, length, smoothingFilterWidth);

        // Find peaks
        findPeaks(trace, smooth, traceStart, traceEnd);

        // Sort peaks by decreasing maxima and copy into array
        Peak[] peakArray = new Peak[peaks.size()];
        peaks.copyInto(peakArray);
        // peaks is instance state; it is emptied here so the next call starts with no peaks.
        peaks.removeAllElements();
        Arrays.sort(peakArray, new PeakComparator(trace));

        // Capping after the sort keeps the MAX_PEAKS highest peaks.
        int peakCount = Math.min(peakArray.length, MAX_PEAKS);
        peakXValues = new long[peakCount];
        for (int index = 0; index < peakCount; index++) {
            Peak peak = peakArray[index];
            // A trace index of the highest peak. It is not updated when no peak is found.
            if (isFirstPeak) {
                iFirstPeakIndex = peak.peakIndex;
                isFirstPeak = false;
            }
            peakXValues[index] = mapper.getXValueForIndex(peak.peakIndex);
        }
    }

    private static class PeakComparator implements Comparator {
        private final int[] trace;

        public PeakComparator(int[] trace) {
            this.trace = trace;
        }

        @Override
        public int compare(Object object1, Object object2) {
            Peak peak1 = (Peak) object1;
            Peak peak2 = (Peak) object2;
            // Higher trace value sorts first.
            return trace[peak2.peakIndex] - trace[peak1.peakIndex];
        }
    }

    private void findPeaks(int[] trace, int[] smoothedTrace, int start, int end) {

        // Need at least 2 locations to contain a peak (the peak
        // index can be either at start or end)
        if (end - start < 2) {
            return;
        }

        // Scan for highest peak in specified range
        Peak peak = scanForPeak(trace, smoothedTrace, start, end);

        // Without the duplicate check, a subrange that rediscovers a listed peak would recurse
        // again over the same ranges.
        if ((peak != null) && !peakExists(peak)) {
            // Add peak to list
            addPeak(peak);

            // Search from start of step range down to the nearest peak end
            // or beginning of trace
            findPeaks(trace, smoothedTrace, findFirstPeakEndBelow(peak.start), peak.start);

            // Search from end of step range up to the nearest peak start
            // or end of trace
            findPeaks(trace, smoothedTrace, peak.end, findFirstPeakStartAbove(peak.end));
        }
    }

    private boolean peakExists(Peak peak) {
        for (int index = 0; index < peaks.size(); index++) {
            if (((Peak) peaks.elementAt(index)).peakIndex == peak.peakIndex) {
                return true;
            }
        }
        return false;
    }

    private void addPeak(Peak peak) {
        peaks.addElement(peak);
    }

    private Peak scanForPeak(int[] trace, int[] smoothedTrace, int start, int end) {
        // Scan for highest point within range
        int iMax = -1;
        int valueMax = Integer.MIN_VALUE;
        for (int index = start; index <= end; index++) {
            // The strict comparison keeps the leftmost of equal maxima, hence the plateau
            // centering below.
            if ((trace[index] > valueMax) && localMaximum(index, trace)) {
                iMax = index;
                valueMax = trace[index];
            }
        }
        if (iMax < 0) return null;

        // Scanned peak may lie at start of plateau, so center if necessary
        int centroid = centerOnPlateau(iMax, trace);

        // Scan left from centroid until smooth trace rises above minimum (or start reached)
        int startPeak = start;
        int minSignalSeen = Integer.MAX_VALUE;
        for (int iLeft = centroid; iLeft >= start; iLeft--) {
            if (smoothedTrace[iLeft] < minSignalSeen) minSignalSeen = smoothedTrace[iLeft];
            // Edge is where the smoothed trace climbs more than minPeakHeight*(max-min)/256 above
            // its running minimum, i.e. past the valley. Example: height 7, span 512 gives 14. If
            // it never climbs, the range edge is used.
            if (smoothedTrace[iLeft] > (minSignalSeen + minPeakHeight * (maxValue - minValue) / 256)) {
                startPeak = iLeft;
                break;
            }
        }

        // Scan right from centroid until smooth trace rises above minimum (or end reached)
        int endPeak = end;
        minSignalSeen = Integer.MAX_VALUE;
        for (int iRight = centroid; iRight <= end; iRight++) {
            if (smoothedTrace[iRight] < minSignalSeen) minSignalSeen = smoothedTrace[iRight];
            if (smoothedTrace[iRight] > (minSignalSeen + minPeakHeight * (maxValue - minValue) / 256)) {
                endPeak = iRight;
                break;
            }
        }

        return new Peak(centroid, startPeak, endPeak);
    }

    /**
     * Returns the index of the middle of a flat-topped peak, computed from
     * the positions just outside both ends of the plateau.
     *
     * @param index index of peak in array.
     * @param trace trace data.
     * @return index of middle of flat-topped peaks
     */
    private int centerOnPlateau(int index, int[] trace) {
        int plateau = trace[index];
        int first = index;
        // Look for first index of the plateau
        while (first >= traceStart) {
            if (trace[first] != plateau) break;
            first--;
        }
        int last = index;
        // Look for last index of the plateau
        while (last <= traceEnd) {
            if (trace[last] != plateau) break;
            last++;
        }
        // first and last both end one step outside the plateau. Example: plateau 10..14 gives 9
        // and 15, centre 12.
        return first + (last - first) / 2;
    }

    /**
     * Checks a three-sample window starting one left of index, so at index 0 it covers 0..2. Ties
     * count as a maximum. It is clipped at 0 and traceEnd, not traceStart.
     */
    private boolean localMaximum(int index, int[] trace) {
        int value = trace[index];
        int start = index - 1;
        if (start < 0) start = 0;
        int end = start + 3;
        if (end > (traceEnd + 1)) end = traceEnd + 1;
        for (int searchIndex = start; searchIndex < end; searchIndex++) {
            if (trace[searchIndex] > value) return false;
        }
        return true;
    }

    /**
     * Nearest end of a listed peak strictly left of the index, else traceStart. Example: index 50
     * with ends 20 and 40 gives 40.
     */
    private int findFirstPeakEndBelow(int halfStepIndex) {
        int iLeast = halfStepIndex - traceStart;
        for (int index = 0; index < peaks.size(); index++) {
            int iDiff = halfStepIndex - ((Peak) peaks.elementAt(index)).end;
            if ((iDiff > 0) && (iDiff < iLeast)) iLeast = iDiff;
        }
        return halfStepIndex - iLeast;
    }

    /**
     * Nearest start of a listed peak strictly right of the index, else traceEnd.
     */
    private int findFirstPeakStartAbove(int halfStepIndex) {
        int iLeast = traceEnd - halfStepIndex;
        for (int index = 0; index < peaks.size(); index++) {
            int iDiff = ((Peak) peaks.elementAt(index)).start - halfStepIndex;
            if ((iDiff > 0) && (iDiff < iLeast)) iLeast = iDiff;
        }
        return halfStepIndex + iLeast;
    }

    private static int[] getMinMax(int[] values, int start, int length) {
        // An empty range returns MAX_VALUE as min and MIN_VALUE as max.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int index = start; index < (start + length); index++) {
            int i = values[index];
            if (i < min) {
                min = i;
            }
            if (i > max) {
                max = i;
            }
        }
        return new int[]{min, max};
    }

    @Override
    public int getNumPeaks() {
        // Only valid after processTrace has run.
        return peakXValues.length;
    }

    @Override
    public int getFirstPeakIndex() {
        return iFirstPeakIndex;
    }

    /**
     * Returns absolute XValue location of peak.
     * @param peak index of the peak of interest.
     * @return XValue of the specified peak.
     */
    @Override
    public long getPeakXValue(int peak) {
        return peakXValues[peak];
    }

    /**
     * Exact match only; the first matching peak wins, else -1.
     */
    public int getIndexForAbsoluteValue(long absoluteValue) {
        for (int peak = 0; peak < peakXValues.length; peak++) {
            if (peakXValues[peak] == absoluteValue) {
                return peak;
            }
        }
        return -1;
    }
    /**
     * @return a human readable type and parameterisation.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("Everest sm=").
                append(smoothingFilterWidth).
                append(" minPkH=").
                append(minPeakHeight);
        return result.toString();
    }

    /**
     * A trace index, not a peak number.
     */
    private int iFirstPeakIndex;
}
