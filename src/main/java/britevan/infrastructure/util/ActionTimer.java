package britevan.infrastructure.util;

import java.awt.event.ActionListener;

/**
 * Calls an ActionListener repeatedly, every <tt>period</tt> milliseconds, on
 * its own thread until stop() is called.  With a fixed rate the period is
 * counted from the start of each call, otherwise from its end.
 */
public class ActionTimer {
	private static final Logger logger = LogManager.getLogger(ActionTimer.class);

    private final ActionListener action;
    private final long period;
    private final boolean fixedRate;
    private long nextTrigger;
    private Runner runner;
    private final Object lock = new Object();


	public ActionTimer(ActionListener action, long rate) {
		this(action, rate, true);
	}

	public ActionTimer(ActionListener action, long rate, boolean fixedRate) {
		this.action = action;
		this.period = rate;
		this.fixedRate = fixedRate;
        // The thread starts here, so the first call can happen before the caller gets the timer
        // back.
        runner = new Runner( this );
        runner.start();
	}

    public void stop() {
		if (logger.isDebugEnabled()) logger.debug( "stop()" );
        synchronized( lock ) {
            runner = null;
            lock.notifyAll();
        }
    }

    public boolean isRunning() {
        synchronized( lock ) {
            return (runner != null);
        }
    }

    private static class Runner extends Thread {
        private final ActionTimer owner;

        private Runner(ActionTimer owner) {
            this.owner = owner;
        }

        public void run() {
			if (logger.isDebugEnabled()) logger.debug( "Started." );
            // Setting the first trigger to now makes the first call happen at once, without
            // waiting a period.
            owner.nextTrigger = System.currentTimeMillis();

            try {
                long waitTime;
                while (true) {
                    synchronized (owner.lock) {
                        // stop() clears runner under the same lock, so the loop ends at the next
                        // check, after any running action has returned.
                        if (owner.runner == null) break;
                        waitTime = owner.nextTrigger - System.currentTimeMillis();
                        // stop() wakes this wait early; waitTime stays positive, so no action runs
                        // and the loop checks runner again.
                        if (waitTime > 0) owner.lock.wait( waitTime );
                    }
                    if (waitTime <= 0) {
						if (owner.fixedRate) owner.nextTrigger = System.currentTimeMillis() + owner.period;
                        // with a fixed rate the next trigger was set before the
                        // action runs, otherwise it is set after it returns:
                        owner.action.actionPerformed( null );
						if (!owner.fixedRate) owner.nextTrigger = System.currentTimeMillis() + owner.period;
                    }
                }
            } catch (InterruptedException ignore) {
				if (logger.isDebugEnabled()) logger.debug( "Done." );
            }
        }
    }
}
