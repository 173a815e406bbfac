package britevan.measurement.powerMeter;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.analyzer.AbstractLabelPainter;
import britevan.infrastructure.analyzer.Analyzer;
import britevan.infrastructure.analyzer.DialPainter;
import britevan.infrastructure.analyzer.LabelRotator;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.MeasurementListener;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.FastMath;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The power meter display: a dial running from the low end to the high end of the display range,
 * with a needle at the measured power and the reading in dBm (dB in relative mode) and in watts
 * below it. While the limits are on, the part of the dial between the low and high limits is green
 * and the rest red, and the reading takes the matching color.
 */
public class PowerMeter extends JComponent implements Analyzer, MeasurementListener, ValueListener
{
  private static final Logger logger = LogManager.getLogger(PowerMeter.class);

  /**
   * Half the sweep of the dial, in the 1/65536 turn units of FastMath. The dial is centred on
   * straight up, so it spans 135 degrees.
   */
  private static final int HALF_SWEEP = 0x3000;

  private static final int MARGIN = 20;
  /**
   * Half the thickness of the dial band, in pixels.
   */
  private static final int BAND = 6;

  private static final Color BACKGROUND = AbstractLabelPainter.getBackgroundColor();
  private static final Color PLAIN_COLOR = Color.gray;
  private static final Color PASS_COLOR = Color.green;
  private static final Color FAIL_COLOR = Color.red;
  private static final Color NEEDLE_COLOR = Color.yellow;

  private static final Font LABEL_FONT = TraceAnalyzer.VALUE_FONT;
  private static final Color LABEL_COLOR = TraceAnalyzer.VALUE_COLOR;
  private static final Font READING_FONT = LABEL_FONT.deriveFont(Font.BOLD, 36f);

  /**
   * SI prefixes for the linear power exponents -9 to 6, which are multiples of 3.
   */
  private static final String[] PREFIXES = {"n", "\u03BC", "m", "", "k", "M"};

  private final DialPainter dial = new DialPainter();
  private final LabelRotator endLabels = new LabelRotator();
  private final PowerMeterMeasurementSettings settings = PowerMeterMeasurementSettings.instance();
  private final Actuator[] actuatorsListenedTo;

  /**
   * The straight up direction as FastMath.atan2 reports it, so the arc angles given to the dial
   * match the angles it measures.
   */
  private final int topAngle = FastMath.atan2(-1000, 0);

  private PowerMeterMeasurement measurement;
  /**
   * Whether the arc colors last given to the dial were those for limits on; null before the first
   * paint. Setting colors always re-renders the dial, so they are set only on a change.
   */
  private Boolean dialShowsLimits;

  public PowerMeter()
  {
    setOpaque(true);
    setBackground(BACKGROUND);

    // The ends set the scale and the limits the colors; relative mode changes the units of all
    // four, and the settings fire a value change on each of them when it does.
    actuatorsListenedTo = new Actuator[] {
      settings.getLoEnd(),
      settings.getHiEnd(),
      settings.getLoLimit(),
      settings.getHiLimit(),
      settings.getRangeLimitEnabled()
    };
    for (int i = 0; i < actuatorsListenedTo.length; i++)
    {
      actuatorsListenedTo[i].addValueListener(this);
    }
    updateEndLabels();
  }

  public Measurement getMeasurement()
  {
    return measurement;
  }

  public void dispose()
  {
    for (int i = 0; i < actuatorsListenedTo.length; i++)
    {
      actuatorsListenedTo[i].removeValueListener(this);
    }
  }

  public void measurementReceived(Measurement m)
  {
    final PowerMeterMeasurement powerMeterMeasurement = (PowerMeterMeasurement) m;
    EventDispatchThread.invokeLater(new Runnable()
    {
      public void run()
      {
        // The previous measurement goes back to the pool once it is replaced.
        if (measurement != null)
        {
          measurement.recycle();
        }
        measurement = powerMeterMeasurement;
        repaint();
      }
    }, "PowerMeter.measurementReceived");
  }

  public String getListenerName()
  {
    return "PowerMeter.settingsListener";
  }

  public void valueChanged(ValueInterface vi)
  {
    EventDispatchThread.runOnEventThread("PowerMeter.valueChanged", new Runnable()
    {
      public void run()
      {
        updateEndLabels();
        repaint();
      }
    });
  }

  /**
   * Label 0 is the low end and label 1 the high end. Unchanged labels are reused, so their rotated
   * images are not rendered again.
   */
  private void updateEndLabels()
  {
    endLabels.clearLabels();
    endLabels.addLabel(settings.getLoEnd().toString(), LABEL_COLOR, LABEL_FONT);
    endLabels.addLabel(settings.getHiEnd().toString(), LABEL_COLOR, LABEL_FONT);
  }

  private boolean limitsEnabled()
  {
    return settings.getRangeLimitEnabled().intValue() == 1;
  }

  /**
   * The dial angle for a power, clamped to the display range; the low end is on the left.
   */
  private int angleFor(long power)
  {
    long lo = settings.getLoEnd().longValue();
    long hi = settings.getHiEnd().longValue();
    long range = Math.max(hi - lo, 1L);
    long clamped = Math.min(Math.max(power, lo), hi);
    return (int) (topAngle - HALF_SWEEP + (clamped - lo) * 2L * HALF_SWEEP / range);
  }

  protected void paintComponent(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();
    g.setColor(getBackground());
    g.fillRect(0, 0, w, h);

    // The arc ends lie HALF_SWEEP either side of straight up, radius * sin(HALF_SWEEP) from the
    // centre line, so they set the width the dial needs.
    int radius = Math.max(Math.min((w / 2 - MARGIN) * 65536 / FastMath.sin(HALF_SWEEP) - BAND,
                                   h / 2 - MARGIN), 2 * BAND);
    int xc = w / 2;
    int yc = MARGIN + BAND + 1 + radius;

    paintDial(g, w, h, xc, yc, radius);
    paintEndLabels(g, xc, yc, radius);

    if (measurement == null)
    {
      return;
    }
    if (measurement.getStatusCode() == PowerMeterMeasurement.STATUS_CODE_NO_SENSOR)
    {
      drawCentered(g, Text.No_Power_Sensor_Installed, LABEL_FONT, FAIL_COLOR, xc, yc + 2 * MARGIN);
      return;
    }
    paintNeedle(g, xc, yc, radius);
    paintReading(g, xc, yc);
  }

  private void paintDial(Graphics g, int w, int h, int xc, int yc, int radius)
  {
    boolean showLimits = limitsEnabled();
    int start = topAngle - HALF_SWEEP;
    int stop = topAngle + HALF_SWEEP;
    if (showLimits)
    {
      int loLimitAngle = angleFor(settings.getLoLimit().longValue());
      // The dial needs increasing angles, so a high limit below the low limit collapses the
      // green part.
      int hiLimitAngle = Math.max(angleFor(settings.getHiLimit().longValue()), loLimitAngle);
      dial.setArcAngles(new int[] {start, loLimitAngle, hiLimitAngle, stop});
    }
    else
    {
      dial.setArcAngles(new int[] {start, stop});
    }
    if (dialShowsLimits == null || dialShowsLimits.booleanValue() != showLimits)
    {
      dial.setArcColors(showLimits ? new Color[] {FAIL_COLOR, PASS_COLOR, FAIL_COLOR}
                                   : new Color[] {PLAIN_COLOR});
      dialShowsLimits = Boolean.valueOf(showLimits);
    }
    dial.setCenter(xc, yc);
    dial.setMajorRadius(radius);
    dial.setMinorRadius(BAND);
    dial.paint(g, w, h, this);
  }

  /**
   * Each end label reads upwards below its end of the dial.
   */
  private void paintEndLabels(Graphics g, int xc, int yc, int radius)
  {
    int height = endLabels.getMaximumHeight();
    int[] angles = {topAngle - HALF_SWEEP, topAngle + HALF_SWEEP};
    for (int i = 0; i < angles.length; i++)
    {
      int x = xc + (radius * FastMath.cos(angles[i]) >> 16);
      int y = yc + (radius * FastMath.sin(angles[i]) >> 16) + BAND + 4;
      endLabels.paintLabel(i, this, g, x - MARGIN, y, 2 * MARGIN, height);
    }
  }

  private void paintNeedle(Graphics g, int xc, int yc, int radius)
  {
    int angle = angleFor(measurement.getLogPower());
    int length = radius - BAND - 2;
    g.setColor(NEEDLE_COLOR);
    g.drawLine(xc, yc, xc + (length * FastMath.cos(angle) >> 16), yc + (length * FastMath.sin(angle) >> 16));
    g.fillOval(xc - 3, yc - 3, 6, 6);
  }

  /**
   * The reading shows resolution - 1 decimals: resolutions 1 to 4 give 1, 0.1, 0.01 and 0.001 dB
   * steps, the finest the thousandths of a dB can carry.
   */
  private void paintReading(Graphics g, int xc, int yc)
  {
    int logPower = measurement.getLogPower();
    int decimals = Math.min(Math.max(measurement.getResolution() - 1, 0), 3);
    String units = measurement.isRelativeMode() ? "dB" : "dBm";

    Color color = LABEL_COLOR;
    if (limitsEnabled())
    {
      boolean pass = logPower >= settings.getLoLimit().longValue() && logPower <= settings.getHiLimit().longValue();
      color = pass ? PASS_COLOR : FAIL_COLOR;
    }

    FontMetrics readingMetrics = g.getFontMetrics(READING_FONT);
    int y = yc + MARGIN + readingMetrics.getAscent();
    drawCentered(g, UIHelper.formatFixedByPower(logPower, decimals, 3) + " " + units, READING_FONT, color, xc, y);

    FontMetrics labelMetrics = g.getFontMetrics(LABEL_FONT);
    y += readingMetrics.getDescent() + labelMetrics.getHeight();
    drawCentered(g, formatLinearPower(), LABEL_FONT, LABEL_COLOR, xc, y);

    if (!measurement.isValidZero())
    {
      y += labelMetrics.getHeight();
      drawCentered(g, Text.Zero_Recommended, LABEL_FONT, FAIL_COLOR, xc, y);
    }
  }

  /**
   * The linear power is mantissa * 10^exponent mW, with the exponent a multiple of 3. Shown with
   * three decimals and the prefix of that exponent, 100000 at -3 reads "100.000 mW" and 316227 at
   * -6 reads "316.227 uW".
   */
  private String formatLinearPower()
  {
    int exponent = measurement.getLinearPowerExp();
    int index = exponent / 3 + 3;
    if (exponent % 3 != 0 || index < 0 || index >= PREFIXES.length)
    {
      logger.warn("linear power exponent out of range: " + exponent);
      return "";
    }
    return UIHelper.formatFixedByPower(measurement.getLinearPower(), 3, 3) + " " + PREFIXES[index] + "W";
  }

  private static void drawCentered(Graphics g, String text, Font font, Color color, int xc, int baseline)
  {
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, xc - g.getFontMetrics().stringWidth(text) / 2, baseline);
  }
}
