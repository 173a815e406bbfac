/*
 * Declares drawing at a position and reporting width and height.
 */
package britevan.infrastructure.widgets;

import java.awt.Component;
import java.awt.Graphics;

public interface Icon {
    void paintIcon(Component comp, Graphics g, int x, int y);
    int getIconWidth();
    int getIconHeight();
}
