/*
 * Turns a channel scanner format into three list-cell columns: its long label, its bandwidth (Hz)
 * shown through the frequency formatting strategy, and its time interval in microseconds marked
 * "us".
 */
package britevan.measurement.channelScanner;

import britevan.infrastructure.strategies.FrequencyStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;

/**
 * ChannelScannerFormatCellRenderer - renderer for channel scanner format names.
 */

public class ChannelScannerFormatCellRenderer extends DefaultEListCellRenderer
{
    /** Frequency conversion strategy. */
    private final NumberFieldStrategy frequencyStrategy;
    
    /** Creates an instance. */
    public ChannelScannerFormatCellRenderer()
    {
        // These three widths line up with the three strings that columnValues returns.
        super(new int[]{60, 20, 20});
        this.frequencyStrategy = new FrequencyStrategy();
    }

    /* (non-Javadoc)
     * @see britevan.infrastructure.widgets.DefaultEListCellRenderer#columnValues(java.lang.Object)
     */
    protected String[] columnValues(Object value)
    {
        // Each list value must be a ChannelScannerFormat, or this cast throws ClassCastException.
        ChannelScannerFormat format = (ChannelScannerFormat) value;
        return new String[] {
            format.getLongLabel(),
            frequencyStrategy.format(format.getBandwidth()),
            format.getTimeInterval() + " us"
        };
    }
}
