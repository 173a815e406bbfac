package britevan.infrastructure.util;

/**
 * Hands out the project's loggers, one per class name.
 */
public class LogManager {

  private LogManager() {
  }

  public static Logger getLogger(Class c) {
    return new Logger(c.getName());
  }
}
