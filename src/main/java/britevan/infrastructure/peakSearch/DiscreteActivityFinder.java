/*
 * Treats every positive trace entry as a peak, in index order, maps those trace indices to
 * x-values, and answers which peak's x-range holds a given x-value. setMaxPeakIndex takes a trace
 * index before processTrace, and processTrace turns it into that peak's ordinal.
 */
package britevan.infrastructure.peakSearch;

import britevan.infrastructure.analyzer.IndexToValueMapper;

public class DiscreteActivityFinder implements ActivityFinder {

    /**
     * Holds a trace index until processTrace meets a positive entry there, then that peak's
     * ordinal; otherwise it is left unchanged.
     */
    int iMaxPeakIndex;
    private final int maxPeaks;
    private long[] peakXValues;
    private int peakCount;

    public DiscreteActivityFinder(int maxPeaks) {
        this.maxPeaks = maxPeaks;
    }

    /**
     * The range arguments are ignored; the whole trace is scanned.
     */
    @Override
    public void processTrace(int[] trace, int start, int length, IndexToValueMapper mapper) {
        processTrace(trace, mapper);
    }

    public void processTrace(int[] trace, IndexToValueMapper mapper) {
        peakCount = 0;
        // Sized by maxPeaks, so the trace may hold at most that many positive entries.
        int[] peakIndices = new int[maxPeaks];
        for (int index = 0; index < trace.length; index++) {
            if (trace[index] > 0) {
                // Example: field 5 with positives at 2 and 5 becomes 1; it cannot match again,
                // since peakCount never exceeds index.
                if (index == iMaxPeakIndex) {
                    this.iMaxPeakIndex = peakCount;
                }
                peakIndices[peakCount++] = index;
            }
        }
        peakXValues = new long[peakCount];
        for (int peak = 0; peak < peakCount; peak++) {
            int peakIndex = peakIndices[peak];
            peakXValues[peak] = mapper.getXValueForIndex(peakIndex);
        }
    }

    @Override
    public void setMaxPeakIndex(int iPeakIndex) {
        this.iMaxPeakIndex = iPeakIndex;
    }
    @Override
    public int getMaxPeakIndex() {
        return iMaxPeakIndex;
    }
    @Override
    public int getNumPeaks() {
        return peakCount;
    }
    @Override
    public long getPeakXValue(int peak) {
        return peakXValues[peak];
    }

    /**
     * Assuming ascending x-values, returns p with x[p] <= value < x[p+1], the last peak at or past
     * its x-value, else 0. Example: x-values 10, 20, 30 give 1 for 25, 2 for 35, 0 for 5.
     */
    @Override
    public int findPeakIndex(long frameIndexInSet) {
        int iPeak = 0;
        int lastPeak = peakCount - 1;
        for (int peak = 0; peak < lastPeak; peak++) {
            if (frameIndexInSet >= peakXValues[peak]) {
                if (frameIndexInSet < peakXValues[peak + 1]) {
                    iPeak = peak;
                    break;
                }
            }
        }
        if (lastPeak >= 0 && frameIndexInSet >= peakXValues[lastPeak]) iPeak = lastPeak;
        return iPeak;
    }
}
