package britevan.measurement.channelScanner;

import britevan.infrastructure.valueobject.IntegerValue;

/*
 * Holds information about a particular format for
 * a channel scanner format.
 */
public class ChannelScannerFormat extends IntegerValue
{
    /** bandwidth in Hz. */
    private final int bandwidth;
    
    /** time interval in microseconds.*/
    private final int timeInterval;
    
    /** Creates the specified channel scanner format.
     * @param label short display label
     * @param longLabel long display label
     * @param bandwidth bandwidth in Hz.
     * @param timeInterval time interval in microseconds
     * @param valueObject integer value to send to probe/module
     */
    public ChannelScannerFormat(final String label, final String longLabel,
        final int bandwidth, final int timeInterval, final int valueObject)
    {
        // The value sent to the probe is set by ChannelScannerFormats from the format's position
        // among the parsed lines, so reordering the data file changes the value of every format
        // after the moved line.
        super(label, longLabel, valueObject);
        this.bandwidth = bandwidth;
        this.timeInterval = timeInterval;
    }


    /**  Returns the bandwidth.
     * @return bandwidth
     */
    public int getBandwidth()
    {
        return bandwidth;
    }

    /** Returns in the time interval.
     * @return time interval
     */
    public int getTimeInterval()
    {
        return timeInterval;
    }
    
    /* (non-Javadoc)
     * @see britevan.infrastructure.valueobject.IntegerValue#toString()
     */
    public String toString()
    {
        // Output fields in order: short label, long label, bandwidth, time interval, then the
        // value object.
        return (getLabel() + " " + getLongLabel() + ", " + bandwidth + ", " +
            timeInterval + ", " + getValueObject().toString());
    }
}
