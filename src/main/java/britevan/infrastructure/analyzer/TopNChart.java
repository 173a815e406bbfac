package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * This bar chart draws one bar per pilot value, with a value label above each bar. Offset numbers
 * are written below the axis.
 */
public abstract class TopNChart extends BarChart
{
	private static final int TOP_OF_BAR_SPACE = 2;
	
	protected NumberFieldStrategy dbStrategy = new DecibelStrategy(0);
	private final Resources topNRes = Resources.getResources("britevan.gui.topn");
	private int bottomRangeForChart = -30000;
	private static final int topRangeForChart = 0;

	/**
     * This field is initialized to true.  If it is not true,
     * then no Top N Pilots or Offsets are displayed.
     */
	private boolean bValidReference = true;
	
	public void setMeasurement(TraceMeasurement measurement)
	{
		super.setMeasurement(measurement);
		setDrawXAxisLabels (false);
        setDrawYAxisLabels(false);
        // The vertical range is always topRangeForChart to bottomRangeForChart. A new bottom value
        // set through setBottomRangeForChart takes effect here or in setVerticalRange.
        setVerticalRange(topRangeForChart, bottomRangeForChart);
	}
		
	protected Font getXAxisFont()
	{
		return new Font("SansSerif", Font.PLAIN, 12);
	}
	
	protected int getXAxisRows()
	{
		return 2;
	}
	
	
	protected int getSlotCount()
	{
		// Top N chart shows 3 bars.
		return 3;
	}
	
	
	protected int getSlotSpacing()
	{
		return 6;
	}
	
	/**
	 * The width of the unit bars.
	 * @return the width in pixels
	 */
	protected int getUnitBarWidth()
	{
		return super.getUnitBarWidth();
	}
	
	
	protected void setBottomRangeForChart(int bottomRangeForChart)
	{
		this.bottomRangeForChart = bottomRangeForChart;
	}
	
	
	/**
	 * Both arguments are ignored; the range stays fixed no matter what the caller passes.
	 */
	public void setVerticalRange(int max, int min)
	{
		super.setVerticalRange(topRangeForChart, bottomRangeForChart);
	}
	
	public void setValidReference(boolean bValidReference) {
		this.bValidReference = bValidReference;
	}
    
    protected void drawTrace(Graphics g, int x, int y, int width, int height)
    {
        // If we do not have a valid reference, do not draw the topPilots and offsets.  Instead
        // display a message that we need to set the frequency and time reference.
        if (bValidReference) {
            final int[] topNPilots = getTopNPilotsValues();
            final int[] offsets = getTopPnOffsets(); 
            // The slot count comes from the pilot array, so the offsets array must be at least as
            // long.
            final int slotCount = topNPilots.length;
            // If getYTop is 0 and getYBottom is -30000, then valueHeight is -30000. A value of
            // -10000 with height 120 gives barTop (-10000*120)/-30000 = 40 px below y.
            final int minValue = getYTop();
            final int maxValue = getYBottom();
            final int valueHeight = maxValue - minValue;
            
            // This guard avoids a division by zero in the barTop calculation.
            if (height == 0 || valueHeight == 0)
            {
                // we can't draw what has no height!
                return;
            }
            
            g.setFont(topNRes.getFont("label.smallfont"));
            final FontMetrics fontMetrics = g.getFontMetrics();
            
            final int barWidth = getUnitBarWidth();
            final int labelInset = getBarTopLabelInset();
            int barX = x; 

            for (int index = 0; index < slotCount; index++)
            {
                // determine top for this bar
                final int barTop = ((topNPilots[index] - minValue) * height) / valueHeight;
                g.setColor(Color.red);
                g.fillRect(barX, y + barTop, barWidth, height - barTop);
    
                // add the label and a small space between the top of the bar and the
                // label (TOP_OF_BAR_SPACE)

                String[] barTopLabelStrings = new String[2];
                // The value and its units are filled into two strings, which are stacked above the
                // bar.
                dbStrategy.formatWithUnits (topNPilots[index], barTopLabelStrings);
                final int barTopLabelBottomY = y + barTop - TOP_OF_BAR_SPACE;
                
                g.setColor(Color.cyan);
                TraceChart.drawCenteredStringsBottomJustified(
                        g, 
                        barX, barTopLabelBottomY, 
                        barWidth, 
                        barTopLabelStrings, 
                        y - labelInset, y + height);
    
                // -1 marks a slot without an offset
                if (offsets[index] != -1)
                {
                    final String offsetString = Integer.toString(offsets[index]);
                    // Offsets alternate between text rows 1 and 2 below the axis (index 0 in row
                    // 1, index 1 in row 2, index 2 in row 1). This staggers labels of neighbouring
                    // bars.
                    final int offsetPlacementRow = 1 + (index % getXAxisRows());
                    final int offsetLabelY = y + height + offsetPlacementRow * fontMetrics.getAscent() + 1;
                    final int offsetLabelX = barX + (barWidth - fontMetrics.stringWidth(offsetString)) / 2;
                    // The tick line is still drawn in cyan from the label colour. It runs from
                    // just below the axis to the top of the offset text.
                    final int lineX = barX + (barWidth >> 1);
                    final int lineBottom = y + height + 1;
                    final int lineTop = offsetLabelY - fontMetrics.getAscent();
                    
                    g.drawLine(lineX, lineBottom, lineX, lineTop);
                    
                    g.setColor(Color.yellow);
                    g.drawString(offsetString, offsetLabelX, offsetLabelY);
                }
    
                barX += barWidth + getSlotSpacing();
            }
        } else {
            // display the message that we need to Reference the Frequency and time to GPS and
            // that pressing the escape button will allow us to perform the measurement.
            g.setFont(topNRes.getFont("label.warningfont"));
            int textPosX = x;
            // The warning baseline sits one ascent below the chart bottom, in the axis label area.
            int baseline = y + height + g.getFontMetrics().getAscent(); 
            g.setColor(Color.red);
            g.drawString(Text.Set_Fr_slash_Time_Ref_to_GPS_or_ESC_to_perform_measurement, textPosX, baseline);
        }
    }
    
    /**
     * gets the insets (top, bottom, left, for the chart panel.  
     * The top bar verticle insets is set here.  If this method is overridden
     * then it needs to call super.getChartInsets(Insets).
     * @param chartInsets
     */
    protected void getChartInsets (Insets chartInsets)
    {
        super.getChartInsets (chartInsets);
        
        // leave room at the top for the bar top labels.
        chartInsets.top = getBarTopLabelInset();
    }
    
    private int getBarTopLabelInset()
    {
        final FontMetrics fontMetrics = BarChart.getFontMetricsForFont(getXAxisFont());
        final int labelHeight = fontMetrics.getHeight(); 
        // The inset is one line height plus one ascent, which leaves room for the two stacked
        // bar-top strings. For example, height 15 and ascent 12 give 27 px.
        final int labelInset = labelHeight + fontMetrics.getAscent(); 

        return labelInset;
    }

	/*
	 * Abstract method to be implemented by the class extends and derive
	 * from TopNChart.
	 */
    abstract public int[] getTopNPilotsValues();
    abstract public int[] getTopPnOffsets();
}
