/*
 * Lays out one row of four equal cells holding CtrlButtons. Each press sends the button's key code
 * together with ctrl.
 */
package britevan.infrastructure.vfp;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class BritevanActionPad extends JPanel {
    public BritevanActionPad() {
        setBackground(VirtualFrontPanel.britevanBgColor);

        GridLayout layout = new GridLayout(1,4);
        setLayout(layout);
        layout.setVgap(30);
        layout.setHgap(15);

        // Preset's explicit background replaces the shared FPButton color it was built with. The
        // value matches VirtualFrontPanel.toroGreen.
        JComponent preset = new CtrlButton("Preset",120);
        preset.setBackground(new Color(0x7F00));
        add(preset);
        add(new CtrlButton("BackLight", 119));
        add(new CtrlButton("Help",72));
        add(new CtrlButton("Esc/Loc",76));
    }
}
