/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package britevan.infrastructure.util.chanstd;

public class InvalidChannelException extends Exception {
  public InvalidChannelException(String msg) {
    super(msg);
  }
}
