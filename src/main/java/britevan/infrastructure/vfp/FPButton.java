/*
 * Supplies the shared look and plumbing for front-panel buttons. Static fields hold one main
 * window, background color and default font for all buttons, and each constructor copies the
 * current color and font into the new button. Panels must therefore set the color or font before
 * creating buttons, and later changes leave existing buttons unchanged. Subclasses attach the
 * listener that simulates the stored key.
 */
package britevan.infrastructure.vfp;

import britevan.gui.MainWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Our version of JButton that has a default color.
 */
class FPButton extends JButton {
    /**
     * Shared by all buttons and set by each VirtualFrontPanel constructor. It must be non-null
     * before any press, because fireActionPerformed calls it with no check.
     */
    protected static MainWindow mainWindow;
    protected int key;
    protected char keychar;
    protected static Color bgColor;
    protected static Font defaultFont;



    FPButton(String text, int key) {
        super(text);
        this.key = key;
        setBorder(BorderFactory.createRaisedBevelBorder());
        setBackground(bgColor);
        if(defaultFont != null) {
            setFont(defaultFont);
        }
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    FPButton(Icon icon, int key) {
        super(icon);
        this.key = key;
        setBorder(BorderFactory.createRaisedBevelBorder());
        setBackground(bgColor);
        if(defaultFont != null) {
            setFont(defaultFont);
        }
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Every press is reported to the main window as activity before the button's own listeners
     * simulate its key.
     */
    protected void fireActionPerformed(ActionEvent event) {
        mainWindow.panelButtonPressed();
        super.fireActionPerformed(event);
    }

    public static void setMainWindow(MainWindow mw) {
        mainWindow = mw;
    }

    public static void setBackgroundColor(Color color) {
        bgColor = color;
    }

    public static void setDefaultFont(Font font) {
        defaultFont = font;
    }
}
