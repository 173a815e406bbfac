package britevan.infrastructure.util;

import java.io.IOException;

public class SyslogHandler implements Handler
{
    /**
     * Blocks until the logger command exits, once for every message.
     */
    public void publish(final String logMessage)
    {
        try
        {
            // The message is passed as a single argument so it is never interpreted as options or commands
            final Process process = Runtime.getRuntime().exec(new String[]{"logger", "--", logMessage});
            try
            {
                process.waitFor();
            }
            finally
            {
                // Closes all three process pipes so their handles are released after each message.
                closeQuietly(process);
            }
        }
        catch (final IOException e)
        {
            // a failure to publish cannot itself be logged
        }
        catch (final InterruptedException e)
        {
            // Restores the interrupt flag cleared by InterruptedException, so callers can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(final Process process)
    {
        try
        {
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        }
        catch (final IOException e)
        {
            // ignore
        }
    }
}
