package britevan.infrastructure.widgets;

import britevan.infrastructure.util.Resources;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.URL;

/**
 * The scrollbar consists of two arrows, two borders, and a thumb that moves.
 * The thumb is divided into three parts, a top, a middle and a bottom which is
 * perhaps a stubid thing but it allows for flexible scaling of the thumb size.
 */
public class EScrollbar {
    static Class scrollbarClass;
    /**
     * Resources are looked up under this class's fully qualified name. The Class object is cached
     * in the static field.
     */
    private static final Resources res = Resources.getResources((scrollbarClass != null ? scrollbarClass : (scrollbarClass = classForName("britevan.infrastructure.widgets.EScrollbar"))).getName());
    private static final int barWidth = res.getInt("barWidth");
    private static final int arrowTopOverlap = res.getInt("arrowtop.overlap");
    private static final int arrowBotOverlap = res.getInt("arrowbot.overlap");
    private int position;
    protected int visible;
    private int max;
    private Image arrowTop,arrowBot;
    protected Image thumbTop, thumbMid, thumbBot;
    private Image barBg;

	/**
	 * ctor
	 */
    public EScrollbar() {
    }

	/**
	 * ctor loads the images from the resources.
	 */
    public EScrollbar(Component component) {
    	loadImages(component);
    }

	/**
	 * Returns whether scrolling is necessary.
	 */
    public boolean isScrollingNecessary() {
    	// max is a last index (size-1), so this means visible < size. With 10 items, max is 9:
    	// visible 9 scrolls and visible 10 does not.
    	return visible <= max;
    }

	/**
	 * Loads the images from the resources.
	 */
    private void loadImages(Component component) {
        // Load images.
        thumbTop = getImageByKey(component, "thumbtop");
        thumbMid = getImageByKey(component, "thumbmid");
        thumbBot = getImageByKey(component, "thumbbot");
        barBg = getImageByKey(component, "bg");
        arrowTop = getImageByKey(component, "arrowtop");
        arrowBot = getImageByKey(component, "arrowbot");

        // Make sure images are loaded, otherwise we will get incorrect height
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(thumbTop, 0);
        tracker.addImage(thumbMid, 0);
        tracker.addImage(thumbBot, 0);
        tracker.addImage(barBg, 0);
        tracker.addImage(arrowTop, 0);
        tracker.addImage(arrowBot, 0);

        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
    }

    private Image getImageByKey(Component component, String key) {
        // The leading slash resolves the resource path from the classpath root. A missing image
        // fails construction with a RuntimeException.
        URL url = getClass().getResource("/" + res.getString(key));
        if (url == null) throw new RuntimeException("Couldn't find image for key " + key);
        return component.getToolkit().getImage(url);
    }

	/**
	 * Paints the scrollbar.
	 */
    public void paint(Graphics g, Rectangle theFrame) {
        if (!isScrollingNecessary()) return;
        // Drawn inside the frame at its right edge, over the list contents.
        int x = theFrame.x + theFrame.width - barWidth;
        int arrowTopHeight = arrowTop.getHeight(null);
        int arrowBotHeight = arrowBot.getHeight(null);
        int bgHeight = theFrame.height - arrowTopHeight - arrowBotHeight;

        // The top arrow.
        g.drawImage(arrowTop, x, theFrame.y, barWidth, arrowTopHeight, null);

        // The bottom arrow.
        g.drawImage(arrowBot, x, theFrame.y + theFrame.height - arrowBotHeight, barWidth, arrowBotHeight, null);

        // The background.
        tileImageVertical(g, barBg, x, theFrame.y + arrowTopHeight, barWidth, bgHeight);

        // The thumb.
        int thumbTopHeight = thumbTop.getHeight(null);
        int thumbBotHeight = thumbBot.getHeight(null);
        // Only the middle piece stretches. It is skipped when the end caps already fill the thumb
        // size.
        int thumbMidHeight = getThumbSize(theFrame.height) - thumbTopHeight - thumbBotHeight;
        // Button heights exclude the overlap, so the track starts that many pixels inside the
        // arrow image.
        int y = theFrame.y + getTopButtonHeight() + getThumbPosition(theFrame.height);
        g.drawImage(thumbTop, x, y, barWidth, thumbTopHeight, null);
        y += thumbTopHeight;
        if (thumbMidHeight > 0) {
            g.drawImage(thumbMid, x, y, barWidth, thumbMidHeight, null);
            y += thumbMidHeight;
        }
        g.drawImage(thumbBot, x, y, barWidth, thumbBotHeight, null);
    }

	/**
	 * Fill a rectangle with a tiled image.
	 * This could be optimized - we're rendering many more than necessary and relying on clipping to prevent the overdraw.
	 */
    private void tileImageVertical(Graphics g, Image img, int x, int y, int width, int height) {
        Rectangle oldClip = g.getClipBounds();
        // The clip cuts off the last tile's overdraw. The previous clip is restored afterwards.
        g.setClip(x, y, width, height);
        int h = img.getHeight(null);
        // The tile image must have a positive height, since the loop steps by it.
        for (int i=y, stop=y+height; i<stop; i+=h) {
            g.drawImage(img, x, i, width, h, null);
        }
        g.setClip(oldClip);
    }

    /**
     * Calculate the thumb size.
     */
    int getThumbSize(int theHeight) {
        // Make it at least large enough to show the top/middle/bottom part.
        int minimum = thumbTop.getHeight(null) + thumbBot.getHeight(null);
        int h = getScrollableHeight(theHeight);  // Height available for the thumb.
        // Visible 5, track 200 and max 19 give 5*200/19 = 52. The result is then kept between the
        // end caps' total and the track height.
        int result = Math.max(minimum, visible*h/boundedMax());
        result = Math.min(result, h);
        return result;
    }

    /**
     * Calculate the thumb position.
     */
    int getThumbPosition(int theHeight) {
        // Maps position 0..max onto 0..(track - thumb). Track 200, thumb 52, max 19 and position
        // 10 give 10*148/19 = 77.
        return boundedPosition() * (getScrollableHeight(theHeight) - getThumbSize(theHeight)) / boundedMax();
    }

    /**
     * We want a one-to-one relationship between max and position, and we don't want to screw up when max is 0 in ListModel (in which case
     * it is really -1) so we artificially bound these.
     */
    private int boundedMax() {
    	// An empty list (max -1) and a single item (max 0) both divide by 1.
    	return max > 0 ? max : 1;
    }
    private int boundedPosition() {
        int position = this.position;

        // Clamping keeps the thumb inside the track for any stored position.
        if (position < 0)
            position = 0;
        else if (position >= max)
            position = max;

        return position;
    }

    protected int getScrollableHeight(int theHeight) {
    	return theHeight - getTopButtonHeight() - getBottomButtonHeight();
    }
    /** The the height of the top button, excluding overlap. */
    int getTopButtonHeight() {
        return arrowTop.getHeight(null) - arrowTopOverlap;
    }

    /** The the height of the bottom button, excluding overlap. */
    int getBottomButtonHeight() {
        return arrowBot.getHeight(null) - arrowBotOverlap;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

	/**
	 * Return the class described by classname, or throw a NoClassDefFoundError
	 * (with the message from the ClassNotFoundException) if not found.
     */
    static Class classForName( String className) {
        try { return Class.forName( className); }
        catch( ClassNotFoundException e) { throw new NoClassDefFoundError( e.getMessage()); }
    }
}
