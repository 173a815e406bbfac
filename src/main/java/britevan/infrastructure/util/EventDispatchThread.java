package britevan.infrastructure.util;

import java.awt.EventQueue;

/**
 * Runs work on the AWT event dispatch thread. The name labels the work in the debug log.
 */
public class EventDispatchThread {
  static final Logger logger = LogManager.getLogger(EventDispatchThread.class);

  private EventDispatchThread() {
  }

  /**
   * Posts the task to the event dispatch thread and returns at once, even when called on it.
   */
  public static void invokeLater(final Runnable task, final String name) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        runNamed(name, task);
      }
    });
  }

  /**
   * Runs the task now when called on the event dispatch thread, else posts it there.
   */
  public static void runOnEventThread(String name, Runnable task) {
    if (EventQueue.isDispatchThread()) {
      runNamed(name, task);
    } else {
      invokeLater(task, name);
    }
  }

  private static void runNamed(String name, Runnable task) {
    if (logger.isDebugEnabled()) {
      logger.debug("running " + name);
    }
    task.run();
  }
}
