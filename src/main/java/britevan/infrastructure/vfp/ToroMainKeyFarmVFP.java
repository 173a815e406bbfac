/*
 * Stacks the key grid above a row holding the arrow pad and the numeric pad, with fixed struts
 * between them. Construction order matters because each sub-panel changes FPButton's static color
 * and font. The arrow and numeric pads are built before ToroControlPad, which sets its bold font
 * and then clears it, so only the grid gets that font.
 */
package britevan.infrastructure.vfp;

import britevan.gui.MainWindow;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Box;

public class ToroMainKeyFarmVFP extends VirtualFrontPanel {


    public ToroMainKeyFarmVFP(MainWindow window) {
        super(window);
        setBackground(VirtualFrontPanel.toroBgColor);

        this.setBorder(BorderFactory.createRaisedBevelBorder());

        // bottom row: compass rose and numeric pad
        Container virtualFrontPanel = Box.createHorizontalBox();

        virtualFrontPanel.add(Box.createHorizontalStrut(25));

        virtualFrontPanel.add(new CompassRoseWindowPane());

        virtualFrontPanel.add(Box.createHorizontalStrut(50));

        virtualFrontPanel.add(new ToroNumericPad());
        virtualFrontPanel.add(Box.createHorizontalStrut(25));

        Container verticalStack = Box.createVerticalBox();
        verticalStack.add(Box.createVerticalStrut(10));
        verticalStack.add(new ToroControlPad());
        verticalStack.add(Box.createVerticalStrut(100));
        verticalStack.add(virtualFrontPanel);
        verticalStack.add(Box.createVerticalStrut(10));

        add(verticalStack);
    }
}
