package britevan.infrastructure.mainScreens;

import britevan.infrastructure.menu.AlphaEditScreen;
import britevan.infrastructure.menu.FileSelectButton;
import britevan.infrastructure.util.TextMessage;

/**
 * A Generic MessageScreen built on MediaMessageScreen, without a filename
 * button or file handling.
 */
public class GenericMessageScreen extends MediaMessageScreen {
  /**
   * Construct a GenericMessageScreen with the specified parameters
   * @param message the message to display
   * @param showExitButton if true, include a button for returning to the
   *  previous screen
   * @param messageType a value from TYPE_INFORMATION, TYPE_WARNING or
   *  TYPE_ERROR
   */
  public GenericMessageScreen(String message,
                              boolean showExitButton,
                              int messageType) {
    super(message, showExitButton, messageType,
      TextMessage.MEDIA_DATA_SAVE_PROMPT_OVERWRITE);
    // Keeps its own copy of the text, because getMessage returns this field.
    this.message = message;

  }

  //----------------------------------------------------------------------------

  public String getMessage() {
    return message;
  }

  public void installScreen(ScreenManager screenManager) {
    // Clean out old values if we are reusing this screen.
    getHTMLRenderer().clearVariableReplacement();
    getHTMLRenderer().addVariableReplacment("$OUTPUT$","");
    super.installScreen(screenManager);
    // Runs after the base install, so the type set there is overridden to 0.
    setType(0);
  }

  /**
   * No file is written, so committing does nothing.
   */
  public void commitAction(String filename) {
  }

  protected int getDeviceType() {
    return 0; // Not really applicable
  }

  /**
   * No filename button is created for this screen.
   */
  public FileSelectButton createFilenameButton(AlphaEditScreen.AlphaEditScreenExitListener listener) {
    return null;
  }

  protected String getFileExtension() {
    return null;
  }

  protected String getConfirmationText() {
    return "";
  }

  //----------------------------------------------------------------------------
  private String message;
}
