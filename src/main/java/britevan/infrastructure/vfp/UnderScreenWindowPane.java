/*
 * Builds one row of three icon buttons for the split, zoom and next-window keys. It finds the
 * largest icon width and height among the three and adds 2 pixels to each. That size is then given
 * to every button as its maximum, so all three share one bound.
 */
package britevan.infrastructure.vfp;

import britevan.infrastructure.mainScreens.ProductKeyMap;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class UnderScreenWindowPane  extends JPanel   {
    public UnderScreenWindowPane() {
        setBackground(VirtualFrontPanel.toroBgColor);
        GridLayout layout = new GridLayout(1,3);
        setLayout(layout);
        layout.setVgap(30);
        layout.setHgap(15);

        ImageIcon splitIcon = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeySplitWindow.png", this));
        ImageIcon zoomIcon = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyZoomWindow.png", this));
        ImageIcon nextIcon = new ImageIcon(britevan.infrastructure.widgets.ImageIcon.loadImage(
                "images/KeyNextWindow.png", this));
        // Starts from the split icon and keeps the larger value from each other icon. For example,
        // icons of 30x20, 32x18 and 28x22 give 32x22.
        int maxHeight = splitIcon.getIconHeight();
        int maxWidth = splitIcon.getIconWidth();

        if (zoomIcon.getIconHeight() > maxHeight) maxHeight = zoomIcon.getIconHeight();
        if (zoomIcon.getIconWidth() > maxWidth) maxWidth = zoomIcon.getIconWidth();

        if (nextIcon.getIconHeight() > maxHeight) maxHeight = nextIcon.getIconHeight();
        if (nextIcon.getIconWidth() > maxWidth) maxWidth = nextIcon.getIconWidth();
        // The 2-pixel padding turns the 32x22 example into 34x24.
        maxHeight += 2;
        maxWidth += 2;

        JComponent split = new NormalButton(splitIcon,ProductKeyMap.KEY_SPLIT_WINDOW);
        JComponent zoom = new NormalButton(zoomIcon,ProductKeyMap.KEY_ZOOM_WINDOW);
        JComponent next = new NormalButton(nextIcon,ProductKeyMap.KEY_NEXT_WINDOW);

        Dimension maxButtonDimension = new Dimension(maxWidth, maxHeight);
        split.setMaximumSize(maxButtonDimension);
        zoom.setMaximumSize(maxButtonDimension);
        next.setMaximumSize(maxButtonDimension);

        add(split);
        add(zoom);
        add(next);
    }
}
