package britevan.measurement.backhaul;

import britevan.infrastructure.widgets.BorderWrapper;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class is used to display the reason a measurement is not
 * being performed (loopback has not been installed, A BPV fault 
 * was detected, etc.).
 */
public class ErrorPanel extends JPanel
{
  private String _message;

  /**
   * Create an error panel to display the message.
   * @param message - detail massage to display in the panel
   */
  public ErrorPanel(String message)
  {
    super(new BorderLayout());
    // Kept so getMessage can return the text without reading it back from the text area.
    _message = message;

    JPanel bodyPanel = new JPanel(new BorderLayout());
    // The body and the text area share the border background so the text blends into the frame.
    bodyPanel.setBackground(PanelProperties.MEASUREMENT_PANEL_BORDER.
                            getBackgroundColor());

    // Create a text area and display the message
    JTextArea textArea = new JTextArea(message);
    textArea.setForeground(PanelProperties.TEXT_COLOR);
    textArea.setFont(PanelProperties.SUMMARY_FONT);
    textArea.setBackground(PanelProperties.MEASUREMENT_PANEL_BORDER.
                           getBackgroundColor());
    // Read-only, and wrapped at word boundaries so a long reason fits the panel width instead of
    // scrolling.
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    bodyPanel.add(textArea, BorderLayout.CENTER);

    // Lastly, add the text to this panel.
    add(new BorderWrapper(bodyPanel, PanelProperties.MEASUREMENT_PANEL_BORDER,
                          true),
        BorderLayout.CENTER);
  }

  /**
   * @return the detailed error message associated with this panel
   */
  public String getMessage()
  {
    return _message;
  }
}
