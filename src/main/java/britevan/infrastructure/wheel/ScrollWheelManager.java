/*
 * Collects raw wheel turns from device subclasses and turns them into listener events.
 * processWheelTurn feeds rotation into a consolidator, and a daemon generator thread checks it
 * with a 100 ms sleep between checks. Each check queues a moved event on the GUI event thread when
 * rotations are pending, or a completion event once the wheel is quiet. The consolidator, move
 * flag and accelerator are static and shared by every manager, while each manager keeps its own
 * listeners, generator thread and pending-event count.
 */
package britevan.infrastructure.wheel;

import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

/**
 * An abstract class that allows clients to listen for scroll wheel events.
 * This object also consolidates rotation events that are particularly
 * close in time together and provides some default acceleration.<p>
 */
public abstract class ScrollWheelManager {

    //-------------------------------------------------------------------------
    private static final int WHEEL_MOVE_COMPLETE_DELAY = 450;
    /**
     * Milliseconds past the initial time after which an idle consolidator is dropped by reset().
     */
    private static final int WHEEL_MOVE_RESET_DELAY = 3500;
    private final long EVENT_GENERATION_FREQUENCY = 100L;

    //-------------------------------------------------------------------------
    private static final Logger logger = LogManager.getLogger(ScrollWheelManager.class);
    /**
     * Constructing a manager does not fill this slot, so instance() returns null until
     * registerInstance is called.
     */
    private static ScrollWheelManager instance;
    /**
     * Null when no move is being gathered. The first non-zero turn creates it, and reset() and
     * every constructor clear it.
     */
    private static WheelRotationConsolidator consolidator;
    /**
     * True from the first turn of a move until the completion event is queued or reset() runs.
     */
    private static boolean wheelMoveInProcess = false;
    private static WheelAccelerator accelerator;
    private WheelEventGenerator consolidationThread;
    /**
     * Counts fired moved events whose completion runnable is queued but has not yet run.
     * checkForReadyWheelEvent produces nothing while this exceeds 1.
     */
    private int firedEventsInProcess;

    /**
     * Copy-on-write array: add and remove build a new array, so a dispatch loop keeps its own
     * snapshot even if a listener changes the list.
     */
    private ScrollWheelListener[] listeners = new ScrollWheelListener[0];

    //-------------------------------------------------------------------------
    static {
        deregisterInstance();
    }

    //-----------------------------------------------------------------------------
    /**
     * Construct the object.
     */
    public ScrollWheelManager () {
        firedEventsInProcess = 0;
        consolidator = null;
        // Each construction starts another daemon generator thread, which holds this manager for
        // the life of the program.
        consolidationThread = new WheelEventGenerator(this);
        consolidationThread.start();
    }

    //-------------------------------------------------------------------------
    public static ScrollWheelManager instance () {
        return instance;
    }

    //-------------------------------------------------------------------------
    public static void registerInstance (ScrollWheelManager instance) {
        ScrollWheelManager.instance = instance;
    }

    //-------------------------------------------------------------------------
    public static void deregisterInstance () {
        instance = null;
    }

    //-------------------------------------------------------------------------
    public static WheelAccelerator getAccelerator() {

        // Falls back to the neutral DefaultWheelAccelerator when no subclass has installed one.
        if (accelerator == null) {
            accelerator = new DefaultWheelAccelerator();
        }

        return accelerator;
    }

    //-------------------------------------------------------------------------
    protected static void setAccelerator(WheelAccelerator accelerator) {
        // Static, so the most recent call from any manager decides what every caller of
        // getAccelerator sees.
        ScrollWheelManager.accelerator = accelerator;
    }

    //-------------------------------------------------------------------------
    public synchronized void addScrollWheelListener(ScrollWheelListener listener) {
        ScrollWheelListener[] newListeners = new ScrollWheelListener[listeners.length + 1];
        System.arraycopy(listeners, 0, newListeners, 0, listeners.length);
        // Duplicates are allowed. The newest listener goes last and is therefore notified first.
        newListeners[listeners.length] = listener;
        listeners = newListeners;
    }

    //-------------------------------------------------------------------------
    public synchronized void removeScrollWheelListener(ScrollWheelListener listener) {

        int removeIndex = -1;

        // Only the first identity match is removed, and a listener that is not present leaves the
        // array untouched.
        for (int k = 0; k < listeners.length; ++k) {
            if (listeners[k] == listener) {
                removeIndex = k;
                break;
            }
        }

        if (removeIndex < 0) {
            return;
        }

        ScrollWheelListener[] newListeners = new ScrollWheelListener[listeners.length - 1];

        System.arraycopy(listeners, 0, newListeners, 0, removeIndex);
        System.arraycopy(listeners, removeIndex + 1, newListeners, removeIndex, listeners.length - removeIndex - 1);
        listeners = newListeners;
    }

    //-------------------------------------------------------------------------
    protected final synchronized void fireScrollWheelMoved(ScrollWheelEvent event) {

        ScrollWheelListener[] list = listeners;

        if (logger.isKeyPressEnabled()) {
            logger.keyPress("scroll by units/rot "+event.getUnitsMoved()+"/"+event.getWheelRotation());
        }

        // Walks from the newest listener to the oldest and stops as soon as one consumes the
        // event.
        for (int k = list.length - 1; k >= 0 && !event.isConsumed(); --k) {
            ScrollWheelListener listener = list[k];
            if (logger.isDebugEnabled())
                logger.debug(" * listener["+k+"]="+listener.getClass().getName());
            listener.scrollWheelMoved(event);
        }

        try {
            // Queues a runnable that decrements firedEventsInProcess when it runs.
            EventDispatchThread.invokeLater(new Runnable () {

                public void run() {
                    recordFiredEventCompletion();
                }
            }, "ScrollWheelManager.fireScrollWheelMoved");

            // The count rises only after queuing succeeds, so a failed queue leaves no count that
            // would never drop. recordFiredEventCompletion shares this lock, so it cannot
            // decrement before this increment.
            ++firedEventsInProcess;
        }
        catch (RuntimeException ex) {
            logger.error("Exception trying to record event completion", ex);
        }
    }

    //-------------------------------------------------------------------------
    protected final synchronized void fireScrollWheelMoveComplete() {

        ScrollWheelListener[] list = listeners;

        if (logger.isKeyPressEnabled()) {
            logger.keyPress("scroll complete");
        }

        // Completion goes to every listener, whatever was consumed during the move.
        for (int k = list.length - 1; k >= 0; --k) {
            ScrollWheelListener listener = list[k];
            if (logger.isDebugEnabled())
                logger.debug(" * listener["+k+"]="+listener.getClass().getName());
            listener.scrollWheelMoveComplete();
        }
    }

    //-------------------------------------------------------------------------
    public final void turnTheWheel(final ScrollWheelEvent event) {
        // Bypasses the consolidator and accelerator and fires both notifications synchronously on
        // the caller's thread.
        fireScrollWheelMoved(event);
        fireScrollWheelMoveComplete();
    }

    //-------------------------------------------------------------------------
    protected void fireEventInGuiEventThread (final ScrollWheelEvent event) {

        // run in gui thread so object updates are synchronized.
        try {
            // If queuing fails, the error is logged and the event is dropped.
            EventDispatchThread.invokeLater(new Runnable () {

                public void run() {
                    fireScrollWheelMoved(event);
                }
            }, "ScrollWheelManager.fireEventInGuiEventThread");
        }
        catch (RuntimeException ex) {
            logger.error("Exception while notifying listeners of event", ex);
        }
    }

    //-------------------------------------------------------------------------
    /**
     * This method is called by observers of a scroll wheel (e.g., a mouse
     * or the RPG). The rotation amount will be added to
     * recently processed consolidated rotations, and an event may
     * eventually be generated.
     */
    protected synchronized void processWheelTurn(int rotation) {

        // A zero turn neither creates a consolidator nor wakes the generator.
        if (rotation == 0) {
            return;
        }

        if (consolidator == null) {
            // The tick and elapsed-time settings are captured only here, so later changes apply
            // from the next fresh consolidator.
            consolidator = new WheelRotationConsolidator(getTicksPerUnit(), getMinElapsedTime(),
                                                         System.currentTimeMillis(), rotation,
                                                         0);
        } else {
            consolidator.addRotation(rotation);
        }

        if (!wheelMoveInProcess) {
            if (logger.isKeyPressEnabled()) {
                logger.keyPress("interrupting consolidator thread");
            }
            // Wakes the generator at the start of a move instead of leaving it asleep for up to
            // 100 ms. If the generator is waiting for this lock instead of sleeping, the pending
            // interrupt makes its next sleep throw at once.
            consolidationThread.interrupt();
        }

        wheelMoveInProcess = true;
    }

    //-------------------------------------------------------------------------
    protected int getTicksPerUnit() {
        return 1;
    }

    //-------------------------------------------------------------------------
    protected int getMinElapsedTime () {
        return 100;
    }

    //-------------------------------------------------------------------------
    public static boolean isWheelMoveInProcess() {
        return wheelMoveInProcess;
    }

    //-------------------------------------------------------------------------
    private synchronized void recordFiredEventCompletion () {
        --firedEventsInProcess;
    }

    //-------------------------------------------------------------------------
    protected synchronized void reset() {
        // The next non-zero turn builds a fresh consolidator with the current tick and
        // elapsed-time settings.
        consolidator = null;
        wheelMoveInProcess = false;
        if (logger.isKeyPressEnabled()) {
            logger.keyPress("reset complete");
        }
    }

    //-------------------------------------------------------------------------
    private synchronized void checkForReadyWheelEvent() {

        if (consolidator == null) {
            return;
        }

        // wait until we've processed the previous wheel event before we
        // generate another. This will allow accelerations to occur if needed.
        if (firedEventsInProcess > 1) {
            return;
        }

        long now = System.currentTimeMillis();

        // Pending rotation always comes first: completion is considered only on a check that finds
        // no recorded rotation events.
        if (consolidator.getRotationEventsRecorded() > 0) {
            fireEventInGuiEventThread(consolidator.createEvent());
        } else if (consolidator != null && wheelMoveInProcess && now - consolidator.getInitialTimeInMillis() > WHEEL_MOVE_COMPLETE_DELAY) {
            // Example: with the move flag set and nothing recorded, a check 500 ms after the
            // initial time queues completion, since 500 exceeds 450.
            try {
                EventDispatchThread.invokeLater(new Runnable () {

                    public void run() {
                        fireScrollWheelMoveComplete();
                    }
                }, "ScrollWheelManager.fireScrollWheelMoveComplete");
            }
            catch (RuntimeException ex) {
                logger.error("Exception while notifying listeners of completion", ex);
            }
            // Cleared so that later checks fall through to the reset branch instead of queuing
            // completion again.
            wheelMoveInProcess = false;
        } else if (consolidator != null && now - consolidator.getInitialTimeInMillis() > WHEEL_MOVE_RESET_DELAY) {
            // Reached only when no move is in process and more than 3500 ms have passed since the
            // initial time.
            reset();
        }
    }

    //-------------------------------------------------------------------------
    private static class WheelEventGenerator extends Thread {

        private final ScrollWheelManager manager;

        //---------------------------------------------------------------------
        public WheelEventGenerator (ScrollWheelManager manager) {
            this.manager = manager;
            setDaemon(true);
        }

        //---------------------------------------------------------------------
        public void run() {

            if (logger.isDebugEnabled()) {
                logger.debug("WheelEventGenerator started");
            }

            setPriority(Thread.NORM_PRIORITY+1);

            while (true) {
                try {
                    manager.checkForReadyWheelEvent();
                    sleep(manager.EVENT_GENERATION_FREQUENCY);
                } catch (InterruptedException ex) {
                    if (logger.isKeyPressEnabled()) {
                        logger.keyPress("waking consolidator for start of new rotation");
                    }
                }
            }
        }
    }
}
