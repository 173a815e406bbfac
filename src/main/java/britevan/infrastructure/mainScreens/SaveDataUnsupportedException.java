/*
 * Unchecked exception whose exact class makes SaveDataMessageScreen report saving as unsupported.
 */
package britevan.infrastructure.mainScreens;

public class SaveDataUnsupportedException extends RuntimeException {
}
