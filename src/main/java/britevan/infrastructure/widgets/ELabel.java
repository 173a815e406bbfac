package britevan.infrastructure.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ELabel extends JComponent
{
    /**
     * hAlignment must be LEFT, RIGHT or CENTER and vAlignment TOP, BOTTOM or CENTER; other values
     * throw IllegalArgumentException only when painting.
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int CENTER = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    
    /**
     * The user defined preferred size.
     */
    private Dimension preferredSize;
    
    /**
     * Relative alignment of the text in the label
     */
    private int hAlignment = LEFT;
    private int vAlignment = TOP;
    
    /**
     * Counts how many text blocks have been entered so far in the label.
     */
    private int nChunks;
    
    /**
     * Storage for the text block bits.
     */
    private String[] textChunks;
    private Color[] colors;
    private Font[] fonts;
    private FontMetrics[] fontMetrics;
    
    /* --- Metric variables --- */
    
    /**
     * Widths of each of the chunks
     */
    private transient int[] textWidths;
    
    /**
     * Total width of all of the chunks.
     */
    private transient int totalWidth = -1;
    
    /**
     * Max ascent is to the baseline, and total height is the font size.
     */
    private transient int maxAscent = -1;
    private transient int maxHeight = -1;
    private boolean validated = false;
    
    
    public ELabel(final int numberOfChunks)
    {
        // Array sizes are fixed here, so every chunk index must stay below numberOfChunks.
        textChunks = new String[numberOfChunks];
        textWidths = new int[numberOfChunks];
        colors = new Color[numberOfChunks];
        fonts = new Font[numberOfChunks];
        fontMetrics = new FontMetrics[numberOfChunks];
        
        nChunks = 0;
    }   // ELabel()

    public ELabel(final String text, 
                  final Color color, 
                  final Font font)
    {
        this(1);
        setChunk(0, text);
        setChunkAttributes(0, color, font);
    }   // ELabel()

    public ELabel(final String text, 
                  final Color color, 
                  final Font font, 
                  final int hAlignment,
                  final int vAlignment)
    {
        this(text, color, font);
        setHAlignment(hAlignment);
        setVAlignment(vAlignment);
    }   // ELabel()

    public int getHAlignment()
    {
        return hAlignment;
    }

    public void setHAlignment(int hAlignment)
    {
        this.hAlignment = hAlignment;
        validated = false;
    }

    public int getVAlignment()
    {
        return vAlignment;
    }

    public void setVAlignment(int vAlignment)
    {
        this.vAlignment = vAlignment;
        validated = false;
    }
    
    /**
     * Sets the string text.
     * This description of the size should only trigger a layout if the
     * preferred size was not set explicitly.
     * 
     * Repaint is triggered in this case only.
     */
    public void setChunk(int chunkNum, String val)
    {
        // Unchanged text returns early with no repaint. val must be non-null once the chunk is
        // set, because compareTo needs it.
        if (textChunks[chunkNum] != null
         && textChunks[chunkNum].compareTo(val) == 0)
            return;
        
        setTextNoRepaint(chunkNum, val);
        
        // An explicit preferred size is not affected by the text, so no layout is requested.
        if (preferredSize == null) 
            invalidate();
        validated = false;
        
        repaint();
    }   // setChunk()

    /**
     * Sets the string text.
     * This description of the size should only trigger a layout implicitly
     * because validation becomes false.
     * 
     * No painting is triggered.
     */
    public void setTextNoRepaint(final String val)
    {
        setTextNoRepaint(0, val);
    }
    
    public void setTextNoRepaint(int chunkNum, final String val)
    {
        textChunks[chunkNum] = val;
        // Only this chunk's width is marked stale, so validateMetrics remeasures it alone. nChunks
        // grows to one past the highest chunk set and never shrinks.
        totalWidth = textWidths[chunkNum] = -1;
        
        /*
         Make sure to count this string.
         */
        if (chunkNum >= nChunks) 
            nChunks = chunkNum+1;
        
        validated = false;
    }   // setTextNoRepaint()

    public void setChunkAttributes(int chunkNum, final Color color, final Font font)
    {
        setAttributesNoRepaint(chunkNum, color, font);
        
        if (preferredSize == null)
            invalidate();
        
        repaint();
    }
    
    public void setAttributesNoRepaint(int chunkNum, 
                                       final Color color, 
                                       final Font font) 
    {
        colors[chunkNum] = color;
        fonts[chunkNum] = font;
        // Metrics are cached per chunk. Resetting the heights makes validateMetrics recompute them
        // over all chunks.
        fontMetrics[chunkNum] = getFontMetrics(font);
        maxHeight = maxAscent = -1;
        totalWidth = textWidths[chunkNum] = -1;
        validated = false;
    }

    public void setChunkColor(int chunkNum, Color color)
    // Post-condition: regular repaint
    {
        // Colour does not affect size, so metrics are left alone and no repaint is requested here.
        colors[chunkNum] = color;
        
        // paint does all.
        validated = false;
    }

    public Color getChunkColor(int chunkNum)
    {
        return colors[chunkNum];
    }

    /**
     * @return the text of the given chunk
     */
    public String getChunk(int chunkNum)
    // Precondition: chunk exists
    {
        // Indices within the arrays but not yet set also throw.
        if (chunkNum >= nChunks)
            throw new IndexOutOfBoundsException("Chunk "+chunkNum+" >= "+nChunks);
        
        return textChunks[chunkNum];
    }   // getChunk()
    
    /**
     * Sets the explicit dimensions for this label.
     */
    public void setPreferredSize(final Dimension size)
    {
        // Copied so later edits to the caller's Dimension do not alter the label.
        preferredSize = new Dimension(size);
        validated = false;
    }
    
    public Dimension getPreferredSize()
    {
        if (preferredSize != null)
            return new Dimension(preferredSize);
        
        validateMetrics();
        
        return new Dimension(totalWidth, maxHeight);
    }   // getPreferredSize()
    
    /**
     * Updates the widths of all the strings and the total string width.
     */
    private void validateMetrics()
    {
        if (validated) return;
        
        // Heights are recomputed only after attribute changes; text changes reset only widths.
        // Every chunk below nChunks needs attributes set first.
        if (maxHeight < 0 || maxAscent < 0)
        {
            maxHeight = maxAscent = 0;

            for (int i = 0; i < nChunks; i++) 
            {
                final FontMetrics fm = fontMetrics[i];
                
                /*
                 Height is the max of the heights.
                 */
                final int height = fm.getHeight();
                if (height > maxHeight) maxHeight = height;
                
                /*
                 Ascent is the max of the ascent (to baseline).
                 */
                final int ascent = fm.getAscent();
                if (ascent > maxAscent) maxAscent = ascent;
            }   // for
        }   // if
        
        /*
         Total width is the sum of the text widths.
         */
        totalWidth = 0;
        for (int i = 0; i < nChunks; i++)
        {
            FontMetrics fm = fontMetrics[i];
            
            /*
             Width of this chunk is the full width.
             */
            if (textWidths[i] < 0)
                textWidths[i] = fm.stringWidth(textChunks[i]);
            totalWidth += textWidths[i];
        }   // for
        
        validated = true;
    }   // validateMetrics()
    
    /**
     * Paints the label.
     */
    public void paintComponent(Graphics g) 
    {        
        // Metrics must be current before positioning, since both alignments read totalWidth or
        // maxHeight.
        validateMetrics();
        
        int x = getPaintXPos();
        // Example: height 30, maxHeight 16, ascent 12 and CENTER give a baseline at 7 + 12 = 19.
        int y = getPaintYPos() + maxAscent;

        /*
         Draw all strings at the same y.
         */
        for (int i = 0; i < nChunks; i++) 
        {
            g.setFont(fonts[i]);
            g.setColor(colors[i]);
            
            g.drawString(textChunks[i], x, y);
            
            x += textWidths[i];
        }   // for
    }   // paint()

    /**
     * @return the x coordinate to start painting
     */
    private int getPaintXPos()
    {
        final int result;
        
        switch (hAlignment)
        {
            case LEFT:
            {
                result = 0;
                break;
            }   // LEFT
            
            case RIGHT:
            {
                // Text wider than the label gives a negative x and is clipped on the left.
                result = getWidth() - totalWidth;
                break;
            }   // RIGHT
            
            case CENTER:
            {
                /*
                 Center is trivial.
                 */
                result = (getWidth() - totalWidth) / 2;
                // Example: width 100 and totalWidth 60 give x = 20.
                break;
            }   // CENTER
            
            default:
            {
                throw new IllegalArgumentException();
            }   // default
        }   // switch
        
        return result;
    }   // getPaintPos()
    
    /**
     * @return the y coordinate to start painting
     */
    private int getPaintYPos()
    {
        final int result;
        
        switch (vAlignment)
        {
            case TOP :
            {
                result = 0;
                break;
            }
            
            case BOTTOM :
            {
                result = getHeight() - maxHeight;
                break;
            }
            
            case CENTER :
            {
                result = (getHeight() - maxHeight) / 2;
                break;
            }
            
            default :
            {
                throw new IllegalArgumentException();
            }
        }   // switch
        
        return result;
    }   // getPaintYPos()
    
    /**
     * @return the text of the first chunk
     */
    public String getText()
    {
        // Throws IndexOutOfBoundsException until some text has been set.
        return getChunk(0);
    }   // getText()
}   // ELabel
