package britevan.infrastructure.util;

/**
 * Receives log messages through publish().
 */
public interface Handler {
	
	/** 
	 * @param message the message to publish
	 */
	public void publish(String message);
}
