package britevan.infrastructure.analyzer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Interface for an object that knows how to draw a label at a given location. Occupies a given
 * number of pixels. Used by BasicBarChart.
 */

public interface LabelPainter
{
    /**
     * Clear labels for a new render attempt.
     */
    public void clearLabels();
    
    /**
     * Add a label to this LabelPainter.
     */
    public void addLabel(String text, Color color, Font font);

    /**
     * Must be called after all labels are added and before the first paint attempt.
     * Guarantees to return the maximum height (in pixels) required by any of the labels.
     */
    public int getMaximumHeight();

    /**
     * Paints a label into the given area. The region is guaranteed to be exactly
     * getMaximumHeight() pixels high. The labels are drawn centered in the width. The
     * component that will receive the Graphics object is passed in.
     */
    public void paintLabel(int labelIndex, Component comp, Graphics g, int xPos, int yPos, int width, int height);
}
