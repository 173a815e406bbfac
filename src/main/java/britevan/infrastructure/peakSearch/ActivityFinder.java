package britevan.infrastructure.peakSearch;

import britevan.infrastructure.analyzer.IndexToValueMapper;

/**
 * Finds peak XValues in a processed memory trace.
 */
public interface ActivityFinder {

    /**
     * @param trace data to be processed.
     * @param start defines a range, containing the activity.
     * @param length defines a range, containing the activity.
     * @param mapper mapper for mapping between different value domains.
     */
    public abstract void processTrace(int[] trace, int start, int length, IndexToValueMapper mapper);

    /**
     * Number of peaks found by the last processTrace call.
     */
    public abstract int getNumPeaks();

    /**
     * The main peak; an implementation may take this as a trace index before processing and
     * convert it afterwards.
     */
    public abstract void setMaxPeakIndex(int index);
    public abstract int getMaxPeakIndex();

    /**
     * Returns the number of the peak whose XValue range covers the given value.
     */
    public abstract int findPeakIndex(long xValue);

    public abstract long getPeakXValue(int index);
}
