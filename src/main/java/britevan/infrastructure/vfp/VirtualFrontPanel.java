/*
 * Holds the color palette that the pads read. Its constructor publishes the given main window to
 * FPButton's static field, so all buttons report presses and simulate keys against that window.
 */
package britevan.infrastructure.vfp;

import britevan.gui.MainWindow;

import java.awt.Color;

import javax.swing.JPanel;

// Base class of our different virtual front panel components.
public class VirtualFrontPanel extends JPanel {
    private MainWindow mainWindow;

    public static final Color britevanBgColor = new Color(0x6666CA);
    public static final Color britevanButtonBgColor = new Color(0xB8B8FF);
    public static final Color toroBgColor = new Color(0xE6E0D6);
    public static final Color toroButtonBgColor = new Color(0xE8E2E8);
    public static final Color toroButtonGreyBgColor = new Color(0x8A8A8A);
    public static final Color toroButtonLtGreyBgColor = new Color(0xC4C4C4);
    public static final Color toroButtonWhiteFgColor = new Color(0xFFFFFF);
    public static final Color toroPadDarkBgColor = new Color(0xB4B4BA);
    public static final Color toroButtonDarkBgColor = new Color(0x686868);
    public static final Color toroGreen = new Color(0x7F00);

    public VirtualFrontPanel(MainWindow mainWindow) {
        super();
        this.mainWindow = mainWindow;
        // The field is static, so the most recently constructed panel sets the window for all
        // buttons, including buttons built earlier.
        FPButton.setMainWindow(mainWindow);
    }

}
