/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package britevan.infrastructure.util.chanstd;

public class InvalidFrequencyException extends Exception {
  public InvalidFrequencyException(String msg) {
    super(msg);
  }
}
