package britevan.infrastructure.util.chanstd;

/**
 * An exception that occurs when a Band cannot be located for some reason.
 *
 *
 */
public class BandNotFoundException extends Exception
{
	/**
	 * Checked exception thrown by Band.getBandByIndex for an index outside the band list.
	 */
	public BandNotFoundException(String message)
	{
		super(message);
	}
}
