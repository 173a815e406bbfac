/*
 * Arranges six CtrlButtons in a grid of two rows and three columns that fills row by row, so Mode,
 * Save Data and Save State form the top row and System, Print Screen and ReCall State the bottom.
 */
package britevan.infrastructure.vfp;

import java.awt.GridLayout;

import javax.swing.JPanel;

class BritevanFunctionPad extends JPanel {
    public BritevanFunctionPad() {
        setBackground(VirtualFrontPanel.britevanBgColor);

        GridLayout layout = new GridLayout(2,3);
        setLayout(layout);
        layout.setVgap(10);
        layout.setHgap(10);

        add(new CtrlButton("Mode",         112));
        add(new CtrlButton("Save Data",    113));
        add(new CtrlButton("Save State",   114));
        add(new CtrlButton("System",       115));
        add(new CtrlButton("Print Screen", 116));
        add(new CtrlButton("ReCall State", 117));
    }
}
