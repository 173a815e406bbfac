package britevan.infrastructure.analyzer;

/**
 * Interface to connect the BasicBarChart to the BasicBarChartModel. Used to add an optional
 * limits mask to paint in the barchart.
 */
public interface BasicBarChartLimitsMask {
    /**
     * Is a limits mask active in this chart?
     */
    public boolean isMaskEnabled();
    /**
     * Low limit value
     */
    public int getLowLimit(int index);
    /**
     * High limit value
     */
    public int getHighLimit(int index);

    // Used to indicate no low limit is supposed to be drawn
    public static final int NO_LIMIT = Integer.MIN_VALUE;

    }
