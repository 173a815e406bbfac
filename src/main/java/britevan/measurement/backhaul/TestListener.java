/*
 * Callback a verification run uses to report that it finished or was stopped.
 */
package britevan.measurement.backhaul;

public interface TestListener {
	public void testsDone();
}
