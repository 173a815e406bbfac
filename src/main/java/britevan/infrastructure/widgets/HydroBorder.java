/*
 * A Swing border that hands painting to HydroBorderPainter, using a config and a pressed flag
 * fixed at construction. It reports equal insets on all four sides from the config's border width.
 */
package britevan.infrastructure.widgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class HydroBorder implements Border {
    private HydroBorderPainterConfig config;
    private boolean pressed;

    public HydroBorder(HydroBorderPainterConfig config, boolean pressed) {
        this.config = config;
        this.pressed = pressed;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        HydroBorderPainter.paintBorder(g, x, y, width, height, pressed, config);
    }

    public Insets getBorderInsets(Component c) {
        int borderWidth = config.getBorderWidth();
        // For example, a border width of 3 gives Insets(3, 3, 3, 3).
        return new Insets(borderWidth, borderWidth, borderWidth, borderWidth);
    }

    public boolean isBorderOpaque() {
        // Returning true tells Swing that the border paints its whole area itself.
        return true;
    }
}
