package britevan.infrastructure.marker;

/**
 * This is a general listener that is interested in notifications happening to a marker.
 */
public interface MarkerListener
{

	/**
	 * Notifies the listeners that one of the marker's values has been changed
	 * (ie updated).
	 */
	public void markerUpdated();
}
