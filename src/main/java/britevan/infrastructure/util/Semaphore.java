package britevan.infrastructure.util;

/**
 * A Semaphore is one-way queue that supports releasing objects and passing through them.
 * A call to release() increments the Semaphore's queue by one; a call to pass() decrements
 * the queue by one and, consequently, waits (block) until the queue has an item to pass through.
 */
public class Semaphore
{
    private int value;

    public Semaphore()
{
	}

    public Semaphore(final int value)
    {
        this.value = value;
    }

    public synchronized void release()
    {
        ++value;
        // Wakes a single waiter, because one release permits exactly one pass.
        notify();
    }

    public synchronized void pass()
    {
        try
        {
            // A loop rather than an if, because wait can return spuriously, or another thread may
            // take the count first.
            while (value == 0)
            {
                wait();
            }
        }
        catch (final InterruptedException ie)
        {
            // The count is left unchanged. wait clears the interrupt flag when it throws.
            throw new RuntimeException("Interrupted exception: " + ie);
        }

        --value;
    }


    /**
     *
     * Functions as a normal <code>Semaphore</code> would except that a non-zero
     * timeout interval can be specified. Depending time-out interval, this method offers
     * the opportunity to:
     * <ol>
     *   <li> <em>Recover</em> from a blocking <code>pass()</code> due to some kind
     *   of malformed logic that has resulted in too few calls to <code>release()</code>.
     *   <li> <em>Signal</em> to the invoking code that such a malformed logic error has
     *   occurred.
     * </ol>
     * <br><br>
     *
     * @param timeOutInMilliseconds blocking time out
     * @throws SemaphoreTimeoutException if the calling thread was blocked longer
     *         than <code>timeOutInMilliseconds</code>
     */
    public synchronized void pass(final long timeOutInMilliseconds) throws SemaphoreTimeoutException
    {
        // The deadline is absolute, so each wakeup waits only for the remaining time. With a 500
        // ms timeout and a wakeup after 200 ms, the next wait is about 300 ms.
        final long finishMillis = System.currentTimeMillis() + timeOutInMilliseconds;
        long timeLeftInMillis = timeOutInMilliseconds;

        try
        {
            while ((value == 0) && (timeLeftInMillis > 0))
            {
                wait(timeLeftInMillis);
                timeLeftInMillis = finishMillis - System.currentTimeMillis();
            }
        }
        catch (final InterruptedException ie)
        {
            throw new RuntimeException("Interrupted exception: " + ie);
        }

        if (value > 0)
        {
            --value;
        }
        else
        {
            throw new SemaphoreTimeoutException("Semaphore timed out (" + timeOutInMilliseconds + "ms)");
        }
    }

    public synchronized void clear()
    {
        // Drops pending releases. Threads already waiting stay blocked until the next release.
        value = 0;
    }

    public String toString()
    {
        return "Semaphore(value=" + value + ")";
    }
}
