/*
 * Turns an FPButton press into a simulated ctrl-key combination. Each constructor registers a
 * listener that first requests focus for the main window, then asks GlobalKeyManager to send the
 * stored key code with ctrl.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.GlobalKeyManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * An FPButton that simulates a press on the ctrl key together with its keycode.
 */
class CtrlButton extends FPButton {
    public CtrlButton(String txt,int keycode) {
        super(txt,keycode);
                this.addActionListener(new ActionListener() {
                // This runs after FPButton has already told the main window about the press, and
                // it depends on the static mainWindow having been set.
                public void actionPerformed(ActionEvent e) {
                    mainWindow.requestFocus();
                    GlobalKeyManager.simulateCtrlKey(mainWindow,key);
                }
            });
    }

    public CtrlButton(Icon icon, int keycode) {
        super(icon,keycode);
                this.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    mainWindow.requestFocus();
                    GlobalKeyManager.simulateCtrlKey(mainWindow, key);
                }
            });
    }

}
