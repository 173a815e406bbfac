package britevan.infrastructure.analyzer;

import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.ELabel;
import britevan.infrastructure.widgets.Glue;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The SpectralChartPanel contains spectral charts - either one or two depending upon the view mode.  It
 * also contains a trace chart plus labels and other axis information for the spectral/trace/run time chart.
 */
public class SpectralChartPanel extends JPanel
{
	private JPanel scPanel;

	// Holds the duration label, the legend panel and the bordered trace chart panel.
	private JPanel rightPanel;
	
	/**
	 * A panel that contains the trace chart and, if present, its start/stop labels.
	 */
	private JPanel spectrogramTraceChartPanel;
	
	/**
	 * The legend panel is a sub-panel of the rightPanel panel.  It contains the palette and the max, mid and
	 * min labels for the spectral chart legend.
	 */
	private JPanel legendPanel;
	
	private GridLayout scGridLayout;
	private SpectralChart spectralChart;
	private SpectralChart spectralChartBottom;
	
	/**
	 * The trace chart shown below the spectral chart legend.
	 */
	private TraceChart traceChart;
	
	// Optional labels shown below the trace chart; both must be given to be shown.
	private JComponent traceChartStartLabel;
	private JComponent traceChartStopLabel;
	
	private ELabel legendMaxLabel;
	private ELabel legendMidLabel;
	private ELabel legendMinLabel;
	private int verticalLegendOffset;
	private ELabel durationLabel;
	private NumberFieldStrategy decibelStrategy = new DecibelStrategy(1,false);

	public SpectralChartPanel(SpectralChart spectralChart, TraceChart traceChart, JComponent traceChartStartLabel, JComponent traceChartStopLabel)
	{
		this(spectralChart, null, traceChart, traceChartStartLabel, traceChartStopLabel);
	}
	
	public SpectralChartPanel(SpectralChart spectralChart, SpectralChart spectralChartBottom, TraceChart traceChart)
	{
		this(spectralChart, spectralChartBottom, traceChart, null, null);
	}
	 
	public SpectralChartPanel(SpectralChart spectralChart, SpectralChart spectralChartBottom, TraceChart traceChart, JComponent traceChartStartLabel, JComponent traceChartStopLabel)
	{
		super(new BorderLayout(3,3));
		
		this.traceChart = traceChart;
		this.traceChartStartLabel = traceChartStartLabel;
		this.traceChartStopLabel = traceChartStopLabel;
		verticalLegendOffset = 0;
		legendMaxLabel = new ELabel("", TraceAnalyzer.VALUE_COLOR, TraceAnalyzer.VALUE_FONT, 3, 0);
		legendMidLabel = new ELabel("", TraceAnalyzer.VALUE_COLOR, TraceAnalyzer.VALUE_FONT, 3, 2);
		legendMinLabel = new ELabel("", TraceAnalyzer.VALUE_COLOR, TraceAnalyzer.VALUE_FONT, 3, 1);
		
	    setBackground(null);
	    
	    this.spectralChart = spectralChart;
	    this.spectralChartBottom = spectralChartBottom;
	    scGridLayout = new GridLayout(0,1);
	    scPanel = new JPanel(scGridLayout);
		scPanel.setBackground(null);

		// The constructor shows one chart until setViewMode(true) is called. setViewMode needs
		// scPanel to exist already, because it casts scPanel's layout to GridLayout.
		setViewMode(false);

		// make the trace chart border - brighter than the chart border
		Color colors[] = TraceAnalyzer.getChartBorder().getBorderColors();

		// Each border colour is replaced by its brighter shade before it goes into the trace chart
		// border config.
		for (int i = 0; i < colors.length; i++)
		{
			colors[i] = colors[i].brighter();
		}
		
		HydroBorderPainterConfig spectralChartBorderConfig = new HydroBorderPainterConfig(Color.black, 2, colors);
		
		spectrogramTraceChartPanel = new JPanel(new BorderLayout());
		spectrogramTraceChartPanel.setBackground(null);
		
		// This must run after spectrogramTraceChartPanel is created, since the trace chart is
		// added into it. It also creates durationLabel, which is added to rightPanel just below.
		legendPanel = makeSpectrogramRightPanel();
		rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBackground(null);
		
		rightPanel.add(durationLabel, BorderLayout.NORTH);
		rightPanel.add(legendPanel, BorderLayout.CENTER);
		rightPanel.add(new BorderWrapper(spectrogramTraceChartPanel, spectralChartBorderConfig, false), BorderLayout.SOUTH);
		
		add(scPanel, BorderLayout.CENTER);
	    add(rightPanel, BorderLayout.EAST);
	}
	
	/**
	 * Only the top spectral chart is cleared. Afterwards spectralChart, scPanel and the layout
	 * panels are null, so most other methods can no longer be called on this panel.
	 */
	public void dispose()
	{
		spectralChart.clear();
		spectralChart.removeAll();
	    scPanel.removeAll();
	    legendPanel.removeAll();
	    spectrogramTraceChartPanel.removeAll();
	    rightPanel.removeAll();
	    this.removeAll();
		
	    spectralChart = null;
		scPanel = null;
		scGridLayout = null;
		legendPanel = null;
		spectrogramTraceChartPanel = null;
		rightPanel = null;
	}
	
	private JPanel makeSpectrogramRightPanel()
	{
		durationLabel = new ELabel("", Color.white, TraceAnalyzer.VALUE_FONT, 3, 0);
		durationLabel.setPreferredSize(new Dimension(40, 50));
		
		// The trace chart gets a fixed preferred size of 130 x 96 pixels.
		traceChart.setPreferredSize(new Dimension(130, 96));	
		spectrogramTraceChartPanel.add(traceChart, BorderLayout.CENTER);
		
		// add the start/stop labels if they exist
		if(traceChartStartLabel != null && traceChartStopLabel != null)
		{
			JPanel labelPanel = new JPanel(new GridLayout(1, 0));
			labelPanel.setBackground(null);
			labelPanel.add(traceChartStartLabel);	
			labelPanel.add(traceChartStopLabel);
			spectrogramTraceChartPanel.add(labelPanel, BorderLayout.SOUTH);
		}
		
		// Columns: margin, palette, glue joints, labels, a 1 px extra column. Rows: a margin,
		// three 42 px legend rows, a margin. The palette spans rows 1 to 3.
		final float[][] silderLayoutInfo = {{8f, 24f, 15f, 85f, 1f}, // columns
									  	    {6f, 42f, 42f, 42f, 6f}}; // rows

		int rowMin = 1;
		int rowMax = rowMin + 2; // 3 rows: Max, Mid and Min
		
		JPanel panel = new JPanel(new TableLayout(silderLayoutInfo));
		panel.setBackground(null);
		
		// the palette spanning the legend rows
		panel.add(spectralChart.getPaletteComponent(), "1,"+rowMin+",1,"+rowMax);
		
		// The max and min labels reach into the margin rows so their text can centre on the
		// palette ends. The mid label spans columns 3 to 4.
		panel.add(legendMaxLabel, "3,0,3,1");
		panel.add(legendMidLabel, "3,2,4,2");
		panel.add(legendMinLabel, "3,3,3,4");
		
		// add a hydro glue to join the labels to the palatte 		
		// the "8,2" value represents 8 pixels wide by 2 high
		panel.add(new Glue(8, 2, Color.gray), "2,1,c,t"); // top joint
		panel.add(new Glue(8, 2, Color.gray), "2,2,c,c"); // middle joint
		panel.add(new Glue(8, 2, Color.gray), "2,3,c,b");
	
		return panel;
	}
	
	private void updateSpectrogramDurationLabel()
	{
		long sDuration = spectralChart.getVisibleDuration();
		String elapsedTime;
		
		// A duration of zero or less, for example with fewer than two stored lines, shows the
		// placeholder.
		if(sDuration <= 0)
		{
			elapsedTime = "--:--:--";
		}
		else
		{
			// Conver the duration to an elapsed time
			DateFormat format = new SimpleDateFormat("HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			elapsedTime = format.format(new Date(sDuration));
		}
		durationLabel.setChunk(0, elapsedTime);
	}
	
	public void setXStart(long startTime)
	{
		traceChart.setXStart(startTime);
	}
	
	public void setXStop(long stopTime)
	{
		traceChart.setXStop(stopTime);
	}
	
	public SpectralChart getSpectralChart()
	{
		return spectralChart;
	}
	
	public TraceChart getTraceChart()
	{
		return traceChart;
	}
	
	public int getSpectralChartWidth()
	{
		return spectralChart.getWidth();
	}
	
	/**
	 * Arguments are max first, then min. The offset shifts only the legend text, not the charts.
	 * The mid value uses integer halving: max 0, min -100 and offset 0 give -50.
	 */
	public void setVerticalRange(int max, int min)
	{
		traceChart.setVerticalRange(max, min);
		spectralChart.setMin(min);
		spectralChart.setMax(max);		
		
		if (spectralChartBottom != null)
		{
			spectralChartBottom.setMin(min);
			spectralChartBottom.setMax(max);
		}
		
		legendMaxLabel.setChunk(0, decibelStrategy.format(max + verticalLegendOffset));
		legendMidLabel.setChunk(0, decibelStrategy.format(min + verticalLegendOffset + ((max - min) / 2)).concat("   "));
		legendMinLabel.setChunk(0, decibelStrategy.format(min + verticalLegendOffset));
	}
	
	/**
	 * The new offset and format show up only on the next setVerticalRange call.
	 */
	public void setVerticalLegendOffset(int offset, NumberFieldStrategy strategy)
	{
		verticalLegendOffset = offset;
		decibelStrategy = strategy;
	}
	
	/**
	 * Clears both the top and the bottom spectral chart.
	 */
	public void clearSpectrogramHistory()
	{
		clearSpectral(spectralChart);
		if(spectralChartBottom != null)
		{
			clearSpectral(spectralChartBottom);
		}
	}
	
	/**
	 * The duration label is always computed from the top chart, even when the bottom chart is the
	 * one cleared.
	 */
	private void clearSpectral(SpectralChart spectral)
	{
		spectral.clear();
		updateSpectrogramDurationLabel();
		spectral.repaint();
	}
	
	/**
	 * Adds a trace to the spectral chart and updates the display.
	 * @param rawTrace the trace data to add.
	 */
	public void addTrace(int[] rawTrace)
	{
		spectralChart.addTrace(rawTrace);
		update();
	}
	
	/**
	 * Adds a trace for the spectral chart - the non modified  
	 * N trace and the modified trace.
	 * @param nTrace the non modified trace
	 * @param modTrace the modified trace
	 * @param channelPower the channel power value
	 */
	public void addTrace(int[] nTrace, int[] modTrace, int channelPower)
	{
		spectralChart.addTrace(nTrace, modTrace, channelPower);
		update();
	}
	
	/**
	 * Refresh the painted image.
	 */
	public void update()
	{
		// Only the top chart is given trace data. The bottom chart just gets the traceUpdated
		// call.
		updateSpectrogramDurationLabel();
		
		spectralChart.traceUpdated();
	
		if (spectralChartBottom != null)
		{
			spectralChartBottom.traceUpdated();
		}
	}
	
	/**
	 * The dual view is used only when a bottom chart exists; otherwise this falls back to one
	 * chart. The & evaluates both operands, which has no side effects here.
	 */
	public void setViewMode(boolean isDual)
	{
		scPanel.removeAll();
		
	    if (isDual & (spectralChartBottom != null))
	    {
			((GridLayout)scPanel.getLayout()).setRows(2);
			scPanel.add(spectralChart);
			scPanel.add(spectralChartBottom);
		}
	    else
	    {
			((GridLayout)scPanel.getLayout()).setRows(1);
			scPanel.add(spectralChart);
		}
	    scPanel.revalidate();
	    scPanel.repaint();
	}
	
	/**
	 * Adds or removes the chart portion of the spectrogram panel.  There
	 * are occasions when you may want to hide this portion.
	 * @param addTraceChart when <code>true</code> adds the trace chart; false removes it.
	 */
	public void addCharts(boolean addTraceChart)
	{
		// Swing removes a component from its current parent before adding it, so adding the trace
		// chart again does not duplicate it.
		if(addTraceChart)
		{
			spectrogramTraceChartPanel.add(traceChart, BorderLayout.CENTER);
		}
		else
		{
			spectrogramTraceChartPanel.remove(traceChart);
		}
	}

} // end of class SpectralChartPanel
