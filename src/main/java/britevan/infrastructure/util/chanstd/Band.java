/*
 * Describes one band as labels, formats and an array of segments, and maps channel numbers and
 * frequencies onto those segments. The constructor finds the lowest start channel and the highest
 * end channel across all segments. Default, max, next and previous channel logic all relies on
 * those two bounds. Lookups always build a forward channel first and convert it to reverse or
 * neutral. The static methods reach the shared band list in Bands by index. When the index is out
 * of range, they fall back to the US PCS band and log an error.
 */
package britevan.infrastructure.util.chanstd;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.measurement.acp.ACPFormat;
import britevan.measurement.channelScanner.ChannelScannerFormat;

/**
 * A description of a band implementation.
 *
 */
public final class Band {

    private static final Logger logger = LogManager.getLogger(Band.class);


    /**
     * Marks a default channel that was not set, and seeds the result in
     * convertFrequencyToChannelNumber.
     */
    private final static int INVALID_CHANNEL_NUMBER = -1;

	private final String strVal;

	/** the band abbreviation */
	private final String shortLabel;

	/** the mini-label - used when space is precious */
	private final String miniLabel;

	/** The array of band segments that compose this band instance */
	private final BandSegment[] bandSegments;

	/** the channel scanner format */
	private final ChannelScannerFormat channelScannerFormat;

    /** the ACP format */
    private final ACPFormat acpFormat;

	/** the value to subtract from a channel number when calculating
	 * the frequency */
	private final int channelOffset;

	/**
	 * Decided from the first segment only: true when its forward and reverse base frequencies are
	 * equal.
	 */
	private final boolean forwardAndReverseSameFrequencies;

	private final int defaultChannel;
    private final int minChannel;
    private final int maxChannel;

	private final int technologyType;

    private final String fwdUnitLabel;
    private final String revUnitLabel;

	Band(
			String strValue ,
			String shortLabel ,
			String miniLabel ,
			int channelOffset ,
			BandSegment[] bandSegments ,
			ChannelScannerFormat preferredChannelFormat ,
            ACPFormat acpFormat ,
			int defaultChannel ,
			int technologyValue )
    {
		this(strValue, shortLabel, miniLabel, channelOffset, bandSegments,
                preferredChannelFormat, acpFormat, defaultChannel,
                technologyValue, Text.Fwd, Text.Rev);
	}


    
    
    
	Band(
			String strValue ,
			String shortLabel ,
			String miniLabel ,
			int channelOffset ,
			BandSegment[] bandSegments ,
			ChannelScannerFormat preferredChannelFormat ,
            ACPFormat acpFormat ,
			int defaultChannel ,
			int technologyValue ,
            String iFwdUnitLabel ,
            String iRevUnitLabel )
    {

		this.strVal = strValue;
		this.channelOffset = channelOffset;
		this.shortLabel = shortLabel;
		this.miniLabel = miniLabel;
		this.bandSegments = bandSegments;
		this.channelScannerFormat = preferredChannelFormat;
		this.acpFormat = acpFormat;
		this.defaultChannel = defaultChannel;
		this.technologyType = technologyValue;
        this.fwdUnitLabel = iFwdUnitLabel;
        this.revUnitLabel = iRevUnitLabel;

		// A band needs at least one segment; an empty array makes this line throw
		// ArrayIndexOutOfBoundsException.
		BandSegment firstBandSegment = bandSegments[0];

		this.forwardAndReverseSameFrequencies =
            firstBandSegment.getBandBaseFwdFrequency() == firstBandSegment.getBandBaseRevFrequency();


		
        // Example: segments 1-300 and 400-600 give minChannel 1 and maxChannel 600. Channels
        // 301-399 still fall in no segment.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        BandSegment minBS = null;
        BandSegment maxBS = null;
		for(int i = 0; i < bandSegments.length; i++)
		{
			BandSegment rSeg = bandSegments[i];

			if(rSeg.getStartChannelNumber() < min)
			{
				min = rSeg.getStartChannelNumber();
				minBS = rSeg;
			}

			if(rSeg.getEndChannelNumber() > max)
			{
				max = rSeg.getEndChannelNumber();
				maxBS = rSeg;
			}
		}

		if(minBS == null) throw new RuntimeException("Can't happen! Must have a band segment! (no min)");
        if(maxBS == null) throw new RuntimeException("Can't happen! Must have a band segment! (no max)");
        
        this.minChannel = min;
        this.maxChannel = max;
	}

	public IChannel getDefaultChannel()
	{
		IChannel userChannel = null;
		try
		{
            // With no default set (-1), the lowest channel of the band is returned instead.
            if( defaultChannel != INVALID_CHANNEL_NUMBER ) {
                userChannel = getChannelFwdByChannelNumber( defaultChannel );
            } else {
                // at least return the minimum channel
                userChannel = getChannelFwdByChannelNumber( minChannel );
            }
		}
		catch(InvalidChannelException ice)
		{
			// Reached when the configured default lies outside every segment.
			throw new RuntimeException("Could not get default channel: " + defaultChannel);
		}

		return userChannel;
	}

	/** Retrieves the channel closest to the channel supplied. */
	public IChannel getClosestChannel(double channelNumber)
	{
		IChannel closestChannel = null;

		// Any real distance to a segment edge is below this start value, so the first edge checked
		// always replaces it.
		double smallestOffset = Integer.MAX_VALUE;

		int startChannel = 1;
		int closestSegment = 0;

        try 
        {
        	closestChannel = getChannelFwdByChannelNumber(channelNumber);
        } 
        catch (InvalidChannelException e)
		{
		    //not a valid channel, need to find the closest to it
        	double offset = 0;
            
            // Checks each segment's start and end edge; the strict < keeps the first edge found on
            // ties. Example: segments 1-300 and 400-600, channel 350: 300 and 400 are both 50
            // away, so 300 wins because it is checked first. startChannel ends up holding either
            // kind of edge.
            for(int i = 0; i < bandSegments.length; i++)
            {
                BandSegment bandSeg = bandSegments[i];
                
                int startChannelInSeg = bandSeg.getStartChannelNumber();
                offset = Math.abs(startChannelInSeg-channelNumber);
                if(offset < smallestOffset)
                {
                    smallestOffset = offset;
                    startChannel = startChannelInSeg;
                    closestSegment = i;
                }
                
                int endChannelInSeg = bandSeg.getEndChannelNumber();
                offset = Math.abs(endChannelInSeg-channelNumber);
                if(offset < smallestOffset)
                {
                    smallestOffset = offset;
                    startChannel = endChannelInSeg;
                    closestSegment = i;
                }
            }
			
			// The chosen number is an edge of segment closestSegment, so it lies in that segment's
			// range.
			closestChannel = findChannelFwdByChannelNumber(startChannel, closestSegment);
		}

		return closestChannel;
	}


    /**
     * Segments are searched in array order and the first one whose range holds the number wins.
     * Fractional numbers are accepted, and null means no segment contains it.
     */
    private IChannel findChannelFwdByChannelNumber(double channelNumber) {
        for (int i = 0; i < bandSegments.length; i++) {
			BandSegment rSegment = bandSegments[i];
	
			if ((channelNumber >= rSegment.getStartChannelNumber()) &&
				(channelNumber <= rSegment.getEndChannelNumber())) 
			{
				return new ChannelFwd(channelNumber, rSegment, fwdUnitLabel);
			}
		}
        return null;
    }

    /**
     * Checks only the segment at segIndex, returning null if the number is outside it.
     */
    private IChannel findChannelFwdByChannelNumber(double channelNumber,
            int segIndex) {
        BandSegment rSegment = bandSegments[segIndex]; 
        if ((channelNumber >= rSegment.getStartChannelNumber()) &&
        	(channelNumber <= rSegment.getEndChannelNumber())) 
        {
        	return new ChannelFwd(channelNumber, rSegment, fwdUnitLabel);
        }

        return null;
    }
    public IChannel getChannelFwdByChannelNumber(double channelNumber) throws InvalidChannelException {
        IChannel channel = findChannelFwdByChannelNumber(channelNumber);
        
        if(channel == null)
        {
            //Couldn't find it.
            throw new InvalidChannelException("Channel number " + channelNumber
                    + " not valid for " + this.toString());
        }
        
        return channel;
    }
    
    public IChannel getChannelRevByChannelNumber(double channelNumber) throws InvalidChannelException {
        // Reverse and neutral channels are built from the forward lookup, so they fail with the
        // same InvalidChannelException.
        return getChannelFwdByChannelNumber(channelNumber).
                                convertToReverse(getChannelRevUnitLabel());
    }
    
    public IChannel getChannelNeutralByChannelNumber(double channelNumber) throws InvalidChannelException {
        return getChannelFwdByChannelNumber(channelNumber).
                                convertToNeutral();
    }
    
    public final String getChannelFwdUnitLabel( ) { return fwdUnitLabel; }

    public final String getChannelRevUnitLabel( ) { return revUnitLabel; }
    
	/**
	 * The channel is truncated first, e.g. 299.5 becomes 299 and then steps to 300. At or past
	 * maxChannel it wraps to minChannel.
	 */
	public int getNextChannel(double channel)
	{
		int retValue = (int) channel;

        if( retValue >= maxChannel ) { return minChannel; }

		retValue++;
		if( findChannelFwdByChannelNumber(retValue) != null ) {
			return retValue;
		}

        // The next integer fell in a gap between segments, so jump to the smallest segment start
        // at or above it. Example: 300 steps to 301, which is invalid, so the result is 400.
        int min = Integer.MAX_VALUE;
		for(int i = 0; i < bandSegments.length; i++)
		{
			BandSegment rSeg = bandSegments[i];
            int chnNbr = rSeg.getStartChannelNumber();
			if((chnNbr >= retValue) &&
               (chnNbr < min) )
			{
				min = chnNbr;
			}
		}

		retValue = min;


		return(retValue);
	}

    public int getPrevChannel(double channel)
      {
        int retValue = (int) channel;

        // Wraps to maxChannel once the truncated channel is at or below minChannel.
        if( retValue <= minChannel ) { return maxChannel; }

        // A fractional channel such as 300.5 keeps its integer part (300) as its previous channel;
        // whole numbers step down by one.
        if( channel % 1. == 0 ) {
            retValue--;
        }

        if( findChannelFwdByChannelNumber(retValue) != null ) {
            return retValue;
        }

        // For a number in a gap, take the largest segment end at or below it. Example: 400 steps
        // to 399, which is invalid, so the result is 300.
        int max = Integer.MIN_VALUE;
        for(int i = 0; i < bandSegments.length; i++)
        {
            BandSegment rSeg = bandSegments[i];
            int chnNbr = rSeg.getEndChannelNumber();
            if((chnNbr <= retValue) &&
               (chnNbr > max))
            {
                max = chnNbr;
            }
        }

        retValue = max;

        return(retValue);
    }


	public IChannel getMaxChannel( ) {
        IChannel channel = null;
        
		try {
            channel = getChannelFwdByChannelNumber(maxChannel);
        } catch (InvalidChannelException ice) {
            // Wraps the lookup failure in an unchecked exception, as getDefaultChannel does.
            throw new RuntimeException("Could not get max channel: " + maxChannel);
        }

        return channel;
    }

	public BandSegment[] getBandSegments()
	{
		return this.bandSegments;
	}

	public final String toString() { return shortLabel; }

	public final String getMiniLabel() { return miniLabel; }

	public double convertFrequencyToChannelNumber(long frequency) throws InvalidFrequencyException {
	    
	    double channelValue = INVALID_CHANNEL_NUMBER;
	    // Every segment whose forward or reverse range holds the frequency is converted in turn.
	    // Example: base 1930000000, width 50000, offset 1 turns 1931200000 into 1200000/50000+1 =
	    // 25.0.
	    double channelValues[] = new double[bandSegments.length];

	    for(int i = 0; i < bandSegments.length; i++)
        {
	        BandSegment segment = bandSegments[i];
            
	        if( segment.isFrequencyInBandSegment(frequency) ) {
	            channelValue = segment.frequencyToChannel(frequency);
	            
                Double chan = new Double(channelValue);
                // A whole channel number is returned at once. Otherwise the loop goes on, and
                // channelValue keeps the value from the last segment that held the frequency.
                if( chan.intValue() == chan.floatValue() ) {
                    return channelValue;
                }
	        }
    	}
	    
	    //no exact match check each segment until one matches the desired frequency
	    for(int i = 0; i < bandSegments.length; i++)
        {
	        BandSegment segment = bandSegments[i];
    	    if (channelValue == INVALID_CHANNEL_NUMBER &&
    	        segment.isFrequencyInBandSegment(frequency)) {
    	        channelValue = segment.frequencyToChannel(frequency);
    	    }
    	}
	    
	    // Thrown when no segment's forward or reverse range holds the frequency.
	    if(channelValue == INVALID_CHANNEL_NUMBER) {
	        throw new InvalidFrequencyException("Frequency: "+frequency+" converted to bad channel number for band: "+this.toString());
	    }

	    return channelValue;
	}

	/**
	 * True as soon as any segment's forward range, widened by half a channel at each end, holds
	 * the frequency.
	 */
	public boolean isFrequencyFwdChannel(long frequency)
	{
		boolean retVal = false;

		for(int i=0; i<bandSegments.length; i++)
		{
			BandSegment segment = bandSegments[i];

			if( segment.isFrequencyFwdChannel(frequency) ) {
				return true;
			}
		}

		return retVal;
	}

	public static final int getNumBands()
	{
		return Bands.getBands().size();
	}

	public static Band[] getBands() {
		// Sizes a new array from the shared band list and copies the list into it.
		Band[] bands = new Band[Bands.getBands().size()];
        
	    Bands.getBands().copyInto(bands);
	    
	    return bands;
	}

	public static Band getBandByIndex(int index) throws BandNotFoundException
	{
		Band band = null;

		// Valid indexes are 0 to getNumBands()-1. getCurrentBand turns this exception into the
		// default band.
		if(index < 0 || index >= getNumBands())
		{
			throw new BandNotFoundException("Band with an index of " + index + " not found");
		}
		band = ((Band) Bands.getBands().elementAt(index));

		return band;
	}

	public static Band getCurrentBand(BandSelector bandSelector)
	{
		return getCurrentBand(bandSelector.getCurrentBandIndex());
	}

	public static Band getCurrentBand(int index)
	{
		Band curBand;

		try
		{
			curBand = getBandByIndex(index);
		}
		catch(BandNotFoundException b)
		{
			curBand = getDefaultBandAndLogError(b);
		}

		return curBand;
	}

	private static Band getDefaultBandAndLogError(Exception e) {
		logger.error("No channel standard available using default", e);	
		// The fallback band that every out-of-range index resolves to.
		return Bands.BAND_US_PCS;
	}

	public String getLongName() { return this.strVal; }

	public static long getCurrentBandChannelWidth(BandSelector bandSelector)
	{
		return getBandChannelWidth(bandSelector.getCurrentBandIndex());
	}

	public static long getBandChannelWidth(int index)
    {
		// An out-of-range index yields the fallback band's width, because getCurrentBand never
		// throws.
		Band band = getCurrentBand(index);
        BandSegment[] segments = band.getBandSegments();
        // Only the first segment's width is used, even when the band has several segments.
        long width = segments[0].getChannelBandWidth();
        return width;
	}

	public String getChannelScannerFormatLabel() {
		return channelScannerFormat.getLongLabel();
	}
    
    public ChannelScannerFormat getChannelScannerFormat() {
        return channelScannerFormat;
    }
    
    public ACPFormat getACPFormat() { return acpFormat; }
    
    public int getChannelOffset() { return channelOffset; }

	public boolean isForwardAndReverseSameFrequencies() { return(forwardAndReverseSameFrequencies); }

	public int getTechnologyType() { return (technologyType); }

    /**
     * Each segment's getStartFreqFwd adds back the half-width it stored, so this is the center of
     * the lowest forward channel, not the band edge.
     */
    public long getStartFwdFrequency() {
        long min = Long.MAX_VALUE;
        BandSegment minBS = null;

        for(int i = 0; i < bandSegments.length; i++)
        {
            BandSegment rSeg = bandSegments[i];

            if(rSeg.getStartFreqFwd() < min)
            {
                min = rSeg.getStartFreqFwd();
                minBS = rSeg;
            }
        }

        if(minBS == null) throw new RuntimeException("Can't happen! Must have a band segment! (no min)");
        
        return min;
    }
     
    /**
     * Each segment's getEndFreqFwd removes the half-width it stored, so this is the center of the
     * highest forward channel among all segments.
     */
    public long getEndFwdFrequency() {

        long max = Long.MIN_VALUE;
        BandSegment maxBS = null;

        for(int i = 0; i < bandSegments.length; i++)
        {
            BandSegment rSeg = bandSegments[i];

            if(rSeg.getEndFreqFwd() > max)
            {
                max = rSeg.getEndFreqFwd();
                maxBS = rSeg;
            }
        }
        
        if(maxBS == null) throw new RuntimeException("Can't happen! Must have a band segment! (no min)");
        
        return max;
    }
}
