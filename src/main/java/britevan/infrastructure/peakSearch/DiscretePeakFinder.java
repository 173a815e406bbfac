/*
 * Picks up to maxPeaks indices from trace[start, start+length) in order of decreasing value, each
 * step taking the largest unchosen value not above the previous pick, then maps them to x-values.
 * The x-values are then read by position or searched by value, and getFirstPeakIndex gives the
 * trace index of the highest entry.
 */
package britevan.infrastructure.peakSearch;

import britevan.infrastructure.analyzer.IndexToValueMapper;

public class DiscretePeakFinder implements PeakFinder {

    protected final int maxPeaks;
    protected long[] peakXValues;
    protected int peakCount;
    private int iFirstPeakIndex;

    public DiscretePeakFinder(int maxPeaks) {
        this.maxPeaks = maxPeaks;
    }

    @Override
    public void processTrace(int[] trace, int start, int length, IndexToValueMapper mapper) {
        // iFirstPeakIndex keeps its previous value when the range is empty, as no pick is made.
        boolean isFirstPeak = true;
        peakCount = 0;
        int[] peakIndices = new int[maxPeaks];
        // Starting at Integer.MAX_VALUE lets the first search accept any value.
        int lastPeakValue = Integer.MAX_VALUE;
        // Example: trace 3, 7, 7, 1 with maxPeaks 3 picks indices 1, 2, 0; equal values go in
        // index order because only a strictly larger value replaces the current best.
        while (peakCount < maxPeaks) {
            int peakIndex = findNextValueNotGreaterThan(lastPeakValue, peakIndices, trace, start, length);
            // -1 means every index in the range is already chosen.
            if (peakIndex < 0) break;
            if (isFirstPeak) {
                iFirstPeakIndex = peakIndex;
                isFirstPeak = false;
            }
            peakIndices[peakCount++] = peakIndex;
            lastPeakValue = trace[peakIndex];
        }
        peakXValues = new long[peakCount];
        for (int peak = 0; peak < peakCount; peak++) {
            int peakIndex = peakIndices[peak];
            peakXValues[peak] = mapper.getXValueForIndex(peakIndex);
        }
    }

    public int getFirstPeakIndex() {
        return iFirstPeakIndex;
    }

    private int findNextValueNotGreaterThan(int value, int[] occupied, int[] trace, int start, int length) {
        int result = 0;
        int iResult = -1;
        for (int index = start; index < start + length; index++) {
            int i = trace[index];
            if (i <= value) {
                // The iResult == -1 test lets the first candidate win even when negative, since
                // result starts at 0.
                if (iResult == -1 || (i > result)) {
                    boolean bUnoccupied = true;
                    // Linear check against the peakCount indices chosen so far.
                    for (int peak = 0; peak < peakCount; peak++) {
                        if (index == occupied[peak]) {
                            bUnoccupied = false;
                            break;
                        }
                    }
                    if (bUnoccupied) {
                        result = i;
                        iResult = index;
                    }
                }
            }
        }
        return iResult;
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
     * Returns the first peak whose x-value equals the argument, or -1 if none does.
     */
    public int getIndexForAbsoluteValue(long absoluteValue) {
        for (int peak = 0; peak < peakXValues.length; peak++) {
            if (peakXValues[peak] == absoluteValue) {
                return peak;
            }
        }
        return -1;
    }

}
