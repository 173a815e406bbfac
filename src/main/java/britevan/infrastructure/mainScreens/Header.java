/*
 * Builds a top panel that wraps an annunciator component in a resource-configured border and
 * reports a fixed preferred height.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

public class Header extends JPanel {
    /**
     * Resources are looked up by this class's fully qualified name, and the class object is cached
     * in headerClass.
     */
    private static final Resources res =
        Resources.getResources((Header.headerClass == null ?
                               Header.headerClass = classForName("britevan.infrastructure.mainScreens.Header") :
                                  Header.headerClass).getName());
    /**
     * Read once at class load from the height resource.
     */
    private static final int HEIGHT = res.getInt("height");
    static Class headerClass;

    public Header (Component annunciatorBoard) {
        super(new BorderLayout());
        // One border config supplies both the wrapper's border and this panel's background.
        HydroBorderPainterConfig cfg = res.getBorderConfig("border");
        add(new BorderWrapper(annunciatorBoard, cfg, true));
    	setBackground(cfg.getBackgroundColor());
    }

    /**
     * A preferred width of 0 leaves the width to the parent layout; only the height is fixed.
     */
    public Dimension getPreferredSize() { return new Dimension(0, HEIGHT); }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
