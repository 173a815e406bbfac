package britevan.infrastructure.util;

/**
 *
 * This exception is raised when a <code>pass(timeout)</code> <code>Semaphore</code> blocks
 * waiting for its pass to be <code>release</code>'d, it times out. Functionally, it is easiest
 * to think of timeout as a fatal error caused by some unexpected conditions that should
 * be dealt with by an application-wide controlled-shutdown. However, there are cases
 * where one might want to catch this exception and then continue running rather than
 * performing and application-wide shutdown.
 *
 */
public class SemaphoreTimeoutException extends RuntimeException
{
    /**
     * Unchecked, so callers of pass(long) are not forced to catch it. The message includes the
     * timeout in milliseconds.
     */
    public SemaphoreTimeoutException(final String msg)
    {
        super(msg);
    }
}
