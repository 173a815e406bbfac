package britevan.infrastructure.widgets;

import java.awt.Component;

/**
 * The scrollbar consists of two arrows, two borders, and a thumb that moves.
 * The thumb is divided into three parts, a top, a middle and a bottom which is
 * perhaps a stubid thing but it allows for flexible scaling of the thumb size.
 */
public class EScrollbarHTML extends EScrollbar {
    /**
     * Unlike max, this is a total count, so scrolling is needed only when the content exceeds what
     * is visible.
     */
    private int absoluteMax = 0;

    /**
     * ctor loads the images from the resources.
     */
    public EScrollbarHTML(Component component) {
        super(component);
    }

    /**
     * Returns whether scrolling is necessary.
     */
    public boolean isScrollingNecessary() {
        return visible < absoluteMax;
    }

    /**
     * Sets the absolute maximum used for scrolling and thumb sizing.
     */
    public void setAbsoluteMax(int newMax) {
        absoluteMax = newMax;
    }

    /**
     * Calculate the thumb size.
     */
    int getThumbSize(int theHeight) {
        // Make it at least large enough to show the top/middle/bottom part.
        int minimum = thumbTop.getHeight(null) + thumbBot.getHeight(null);
        int h = getScrollableHeight(theHeight);  // Height available for the thumb.
        // Sizes by absoluteMax. The inherited thumb position still scales by max, so both must be
        // set.
        int result = Math.max(minimum, visible*h/boundedMax());
        result = Math.min(result, h);
        return result;
    }

    /**
     * Bounds the maximum to at least 1 to avoid dividing by zero.
     */
    private int boundedMax() {
        return absoluteMax > 0 ? absoluteMax : 1;
    }
}
