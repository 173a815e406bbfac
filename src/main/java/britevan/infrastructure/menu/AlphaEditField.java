/*
 * Edits a text value one character at a time by scrolling through a character palette and entering
 * the selected character at a cursor, rather than by typing. The text lives in an inner
 * StringModel; the cursor cell shows the selected palette character, with neighbouring palette
 * entries drawn above and below it. Editing methods change the buffer, keep the cursor within
 * 0..length and the text within maxLength, and pass each new text to the listener given at
 * construction. paintComponent records the palette column's bounds so that palette scrolling can
 * repaint just that area.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.util.Resources;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.widgets.HydroBorderPainter;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class AlphaEditField extends JComponent {

    interface ValueChangeListener {

        void valueChanged(String newValue);
    }

    private static final Resources res = Resources.getResources(AlphaEditField.class.getName());

    private static final HydroBorderPainterConfig TEXTBOX_BORDER = res.getBorderConfig("textBoxBorder");
    private static final Font VALUE_FONT = res.getFont("valueFont");
    private static final Color VALUE_TEXT_COLOR = res.getColor("valueTextColor");

    private static final Font PALETTE_FONT = res.getFont("paletteFont");
    private static final HydroBorderPainterConfig PALETTE_BORDER = res.getBorderConfig("paletteBorder");
    private static final Color PALETTE_TEXT_COLOR = res.getColor("paletteTextColor");

    private static final HydroBorderPainterConfig CURSOR_BORDER = res.getBorderConfig("cursorBorder");
    private static final Color CURSOR_TEXT_COLOR = res.getColor("cursorTextColor");
    private static final Font CURSOR_FONT = res.getFont("cursorFont");

    private static final int SIDE_MARGIN = 25;
    private static final int TEXTBOX_INSET = 5;
    private static final int MINIMUM_PALETTE_VERTICAL_SPACE = 16;

    static final int DEFAULT_MAX_LENGTH = 50;

    private final StringModel buffer;
    private int maxLength = DEFAULT_MAX_LENGTH;
    /**
     * Insertion point, from 0 (before the first character) to the text length (after the last).
     */
    private int cursorPosition;

    private int paletteIndex;
    private char[] palette;
    private Rectangle paletteBounds;

    private ValueChangeListener listener;

    /**
     * The starting text and palette come from initialValue; the text is not clipped to maxLength
     * here, and the cursor and palette index both start at 0.
     */
    public AlphaEditField(ValueInterface initialValue, ValueChangeListener txtUpdater) {
        this.buffer = new StringModel(initialValue.toString());
        this.listener = txtUpdater;
        this.setPalette(initialValue.getPalette().getString().toCharArray());
        setBackground(Color.green);
    }

    protected void paintComponent(Graphics g) {
        Dimension size = getSize();
        FontMetrics cursorFM = g.getFontMetrics(CURSOR_FONT);
        FontMetrics paletteFM = g.getFontMetrics(PALETTE_FONT);
        g.setFont(VALUE_FONT);
        FontMetrics fm = g.getFontMetrics();
        Rectangle bounds = new Rectangle(SIDE_MARGIN, (size.height - fm.getHeight()) / 2,
                                         size.width - SIDE_MARGIN - SIDE_MARGIN, fm.getHeight() + TEXTBOX_INSET + TEXTBOX_INSET);
        HydroBorderPainter.paintBorder(g, bounds.x, bounds.y, bounds.width, bounds.height, true, TEXTBOX_BORDER);
        g.setColor(VALUE_TEXT_COLOR);
        char[] text = buffer.toString().toCharArray();
        // The cursor cell is as wide as a 'W' plus 2 pixels, whatever character is selected, and
        // the text after the cursor is shifted right by this width to leave room for it.
        int fixedCursorWidth = cursorFM.charWidth('W') + 2;
        int baseline = bounds.y + TEXTBOX_INSET + fm.getAscent();
        int x = bounds.x + TEXTBOX_INSET;
        g.drawChars(text, 0, cursorPosition, x, baseline);
        x += fm.charsWidth(text, 0, cursorPosition);
        int charsRemaining = text.length - cursorPosition;
        if (charsRemaining > 0) {
            g.drawChars(text, cursorPosition, text.length - cursorPosition, x + fixedCursorWidth, baseline);
        }
        int lineHeight = paletteFM.getHeight();
        // Half of the non-selected palette goes above and the rest below: a 26-character palette
        // gives 12 above and 13 below, so together with the cursor cell each character appears
        // once.
        int halfCircle = (palette.length - 1) / 2;
        int upperQuarter = halfCircle;
        int lowerQuarter = (palette.length - 1) - halfCircle;
        int upperPadding = bounds.y - 1 - MINIMUM_PALETTE_VERTICAL_SPACE;
        int lowerPadding = size.height - (bounds.y + bounds.height) - MINIMUM_PALETTE_VERTICAL_SPACE;
        // Each side shows only as many lines as fit in the space left beyond the 16-pixel margin,
        // capped at its half.
        int clippedUpper = Math.min(upperPadding / lineHeight, upperQuarter);
        int clippedLower = Math.min(lowerPadding / lineHeight, lowerQuarter);
        paletteBounds = new Rectangle(x,
                                      bounds.y - (clippedUpper * lineHeight),
                                      fixedCursorWidth,
                                      (clippedUpper + clippedLower) * lineHeight + bounds.height);
        HydroBorderPainter.paintBorder(g, paletteBounds.x, paletteBounds.y, paletteBounds.width, paletteBounds.height,
                                       false, PALETTE_BORDER);
        HydroBorderPainter.paintBorder(g, x, bounds.y, fixedCursorWidth, bounds.height, false, CURSOR_BORDER);
        g.setColor(CURSOR_TEXT_COLOR);
        g.setFont(CURSOR_FONT);
        drawPaletteChar(g, x, fixedCursorWidth, cursorFM, paletteIndex, baseline);
        g.setFont(PALETTE_FONT);
        g.setColor(PALETTE_TEXT_COLOR);
        // Upper entries are drawn upward from just above the text box, lower ones downward from
        // just below it.
        baseline = bounds.y - paletteFM.getDescent();
        drawPaletteChars(g, paletteFM, lineHeight, x, fixedCursorWidth, clippedUpper, baseline, -1);
        baseline = bounds.y + bounds.height + paletteFM.getAscent();
        drawPaletteChars(g, paletteFM, lineHeight, x, fixedCursorWidth, clippedLower, baseline, 1);
    }

    private void drawPaletteChars(Graphics g, FontMetrics paletteFM, int lineHeight, int x, int cursorWidth,
                                  int visibleSlots, int baseline, int direction) {
        int y = baseline;
        // Walks outward from the selected index one step per line; direction -1 shows the
        // characters before it and +1 those after it.
        for (int i = paletteIndex, charsDrawn = 0; charsDrawn < visibleSlots; ++charsDrawn) {
            i += direction;
            // the palette wraps around at both ends
            if (i < 0) {
                // A single add or subtract is enough because i moves by one each step; in a
                // 26-character palette, stepping up from index 0 gives 25.
                i += palette.length;
            } else if (i >= palette.length) {
                i -= palette.length;
            }
            drawPaletteChar(g, x, cursorWidth, paletteFM, i, y);
            y += (direction * lineHeight);
        }
    }

    private void drawPaletteChar(Graphics g, int x, int cursorWidth, FontMetrics paletteFM, int i, int y) {
        g.drawChars(palette, i, 1, x + (cursorWidth - paletteFM.charWidth(palette[i])) / 2, y);
    }

    /**
     * Before the first paint the palette bounds are unknown, so the whole component is repainted.
     */
    private void repaintPalette() {
        if (paletteBounds == null) {
            repaint();
        } else {
            repaint(paletteBounds.x, paletteBounds.y, paletteBounds.width, paletteBounds.height);
        }
    }

    /**
     * A value longer than maxLength is truncated, and the listener is then notified twice, once
     * from clipBuffer and once here.
     */
    public void setValue(String value) {
        buffer.setLength(0);
        buffer.append(value);
        clipBuffer();
        cursorToEnd();
        fireValueChanged();
    }

    public String getValue() {
        return buffer.toString();
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        clipBuffer();
    }

    /**
     * Notifies only when text was actually cut; the cursor moves to the end only if it lies beyond
     * the new length.
     */
    private void clipBuffer() {
        if (getLength() > maxLength) {
            buffer.setLength(maxLength);
            if (cursorPosition > maxLength) {
                cursorToEnd();
            }
            fireValueChanged();
        }
    }

    public int getLength() {
        return buffer.length();
    }

    public void gotoEnd() {
        setCursorPosition(getLength());
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..length; length itself is valid and means after
     * the last character.
     */
    public void setCursorPosition(int cursorPosition) {
        if (cursorPosition < 0 || cursorPosition > getLength()) {
            throw new IndexOutOfBoundsException("Invalid cursor position " + cursorPosition);
        }
        this.cursorPosition = cursorPosition;
        repaint();
    }

    public void cursorBack() {
        if (cursorPosition > 0) {
            setCursorPosition(cursorPosition - 1);
        }
    }

    public void cursorForward() {
        if (cursorPosition < getLength()) {
            setCursorPosition(cursorPosition + 1);
        }
    }

    public void cursorToEnd() {
        setCursorPosition(getLength());
    }

    /**
     * Removes the character to the right of the cursor, and the cursor stays where it is. Does
     * nothing at the end of the text.
     */
    public void deleteChar() {
        int length = getLength();
        if (cursorPosition < length) {
            buffer.deleteCharAt(cursorPosition);
            repaint();
            fireValueChanged();
        }
    }

    public void backspace() {
        if (cursorPosition > 0) {
            // The pre-decrement moves the cursor left first, so the character before the old
            // cursor position is removed.
            buffer.deleteCharAt(--cursorPosition);
            fireValueChanged();
            repaint();
        }
    }

    public char[] getPalette() {
        return palette;
    }

    /**
     * The array is kept as given. The index is reset to 0 only when it falls outside the new
     * palette; otherwise it keeps its position and may now select a different character.
     */
    public void setPalette(char[] palette) {
        this.palette = palette;
        if (paletteIndex >= palette.length) {
            paletteIndex = 0;
        }
        repaint();
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        if (paletteIndex < 0 || paletteIndex >= palette.length) {
            throw new IndexOutOfBoundsException("Invalid palette index " + paletteIndex);
        }
        this.paletteIndex = paletteIndex;
        repaintPalette();
    }

    /**
     * Wraps in both directions: with 26 characters, index 2 scrolled by -5 gives -3 and then 23,
     * and scrolled by 30 gives 32 % 26 = 6.
     */
    public void scrollPalette(int amount) {
        int index = paletteIndex + amount;
        while (index < 0) {
            index += palette.length;
        }
        setPaletteIndex(index % palette.length);
    }

    /**
     * Selects the first palette entry equal to ch and inserts it; returns false and changes
     * nothing when ch is not in the palette. It still returns true when the text is full and enter
     * inserts nothing.
     */
    public boolean enterChar(char ch) {
        if (!selectChar(ch)) {
            return false;
        }
        enter();
        return true;
    }

    public void enter() {
        if (getLength() < maxLength) {
            // Inserts at the cursor and then advances it, so repeated enters build the text left
            // to right; at maxLength nothing is inserted.
            buffer.insert(cursorPosition++, palette[paletteIndex]);
            fireValueChanged();
            repaint();
        }
    }

    private boolean selectChar(char ch) {
        // Stops at the first match, so with duplicate palette characters the earliest one is
        // selected.
        for (int i = 0; i < palette.length; ++i) {
            if (palette[i] == ch) {
                this.paletteIndex = i;
                return true;
            }
        }
        return false;
    }

    private void fireValueChanged() {
        // Passes the full current text; the listener given at construction must be non-null.
        listener.valueChanged(buffer.toString());
    }

    /**
     * Wraps a StringBuffer and exposes only the operations the field uses.
     */
    private class StringModel {

        private final StringBuffer delegate;

        StringModel(String value) {
            this.delegate = new StringBuffer(value);
        }

        public void setLength(int length) {
            delegate.setLength(length);
        }

        /**
         * Rebuilds the text by cutting at index and re-appending the tail: "abc" with index 1
         * gives the tail "c", is cut to "a", and becomes "ac".
         */
        public void deleteCharAt(int index) {
            String before = delegate.toString();
            String after = before.substring(index + 1, before.length());
            delegate.setLength(index);
            delegate.append(after);
        }

        public int length() {
            return delegate.length();
        }

        public String toString() {
            return delegate.toString();
        }

        public StringBuffer append(String str) {
            return delegate.append(str);
        }

        public void insert(int offset, char c) {
            delegate.insert(offset, c);
        }
    }
}
