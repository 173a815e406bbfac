package britevan.infrastructure.util;

/**
 * Shared measurement conversions: cm to feet, cm to meters and the
 * identity conversion.
 */
public class Conversions
{
	/** Conversion from cm to ft. */  
	private static final Conversion cmToFtConversion = new MulDivConversion( 100, 3048, 1000 );
	/** Conversion from cm to meters. */
	private static final Conversion cmToMConversion = new MulDivConversion( 1, 1, 10 );
	/** Identity conversion object used for when we want to have a 'null' conversion. */  
	private static final Conversion identityConversion = new Conversion()
		{
	    	// Returns its argument unchanged, for callers that need a Conversion but no change of
	    	// unit.
	    	public long convert(long value){return value;}
		}; 
	
	public static Conversion cmToFt()
	{
		// Each call returns the same shared instance.
		return cmToFtConversion;
	}

	public static Conversion cmToM()
	{
		return cmToMConversion;
	}

	public static Conversion identity()
	{
    	return identityConversion;
	}
}
