/*
 * Lays out three keys in one row of equal cells. Help sends the standard help key code and has a
 * green background with white text; Full Screen and Return send product key codes and keep the
 * shared button background.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.util.Text;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

class UnderScreenActionPane extends JPanel {
    public UnderScreenActionPane() {
        setBackground(VirtualFrontPanel.toroBgColor);

        GridLayout layout = new GridLayout(1,3);
        setLayout(layout);
        layout.setVgap(30);
        layout.setHgap(15);


        JComponent help = new NormalButton(Text.Help,KeyEvent.VK_HELP);
        help.setBackground(VirtualFrontPanel.toroGreen);
        help.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(help);

        add(new NormalButton(Text.Full_Screen, ProductKeyMap.KEY_FULL_SCREEN));
        add(new NormalButton(Text.Return, ProductKeyMap.KEY_RETURN));


    }
}
