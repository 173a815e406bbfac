package britevan.infrastructure.measurement;

/**
 *	This interface defines a listener interface for being messaged with
 *	updated data for a measurement.
 */
public interface MeasurementListener 
{

	/**
	 * Called on whatever thread runs fireMeasurementReceived, after the reader has released its
	 * listener lock.
	 */
	public void measurementReceived(Measurement measurement);

}
