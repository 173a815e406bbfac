/*
 * Reports whether one status input is on; each LED reads one.
 */
package britevan.measurement.backhaul;

interface StatusProvider
{
	boolean isEnabled();
}
