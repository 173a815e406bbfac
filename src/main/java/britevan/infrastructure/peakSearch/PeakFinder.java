package britevan.infrastructure.peakSearch;

import britevan.infrastructure.analyzer.IndexToValueMapper;

/**
 * Finds peak XValues in a processed memory trace.
 */
public interface PeakFinder {

    /**
     * @param trace data to be processed.
     * @param start defines a range, containing the activity.
     * @param length defines a range, containing the activity.
     * @param mapper mapper for mapping between different value domains.
     */
    public abstract void processTrace(int[] trace, int start, int length, IndexToValueMapper mapper);

    public abstract int getNumPeaks();

    /**
     * A trace index of the highest peak, unlike the peak numbers taken by the other methods.
     */
    public abstract int getFirstPeakIndex();

    /**
     * Peak number whose XValue equals the value exactly, or -1.
     */
    public abstract int getIndexForAbsoluteValue(long absoluteValue);
    public abstract long getPeakXValue(int peak);
}
