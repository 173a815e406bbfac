/*
 * Shows a caution message on the display together with a single button that reboots the device.
 * Installing the screen clears the left menu panel, puts the reboot button in the right menu
 * panel, and builds a gray panel with a red caution heading, a warning image and the stored
 * message in white. That panel sits in the middle cell of a grid with margins on every side,
 * inside a bordered wrapper that becomes the screen manager's display.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.Menu;
import britevan.infrastructure.menu.MenuItem;
import britevan.infrastructure.menu.PushButton;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.tablelayout.TableLayoutConstraints;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.ShellExecutioner;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CautionErrorMessageScreen extends Screen {

    /** message text. */
    private String text;

    /** resources. */
    private static final Resources res = Resources.getResources(CautionErrorMessageScreen.class.getName());

    /** border config. */
    private static final HydroBorderPainterConfig BORDER_CONFIG = res.getBorderConfig("border");

    /** font. */
    private static final Font CAUTION_FONT = res.getFont("cautionfont");

    /** font. */
    private static final Font FONT = res.getFont("font");

    /**
     * Constructor.
     *
     * @param text message text
     */
    public CautionErrorMessageScreen(String text) {
        // The message is only read in installScreen, so it is fixed into the label when the screen
        // is installed.
        this.text = text;
    }

    /**
     * Install this screen.
     *
     * @param screenMgr screen manager.
     */
    public void installScreen(ScreenManager screenMgr) {
        // The base installation runs before the menu panels and display of the same screen manager
        // are replaced below.
        super.installScreen(screenMgr);
        screenMgr.getLeftMenuPanel().clear();
        // The right menu holds exactly one item, the reboot button, under an empty menu title.
        screenMgr.getRightMenuPanel().installMenu(new Menu("", new MenuItem[] { createOkButton(), }));

        // Outer three-by-three grid; the caution panel is placed in its middle cell "1,1", so the
        // outer rows and columns act as margins.
        Container container = new JPanel(new TableLayout(new float[][] { { 0.03f, -1, 0.03f }, { 0.09f, -1, 0.09f }, }));
        JPanel panel = new JPanel();
        // Inner grid of two columns (52 wide and the rest) and two rows: the caution label spans
        // both columns of row 0, the icon takes column 0 of row 1 and the message takes column 1
        // of row 1.
        panel.setLayout(new TableLayout(new float[][] { { 52, -1 }, { 0.15f, -1 }, }));
        panel.setBackground(Color.gray);

        // warning.
        panel.add(new ELabel(Text.Caution, Color.red, CAUTION_FONT, 2, 2),
            TableLayoutConstraints.newSpan(0, 0, 1, 0));

        ImageIcon iconLabel = new ImageIcon(res.getString("AttenuatorWarningCautionImage"), false);
        iconLabel.setCenter(true);
        panel.add(iconLabel, TableLayoutConstraints.newCell(0, 1), 1);

        // text
        JComponent text = new JLabel(this.text);
        text.setFont(FONT);
        text.setForeground(Color.white);
        panel.add(text, TableLayoutConstraints.newCell(1, 1));

        container.add(panel, "1,1");
        // The wrapper draws the border from the "border" resource configuration around the whole
        // grid, margins included.
        screenMgr.installDisplay(new BorderWrapper(container, BORDER_CONFIG, true));
    }

    /** Creates and returns the button that reboots the device. */
    private MenuItem createOkButton() {
        // Pressing the button runs the shell reboot directly; there is no other action on this
        // screen.
        return new PushButton(Text.Reboot, "", new ActionListener() {
            public void actionPerformed() {
                ShellExecutioner.reboot();
            }
        });
    }
}
