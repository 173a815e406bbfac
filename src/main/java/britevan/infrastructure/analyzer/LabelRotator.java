package britevan.infrastructure.analyzer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * An implementation of LabelPainter that changes an entire string to a vertical orientation.
 */

public class LabelRotator extends AbstractLabelPainter
{
    /**
     * Caches the label rendered as a vertical image. It is built on first paint because it needs a
     * component.
     */
    static class RotatedLabel extends Label
    {
        Image image;
        
        public RotatedLabel(String text, Color color, Font font)
        {
            super(text, color, font);
        }
        
        public void render(Component comp)
        {
            FontMetrics fm = BarChart.getFontMetricsForFont(font);
            int w = fm.stringWidth(text);
            int h = fm.getHeight();
            // Needs a displayable component; AWT returns null otherwise.
            Image im = comp.createImage(w, h);

            // Get Graphics off the image
            Graphics g = im.getGraphics();
            try
            {
                // Filled first so every pixel is opaque and matches the background.
                g.setColor(getBackgroundColor());
                g.fillRect(0, 0, w, h);                
                g.setColor(color);
                g.setFont(font);
                g.drawString(text, 0, fm.getAscent());
            }
            finally
            {
                g.dispose();
            }

            // Get pixels out of this image
            int[] pixels = new int[w * h];
            PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
            try
            {
                if (!pg.grabPixels())
                {
                    throw new RuntimeException("Couldn't grab pixels for rotated label");
                }
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException("Interrupted while grabbing pixels for rotated label");
            }

            // Switch pixel orientation accordingly (off the left side of the image, going up to the right)
            int[] switchedPixels = new int[pixels.length];
            int newW = h;
            int newH = w;
            for (int y = 0, ptr = 0; y < h; y++)
            {
                // Source pixel (x, y) moves to row w - x - 1, column y, so the text reads bottom
                // to top. Example: with w 3 and h 2, pixel (0, 0) goes to row 2, index 4.
                for (int x = 0; x < w; x++, ptr++)
                {
                    // Invert the image vertically and transpose the x and y coordinates
                    switchedPixels[((w - x - 1) * newW) + y] = pixels[ptr];
                }
            }

            // Make a new image out of this
            im = comp.createImage(new MemoryImageSource(newW, newH, switchedPixels, 0, newW));

            MediaTracker tr = new MediaTracker(comp);
            tr.addImage(im, 0);
            try
            {
                // Waits until the image is ready before it is drawn; an interrupt is swallowed.
                tr.waitForAll();
            }
            catch (InterruptedException smother) {}

            image = im;
        }
    }

    protected Label createLabel(String text, Color color, Font font)
    {
        return new RotatedLabel(text, color, font);
    }
    
    /**
     * Guarantees to return the maximum height (in pixels) required by any of the labels.
     * Does this by examining the String length in the current font. Ignores the width/height
     * of the Image objects.
     */
    public int getMaximumHeight()
    {
        // Rotation turns text width into height, so the widest string sets the band height.
        int max = 0;
        for (int i = 0; i < labels.size(); i++)
        {
            Label label = (Label) labels.elementAt(i);
            FontMetrics fm = BarChart.getFontMetricsForFont(label.font);
            int w = fm.stringWidth(label.text);
            if (w > max)
            {
                max = w;
            }
        }

        return max;
    }

    /**
     * Paints a label into the given area. The region is guaranteed to be exactly
     * getMaximumHeight() pixels high. The labels are drawn centered in the width. The
     * component that will receive the Graphics object is passed in.
     */
    public void paintLabel(int labelIndex, Component comp, Graphics g, int xPos, int yPos, int width, int height)
    {
        RotatedLabel label = (RotatedLabel) labels.elementAt(labelIndex);
        
        if (label.image == null)
        {
            label.render(comp);
        }

        // Center the image in the given region
        int imageXPos = xPos + ((width - label.image.getWidth(null)) / 2);

        // The rotated image is as wide as the font height and is centered in the slot.
        g.drawImage(label.image, imageXPos, yPos, null);
    }
}
