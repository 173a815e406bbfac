/*
 * Builds the strip under the screen: one horizontal row holding the window-key pane and the
 * Help/Full Screen/Return pane, padded by fixed struts. That row is wrapped in a vertical box with
 * 5-pixel struts above and below.
 */
package britevan.infrastructure.vfp;

import britevan.gui.MainWindow;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;

public class ToroUnderScreenVFP extends VirtualFrontPanel {


    public ToroUnderScreenVFP(MainWindow window) {
        super(window);

        setBackground(VirtualFrontPanel.toroBgColor);
        // This must come before the panes are created, because their buttons copy the shared
        // background when they are constructed.
        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);

        this.setBorder(BorderFactory.createRaisedBevelBorder());

        Container virtualFrontPanel = Box.createHorizontalBox();

        JComponent winPane = new UnderScreenWindowPane();
        virtualFrontPanel.add(winPane);
        virtualFrontPanel.add(Box.createHorizontalStrut(150));

        JComponent actionPane = new UnderScreenActionPane();
        virtualFrontPanel.add(actionPane);

        virtualFrontPanel.add(Box.createHorizontalStrut(400));

        Container superpose = Box.createVerticalBox();
        superpose.add(Box.createVerticalStrut(5));
        superpose.add(virtualFrontPanel);
        superpose.add(Box.createVerticalStrut(5));
        this.add(superpose);
    }
}
