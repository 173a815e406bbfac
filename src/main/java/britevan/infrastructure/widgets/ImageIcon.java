package britevan.infrastructure.widgets;

import com.sun.jimi.core.Jimi;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ImageIcon extends JComponent {

    private static final Logger logger = LogManager.getLogger(ImageIcon.class);

    private final Image image;
    private boolean scaleToFit;
    private boolean center;
    private int xOffset;
    private int yOffset;

    /**
     * Load the image from a file path or from the classpath.
     *
     * @param absolutePath true if filename is an abs path, false if it is relative to the classpath
     */
    public ImageIcon(final String filename, final boolean absolutePath) {
        super();
        if (absolutePath) {
            image = loadImageAbsPath(filename, this);
        } else {
            image = loadImage(filename, this);
        }
    }

    /**
     * Use an image that has already been loaded. We assume that the image
     * has been fully loaded (prepared) so we won't waste time with
     * another MediaTracker.
     */
    public ImageIcon(final Image image) {
        super();
        this.image = image;
    }

    /**
     * Load an image from the classpath. The name is resolved relative to
     * the classpath root.
     * @param name the name of the resource
     */
    public static Image loadImage(String name, Component comp) {
        if (logger.isDebugEnabled()) {
            logger.debug("loading image " + name);
        }
        // The leading slash makes the name resolve from the classpath root instead of this class's
        // package.
        URL url = ImageIcon.class.getResource("/" + name);

        if (url == null) {
            // A missing resource fails here instead of yielding an empty image.
            throw new MissingResourceException("Could not load image", name, null);
        }
        Image image = comp.getToolkit().getImage(url);
        // Toolkit images load asynchronously. Waiting here lets getImageSize report real
        // dimensions right away.
        waitForImage(image, comp);
        return image;
    }

    /**
     * Load an image by file path.
     * @param name the path of the image file
     */
    public static Image loadImageAbsPath(String name, Component comp) {
        return loadImageAbsPath(name, comp, false);
    }

    /**
     * Load an image by file path, optionally decoding it with Jimi.
     * @param name the path of the image file
     */
    public static Image loadImageAbsPath(String name, Component comp, boolean useJimi) {
        if (logger.isDebugEnabled()) {
            logger.debug("abs path loading image " + name);
        }
        Image image;

        if (useJimi) {
            // Jimi decodes the file instead of the AWT toolkit.
            image = Jimi.getImage(name);
        } else {
            image = comp.getToolkit().getImage(name);
        }

        waitForImage(image, comp);
        return image;
    }

    /**
     * @param image the Image that must be fully loaded
     */
    public static void waitForImage(Image image, Component comp) {
        // Make sure the image is ready.
        final int id = 0;
        MediaTracker mt = new MediaTracker(comp);
        mt.addImage(image, id);
        try {
            // Waits at most 10 seconds. On timeout it only logs, so the image may be incomplete
            // and report a width or height of -1.
            if (!mt.waitForID(id, 10000)) {
                logger.error("Timed out waiting for image to load");
            }
        } catch (InterruptedException ie) {
            // Interruption is turned into an unchecked exception, so callers need no throws
            // clause.
            throw new RuntimeException("Interrupted while loading image");
        }
        mt.removeImage(image);
        if (logger.isDebugEnabled()) {
            logger.debug("image loaded.");
        }
    }

    public Dimension getPreferredSize() {
        return getImageSize();
    }

    public Dimension getImageSize() {
        // Either value is -1 while the image's size is still unknown.
        return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public void paintComponent(Graphics g) {
        if (scaleToFit) {
            // Stretching ignores center and the offsets.
            g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
        } else {
            int x, y;

            if (center) {
                Dimension imageSize = getImageSize();
                // The origin is negative when the image is larger than the component. Offsets are
                // added after centering.
                x = (getWidth() - imageSize.width) / 2;
                y = (getHeight() - imageSize.height) / 2;
            } else {
                x = 0;
                y = 0;
            }

            g.drawImage(image, x + xOffset, y + yOffset, null);
        }
    }

    public Image getImage() {
        return image;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public int getxOffset() {
        return xOffset;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
