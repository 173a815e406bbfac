/*
 * Callback through which components report a status text line.
 */
package britevan.infrastructure.mainScreens;

public interface StatusHandler {
    public void setStatus(String text);
}
