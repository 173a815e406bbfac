/*
 * Draws a fixed-width column with the installed menu's title at the top, up to NUM_BUTTONS items
 * spaced evenly below it, and a footer holding text and a colored status icon at the bottom. It
 * also turns mouse clicks and hovers into item presses and cursor changes. installMenu swaps in a
 * menu and attaches its items to this panel. focusButton and setButtonsEnabled keep the focused
 * index and the items' enabled state in step. Painting, partial repaints and hit testing all place
 * items by the same title height, button height and even spacing, so a change to one must be
 * mirrored in the others.
 */
package britevan.infrastructure.menu;

import britevan.gui.MainWindow;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.util.UIHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class MenuPanel extends JComponent {
    /**
     * Both this logger and res get the class through loadClass and cache it in menuPanelClass, so
     * the second initializer reuses the lookup made by the first.
     */
    private static final Logger logger = LogManager.getLogger(MenuPanel.menuPanelClass == null ?
        (MenuPanel.menuPanelClass = loadClass("britevan.infrastructure.menu.MenuPanel")) : MenuPanel.menuPanelClass);
    private static final Resources res = Resources.getResources(
        (MenuPanel.menuPanelClass == null ?
            (MenuPanel.menuPanelClass = loadClass("britevan.infrastructure.menu.MenuPanel")) :
            MenuPanel.menuPanelClass).getName());

    /**
     * Gets an uninstallField call before each menu install; the click handler casts it to
     * MainWindow, so clicks need a MainWindow here.
     */
    private ScreenManager screenManager;

    private Menu menu;
    /**
     * Index into the installed menu's item array of the focused item, or -1 when nothing is
     * focused; installMenu and setMenuItem reset it.
     */
    private int selectedIndex = -1;

    // When disabled, all menu items are disabled and no item is focused.
    private boolean buttonsEnabled = true;

    private String footer;
    private Color gpsDotColor;

    private MenuPanel otherMenu;

    /**
     * Layout always reserves slots for NUM_BUTTONS items, even when the menu has fewer, so spacing
     * does not depend on the item count; installMenu rejects menus with more items.
     */
    private static final int NUM_BUTTONS = 7;
    private static final int BUTTON_HEIGHT = 52;
    /**
     * FOOTER_HEIGHT and TITLE_HEIGHT come from the resource bundle, so all layout arithmetic below
     * depends on those values.
     */
    private static final int FOOTER_HEIGHT = res.getInt("footer.height");
    private static final int WIDTH = 75;

    // Constants needed to paint the panel.
    public static final Color BG_COLOR = res.getColor("bgcolor");
    private static final int TITLE_HEIGHT = res.getInt("title.height");
    private static final Color TITLE_FG = res.getColor("title.color");
    private static final Font TITLE_FONT = res.getFont("title.font");
    /**
     * Metrics for TITLE_FONT, filled lazily from the first Graphics that paints a title or footer
     * and then shared by every panel.
     */
    private static FontMetrics TITLE_FONT_M;

    static final Cursor inMenuItemCursor = new Cursor(Cursor.HAND_CURSOR);
    static final Cursor outMenuItemCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Footer status icons, chosen in drawFooterIcon from the GPS dot color.
     */
    private static final Icon ICON_X = new XIcon();
    private static final Icon ICON_O = new OIcon();
    private static final Icon ICON_TRIANGLE = new TriangleIcon();

    public MenuPanel(ScreenManager screenManager) {
        this.screenManager = screenManager;
        // A null background makes getBackground return the parent's color, which drawTitle and
        // drawFooter compare with BG_COLOR to choose the text color.
        setBackground(null);
        addMouseListener(new menuPanelMouseHandler(this));
        addMouseMotionListener(new menuPanelMouseMotionHandler(this));
    }

    /** Repaints the specified menu item.
     */
    void repaintItem(MenuItem b) {
        // getButtonRect returns null for an item that is not in the installed menu, after indexOf
        // has logged an error, so such an item is simply not repainted.
        Rectangle rect = getButtonRect(b);
        if (rect != null) {
            repaint(rect);
        }
    }

    /* Repaints the specified menu item immediately.
     */
    void repaintItemNow(MenuItem b) {
        Rectangle rect = getButtonRect(b);
        if (rect != null) {
            paintImmediately(rect);
        }
    }

    /**
     * Matches by identity, not equals; with no menu installed it logs and returns -1.
     */
    private int indexOf(MenuItem b) {
        if (menu != null) {
            MenuItem[] items = menu.getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i] == b) {
                    return i;
                }
            }
        }

        logger.error("Item does not exist in menu: " + b);
        return -1;
    }

    private Rectangle getButtonRect(MenuItem b) {
        int index = indexOf(b);
        if (index < 0) {
            return null;
        }

        // Uses the same spacing as paintComponent; for example, a 20-pixel title, index 2 and a
        // spacing of 68 give y = 20 + 136 = 156.
        int y = TITLE_HEIGHT + index * buttonOffset(getHeight());
        return new Rectangle(0, y, WIDTH, BUTTON_HEIGHT);
    }

    /** Paints the whole panel immediately when called on the event dispatch
        thread; otherwise only schedules a repaint.
    */
    public void repaintNow() {
        // paintImmediately must run on the event dispatch thread, so other threads fall back to an
        // asynchronous repaint; the error log is suppressed in unit test mode.
        if (! SwingUtilities.isEventDispatchThread()) {
            if (!RuntimeConfiguration.isUnitTestMode()) {
                logger.error("repaintNow() not invoked from EventDispatchThread, invoking repaint() instead");
            }
            repaint();
        } else {
            paintImmediately(new Rectangle(getSize()));
        }
    }

    /** Paints the title, the footer and every menu item that intersects the clip.
     */
    protected void paintComponent(Graphics g) {
        // With no menu installed nothing is drawn, not even the title or footer.
        if (menu == null) {
            return;
        }
        int w = getSize().width;
        int h = getSize().height;

        int buttonOffset = buttonOffset(h);
        int offset = TITLE_HEIGHT;

        // The clip is read before any item sets its own clip, so every visibility test below uses
        // the region Swing asked to repaint.
        Rectangle clipRect = g.getClipBounds();

        // Draw title
        drawTitle(g, clipRect, w);

        // Draw footer
        drawFooter(g, clipRect, h);

        MenuItem[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
            int buttonY = offset;
            // An item is painted only when its vertical band overlaps the clip; for example, a
            // clip at y 100 with height 20 hits an item at y 88 (88 + 52 > 100) but not one at y
            // 156.
            if (clipRect.y < buttonY + BUTTON_HEIGHT &&
                clipRect.y + clipRect.height > buttonY) {

                // Each item paints in its own coordinates, with the origin at its top-left corner
                // and a clip of its own rectangle, so it cannot draw over its neighbors.
                g.translate(0, buttonY);
                g.setClip(0, 0, WIDTH, BUTTON_HEIGHT);
                if (items[i] != null) {
                    items[i].paint(g, WIDTH, BUTTON_HEIGHT);
                }
                g.translate(0, -buttonY);
            }
            // The offset advances for null items too, so a null entry leaves an empty gap instead
            // of shifting later items up.
            offset += buttonOffset;
        }
    }

    /**
     * Returns the distance between the tops of consecutive items: the button height plus an equal
     * share of the leftover height across NUM_BUTTONS - 1 gaps. For h 500, title 20 and footer 20:
     * (500 - 364 - 40) / 6 = 16, giving 68. Integer division leaves any remainder unused below the
     * last item, and a panel shorter than the fixed parts gives a negative gap, so items overlap.
     */
    private int buttonOffset(int h) {
        // Spread the remaining height evenly between the buttons.
        return BUTTON_HEIGHT + (h - NUM_BUTTONS * BUTTON_HEIGHT - TITLE_HEIGHT - FOOTER_HEIGHT) / (NUM_BUTTONS - 1);
    }

    private void drawTitle(Graphics g, Rectangle clip, int w) {
        // Skips the title when the clip starts below the title band.
        if (clip.y >= TITLE_HEIGHT) return;

        g.setFont(TITLE_FONT);
        if (TITLE_FONT_M == null) {
            TITLE_FONT_M = g.getFontMetrics();
        }

        // Clear the title area
        g.setColor(getBackground());
        g.fillRect(0, 0, w, TITLE_HEIGHT);

        // Raises the baseline above the band's bottom by the descent plus a third of the line
        // height; for example, title 20, font height 15 and descent 3 give y = 20 - (3 + 5) = 12.
        int y = TITLE_HEIGHT - (TITLE_FONT_M.getDescent() + (TITLE_FONT_M.getHeight() / 3));

        String title = UIHelper.stripNewlines(menu.getTitle());

        // Identity comparison: TITLE_FG is used only when the background is the exact BG_COLOR
        // instance, and any other background draws black; the footer follows the same rule.
        if (getBackground() == BG_COLOR) {
            g.setColor(TITLE_FG);
        } else {
            g.setColor(Color.black);
        }

        // Centers the title horizontally; a title wider than the panel gets a negative x and is
        // cut off on both sides.
        g.drawString(title, (w - TITLE_FONT_M.stringWidth(title))/2, y);
    }

    private void repaintFooter() {
        // Repaints only the bottom footer band, which is all that changes when the footer text or
        // the dot color changes.
        repaint(0, getHeight() - FOOTER_HEIGHT, WIDTH, FOOTER_HEIGHT);
    }

    private void drawFooter(Graphics g, Rectangle clip, int h) {
        final int x = 2;
        // The baseline sits 7 pixels above the panel bottom, and the icon's top is drawn 7 pixels
        // above that baseline.
        final int y = h - 7;

        // Skips the footer when the clip ends above the footer band.
        if (clip.y + clip.height < h - FOOTER_HEIGHT) return;

        g.setFont(TITLE_FONT);
        if (TITLE_FONT_M == null) {
            TITLE_FONT_M = g.getFontMetrics();
        }

        if (getBackground() == BG_COLOR) {
            g.setColor(TITLE_FG);
        } else {
            g.setColor(Color.black);
        }

        g.drawString(getFooter(), x, y);
        // Places the icon 5 pixels right of the footer text, measured with the title font metrics.
        drawFooterIcon(g, x + TITLE_FONT_M.stringWidth(getFooter()) + 5, y - 7);
    }

    private void drawFooterIcon(Graphics g, int x, int y) {
        Color color = getGpsDotColor();
        g.setColor(color);

        if (color != null) {
            Icon icon = null;
            // Icons are picked by identity with the Color constants green, red and yellow, so any
            // other color, even one with the same RGB, and null draw no icon.
            if (color == Color.green) {
                icon = ICON_O;
            } else if (color == Color.red) {
                icon = ICON_X;
            } else if (color == Color.yellow) {
                icon = ICON_TRIANGLE;
            }

            if (icon != null) {
                icon.paintIcon(this, g, x, y);
            }
        }
    }

    /**
     * Draws an X from two filled six-point polygons: one diagonal bar from the top-left corner and
     * its horizontal mirror, with T setting the bar thickness.
     */
    private static class XIcon implements Icon {
        private static final int W = 9;
        private static final int H = W;
        private static final int MX = 8;
        private static final int MY = 8;

        // Line thickness
        private static final int T = 2;

        private static final int[] xpts1 = {0, T, MX, MX, MX-T, 0};
        private static final int[] ypts = {0, 0, MY-T, MY, MY, T};
        private static final int[] xpts2 = new int[xpts1.length];

        static {
            for (int i = 0; i < xpts1.length; i++) {
                // Mirrors each x about MX, turning the top-left to bottom-right bar into the
                // top-right to bottom-left one.
                xpts2[i] = MX - xpts1[i];
            }

        }

        public int getIconHeight() { return H; }
        public int getIconWidth() { return W; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Translates so that the fixed polygon coordinates are drawn relative to (x, y), then
            // undoes the shift.
            g.translate(x, y);
            g.fillPolygon(xpts1, ypts, ypts.length);
            g.fillPolygon(xpts2, ypts, ypts.length);
            g.translate(-x, -y);
        }
    }

    private static class OIcon implements Icon {
        private static final int W = 9;
        private static final int H = W;

        public int getIconHeight() { return H; }
        public int getIconWidth() { return W; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.fillOval(x, y, W, H);
        }
    }

    private static class TriangleIcon implements Icon {
        /**
         * The apex is at the top middle (4, 0) and the base runs along y 8.
         */
        private static final int[] xpts = { 0, 8, 4 };
        private static final int[] ypts = { 8, 8, 0 };

        public int getIconHeight() { return 9; }
        public int getIconWidth() { return 9; }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.translate(x, y);
            g.fillPolygon(xpts, ypts, xpts.length);
            g.translate(-x, -y);
        }
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        // Repaints only when the text changes; a null argument throws NullPointerException from
        // equals.
        if (!footer.equals(this.footer)) {
            this.footer = footer;
            repaintFooter();
        }
    }

    public Color getGpsDotColor() {
        return gpsDotColor;
    }

    public void setGpsDotColor(Color gpsDotColor) {
        // As with the footer, only a changed color repaints, and null throws from equals.
        if (!gpsDotColor.equals(this.gpsDotColor)) {
            this.gpsDotColor = gpsDotColor;
            repaintFooter();
        }
    }

    public Dimension getPreferredSize() {
        // height will be overridden by parent
        return new Dimension(WIDTH,1);
    }

    /* Installs the given menu: the current field is uninstalled and the old menu's items
     * are removed first, then the new items are attached after the panel holds the new menu.
     */
    public void installMenu(Menu menu) {
        screenManager.uninstallField();

        MenuItem[] mi = menu.getItems();
        // Runs after uninstallField but before any item is removed, so a rejected menu leaves the
        // installed menu and its items in place.
        if (mi.length > NUM_BUTTONS) {
            throw new IllegalArgumentException("Too many menu items");
        }

        // Must run before menu is reassigned, because removeAllMenuItems reads the old items from
        // the current menu.
        removeAllMenuItems();
        this.menu = menu;
        for (int i = 0; i < mi.length; i++) {
            addMenuItem(mi[i]);
            // While buttons are disabled, incoming items are disabled to match the panel.
            if (!buttonsEnabled && mi[i] != null) {
                mi[i].setEnabled(false);
            }
        }

        // Cleared first so focusButton does not unfocus an item of the old menu.
        selectedIndex = -1;
        if (buttonsEnabled) {
            focusButton(menu.getDefaultItem());
        }

        // Repaint everything
        repaint();
    }

    public void clear() {
        // Installs an empty untitled menu, which detaches the old items and leaves nothing
        // focused.
        installMenu(new Menu("", new MenuItem[0]));
    }

    private void addMenuItem(MenuItem item) {
        // Null slots are allowed and skipped.
        if (item == null) return;

        if (item.getMenuPanel() == null) { // only items not yet attached to a panel
            item.addNotify(this);
            item.setFocused(false);
        }
    }

    private void removeAllMenuItems() {
        if (menu != null) {
            MenuItem[] items = menu.getItems();
            for (int i = 0; i < items.length; i++) {
                MenuItem item = items[i];
                if (item != null) {
                    removeMenuItem(item);
                }
            }
        }
    }

    private void removeMenuItem(MenuItem item) {
        // Items that the panel disabled are re-enabled on the way out, so they leave in their
        // enabled state.
        if (!buttonsEnabled) {
            item.setEnabled(true);
        }
        item.removeNotify();
    }

    public void setOtherMenu(MenuPanel otherMenu) {
        this.otherMenu = otherMenu;
    }

    public MenuPanel getOtherMenu() {
        return otherMenu;
    }

    /** Enables or disables all menu items of the installed menu. Disabling also
     * removes the focus from the selected item.
     */
    public void setButtonsEnabled(boolean enabled) {
        // Does nothing when the state is unchanged, so repeated calls neither repaint nor refocus.
        if (enabled != buttonsEnabled) {
            buttonsEnabled = enabled;
            if (!enabled) {
                // Focus is cleared before the items are disabled; enabling again does not restore
                // the earlier focus.
                focusButton(null);
            }

            if (menu != null) {
                MenuItem[] items = menu.getItems();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] != null) {
                        items[i].setEnabled(enabled);
                    }
                }
            }

            repaint();
        }
    }

    public void invokeButton(int index) {
        // Presses only when buttons are on, the index lies within the items array, and the slot
        // holds an enabled item.
        if (buttonsEnabled) {
            MenuItem[] items = menu.getItems();
            if (index < items.length && items[index] != null &&
                items[index].isEnabled()) {

                items[index].press();
            }
        }
    }

    public MenuItem getSelectedItem() {
        if (menu != null && selectedIndex >= 0) {
            return menu.getItems()[selectedIndex];
        }

        return null;
    }

    public void focusButton(MenuItem button) {
        // Membership is checked only for non-null buttons; null goes straight to the menu's
        // itemIndex.
        if (button != null && !menu.contains(button)) {
            throw new IllegalArgumentException(
                "focusButton called on an item that is not in the current menu: " + button +
                ": text=" + button.getText());
        }

        int newIndex = itemIndex(button);
        focusButton(newIndex);
    }

    public void focusButton(int index) {
        // The old item is unfocused and repainted before selectedIndex changes, so the panel draws
        // only one item as focused.
        if (selectedIndex >= 0) {
            MenuItem button = getSelectedItem();
            button.setFocused(false);
            button.repaint();
        }
        selectedIndex = index;
        if (selectedIndex >= 0) {
            MenuItem button = getSelectedItem();
            button.setFocused(true);
            button.repaint();
        }
    }

    private int itemIndex(MenuItem b) {
        if (menu == null) {
            return -1;
        }
        return menu.itemIndex(b);
    }

    public void setMenuItem(MenuItem b, int index) {
        // An old item in the slot is re-enabled if the panel had disabled it, then detached before
        // the menu slot is overwritten.
        if (menu.getItems().length > index) {
            MenuItem old = menu.getItems()[index];
            if (old != null) {
                if (!buttonsEnabled) {
                    old.setEnabled(true);
                }
                old.removeFromPanel();
            }
        }
        // The new item is attached and matched to the panel's focus and enabled state only when
        // the menu's setMenuItem returns non-null.
        if (menu.setMenuItem(b, index) != null) {
            b.addToPanel(this);
            b.setFocused(false);
            if (!buttonsEnabled) {
                b.setEnabled(false);
            }

            // selectedIndex is cleared first so focusButton does not try to unfocus the detached
            // old item; focus then moves to the new one.
            if (index == selectedIndex) {
                selectedIndex = -1;
                focusButton(b);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the enabled state to the installed menu, so a menu must be installed.
        menu.setEnabled(enabled);
    }

    /** Returns the items of the installed menu in order.
     * Menu may contain null buttons.
     */
    public MenuItem[] getMenuItems() {
        return menu.getItems();
    }

    public Menu getMenu() {
        return menu;
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    int pointToMenuItem(Point p) {
        if (menu == null) return -1;
        MenuItem[] items = menu.getItems();
        Rectangle itemBounds = new Rectangle(0, TITLE_HEIGHT, WIDTH, BUTTON_HEIGHT);
        // The same gap as in buttonOffset without the button height; items are tested in order at
        // y = TITLE_HEIGHT + i * (BUTTON_HEIGHT + gap).
        int itemOffset = (getSize().height - NUM_BUTTONS * BUTTON_HEIGHT - TITLE_HEIGHT - FOOTER_HEIGHT) / (NUM_BUTTONS - 1);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null &&
                itemBounds.contains(p)) {

                // A point on a disabled item returns -1 at once, so clicks and hovers there act as
                // if outside any item; null slots are skipped but still take up a slot.
                if (items[i].isEnabled()) {
                    return i;
                } else {
                    return -1;
                }
            }

            itemBounds.y += BUTTON_HEIGHT + itemOffset;
        }

        return -1;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so a failed lookup aborts static
     * initialization.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Filled by the first static initializer that calls loadClass and reused by the next one.
     */
    static Class menuPanelClass;

    private static class menuPanelMouseHandler extends MouseAdapter {
        private final MenuPanel menuPanel;

        private menuPanelMouseHandler(MenuPanel menuPanel) {
            this.menuPanel = menuPanel;
        }

        /**
         * Clicks outside enabled items do nothing. invokeButton checks the enabled state again. A
         * click that presses a soft key counts as activity for the backlight, as a panel press does.
         */
        public void mouseClicked(MouseEvent e) {
            int menuItem = menuPanel.pointToMenuItem(e.getPoint());
            if (menuItem >= 0) {
                ((MainWindow) menuPanel.getScreenManager()).panelButtonPressed();
                menuPanel.invokeButton(menuItem);
            }
        }
    }

    private static class menuPanelMouseMotionHandler extends MouseMotionAdapter {
        private final MenuPanel menuPanel;

        private menuPanelMouseMotionHandler(MenuPanel menuPanel) {
            this.menuPanel = menuPanel;
        }

        public void mouseMoved(MouseEvent e) {
            // Shows the hand cursor only over enabled items, using the same hit test as clicks.
            if (menuPanel.pointToMenuItem(e.getPoint()) >= 0) {
                menuPanel.setCursor(inMenuItemCursor);
            } else {
                menuPanel.setCursor(outMenuItemCursor);
            }
        }
    }
}
