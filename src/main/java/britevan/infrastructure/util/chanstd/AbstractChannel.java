/*
 * Holds a possibly fractional channel number and its band segment, and turns them into a center
 * frequency: channel width times (number minus the segment's offset), plus a base frequency that
 * each subclass supplies. The convert methods build forward, reverse or neutral channels from the
 * same number and segment, so a channel can be re-labelled without recomputing anything.
 */
package britevan.infrastructure.util.chanstd;

import java.text.NumberFormat;

/**
 * A base class for many channel types.
 * 
 */
public abstract class AbstractChannel implements IChannel
{

    /**
     * One format is shared by every channel: it shows up to three fraction digits and no grouping
     * separators.
     */
    private static final NumberFormat channelFormat = NumberFormat.getInstance();
    static{
        channelFormat.setMaximumFractionDigits(3);
        channelFormat.setGroupingUsed(false);
    }
    private final double channelNumber ;

    private final BandSegment bandSegment;

    protected AbstractChannel(double channelNumber, BandSegment bandSegment){
        this.channelNumber = channelNumber;
        this.bandSegment = bandSegment;

    }
    public double getChannelNumber(){ return channelNumber; }
    protected String getChannelNumberString()
    {    
        return channelFormat.format(channelNumber);
    }
    
    public long getCenterFrequency() {
        // Example: width 50000, channel 25, offset 1, base 1930000000 gives 50000*24+1930000000 =
        // 1931200000. The cast to long drops any fraction that a fractional channel produces.
        return (long)(getBandWidth() * (channelNumber - bandSegment.getChannelOffset())
                + getBandBaseFrequency());
    }
    
    protected abstract long getBandBaseFrequency();
    
    private long getBandWidth(){ return bandSegment.getChannelBandWidth(); }
    public BandSegment getBandSegment() { return bandSegment; } 
    public IChannel convertToReverse(String revUnitLabel) {
        return new ChannelRev(channelNumber, bandSegment, revUnitLabel);
    }
    public IChannel convertToForward(String fwdUnitLabel) {
        return new ChannelFwd(channelNumber, bandSegment, fwdUnitLabel);
    }
    public IChannel convertToNeutral() {
        return new ChannelNeutral(channelNumber, bandSegment);
    }
}
