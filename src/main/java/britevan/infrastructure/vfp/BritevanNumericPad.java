/*
 * Builds a calculator-style keypad as a four-by-three grid filled row by row. It runs from 7 8 9
 * at the top down to 0, the decimal point and backspace, and each button simulates its own key
 * code.
 */
package britevan.infrastructure.vfp;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

class BritevanNumericPad extends JPanel {
    public BritevanNumericPad() {
        setBackground(VirtualFrontPanel.britevanBgColor);

        GridLayout layout = new GridLayout(4,3);
        setLayout(layout);
        layout.setVgap(10);
        layout.setHgap(10);

        add(new NormalButton("7", KeyEvent.VK_7));
        add(new NormalButton("8", KeyEvent.VK_8));
        add(new NormalButton("9", KeyEvent.VK_9));

        add(new NormalButton("4", KeyEvent.VK_4));
        add(new NormalButton("5", KeyEvent.VK_5));
        add(new NormalButton("6", KeyEvent.VK_6));

        add(new NormalButton("1", KeyEvent.VK_1));
        add(new NormalButton("2", KeyEvent.VK_2));
        add(new NormalButton("3", KeyEvent.VK_3));

        add(new NormalButton("0", KeyEvent.VK_0));
        // Only the decimal button passes an explicit character. Its press therefore goes through
        // the simulateKey that carries a character, rather than the one that sends the code alone.
        add(new NormalButton(".", KeyEvent.VK_DECIMAL, '.'));
        add(new NormalButton("BkSp", KeyEvent.VK_BACK_SPACE));

    }
}
