/*
 * Turns an FPButton press into a simulated plain key: every constructor registers a listener that
 * requests focus for the main window, then sends the stored key code through GlobalKeyManager.
 * Constructors without a character call the instance simulateKey with the code alone. Those taking
 * a char store it in keychar and call the static simulateKey that also carries the character, as
 * the decimal-point keys do.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.GlobalKeyManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

class NormalButton extends FPButton {
    public NormalButton(String txt,int keycode) {
        super(txt,keycode);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mainWindow.requestFocus();
                GlobalKeyManager.instance().simulateKey(mainWindow, key);
            }
        });
    }

    public NormalButton(String txt,int keycode,char kchar) {
        super(txt,keycode);
        // keychar is read only when the button is pressed, so setting it after super and before
        // any press is enough.
        keychar = kchar;
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mainWindow.requestFocus();
                GlobalKeyManager.simulateKey(mainWindow, key, keychar);
            }
        });
    }

    public NormalButton(Icon icon, int keycode) {
        super(icon,keycode);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mainWindow.requestFocus();
                GlobalKeyManager.instance().simulateKey(mainWindow, key);
            }
        });
    }

    public NormalButton(Icon icon, int keycode,char kchar) {
        super(icon,keycode);
        keychar = kchar;
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mainWindow.requestFocus();
                GlobalKeyManager.simulateKey(mainWindow, key, keychar);
            }
        });
    }

}
