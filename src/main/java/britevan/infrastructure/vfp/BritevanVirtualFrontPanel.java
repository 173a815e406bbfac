package britevan.infrastructure.vfp;

import britevan.gui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class BritevanVirtualFrontPanel extends VirtualFrontPanel {


    public BritevanVirtualFrontPanel(MainWindow window) {
        super(window);

        setBackground(VirtualFrontPanel.britevanBgColor);

        // Every FPButton constructed after this takes this background, including those in the pads
        // below.
        FPButton.setBackgroundColor(VirtualFrontPanel.britevanButtonBgColor);

        this.setBorder(BorderFactory.createRaisedBevelBorder());

        // leftPanel is our left button container it contains the actionpad and functionpad.
        Container leftPanel = Box.createVerticalBox();

        JPanel actionPad = new BritevanActionPad();
        leftPanel.add(actionPad);

        // Spacer glue from action pad to function pad
        leftPanel.add(  Box.createGlue());


        JPanel functionPad = new BritevanFunctionPad();
        leftPanel.add(functionPad);

        // The horizontal box places children strictly in add order: left column, strut, numeric
        // pad, strut, Down, strut, Up. The BorderLayout constraints do not choose the position.
        Container virtualFrontPanel = Box.createHorizontalBox();
        virtualFrontPanel.add(leftPanel, BorderLayout.WEST);

        // Strut from left to numeric pad
        virtualFrontPanel.add(Box.createHorizontalStrut(10));
        JPanel numPad = new BritevanNumericPad();
        virtualFrontPanel.add(numPad, BorderLayout.CENTER);

        // Strut from numeric pad to right keys
        virtualFrontPanel.add(Box.createHorizontalStrut(10));

        Box.createGlue();

        virtualFrontPanel.add(new NormalButton("Down",KeyEvent.VK_DOWN));
        virtualFrontPanel.add(Box.createHorizontalStrut(10));
        virtualFrontPanel.add(new NormalButton("Up ",KeyEvent.VK_UP));

        this.add(virtualFrontPanel,BorderLayout.WEST);
    }
}
