package britevan.infrastructure.util;

/**
 * Converts a value from one measurement unit to another,
 * e.g. cm to feet or cm to meters.
 */
public interface Conversion
{
	/**
	 * Maps a value in one unit to the same quantity in another.
	 */
	long convert(long value);
	
}
