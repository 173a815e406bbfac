package britevan.infrastructure.analyzer;

import britevan.infrastructure.mainScreens.FrameRateMonitor;
import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Conversion;
import britevan.infrastructure.util.Conversions;
import britevan.infrastructure.util.FastMath;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ImageIcon;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/** Abstract base class for all trace charts. */
public abstract class TraceChart extends JComponent {
  /**
   * Read once at class load; only the exact string "true" turns on the frame-rate overlay for
   * every chart.
   */
  private static final boolean SHOWFPS = "true".equals(System.getProperty("showfps"));

  protected static final int GRID_BORDER_WIDTH = 1;
  public static final int DEFAULT_HORIZONTAL_GRID_DIVISIONS = 10;
  private static final int SPACE_ABOVE_XAXIS_LABELS = 2;
  protected final Font axisLabelFont = new Font("SansSerif", Font.PLAIN, 9);
  protected TraceMeasurement measurement;
  private FrameRateMonitor fpsMonitor;
  private Vector dynamicLabels = new Vector();
  private int yTop; /** Upper y-axis limit. */
  private int yBottom; /** Lower y-axis limit. */
  private boolean manualXRange;
  private long xStart;
  private long xStop;
  private boolean drawGridX;
  private boolean drawGridY;
  protected boolean drawXAxisLabels;
  protected boolean drawYAxisLabels;
  /**
   * Static, so one setInvert call changes the y-axis labels of every chart instance.
   */
  protected static boolean invert=false;
  private NumberFieldStrategy xAxisStrategy;
  private NumberFieldStrategy yAxisStrategy;
  private Conversion xAxisConversion = Conversions.identity();
  private String widestYAxisString = "-999.9";
  protected Color gridColor;
  protected Insets insets;
  private Marker[] markers;
  private static final int Y_AXIS_LABEL_PADDING = 2;
  public static final Image passImage = ImageIcon
      .loadImage("images/LimitsMaskGreen_P.png", new Canvas());
  protected static final Image failImage = ImageIcon
      .loadImage("images/LimitsMaskRed_F.png", new Canvas());

   /** Defined in terms of the number of Divisions between grid lines. */
   private GridType xGridType = new EvenXDivisions(DEFAULT_HORIZONTAL_GRID_DIVISIONS);
   private GridType yGridType = new EvenYDivisions(DEFAULT_HORIZONTAL_GRID_DIVISIONS);

  /**
   * Display an instance of a trace chart. This object contains the image that provides chart
   * coordinates for interpreting a trace graph, supplemented with a <code>Vector</code> of
   * <code>DynamicLabel</code> objects. Each <code>DynamicLabel</code> has an associated
   * <code>(int, int)</code> coordinate pair so that it may appear at the desired location on
   * the trace chart.
   */
  protected TraceChart() {
    setBackground(Color.black);
    // fpsMonitor stays null unless SHOWFPS is set, so every use must sit behind the same flag.
    if (SHOWFPS) {
      fpsMonitor = new FrameRateMonitor();
    }
  }

  /** Free resources used by the trace chart. */
  public void dispose() {
    // After dispose the label vector and grid types are null, so the chart must not be painted or
    // given labels again.
    if (dynamicLabels != null) {
      if (!dynamicLabels.isEmpty()) {
        dynamicLabels.removeAllElements();
      }

      dynamicLabels = null;
    }

    int i;

    if (markers != null) {
      for (i = 0; i < markers.length; i++) {
        markers[i] = null;
      }

      markers = null;
    }

    xGridType = null;
    yGridType = null;
    measurement = null;
  }

  /***
   * Add a new <code>DynamicLabel</code> to the trace chart, which will appear
   * at the coordinate delineated by the <code>xPos</code> and <code>yPos</code> parameters.
   * @param xPos position relative to top or bottom left of chart
   * @param yPos position relative to top or bottom left of chart
   */
  public void addDLabel(DynamicLabel label, int xPos, int yPos) {
    // The raw position is kept here; a negative value is resolved against the right or bottom edge
    // only at paint time.
    ChartLabel tempLabel = new ChartLabel();
    tempLabel.setdLabel(label);
    tempLabel.setxPos(xPos);
    tempLabel.setyPos(yPos);
    dynamicLabels.addElement(tempLabel);
  }

  /**
   * Find out how many <code>DynamicLabels</code> there are.
   */
  public int dynamicLabelCount() {
    return (dynamicLabels.size());
  }

  /** Set the vertical range of the chart. */
  public void setVerticalRange(int yTop, int yBottom){
    this.yTop = yTop;
    this.yBottom = yBottom;
  }

  /**
   * Get the Y-axis Top value.
   *
   */
  protected int getYTop() {
    return this.yTop;
  }

    /**
     * Get the Y-axis Bottom value.
     *
     */
    protected int getYBottom() {
      return this.yBottom;
  }

  public boolean isManualXRange() {
    return manualXRange;
  }

  /**
   * Use the xStart and xStop values instead of the measurements to determine the range.
   * @param manualXRange whether to use xStart and xStop values
   */
  public void setManualXRange(boolean manualXRange) {
    this.manualXRange = manualXRange;
  }

  public void setXStart(long value) {
    xStart = value;
  }

  public void setXStop(long value) {
    xStop = value;
  }

  /**
   * Without a manual range this needs a measurement to be set.
   */
  public long getXStart() {
    return manualXRange ? xStart : measurement.getTraceStartValue();
  }

  public long getXStop() {
    return manualXRange ? xStop : measurement.getTraceStopValue();
  }

  public long getConvertedXStart() {
    return xAxisConversion.convert(getXStart());
  }

  public long getConvertedXStop() {
    return xAxisConversion.convert(getXStop());
  }

  /** Get the index of the value at the start of the trace. */
  protected int getXStartTraceIndex() {
    return indexOfValueInTrace(getXStart());
  }

  /** Get the index of the value at the stop of the trace. */
  protected int getXStopTraceIndex() {
    return indexOfValueInTrace(getXStop());
  }

  /**
   * Linear map from value to trace index, multiplying before dividing to keep precision. Start
   * 1000, stop 2000, length 101: 1500 gives 500*100/1000 = 50. Start and stop must differ or the
   * long division throws.
   */
  private int indexOfValueInTrace(long value) {
    return (int)((value - measurement.getTraceStartValue())
        * (measurement.getTraceLength() - 1) / (measurement.getTraceStopValue() - measurement.getTraceStartValue()));
  }

  /** Set the measurement and update the dynamic labels for it. */
  public void setMeasurement(TraceMeasurement measurement) {
    this.measurement = measurement;
    // The labels are refreshed through their DynamicLabel objects; the ChartLabel wrappers only
    // carry positions.
    DynamicLabel.updateLabelsForMeasurement(extractDynamicLabelsFromChartLabels(), measurement);
  }

  private Vector extractDynamicLabelsFromChartLabels() {
    Vector dLabels = new Vector();
    for (int i = 0; i < dynamicLabels.size(); ++i) {
      dLabels.addElement(((ChartLabel) dynamicLabels.elementAt(i)).getdLabel());
    }
    return dLabels;
  }

  protected TraceMeasurement getMeasurement() {
    return measurement;
  }

  /**
   * Paint ourselves.
   */
  public final void paintComponent(Graphics g) {
    // Final, so subclasses change drawing through drawChart, drawTrace and showLimits.
    draw(g, getWidth(), getHeight());
  }

  /**
   * Paint the chart, the frame rate if enabled, and the dynamic labels.
   */
  private void draw(Graphics g, final int width, final int height) {
    drawChart(g, 0, 0, width, height);

    if (SHOWFPS) {
      fpsMonitor.paint(g, 10, 32);
    }

    for (int i = 0; i < dynamicLabels.size(); i++) {
      ChartLabel tempLabel = (ChartLabel) dynamicLabels.elementAt(i);
      int xPos = tempLabel.getxPos();
      int yPos = tempLabel.getyPos();
      // negative positions are measured from the right or bottom edge
      if (xPos < 0) {
        // Width 200 and xPos -50 give 149. Non-negative positions are shifted one pixel inward
        // instead.
        xPos = width + xPos - 1;
      } else {
        xPos += 1;
      }
      if (yPos < 0) {
        yPos = height + yPos - 1;
      } else {
        yPos += 1;
      }

      // The label paints at its own origin; translating back keeps later labels at the component
      // origin.
      g.translate(xPos, yPos);
      tempLabel.getdLabel().paintComponent(g);
      g.translate(-xPos, -yPos);
    }
  }

  /** See if we need to draw the status image. Override this in subclasses. */
  protected void showLimits(Graphics g, int width, int height) {
  }

  protected void drawChart(final Graphics g, final int x0, final int y0,
      final int width, final int height) {
    if (!isChartDrawable()) {
      return;
    }
    checkInsets();
    final int gridTopMargin = getGridTopMargin();
    final int gridBottomMargin = getGridBottomMargin();
    final int gridLeftMargin = getGridLeftMargin();
    final int gridRightMargin = getGridRightMargin();
    final int gridX = x0 + gridLeftMargin + insets.left;
    final int gridY = y0 + gridTopMargin + insets.top;
    final int gridWidth = width - insets.left - insets.right - gridLeftMargin
        - gridRightMargin;
    final int gridHeight = height - insets.top - insets.bottom - gridTopMargin
        - gridBottomMargin;

    drawGrid(g, gridX, gridY, gridWidth, gridHeight);
    if (measurement != null) {
      // The trace is inset one pixel on each side so it stays inside the one-pixel grid border.
      drawTrace(g, gridX + 1, gridY + 1, gridWidth - 2, gridHeight - 2);
      // Limits get the whole component size, not the grid area.
      showLimits(g, width, height);
    }
  }

  protected boolean isChartDrawable() {
    return true;
  }

  @Override
  public Insets getInsets() {
    checkInsets();
    // Returns a copy, so callers cannot alter the cached insets field.
    return new Insets(insets.top, insets.left, insets.bottom, insets.right);
  }

  public boolean isDrawGridY() {
    return drawGridY;
  }

  public void setDrawGridY(boolean drawGridY) {
    this.drawGridY = drawGridY;
  }

  public boolean isDrawGridX() {
    return drawGridX;
  }

  public void setDrawGridX(boolean drawGridX) {
    this.drawGridX = drawGridX;
  }

  public Color getGridColor() {
    return gridColor;
  }

  public void setGridColor(Color gridColor) {
    this.gridColor = gridColor;
  }

  public boolean isDrawXAxisLabels() {
    return drawXAxisLabels;
  }

  public void setDrawXAxisLabels(boolean drawAxisLabels) {
    this.drawXAxisLabels = drawAxisLabels;
  }

  public boolean isDrawYAxisLabels() {
    return drawYAxisLabels;
  }

  public void setDrawYAxisLabels(boolean drawAxisLabels) {
    this.drawYAxisLabels = drawAxisLabels;
  }

  /** Set the widest string that will be displayed on the y-axis. */
  public void setWidestYAxisString(String widestYAxisString) {
    this.widestYAxisString = widestYAxisString;
  }

  protected Dimension getTraceCanvasSize() {
    Dimension dim = getSize();
    // Only the margins and both border pixels are subtracted; insets are not.
    dim.width -= getGridLeftMargin() + getGridRightMargin()
        + 2 * GRID_BORDER_WIDTH;
    dim.height -= getGridTopMargin() + getGridBottomMargin() + 2
        * GRID_BORDER_WIDTH;
    return dim;
  }

  /** Compute the size of the left margin needed by the chart (0 by default). */
  protected int getGridLeftMargin() {
    int leftMargin = 0;
    if (drawYAxisLabels) {
      // Room is reserved for widestYAxisString plus padding; wider labels extend past the left
      // edge.
      leftMargin += getFontMetrics(axisLabelFont).stringWidth(
          widestYAxisString) + Y_AXIS_LABEL_PADDING;
    }
    return leftMargin;
  }

  /** Compute the size of the right margin needed by the chart (0 by default). */
  protected int getGridRightMargin() {
    if (drawXAxisLabels) {
      final FontMetrics fontMetrics = getFontMetrics(axisLabelFont);
      final String[] labels = new String[2];
      // X labels are centered on their lines, so the last one overhangs by half its width.
      // Requires xAxisStrategy whenever x labels are drawn.
      xAxisStrategy.formatWithUnits(xAxisConversion.convert(getXStop()), labels);
      final String xString = labels[0];
      return fontMetrics.stringWidth(xString) / 2;
    }
    return 0;
  }

  /** Compute the size of the top margin needed by the chart (0 by default). */
  protected int getGridTopMargin() {
    int topMargin = 0;
    if (drawYAxisLabels) {
      final FontMetrics fontMetrics = getFontMetrics(axisLabelFont);
      // Half an ascent for the top value label centered on the top line, plus one ascent for the
      // units drawn above it.
      topMargin += fontMetrics.getAscent() / 2 + fontMetrics.getAscent();
    }
    return topMargin;
  }

  /** Compute the size of the bottom margin needed by the chart (0 by default). */
  protected int getGridBottomMargin() {
    int bottomMargin = 0;
    if (drawYAxisLabels || drawXAxisLabels) {
      final FontMetrics fontMetrics = getFontMetrics(axisLabelFont);
      if (drawYAxisLabels) {
        // The bottom y label hangs half an ascent below the last line; x labels need a full text
        // height plus spacing, and the larger wins.
        bottomMargin = fontMetrics.getAscent() / 2;
      }
      if (drawXAxisLabels) {
        bottomMargin = Math.max(fontMetrics.getHeight()
            + SPACE_ABOVE_XAXIS_LABELS, bottomMargin);
      }
    }
    return bottomMargin;
  }

   /** Draw a grid on a chart canvas. */
   protected void drawGrid(Graphics g, int gridX, int gridY, int gridWidth,
      int gridHeight) {
    // Draw grid
    g.setColor(gridColor);
    // drawRect covers width+1 by height+1 pixels, so the pre-decrement makes the border fill
    // exactly the grid area. All later code, including right, bottom and the grid-line dimension,
    // uses the reduced sizes.
    g.drawRect(gridX, gridY, --gridWidth, --gridHeight);

    int right = gridX + gridWidth;
    int bottom = gridY + gridHeight;

    g.setFont(axisLabelFont);
    FontMetrics fontMetrics = g.getFontMetrics();
    String[] labels = new String[2];

    if (drawGridY) {
      boolean drawFirstLabel = true;
      String lastYString = "";
      Enumeration lines = yGridType.gridLines(new Dimension(gridWidth,
          gridHeight));
      while (lines.hasMoreElements()) {
        GridLine line = (GridLine) lines.nextElement();
        final int yPos = gridY + line.pixel;
        // Lines on the border are not redrawn, but their labels still are.
        if (TraceChart.GRID_BORDER_WIDTH <= line.pixel
            && line.pixel < gridHeight - TraceChart.GRID_BORDER_WIDTH) {
          g.setColor(gridColor);
          g.drawLine(gridX, yPos, right, yPos);
        }
        if (drawYAxisLabels) {
          yAxisStrategy.formatWithUnits(line.value, labels);
          final String valueToDisplay = labels[0];
          // Neighbouring lines that format to the same text get one label only.
          if (!valueToDisplay.equals(lastYString)) {
            lastYString = valueToDisplay;
            g.setColor(Color.white);
            // Half an ascent down centers the text vertically on the grid line.
            final int baseline = yPos + fontMetrics.getAscent() / 2;
            if (drawFirstLabel) {
              // Units appear only beside the first line, one ascent above its value.
              final String s = labels[1];
              g.drawString(s, gridX - fontMetrics.stringWidth(s) - Y_AXIS_LABEL_PADDING,
                  baseline - fontMetrics.getAscent());
            }
             // The formatted text must parse as a double here, or valueOf throws
             // NumberFormatException.
             if(invert) {
              final String inverted = String.valueOf(-1*Double.valueOf(valueToDisplay).doubleValue());
              g.drawString(inverted, gridX
                  - fontMetrics.stringWidth(inverted) - Y_AXIS_LABEL_PADDING, baseline);
             }else {
              g.drawString(valueToDisplay, gridX - fontMetrics.stringWidth(valueToDisplay) -
              Y_AXIS_LABEL_PADDING, baseline);
             }
          }
        }
        // Cleared after the first line whether or not a label was drawn for it.
        drawFirstLabel = false;
      }
    }
    if (drawGridX) {
      boolean drawFirstLabel = true;
      String lastXString = "";
      Enumeration gridLines = xGridType.gridLines(new Dimension(gridWidth,
          gridHeight));
      while (gridLines.hasMoreElements()) {
        GridLine line = (GridLine) gridLines.nextElement();
        final int xPos = gridX + line.pixel;
        if (TraceChart.GRID_BORDER_WIDTH <= line.pixel) {
          if (line.pixel < gridWidth - TraceChart.GRID_BORDER_WIDTH) {
            g.setColor(gridColor);
            g.drawLine(xPos, gridY, xPos, bottom);
          }
        }
        if (drawXAxisLabels) {
          xAxisStrategy.formatWithUnits(line.value, labels);
          final String valueToDisplay = labels[0];

          if (!valueToDisplay.equals(lastXString)) {
            lastXString = valueToDisplay;
            g.setColor(Color.white);
            final int valueToDisplayWidth = fontMetrics
                .stringWidth(valueToDisplay);
            String s;
            if (drawFirstLabel) {
              // Only the value's width is used for centering, so the appended units extend to the
              // right.
              s = valueToDisplay + " " + labels[1];
            } else {
              s = valueToDisplay;
            }
            // The x-label baseline sits one text height plus spacing below the grid bottom.
            g.drawString(s, xPos - valueToDisplayWidth / 2, bottom
                + fontMetrics.getHeight() + SPACE_ABOVE_XAXIS_LABELS);
          }
        }
        drawFirstLabel = false;
      }
    }
  }

  public void setXGridType(GridType xGridType) {
    this.xGridType = xGridType;
  }

  public void setYGridType(GridType yGridType) {
    this.yGridType = yGridType;
  }

  public GridLine newXGridLineByValue(final long xValue, int gridWidth) {
    final long xStart = getConvertedXStart();
    final long valueAsDifferenceFromXStart = xValue - xStart;
    // Start 0, stop 1000, gridWidth 101: value 250 gives 250*100/1000 = pixel 25. Converted start
    // and stop must differ.
    final int xPixel = (int) (valueAsDifferenceFromXStart * (gridWidth - 1) /
        (getConvertedXStop() - xStart));
    return new GridLine(xValue, xPixel);
  }

  public void setyAxisStrategy(NumberFieldStrategy yAxisStrategy) {
    this.yAxisStrategy = yAxisStrategy;
  }

  public void setxAxisStrategy(NumberFieldStrategy xAxisStrategy) {
    this.xAxisStrategy = xAxisStrategy;
  }

  public void setxAxisConversion(Conversion xAxisConversion) {
    this.xAxisConversion = xAxisConversion;
  }

  protected abstract void drawTrace(Graphics g, int x0, final int y0,
      final int width, final int height);

  /**
   * Override this to compute the portion of the insets due to subcomponents. This method is
   * called from <code>checkInsets</code>.
   */
  protected void getChartInsets(Insets insets) {
  }

  /** Make sure the class Insets field has the proper values. */
  protected void checkInsets() {
    // Rebuilt from zero each time so a subclass adds to clean values rather than to stale ones.
    insets = new Insets(0, 0, 0, 0);
    getChartInsets(insets);
  }

  public Marker[] getMarkers() {
    return markers;
  }

  public void setMarkers(Marker[] markers) {
    this.markers = markers;
  }

  /** Draw centered strings ending at yRef, kept between the upper and base limits. */
  protected static void drawCenteredStringsBottomJustified(final Graphics g,
      final int xRef, final int yRef, final int width, final String[] strings,
      int upperLimit, int baseLimit) {
    final FontMetrics fontMetrics = g.getFontMetrics();

    final int boxHeight = fontMetrics.getHeight() * strings.length;
    // Top of the text block when its last line ends at yRef: 3 lines of height 12 and yRef 100
    // give 64.
    int yFix = yRef - fontMetrics.getHeight() * strings.length;
    // If the block would rise above upperLimit it is pinned there; that check wins over the
    // base-limit check.
    if (yFix < upperLimit) {
      yFix = upperLimit;
    } else if (yRef > baseLimit) {
      // Otherwise, if yRef lies past baseLimit, the block is moved up so it ends at baseLimit.
      yFix = baseLimit - boxHeight;
    }
    drawCenteredStrings(g, xRef, yFix, width, strings);
  }

  protected static void drawCenteredStrings(final Graphics g, final int xRef,
      final int yRef, final int width, final String[] strings) {
    final FontMetrics fontMetrics = g.getFontMetrics();
    // yRef is the top of the first line, so its baseline is one ascent lower.
    int baseline = yRef + fontMetrics.getAscent();
    for (int i = 0; i < strings.length; ++i) {
      final String string = strings[i];
      g.drawString(string, xRef + (width - fontMetrics.stringWidth(string)) / 2, baseline);
      baseline += fontMetrics.getHeight();
    }
  }

  public Vector getDynamicLabels() {
    // This is the live vector of ChartLabel wrappers, not of DynamicLabel objects.
    return (dynamicLabels);
  }

  /**
   * Draw a red horizontal line at the threshold value.
   * @param threshold value on the y-axis scale
   */
  protected void drawThresholdLine(Graphics g, int threshold, int gridX, int gridY,
     int gridWidth, int gridHeight) {
    // Thresholds below yBottom are not drawn.
    if (threshold<getYBottom()) {
      return;
    }
    // A span in y-axis units, measured from yTop at pixel 0 toward yBottom at gridHeight.
    final int rangeInPixels = getYBottom()-getYTop();
    // yTop 0, yBottom -100, threshold -25, gridHeight 200: -25*200/-100 = 50 pixels down.
    int yPos = gridY + ((threshold-getYTop())*gridHeight/rangeInPixels);
    g.setColor(Color.red);
    g.drawLine(gridX, yPos, gridX+gridWidth-1, yPos);
  }

  /**
   * Compute the number of pixels a value is into a span given the difference between the location
   * to plot and the start of the span, the span of the plot, and the number of pixels in the plot.
  */
  public static int plotPointValue(final long location, final long spanStart, final long spanWidth, final int pixelWidth) {
    // Location 150, start 100, span 200, 400 pixels: 0.25*400 = 100. The cast truncates toward
    // zero; a zero span yields Integer.MAX_VALUE or 0 from the infinite or NaN fraction.
    return (int)(spanFraction(location-spanStart, spanWidth)*pixelWidth);
  }

  public static double spanFraction(final long numerator, final long denominator) {
    return (double)numerator/denominator;
}

  public static void setInvert(boolean shouldInvert){
    invert=shouldInvert;
  }

  public static boolean getInvert(){
    return invert;
  }

  /**
   * Aggregate class to associate a <code>DynamicLabel</code> with pixel coordinates.
   */
  public static class ChartLabel {
    private DynamicLabel dLabel;
    private int xPos;
    private int yPos;

    public DynamicLabel getdLabel() {
      return dLabel;
    }

    public void setdLabel(DynamicLabel dLabel) {
      this.dLabel = dLabel;
    }

    public int getxPos() {
      return xPos;
    }

    public void setxPos(int xPos) {
      this.xPos = xPos;
    }

    public int getyPos() {
      return yPos;
    }

    public void setyPos(int yPos) {
      this.yPos = yPos;
    }
  }

  /** Grid lines at round values along the X axis, spaced according to the displayed range. */
  public class MajorXDivisions implements GridType {
    public Enumeration gridLines(final Dimension dimension) {
      return new Enumeration() {
        private int offset;
        private int resolution;
        private long value;
        // Start and stop are captured when the enumeration is created, in converted units.
        private long startValue = getConvertedXStart();
        private long stopValue = getConvertedXStop();

        {
          computeOffsetAndResolution();
          value = FastMath.ceil(startValue, resolution) + offset;
        }

        public boolean hasMoreElements() {
          // The stop value is inclusive.
          return value <= stopValue;
        }

        public Object nextElement() {
          GridLine gridLine = newXGridLineByValue(value, dimension.width);
          value += resolution;
          return gridLine;
        }

        private void computeOffsetAndResolution() {
          // scale the resolution to give roughly between 5 and 15 grid lines
          final long range = stopValue - startValue + 1;
          // When the integer logarithm is 0, 10 to the power -1 truncates to a divisor of 0.
          final int decadeDivisor = (int) Math.pow(10, (int) FastMath.float_log10(range) - 1);
          final int[] resolutionList = {2, 5, 10, 25, 50, 100};
          int targetMinLines = 5;
          int targetMaxLines = 15;
          int j = 0;
          int primaryResolution = decadeDivisor;
          while (j < resolutionList.length) {
            // The step grows through 2, 5, 10, 25, 50 and 100 times the divisor until there are at
            // most 15 lines. Divisor 100 and range 5000: 200 gives 25 lines, 500 gives 10, so the
            // step is 500.
            if (primaryResolution <= 0 || (int) (range / primaryResolution) <= targetMaxLines) {
              break;
            }
            primaryResolution = decadeDivisor * resolutionList[j];
            ++j;
          }
          j = 0;
          while (j < resolutionList.length) {
            // With fewer than 5 lines the step is recomputed as the divisor divided by the same
            // factors; integer division may reach 0, which ends the search.
            if (primaryResolution <= 0 || (int) (range / primaryResolution) >= targetMinLines) {
              break;
            }
            primaryResolution = decadeDivisor / resolutionList[j];
            ++j;
          }
          int actualResolution = primaryResolution;
          if (actualResolution <= 0) {
            // A step of at least 1 guarantees value advances and the enumeration ends.
            actualResolution = 1;
          }
          offset = 0;
          resolution = actualResolution;
        }
      };
    }
  }

  /**
   * A grid for which grid lines are drawn along the X axis. The number of divisions is supplied
   * to the constructor.
   */
  public class EvenXDivisions extends EvenDivisions {
    public EvenXDivisions(int divisions) {
      super(divisions);
    }

    protected int getScreenDimension(Dimension dimension) {
      return dimension.width;
    }

    /**
     * Unconverted values, unlike MajorXDivisions, which works in converted units.
     */
    protected long getX1() {
      return getXStart();
    }

    protected long getX2() {
      return getXStop();
    }
  }

  /**
   * A grid for which grid lines are drawn along the Y axis. The number of divisions is supplied
   * to the constructor.
   */
  public class EvenYDivisions extends EvenDivisions {
    public EvenYDivisions(int divisions) {
      super(divisions);
    }

    protected int getScreenDimension(Dimension dimension) {
      return dimension.height;
    }

    protected long getX1() {
      // yTop comes first so pixel 0, the top of the grid, carries the yTop value.
      return TraceChart.this.getYTop();
    }

    protected long getX2() {
      return TraceChart.this.getYBottom();
    }
  }

  /** Generate gridlines to chart coordinate intervals. */
  public abstract class EvenDivisions implements GridType {
    private final int divisions;

    public EvenDivisions(int divisions) {
      this.divisions = divisions;
    }

    public Enumeration gridLines(final Dimension dimension) {
      return new Enumeration() {
        private int nextLine = 0; // zero-based index to divisions gridlines

        public boolean hasMoreElements() {
          // Yields divisions+1 lines, from both edges inclusive.
          return nextLine <= divisions;
        }

        public Object nextElement() {
          // divisions must be positive. Ten divisions over 201 pixels put line 3 at 3*200/10 = 60,
          // the last at pixel 200.
          int xPixel = nextLine * (getScreenDimension(dimension) - 1) / divisions;
          // The range is read again for every line, so it reflects the current start and stop.
          long x1 = getX1();
          long span = getX2() - x1;
          long xValue = x1 + nextLine * span / divisions;
          nextLine++;
          return new GridLine(xValue, xPixel);
        }
      };
    }

    protected abstract int getScreenDimension(Dimension dimension);

    protected abstract long getX1();

    protected abstract long getX2();
  }

  /** A specification for the drawing of grid lines. */
  public interface GridType {
    Enumeration gridLines(Dimension fullDimension);
  }

  /** The specification for a gridline -- its value and its on-screen pixel offset. */
  public static class GridLine {
    /**
     * Value in axis units; pixel is the offset from the grid origin.
     */
    final long value;
    final int pixel;
    public GridLine(long value, int pixel) {
      this.value = value;
      this.pixel = pixel;
    }
  }
}
