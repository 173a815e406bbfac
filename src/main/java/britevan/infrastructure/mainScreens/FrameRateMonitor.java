/*
 * Draws a yellow box showing the current and average frame rates. Each paint() counts one frame
 * through tick(), and once per 500 ms interval the counters become rates and the text is rebuilt.
 * FONT_M is static and taken from the first Graphics painted, so every monitor shares it.
 */
package britevan.infrastructure.mainScreens;

import britevan.infrastructure.util.UIHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class FrameRateMonitor {

  //----------------------------------------------------------------------------

  private static final int PAD = 3;

  private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);

  private static FontMetrics FONT_M;

  //----------------------------------------------------------------------------

  private long interval = 500L;

  private long started;
  private long stopAt;
  private int frames;

  private long totalStart = -1;
  private int totalFrames;

  private StringBuffer msgBuf = new StringBuffer(80);

  private String msg;

  private int msgWidth, msgHeight;

  //----------------------------------------------------------------------------

  public void paint(Graphics g, int x, int y) {
    g.setFont(FONT);

    if (FONT_M == null) {
      FONT_M = g.getFontMetrics();
    }

    tick();

    g.setColor(Color.yellow);
    g.fillRect(x, y, msgWidth + 2 * PAD, msgHeight + 2 * PAD);
    g.setColor(Color.black);
    g.drawString(msgBuf.toString(), x + PAD, y + PAD + FONT_M.getAscent());
  }

  private void tick() {
    long now = System.currentTimeMillis();
    if (totalStart < 0) totalStart = now;
    if (now >= stopAt) {
      long elapsed = now - started;
      long totalElapsed = now - totalStart;
      // On the very first tick totalStart was just set to now, so totalElapsed is 0; MAX_VALUE
      // avoids a divide by zero and makes the average 0.
      if (totalElapsed == 0L) totalElapsed = Integer.MAX_VALUE;

      // rates in thousandths of a frame per second
      setFps((int)(frames * 1000000/elapsed), (int)(totalFrames * 10000L/totalElapsed) * 100);
      start();
    }
    ++totalFrames;
    ++frames;
  }

  private void setFps(int fps, int avg) {
    msgBuf.setLength(0);
    msgBuf.append("fps: ");
    msgBuf.append(UIHelper.formatFixed(fps, 2));
    msgBuf.append("  avg: ");
    msgBuf.append(UIHelper.formatFixed(avg, 1));
    msg = msgBuf.toString();

    msgWidth = FONT_M.stringWidth(msg);
    msgHeight = FONT_M.getHeight();
  }

  private void start() {
    started = System.currentTimeMillis();
    stopAt = started + interval;
    frames = 0;
  }

}
