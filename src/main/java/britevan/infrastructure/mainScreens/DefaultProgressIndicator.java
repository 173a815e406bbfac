/*
 * Draws a busy indicator: centered lines of message text above a fixed-size bar in which a slider
 * sweeps back and forth, one sweep per second. A timer fires every 100 ms and immediately repaints
 * only the bar area recorded by the last paint, and each paint places the slider from the time
 * elapsed since the first placement. Showing the component starts the timer and hiding it stops
 * it; a paint with no parent also stops it, and removeAllListeners detaches both the timer
 * listener and the component listener.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.widgets.ProgressIndicator;
import britevan.infrastructure.widgets.WrappedTimer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

public class DefaultProgressIndicator extends JComponent implements ProgressIndicator {
    static final Logger logger = LogManager.getLogger(DefaultProgressIndicator.class);

    private static final Color OUTLINE_COLOR = new Color(32, 32, 255);

    private static final Color FILL_COLOR = new Color(140, 140, 255);

    private static final Color SLIDER_COLOR = new Color(0, 0, 255);

    private static final int SLIDER_WIDTH = 40;

    private static final int BAR_WIDTH = 140;

    private static final int BAR_HEIGHT = 22;

    private static final int GAP = 8;

    /**
     * Milliseconds one sweep of the slider across the bar takes.
     */
    private static final int ONE_CYCLE = 1000;

    /**
     * Timer period in milliseconds, also used as the window at each end of a sweep where the
     * slider is snapped to the edge.
     */
    private static final int DELAY = 100;

    private static final Font FONT = ProgressIndicator.res.getFont("message.font");

    private static final Color COLOR = ProgressIndicator.res.getColor("message.color");

    /**
     * Zero until the first slider placement, which sets it; start and stop never reset it, so the
     * sweep phase carries on across restarts.
     */
    private long beginTime;

    private String[] messages;

    private WrappedTimer timer;

    /**
     * Bar rectangle from the last paint, repainted by each timer tick.
     */
    Rectangle lastBarBounds;

    private ComponentAdapter componentListener;

    public DefaultProgressIndicator(String[] messages) {
        this.messages = messages;
        setBackground(Color.black);
        timer = new WrappedTimer(DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Before the first paint the bar position is unknown, so the whole component area
                // is repainted once.
                if (lastBarBounds == null)
                    lastBarBounds = new Rectangle(getSize());
                paintImmediately(lastBarBounds);
            }
        });
        componentListener = new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                if (logger.isDebugEnabled())
                    logger.debug("componentShown()");
                start();
            }

            public void componentHidden(ComponentEvent e) {
                if (logger.isDebugEnabled())
                    logger.debug("componentHidden()");
                stop();
            }
        };
        addComponentListener(componentListener);
    }

    public DefaultProgressIndicator(String message) {
        this(new String[] { message });
    }

    public void start() {
        if (logger.isDebugEnabled())
            logger.debug("start()");
        timer.start();
    }

    public void stop() {
        if (logger.isDebugEnabled())
            logger.debug("stop()");
        timer.stop();
    }

    public void removeAllListeners() {
        timer.removeActionListener();
        removeComponentListener(componentListener);
        componentListener = null;
    }

    protected void paintComponent(Graphics g) {
        // Once removed from its container the component stops its timer, although this paint still
        // completes.
        if (getParent() == null)
            stop();
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        int next = drawMessages(g, d);
        drawBar(g, d, next);
    }

    private int drawMessages(Graphics g, Dimension d) {
        g.setFont(FONT);
        g.setColor(COLOR);
        FontMetrics fm = g.getFontMetrics();
        int increment = fm.getHeight() + GAP;
        int length = messages.length;
        // Centers the block of message lines plus the bar vertically and converts the top to a
        // baseline. Example: line height 16 gives increment 24; with two messages in a 200 high
        // component, (200 - (48 + 22)) / 2 = 65, plus the ascent.
        int y = (d.height - (length * increment + BAR_HEIGHT)) / 2 + fm.getAscent();
        for (int i = 0; i < length; i++) {
            g.drawString(messages[i], (d.width - fm.stringWidth(messages[i])) / 2, y);
            y += increment;
        }
        // After the loop y already lies one line below the last baseline; one more increment
        // leaves a gap, and the result is the bar's top edge.
        y += increment;
        return y;
    }

    private void drawBar(Graphics g, Dimension d, int y) {
        int x = (d.width - BAR_WIDTH) / 2;
        drawProgressBar(g, x, y, BAR_WIDTH, BAR_HEIGHT);
    }

    /**
     * Travel range is bar width minus slider width (140 - 40 = 100). Example: 1350 ms elapsed
     * gives cycle position 350 and pos 35; 1350 % 2000 is at least 1000, so the slider sits at x +
     * 36. At 350 ms pos is also 35 but measured from the right end: x + 140 - 35 - 40 - 1 = x +
     * 64. With 0 ms elapsed pos stays 1, measured from the right end.
     */
    private int getSliderPosition(int x, int barWidth) {
        int length = barWidth - SLIDER_WIDTH;
        long diff = getDuration();
        int pos = 1;
        if (diff > 0) {
            long cyclePos = positionInCycle(diff);
            if (nearEnd(cyclePos))
                pos = length;
            else if (nearBegin(cyclePos))
                pos = 1;
            else
                pos = absolutePosition(length, cyclePos);
            if (logger.isDebugEnabled())
                logger.debug(new StringBuffer().append("position ").append(pos).append(" range ").append(length).toString());
        }
        // the direction alternates every cycle
        if (isForward(diff))
            return positionFromBegin(x, pos);
        return positionFromEnd(x, barWidth, pos);
    }

    private long positionInCycle(long diff) {
        return diff % ONE_CYCLE;
    }

    private int absolutePosition(int length, long diff) {
        return (int) (length * diff / ONE_CYCLE);
    }

    private int positionFromEnd(int x, int barWidth, int pos) {
        return x + barWidth - pos - SLIDER_WIDTH - 1;
    }

    private int positionFromBegin(int x, int pos) {
        return x + pos + 1;
    }

    private boolean isForward(long diff) {
        return (diff % (2 * ONE_CYCLE)) >= ONE_CYCLE;
    }

    private boolean nearBegin(long diff) {
        return diff < DELAY;
    }

    private boolean nearEnd(long diff) {
        return (ONE_CYCLE - diff) < DELAY;
    }

    /**
     * The first call records the start time and returns 0; later calls return milliseconds since
     * then, cast to int.
     */
    private int getDuration() {
        int diff;
        long now = System.currentTimeMillis();
        if (beginTime == 0) {
            beginTime = now;
            diff = 0;
        } else
            diff = (int) (now - beginTime);
        return diff;
    }

    private void drawProgressBar(Graphics g, int x, int y, int barWidth, int barHeight) {
        drawOutline(g, x, y, barWidth, barHeight);
        drawBarBackground(g, x, y, barWidth, barHeight);
        drawSlider(g, x, y, barHeight, barWidth);
        // Stored so the timer repaints exactly this rectangle on its next tick.
        lastBarBounds = new Rectangle(x, y, barWidth, barHeight);
        lastBarBounds.x = x;
        lastBarBounds.y = y;
        lastBarBounds.width = barWidth;
        lastBarBounds.height = barHeight;
    }

    private void drawSlider(Graphics g, int x, int y, int barHeight, int barWidth) {
        g.setColor(SLIDER_COLOR);
        // The slider is inset by one pixel top and bottom so the outline stays visible.
        g.fillRect(getSliderPosition(x, barWidth), y + 1, SLIDER_WIDTH, barHeight - 2);
    }

    private void drawBarBackground(Graphics g, int x, int y, int barWidth, int barHeight) {
        g.setColor(FILL_COLOR);
        g.fillRect(x + 1, y + 1, barWidth - 2, barHeight - 2);
    }

    private void drawOutline(Graphics g, int x, int y, int barWidth, int barHeight) {
        g.setColor(OUTLINE_COLOR);
        // Width and height are reduced by one because drawRect covers one pixel more than its size
        // arguments.
        g.drawRect(x, y, barWidth - 1, barHeight - 1);
    }
}
