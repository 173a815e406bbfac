/*
 * Computes once, in its constructor, the x positions of a row of state labels spread evenly across
 * a width, and the vertical placement of a box around them at the bottom of an area of height h.
 * The getters return the stored values, with box x and width padding each label by one pixel on
 * each side.
 */
package britevan.infrastructure.menu;

import java.awt.FontMetrics;

/**
 * Calculates the layout of a row of state labels and their boxes.
 **/
public class MultiStateLayoutMetrics {
    private int[] textX;
    private int[] textPixelWidth;
    private int stateBoxY;
    private int stateBoxHeight;
    private int textY;

    public MultiStateLayoutMetrics(
        FontMetrics fm, String[] states, int width, int pixelHeight, int h) {

        int numStates = states.length;
        textPixelWidth = new int[numStates];
        textX = new int[numStates];

        int totalTextPixelWidth = 0;
        for (int i = 0; i < numStates; i++) {
            int pwidth = fm.stringWidth(states[i]);
            totalTextPixelWidth += pwidth;
            textPixelWidth[i] = pwidth;
        }

        int stateBoxBorder = pixelHeight;
        // Divides the leftover width among numStates - 1 gaps, so at least two states are needed;
        // for example, width 75, border 1 and label widths 20, 15 and 10 give a gap of (75 - 2 -
        // 45) / 2 = 14 and textX values of 2, 36 and 65.
        int pixelGap = (width - 2*stateBoxBorder - totalTextPixelWidth) / (numStates - 1);
        int leftX = 2;
        textX[0] = leftX;
        
        for (int i = 1; i < textX.length; i++) {
            textX[i] = textX[i-1] + textPixelWidth[i-1] + pixelGap;
        }
        
        int bottom = h - 1;
        int stateBoxContentsHeight = fm.getHeight() - 2; // Don't let descend below box
        stateBoxHeight = stateBoxContentsHeight + 2*stateBoxBorder;
        // Example: h 52, font height 14, ascent 11 and border 1 give contents 12, box height 14,
        // box y = 51 - 12 - 1 = 38 and a text baseline at 49.
        stateBoxY = bottom - stateBoxContentsHeight - stateBoxBorder;
        textY = stateBoxY + fm.getAscent();
    }

    public int getTextX(int i) {
        return textX[i];
    }
    
    public int getTextPixelWidth(int i) {
        return textPixelWidth[i];
    }
    
    public int getStateBoxY() {
        return stateBoxY;
    }
    
    public int getStateBoxHeight() {
        return stateBoxHeight;
    }
    
    public int getTextY() {
        return textY;
    }
    
    public int getStateBoxX(int i) {
        return getTextX(i) - 1;
    }
    
    public int getStateBoxWidth(int i) {
        return getTextPixelWidth(i) + 2;
    }
}
