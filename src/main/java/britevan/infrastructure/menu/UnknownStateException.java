package britevan.infrastructure.menu;

/**
 * Exception indicating that an unknown state was reached.
 */
public class UnknownStateException extends Exception {

  /**
   * Construct an exception with the given message.
   */
  public UnknownStateException(String message) {
    // This is a checked exception, so callers must catch it or declare it.
    super(message);
  }
}
