/*
 * Log handler that prints each message as one line to standard output.
 */
package britevan.infrastructure.util;

public class SystemOutHandler implements Handler
{
    public void publish(final String logMessage)
    {
        System.out.println(logMessage);
    }
}
