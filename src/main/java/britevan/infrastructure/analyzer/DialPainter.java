package britevan.infrastructure.analyzer;

import britevan.infrastructure.util.FastMath;
import britevan.infrastructure.util.Timer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;

/**
 * Paints a dial made of multi-colored anti-aliased arcs.  Note that this class is not a component,
 * but a component should be passed to the paint method so it can be used to create the image.
 */

public final class DialPainter {

  /**
   * Easy way to turn off the painting.  If it is turned off, just fills the area with black and draws a big red X
   * through it.  Is to be used for benchmarking and for debugging a frozen paint method.
   */
  private static final boolean disablePaint = "true".equals(System.getProperty("DialPainter.disablePaint"));

  private int arcPoints[];    // fixed point angles bounding the arc segments
  private int arcColors[];    // RGB color for each arc segment

  private int radMaj, radMin;
  private Point center     = new Point();
  private Dimension size   = new Dimension();
  private int pix[];

  private Image renderedImage;
  private boolean dirty = true;

  private int startPointX, startPointY;  // end points of the arc relative to the center, in pixels
  private int stopPointX,  stopPointY;

  private int angStart, angStop;         // in the same fixed point angle units as arcPoints

  private final Timer renderTimer;

  public DialPainter() {
    renderTimer = new Timer("DialPainter/render");
  }

  /**
  * Sets the angles bounding the arc segments.
  *
  * @param a fixed point angles; segment i spans a[i] to a[i + 1]
  */
  public void setArcAngles(int a[]) {
    // Compares contents, so an equal array leaves the cached image valid. The array is stored, not
    // copied; changing it afterwards does not mark the image dirty.
    boolean eq = a != null && arcPoints != null && a.length == arcPoints.length;
    if (eq) for (int i = 0; i < a.length; ++i) eq = eq && a[i] == arcPoints[i];
    if (!eq) {
      arcPoints = a;
      markDirty();
    }
  }

  /**
   * @param colors one color for each arc segment
   */
  public void setArcColors(Color colors[]) {
    // Always marks dirty. Needs one color per segment, that is arcPoints.length - 1 entries. The
    // first and last colors also fill the end caps.
    arcColors = new int[colors.length];
    for (int i = 0; i < colors.length; ++i) arcColors[i] = colors[i].getRGB();
    markDirty();
  }

  public void setMajorRadius(int radMaj) {
    if (radMaj != this.radMaj) {
      this.radMaj = radMaj;
      markDirty();
    }
  }

  public void setMinorRadius(int radMin) {
    if (radMin != this.radMin) {
      this.radMin = radMin;
      markDirty();
    }
  }

  /**
   * The coordinates (x, y) represent the center (in pixels) of this
   * dial inside the given graphics context.
   */
  public void setCenter(int x, int y) {
    if (x != center.x || y != center.y) {
      center.x = x;
      center.y = y;
      markDirty();
    }
  }

  private void markDirty() {
    dirty = true;
  }

  public void paint(Graphics g, int w, int h, Component parentForMakingImage) {

    if (w != size.width || h != size.height) {
      size.width  = w;
      size.height = h;
      markDirty();
    }

    if (disablePaint) {
      g.setColor(Color.black);
      g.fillRect(0, 0, w, h);
      g.setColor(Color.red);
      g.drawLine(0, 0, w, h);
      g.drawLine(0, h - 1, w, 0);

    } else {
      // The image is cached and rebuilt only after a setter or a size change marked it dirty.
      if (dirty) renderImage(parentForMakingImage);
      g.drawImage(renderedImage, 0, 0, null);
    }
  }

  private void renderImage(Component parent) {
    dirty = false;
    final int n = size.width * size.height;
    // The reused buffer is zeroed so untouched pixels stay fully transparent.
    if (pix != null && pix.length == n) {
      for (int i = 0; i < pix.length; ++i) pix[i] = 0;
    } else {
      pix = new int[n];
    }

    renderTimer.start();
      renderArc();
    renderTimer.stop();

    renderedImage = parent.createImage(new MemoryImageSource(size.width, size.height, pix, 0, size.width));
    if (Timer.isEnabled()) renderTimer.dump();
  }

  private void renderArc() {
    int xc = center.x, yc = center.y;

    angStart = arcPoints[0];
    angStop  = arcPoints[arcPoints.length - 1];
    // The right shift drops the 16 fraction bits of the trig result, giving pixel offsets.
    startPointX = radMaj * FastMath.cos(angStart) >> 16;
    startPointY = radMaj * FastMath.sin(angStart) >> 16;
    stopPointX  = radMaj * FastMath.cos(angStop)  >> 16;
    stopPointY  = radMaj * FastMath.sin(angStop)  >> 16;
    int barRadiusSquared;       // squared inner radius of the antialiased band
    int barRadiusPlus1;         // squared outer radius of the antialiased band
    int index;                  // to touch all the pixels along their linear order

    // Only rows from the top of the outer circle down to the lower arc end plus the band are
    // scanned. Both bounds must lie inside the image, or pix is indexed out of range.
    int minWorthwhileY  = Math.min(size.height - 1, Math.max(startPointY + yc, stopPointY + yc) + (radMin + 1));
    int minWorthwhileX   = size.width - 1;
    int maxWorthwhileY  = Math.max(0, yc - radMaj - (radMin + 1));

    // barRadiusPlus1 first holds the inner radius. The band is tested in squared distances to
    // avoid a root per pixel.
    barRadiusPlus1 = radMaj - radMin;
    barRadiusSquared = barRadiusPlus1 * barRadiusPlus1;

    barRadiusPlus1 = radMaj + radMin;
    barRadiusPlus1 *= barRadiusPlus1;

    index = maxWorthwhileY * size.width;
    for (int y = maxWorthwhileY; y <= minWorthwhileY; ++y) {
      int dy = y - yc;
      int dys = dy * dy;

      for (int x = 0; x < size.width; ++x) {
        int dx = x - xc;
        int rrr = dx * dx + dys;    // squared distance of current pixel from the center

          if (rrr >= barRadiusSquared && rrr <= barRadiusPlus1) {

            int rr;  // sqrt of rrr
            if (rrr == 0) {
              rr = 0;
            } else {
              // unrolled Newton iterations for the integer square root
              rr = rrr + 1 >> 1;
              // Twelve Newton steps after the initial guess (rrr + 1) / 2.
              rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1;
              rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1;
              rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1;
              rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1; rr = rr + rrr / rr >> 1;
            }

            int dr = rr - radMaj;
            int a = Integer.MIN_VALUE;         // intensity, in 16.16 fixed point
            int n = 0;                         // which color from the array to use

            int ang = FastMath.atan2(dy, dx);  // angle in fixed point

            if (ang >= angStart && ang <= angStop) {
              n = -1;
              for (int i = 0; i < arcPoints.length - 1 && n == -1; ++i) {
                if (ang >= arcPoints[i] && ang <= arcPoints[i + 1]) n = i;
              }
              // dr runs from -radMin to radMin across the band. Example: radMin 4 gives 16384 per
              // pixel, so dr 2 gives 32768. radMin must be nonzero.
              a = dr * (65536 / radMin);

            } else {
              // Outside the arc's angles, pixels within radMin of an endpoint form round end caps.
              int dist = distance(dx, dy, startPointX, startPointY);
              if (dist <= radMin) {
                a = dist * (65536 / radMin);
                n = 0;
              } else {
                dist = distance(dx, dy, stopPointX, stopPointY);
                if (dist <= radMin) {
                  a = dist * (65536 / radMin);
                  n = arcColors.length - 1;
                }
              }
            }

            if (a != Integer.MIN_VALUE) {
              // Cosine shaping of the intensity gives the soft edge.
              a = 65536 - (FastMath.cos(a / 8) >> 2);
              final int c = arcColors[n];
              // The blue, green and red bytes are each scaled by a / 65536, and alpha is forced
              // opaque.
              pix[index] = 0xff000000 | ((c & 0xff) * a >> 16) | (((c >> 8 & 0xff) * a >> 16) << 8) | (((c >> 16 & 0xff) * a >> 16) << 16);
            }
          }
        // Advances for every column, painted or not, to stay in step with y * width + x.
        ++index;
      }
    }
  }

  private static int distance(int x0, int y0, int x1, int y1) {  // distance between two points, in pixels
    int dx = x1 - x0, dy = y1 - y0;
    return FastMath.sqrt(dx * dx + dy * dy);
  }

}
