/*
 * Builds the numeric entry pad as a six-by-three grid filled row by row with 18 cells. Struts fill
 * the empty cells, so Cancel and Backspace land in the outer columns of the top row and Enter in
 * the right column of the bottom row. The digit rows run 7 8 9 down to 0, the decimal point and
 * +/-.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.ProductKeyMap;
import britevan.infrastructure.util.Text;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ToroNumericPad extends JPanel {
    public ToroNumericPad() {
        setBackground(VirtualFrontPanel.toroBgColor);

        // This is set before any button is created, so every key here starts with
        // toroButtonBgColor. Cancel and Enter then override it with grey.
        FPButton.setBackgroundColor(VirtualFrontPanel.toroButtonBgColor);

        GridLayout layout = new GridLayout(6,3);
        setLayout(layout);
        layout.setVgap(5);
        layout.setHgap(5);


        JComponent cancel = new NormalButton(Text.Cancel_Esc, ProductKeyMap.KEY_LOCAL_ESC_CANCEL);
        cancel.setBackground(VirtualFrontPanel.toroButtonGreyBgColor);
        cancel.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(cancel);

        // GridLayout gives the strut a full cell, leaving the middle of the top row without a
        // button.
        add(Box.createHorizontalStrut(20));

        add(new NormalButton(Text.Bk_Sp,KeyEvent.VK_BACK_SPACE));

        add(new NormalButton("7", KeyEvent.VK_7));
        add(new NormalButton("8", KeyEvent.VK_8));
        add(new NormalButton("9", KeyEvent.VK_9));

        add(new NormalButton("4", KeyEvent.VK_4));
        add(new NormalButton("5", KeyEvent.VK_5));
        add(new NormalButton("6", KeyEvent.VK_6));

        add(new NormalButton("1", KeyEvent.VK_1));
        add(new NormalButton("2", KeyEvent.VK_2));
        add(new NormalButton("3", KeyEvent.VK_3));

        add(new NormalButton("0",KeyEvent.VK_0));
        add(new NormalButton(".", KeyEvent.VK_DECIMAL, '.'));
        add(new NormalButton("+/-", ProductKeyMap.KEY_PLUS_MINUS));

        add(Box.createHorizontalStrut(20));
        add(Box.createHorizontalStrut(20));

        JComponent enter =   new NormalButton(Text.Enter, KeyEvent.VK_ENTER);
        enter.setBackground(VirtualFrontPanel.toroButtonGreyBgColor);
        enter.setForeground(VirtualFrontPanel.toroButtonWhiteFgColor);
        add(enter);
    }
}
