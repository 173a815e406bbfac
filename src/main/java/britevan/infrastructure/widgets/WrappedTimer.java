/*
 * Wraps a Swing Timer and keeps a static registry of live wrappers for debugging: the constructor
 * adds each one, while stop and setRepeats(false) remove it. Outside unit-test mode, start, stop
 * and restart drive the real timer. In unit-test mode, start runs the listener once,
 * synchronously, and stop and restart leave the Swing timer untouched. toString names the creating
 * call site when a creation trace was saved.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.RuntimeConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import javax.swing.Timer;

/**
 * This class wraps a Timer instance. It will bypass normal timer usage in test mode.
 */
public class WrappedTimer {
    private static final Logger logger = LogManager.getLogger(WrappedTimer.class);
    /**
     * Read once at class load from a system property; when true, every add and remove is logged,
     * not only those made while more than three timers are active.
     */
    private static boolean fullDebug = "true".equals(System.getProperty("WrappedTimer.fullDebug"));
    private static final Vector activeTimers = new Vector();    // Stores all of the active timers.
    /**
     * When true, each new wrapper captures an Exception at construction so toString can report its
     * creator; it starts false, so toString gives the no-trace text.
     */
    private static boolean saveCreationTrace = false;
    private final Timer timer;
    private final Exception creationTrace;
    private final ActionListener listener;

    /**
     * Create a timer.
     *
     * @param delay    wait delay in milliseconds.
     * @param listener which gets called when timer goes off.
     */
    public WrappedTimer(int delay, ActionListener listener) {
        if (saveCreationTrace) {
            creationTrace = new Exception();
        } else {
            creationTrace = null;
        }
        this.listener = listener;
        timer = new Timer(delay, listener);
        addTimer(this);
    }

    private static void addTimer(WrappedTimer timer) {
        activeTimers.addElement(timer);

        // With debug enabled but fullDebug off, nothing is logged until the registry is crowded,
        // e.g. adding the fourth timer gives size 4 > 3 and logs.
        if (logger.isDebugEnabled() && (fullDebug || activeTimers.size() > 3)) {
            logger.debug("Added timer " + timer.toString() + "\n" +
                    "      Number of active timers is " + activeTimers.size());
        }
    }

    private static void removeTimer(WrappedTimer timer) {
        activeTimers.removeElement(timer);

        if (logger.isDebugEnabled() && (fullDebug || activeTimers.size() > 3)) {
            logger.debug("Removed timer " + timer.toString() + "\n" +
                    "      Number of active timers is " + activeTimers.size());
        }
    }

    public static void dumpActiveTimers(PrintWriter writer) {
        for (int i = 0; i < activeTimers.size(); i++) {
            WrappedTimer timer = (WrappedTimer) activeTimers.elementAt(i);
            writer.println(timer);
        }
    }

    /**
     * Returns the shared Vector itself, not a copy, so callers see live changes and can alter the
     * registry.
     */
    public static Vector getActiveTimers() {
        return activeTimers;
    }

    /**
     * Start the timer. Execute listener immediately in test mode.
     */
    public void start() {
        if (useRealTimers()) {
            getTimer().start();
        } else {
            // In test mode there is no delay and no repetition: the listener runs exactly once, on
            // the calling thread, with the Swing timer as the event source.
            listener.actionPerformed(new ActionEvent(timer, 0, null));
        }
    }

    public void stop() {
        if (useRealTimers()) {
            getTimer().stop();
        }
        // Removal happens in both modes; Vector.removeElement does nothing if this wrapper was
        // already removed, e.g. by setRepeats(false).
        removeTimer(this);
    }

    public void setRepeats(boolean repeat) {
        getTimer().setRepeats(repeat);
        // A one-shot timer leaves the registry here, even before it has fired.
        if (repeat == false) {
            removeTimer(this);
        }
    }

    public void setInitialDelay(int initialDelay) {
        getTimer().setInitialDelay(initialDelay);
    }

    public void restart() {
        if (useRealTimers()) {
            getTimer().restart();
        }
    }

    public void setDelay(int delay) {
        getTimer().setDelay(delay);
    }

    private Timer getTimer() {
        return timer;
    }

    public String toString() {
        if (creationTrace != null) {
            // Spit out the 3rd line of the trace: line #1 is the exception
            // header, line #2 is the WrappedTimer constructor, and
            // line #3 will be the routine that created the WrappedTimer.
            StringWriter stringWriter = new StringWriter();
            creationTrace.printStackTrace(new PrintWriter(stringWriter));
            String text = stringWriter.toString();
            int line1 = text.indexOf('\n');
            int line2 = text.indexOf('\n', line1 + 1);
            int line3 = text.indexOf('\n', line2 + 1);
            return text.substring(line2 + 1, line3).trim();
        } else {
            return "WrappedTimer(no trace)";
        }
    }

    private static boolean useRealTimers() {
        return !RuntimeConfiguration.isUnitTestMode();
    }

    public void removeActionListener() {
        // Only detaches the listener from the Swing timer; start in test mode still calls the
        // stored listener directly.
        timer.removeActionListener(listener);
    }
}
