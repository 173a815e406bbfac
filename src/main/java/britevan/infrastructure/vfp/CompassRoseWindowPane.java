/*
 * Builds a compass-style arrow pad: four arrow-icon buttons sit on the north, south, east and west
 * edges of a BorderLayout, and a Select button fills the center, each press simulating its key.
 * The shared FPButton background is set before any button is created, so all five start with
 * toroButtonBgColor.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.util.Text;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class CompassRoseWindowPane extends JPanel {
    public CompassRoseWindowPane() {
        setBackground(VirtualFrontPanel.toroBgColor);
        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);
        setLayout(new BorderLayout(5,5));

        // Each image is loaded by the widgets ImageIcon helper relative to this component and
        // wrapped in a Swing ImageIcon for its button.
        ImageIcon left = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyLeftArrow.png", this));
        ImageIcon right = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyRightArrow.png", this));
        ImageIcon up = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyUpArrow.png", this));
        ImageIcon down = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyDownArrow.png", this));

        JComponent winleft = new NormalButton(left, KeyEvent.VK_LEFT);
        JComponent winright = new NormalButton(right, KeyEvent.VK_RIGHT);
        JComponent winup = new NormalButton(up, KeyEvent.VK_UP);
        JComponent windown = new NormalButton(down, KeyEvent.VK_DOWN);

        add(winleft, BorderLayout.WEST);
        add(winright, BorderLayout.EAST);
        add(winup, BorderLayout.NORTH);
        add(windown, BorderLayout.SOUTH);

        // Select is added with no constraint, so BorderLayout puts it in the center. Its grey
        // background and white text override the shared color.
        JComponent select = new NormalButton(Text.Select, ProductKeyMap.KEY_SELECT);
        select.setBackground(VirtualFrontPanel.toroButtonGreyBgColor);
        select.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(select);
    }
}
