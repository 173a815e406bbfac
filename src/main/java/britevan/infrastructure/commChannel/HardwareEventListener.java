/*
 * Callback for when the hardware is reported to have failed.
 */
package britevan.infrastructure.commChannel;

public interface HardwareEventListener {
	void hardwareFailed();
}
