package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.util.Text;

/**
 * This class represents a piece of a band (which in turn is made up of 1
 * or more BandSegments).
 * 
 *  
 */
public class AbstractBandSegment implements BandSegment {

	private final long bandBaseFwdFrequency;

	private final long bandBaseRevFrequency;

	private final long channelBandWidth;

	private final int startChannelNumber;

	private final int endChannelNumber;

	private final int channelOffset;

	/**
	 * Band edges, not channel centres: each start is the first channel's centre minus half a
	 * channel width, and each end is the last channel's centre plus half. getStartFreqFwd and
	 * getEndFreqFwd undo this to report centres.
	 */
	private final long startFrequencyFwd;

	private final long endFrequencyFwd;

	private final long startFrequencyRev;

	private final long endFrequencyRev;

	/** Construct a new Band Segment Object. 
	 * Uses Text.Fwd and Text.Rev as labels for the forward and reverse freqs.*/
    protected AbstractBandSegment(	long rBandBaseFwdFrequency,
						long rBandBaseRevFrequency,
						long bandChannelWidth,
						int startChannNumber,
						int endChannelNumber,
						int channelOffset)
    {
        this(rBandBaseFwdFrequency, rBandBaseRevFrequency, bandChannelWidth,
                startChannNumber, endChannelNumber, channelOffset, Text.Fwd, Text.Rev);
    }
    
	/** Construct a new Band Segment Object 
	 * @param rBandBaseFwdFrequency the portable side base frequency for this license
	 * @param bandChannelWidth the slice width for this license
	 * @param startChannNumber the lowest channel number for this license
	 * @param endChannelNumber the highest channel number for this license
	 * @param channelOffset the value subtracted from a channel number when calculating its frequency
	 * @param rBandBaseRevFrequency the cellular side  base frequency for this license
	 */
	protected AbstractBandSegment(	long rBandBaseFwdFrequency,
						long rBandBaseRevFrequency,
						long bandChannelWidth,
						int startChannNumber,
						int endChannelNumber,
						int channelOffset,
                        String fwdUnitLabel,
                        String revUnitLabel)
	{
		// These assignments must stay ahead of the channel constructions below. Those channels are
		// handed this partly built segment and derive centre frequencies from its settings.
		this.bandBaseFwdFrequency = rBandBaseFwdFrequency;
		this.bandBaseRevFrequency = rBandBaseRevFrequency;
		this.channelBandWidth = bandChannelWidth;
		this.startChannelNumber = startChannNumber;
		this.endChannelNumber = endChannelNumber;
		this.channelOffset = channelOffset;

        // Integer division, so an odd width loses half a unit. Example: width 30000 gives 15000,
        // so a first-channel centre of 1000000 gives a forward start edge of 985000.
        long slewFrequency = getChannelBandWidth()/2;

        startFrequencyFwd = new ChannelFwd(startChannNumber, this,
                fwdUnitLabel).getCenterFrequency() - slewFrequency;

		this.endFrequencyFwd = new ChannelFwd(endChannelNumber, this,
                fwdUnitLabel).getCenterFrequency() + slewFrequency;

		this.startFrequencyRev = new ChannelRev(startChannNumber, this,
                revUnitLabel).getCenterFrequency() - slewFrequency;

		this.endFrequencyRev =new ChannelRev(endChannelNumber, this,
                revUnitLabel).getCenterFrequency() + slewFrequency;
	}

	/** Get the Portable Frequency base value 
     * @return the Portable Frequency base value
	 */
	public long getBandBaseFwdFrequency( ) {return this.bandBaseFwdFrequency;}
    /** Get the reverse Frequency base value 
     * @return the reverse Frequency base value
     */
    public long getBandBaseRevFrequency( ) {return this.bandBaseRevFrequency;}

	/** Get the starting channel number 
	 * @return the starting channel number for this band segment
	 */
	public int getStartChannelNumber() { return this.startChannelNumber; }
	
    /** Get the ending channel number 
     * @return the ending channel number for this band segment
     */
	public int getEndChannelNumber() {return this.endChannelNumber; }
	
    /** Get the starting frequency for this band segment
     * @return the equency value equivalent to starting channel number for this band segment
     */
	public long getStartFreqFwd() { return this.startFrequencyFwd + (getChannelBandWidth()/2); }
	
    /** Get the ending frequency for this band segment
     * @return the equency value equivalent to ending channel number for this band segment
     */
	public long getEndFreqFwd() { return this.endFrequencyFwd - (getChannelBandWidth()/2); }

	/** Get the channel number  that the provided frequency falls within,
	 * using the forward range if it contains the frequency, else the reverse range.
	 * @param freq a frequency within factqual BandSegment
	 * @return double channel number for the provided frequency 
	 */
	public double frequencyToChannel(long freq) {
		double channelValue = -1;

		// The forward range is tried first, so when both ranges contain the frequency (equal base
		// frequencies) the forward base is used. Bounds are inclusive and reach half a channel
		// past the end centres, so the result can be fractional. Example: base 1000000, width
		// 30000, offset 0 and frequency 1045000 give channel 1.5.
		if ((freq <= endFrequencyFwd) &&
			(freq >= startFrequencyFwd))
		{
			channelValue = ((double)freq - getBandBaseFwdFrequency()) / (double)getChannelBandWidth() + (double)getChannelOffset();
		}
		else if ((freq <= endFrequencyRev) &&
				 (freq >= startFrequencyRev))
		{
			channelValue = ((double)freq - getBandBaseRevFrequency()) / (double)getChannelBandWidth() + (double)getChannelOffset();
		}
		else
		{
			// Anything outside both ranges is rejected here rather than returned as -1, so callers
			// test isFrequencyInBandSegment first.
			throw new IllegalArgumentException("Invalid frequency for this License: "+freq);
		}

		return channelValue;
	}

	/** Get the slice width of a channel for this band segment
	 * @return the frequency of the width of a slice
	 */
	public long getChannelBandWidth(){return this.channelBandWidth;}

	/** Get the starting offset when calculating frequencies from channel numbers 
	 * ergo when there is no real channel 1 but the PCS channels should still start at 
	 * 1 (confusing??)
	 * @return the starting offset value to subtract from channel number for earlier
	 * channel numbers that may exist but are for a different 'Band'
	 */
	public int getChannelOffset() { return this.channelOffset; }

    /**
     * True if the frequency lies within either range, edges included. These are the same bounds
     * frequencyToChannel uses, so a true result means that call will not throw.
     */
    public boolean isFrequencyInBandSegment(long freq) {

        boolean isInFwd = (freq >= this.startFrequencyFwd) && (freq <= this.endFrequencyFwd);

        boolean isInRev = (freq >= this.startFrequencyRev) && (freq <= this.endFrequencyRev);

        return isInFwd || isInRev;
    }

    /**
     * Forward range only, edges included.
     */
    public boolean isFrequencyFwdChannel(long freq){
        return (freq >= this.startFrequencyFwd) && (freq <= this.endFrequencyFwd);
    }
}
