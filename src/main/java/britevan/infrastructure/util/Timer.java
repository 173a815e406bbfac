package britevan.infrastructure.util;

/**
 * A named stopwatch for profiling: start() and stop() bracket one timed run, and dump() logs the
 * number of runs and their total, average and longest times. Timing is off unless the system
 * property "Timer.enabled" is "true"; then start() and stop() cost nothing.
 */
public class Timer {
  static final Logger logger = LogManager.getLogger(Timer.class);

  private static final boolean enabled = "true".equals(System.getProperty("Timer.enabled"));

  private final String name;
  private long startTime;
  private long count;
  private long total;
  private long longest;

  public Timer(String name) {
    this.name = name;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public void start() {
    if (enabled) {
      startTime = System.currentTimeMillis();
    }
  }

  public void stop() {
    if (enabled) {
      long elapsed = System.currentTimeMillis() - startTime;
      count++;
      total += elapsed;
      if (elapsed > longest) {
        longest = elapsed;
      }
    }
  }

  public void dump() {
    logger.info(name + ": runs=" + count + " total=" + total + "ms average="
        + (count > 0 ? total / count : 0) + "ms longest=" + longest + "ms");
  }
}
