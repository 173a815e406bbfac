package britevan.infrastructure.analyzer;

/**
 * the segment definition for a spectral emissions mask
 */
public class SemSegment
{
	// absolute level value segment type
	public final static int		SEGMENT_TYPE_ABSOLUTE = 0;
	
	// relative level value segment type
	public final static int		SEGMENT_TYPE_RELATIVE = 1;
	
	// reference level segment type
	public final static int		SEGMENT_TYPE_REFERENCE = 2;
	
	/**
	 * Stays false until setPassed is called.
	 */
	private boolean		passed; 	// pass/fail result of the segment
	/**
	 * Frequencies are kHz offsets and may be negative, as in SemMaskWCDMA.
	 */
	private long		startFreqKHz;	// segment start frequency in kHz
	private long		stopFreqKHz;	// segment stop frequency in kHz
	/**
	 * Holds one of the SEGMENT_TYPE_ constants; setType does not check the range.
	 */
	private int			segmentType; 	// segment type for limit values, 0 - absolute, 1 - relative, 2 - reference
	private long		startLowerLimit;	// segment start lower limit
	private long		stopLowerLimit;	// segment stop lower limit
	private long		startUpperLimit;	// segment start upper limit
	private long		stopUpperLimit;	// segment stop upper limit
	
	/**
	 * Returns kHz, the same value given to setStartFreqKHz.
	 */
	public long getStartFreq ()
	{
		return (startFreqKHz);
	}
	
	public long getStopFreq ()
	{
		return (stopFreqKHz);
	}
	
	public int getType ()
	{
		return (segmentType);
	}
	
	/**
	 * Limits are stored as given; different start and stop values make a sloped segment.
	 */
	public long getStartUpperLimit ()
	{
		return (startUpperLimit);
	}
	
	public long getStopUpperLimit ()
	{
		return (stopUpperLimit);
	}
	
	public boolean getPassed ()
	{
		return (passed);
	}
	
	public void setStartFreqKHz (long start)
	{
		startFreqKHz = start;
	}
	
	public void setStopFreqKHz(long stop)
	{
		stopFreqKHz = stop;
	}
	
	public void setType (int type)
	{
		segmentType = type;
	}
	
	public void setStartUpperLimit (long limit)
	{
		startUpperLimit = limit;
	}
	
	public void setStopUpperLimit (long limit)
	{
		stopUpperLimit = limit;
	}
	
	public void setPassed (boolean pass)
	{
		passed = pass;
	}

}
