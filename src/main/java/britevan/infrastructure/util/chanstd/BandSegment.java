package britevan.infrastructure.util.chanstd;

/**
 * A description of a band segment
 *
 *
 */
public interface BandSegment
{

    /** Get the slice width of a channel for this band segment
     * @return the frequency of the width of a slice
     */
    public long getChannelBandWidth();

    /** Get the starting offset when calculating frequencies from channel numbers
     * ergo when there is no real channel 1 but the PCS channels should still start at
     * 1 (confusing??)
     * @return the starting offset value to subtract from channel number for earlier
     * channel numbers that may exist but are for a different 'Band'
     */
    public int getChannelOffset();

    /** Get the Portable Frequency base value
     * @return the Portable Frequency base value
     */
    public long getBandBaseFwdFrequency();

    /** Get the reverse Frequency base value
     * @return the reverse Frequency base value
     */
    public long getBandBaseRevFrequency();

    /** Get the starting channel number
     * @return the starting channel number for this band
     */
    public int getStartChannelNumber();

    /** Get the ending channel number
     * @return the ending channel number for this band
     */
    public int getEndChannelNumber();

    /** Get the starting frequency for this band
     * @return the equency value equivalent to starting channel number for this band
     */
    public long getStartFreqFwd();

    /** Get the ending frequency for this band
     * @return the equency value equivalent to ending channel number for this band
     */
    public long getEndFreqFwd();

    /** Whether the frequency lies in the forward or reverse range of this segment
     * @return true if the frequency is within this segment
     */
    public boolean isFrequencyInBandSegment(long freq);

    /**
     * True when the frequency lies in this segment's forward range. Band.isFrequencyFwdChannel
     * returns true if any segment says so, and the reverse range is not consulted. In
     * AbstractBandSegment the range runs from half a channel below the first centre to half a
     * channel above the last, inclusive.
     */
    public boolean isFrequencyFwdChannel(long freq);

    /** Get the channel number for the frequency provided.  determine from the fwd frequency
     * if possible else from the rev frequency
     * @param freq a frequency within factqual band
     * @return double channel number for the provided frequency
     */
    public double frequencyToChannel(long freq);

}
