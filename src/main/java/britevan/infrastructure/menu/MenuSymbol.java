/*
 * Draws a right-pointing arrow with a one-pixel drop shadow, centered vertically at the right edge
 * of a given rectangle, in colors read from the resource bundle; draw keeps no state and restores
 * the Graphics translation when it returns.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.util.Resources;

import java.awt.Color;
import java.awt.Graphics;

/** Draws the arrow symbol with its shadow at the right edge of a menu item.
 */
public class MenuSymbol {
    private static final Resources res = Resources.getResources(
        (MenuSymbol.menuSymbolClass == null ?
            (MenuSymbol.menuSymbolClass = loadClass("britevan.infrastructure.menu.MenuSymbol")) :
            MenuSymbol.menuSymbolClass).getName());

    private static final Color ARROW_COLOR = res.getColor("arrow.color");
    private static final Color ARROW_SHADOW_COLOR = res.getColor("arrow.shadow.color");

    private static final int X_OFFSET = 2;
    private static final int SHADOW_OFFSET = 1;

    private static final int ARROW_HEIGHT = 11;
    private static final int ARROW_WIDTH = 6;

    private static final int[] ARROW_XPTS = {0, 5, 0};
    private static final int[] ARROW_YPTS = {0, 5, 10};

    public static void draw(
        Graphics g, int x, int y, int w, int h)
    {
        // Example: x 0, w 75 and h 52 give arrowX = 75 - 6 - 1 + 2 = 70 and arrowY = (52 - 11 - 1)
        // / 2 = 20, so the shadow is filled at (71, 21) and the arrow over it at (70, 20).
        int arrowX = x + w - ARROW_WIDTH - SHADOW_OFFSET + X_OFFSET;
        int arrowY = y + (h - ARROW_HEIGHT - SHADOW_OFFSET) / 2;
        g.translate(arrowX + SHADOW_OFFSET, arrowY + SHADOW_OFFSET);
        g.setColor(ARROW_SHADOW_COLOR);
        g.fillPolygon(ARROW_XPTS, ARROW_YPTS, ARROW_XPTS.length);
        // Steps back by the shadow offset so the arrow lands on (arrowX, arrowY); the last
        // translate then undoes the remaining shift.
        g.translate(-SHADOW_OFFSET, -SHADOW_OFFSET);
        g.setColor(ARROW_COLOR);
        g.fillPolygon(ARROW_XPTS, ARROW_YPTS, ARROW_XPTS.length);
        g.translate(-arrowX, -arrowY);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class menuSymbolClass;
}
