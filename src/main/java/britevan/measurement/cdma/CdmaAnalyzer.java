/*
 * Builds the Swing view for a CDMA code-domain measurement and keeps it in step with the shared
 * measurement settings. A card panel switches between an analyzer card and a codogram card. The
 * analyzer card holds the bar chart, its labels, a metrics table, an optional pass/fail limits row
 * and, for over-air use, a top-N pilot section. The codogram card scrolls a 128-slot spectral
 * history. Each new measurement goes through setMeasurement, then updateChartMeasurements, which
 * may add a codogram row and re-scales both charts through updateChartVerticalRange. Value
 * listeners registered in the constructor are removed again in dispose.
 */
package britevan.measurement.cdma;

import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.analyzer.SpectralChartPanel;
import britevan.infrastructure.analyzer.TopNChart;
import britevan.infrastructure.analyzer.TopNPanel;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.metrics.BasicMeasurementMetrics;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.GrayScaleColorFlipFilter;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CdmaAnalyzer extends TraceAnalyzer
{

	protected String listenerBaseName;

	/**
	 * Static, so one value is shared by every CdmaAnalyzer. The reference label reads it, and the
	 * latest updateChartVerticalRange call sets it.
	 */
	static int yTop = 0;
	private static int yBottom = -50000;
	static final DecibelStrategy dbmStrategy = new DecibelStrategy(1,true);
	static final DecibelStrategy dbStrategy0 = new DecibelStrategy(0,false);
	static final DecibelStrategy dbStrategy1 = new DecibelStrategy(1,false);
	static final DecibelStrategy rfInStrategy = new DecibelStrategy(1,false);
	private static final String ANALYZER_CARD = "analyzer";
	private static final String CODOGRAM_CARD = "codogram";
	
	/**
	 * Package-visible because the listener classes below read it. It is set to null by dispose.
	 */
	CommonCdmaMeasurementSettings measurementSettings;

	private boolean isOverAir;
	private CdmaMeasurement measurement;
	private Container analyzerCard;
	private Container cardPanel;
	private Container chartPanel;
	private CdmaTopNChart topNChart;
	private BasicMeasurementMetrics metrics;
	private SpectralChartPanel spectralChartPanel;
	/**
	 * Charts handed to the superclass through getCharts, in this order: bar chart, codogram trace
	 * chart and, for over-air only, the top-N chart.
	 */
	private TraceChart[] traceCharts;

	/**
	 * Stays 0 until the first codogram capture, and that zero forces the first capture.
	 */
	private long lastcodogramTraceCapturedAt;
	private CardLayout cardLayout;
	private BorderLayout bottomCardLayout;
	private Container bottomCardPanel;
	private Component bottomPanel;
	private Component bottomLimitsPanel;
	private JLabel passFailLabel;

	private CdmaChart chart;                                             
	private CdmaOverAirTopNPanel cdmaOverAirTopNPanel;
	/**
	 * Set only from ANALYZER_CARD or CODOGRAM_CARD by CodogramEnabledListener. filterPrintImage
	 * relies on this when it compares by reference.
	 */
	private String currentCard;
	private CodogramEnabledListener codogramEnabledListener;
	private CodogramPaletteListener codogramPaletteListener;
	private LimitStateListener limitStateListener;
	
	public CdmaAnalyzer(boolean isOverAir, CommonCdmaMeasurementSettings measurementSettings) {
		super(isOverAir?"CdmaAnalyzer":"CdmaOaAnalyzer");
		this.isOverAir = isOverAir;
		this.measurementSettings = measurementSettings;
		listenToActuator(this.measurementSettings.getReference());
		listenToActuator(this.measurementSettings.getScaleDiv());

		// Create the analyzer (chart) card
		chartPanel = makeCdmaOverAirChartPanel(isOverAir);
		// makeCdmaOverAirChartPanel has already assigned chart. The traceCharts array and
		// updateChartVerticalRange below depend on it being non-null.
		analyzerCard = new JPanel();
		analyzerCard.setBackground(Color.black);
		analyzerCard.setLayout(new BorderLayout(0, 4));
		analyzerCard.add(new BorderWrapper(chartPanel, TraceAnalyzer.getChartBorder(),
				true), BorderLayout.CENTER);
		
		bottomCardLayout = new BorderLayout();
		bottomCardPanel = new JPanel(bottomCardLayout);
		// createBottomPanel also assigns metrics, which getMeasurementMetrics and
		// createReadingFields read. isOverAir must already be set, as it is above.
		bottomPanel = createBottomPanel();
		bottomLimitsPanel = createBottomLimitsPanel();
		// Hidden at start. Only the limits-summary listener, when a limit toggle changes, makes it
		// visible.
		bottomLimitsPanel.setVisible(false);
		bottomCardPanel.add(bottomPanel, BorderLayout.NORTH);
		bottomCardPanel.add(bottomLimitsPanel, BorderLayout.SOUTH);

		analyzerCard.add(bottomCardPanel, BorderLayout.SOUTH);

		// Create the codogram card
		Container codogramCard = makeCodogramCard();

		// makeCodogramCard, called just above, assigns spectralChartPanel. The trace chart array
		// and the vertical range update need that field before this point.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setBackground(Color.black);
		cardPanel.add(analyzerCard, ANALYZER_CARD);
		cardPanel.add(codogramCard, CODOGRAM_CARD);

		TraceChart[] t1;
		if (isOverAir) {
			// createTopNSection assigns topNChart, so it must run before topNChart is stored at
			// index 2.
			analyzerCard.add(createTopNSection(), BorderLayout.EAST);
			t1 = new TraceChart[3];
			t1[0] = chart;
			t1[1] = spectralChartPanel.getTraceChart();
			t1[2] = topNChart;
		} else {
			t1 = new TraceChart[2];
			t1[0] = chart;
			t1[1] = spectralChartPanel.getTraceChart();
		}
		traceCharts = t1;
		this.codogramEnabledListener = new CodogramEnabledListener(this);
		this.codogramPaletteListener = new CodogramPaletteListener(this);
		measurementSettings.getCodogramEnabled().addValueListener(codogramEnabledListener);
		// Called by hand once so the card matching the current codogram setting shows at start,
		// not just after the first change.
		codogramEnabledListener.valueChanged(measurementSettings.getCodogramEnabled());
		measurementSettings.getCodogramPalette().addValueListener(codogramPaletteListener);
		this.limitStateListener = new LimitStateListener(this);
		// Eight limit toggles, indices 0 to 7, one for each check in areAllWithinLimits. dispose
		// removes the listener from the same eight.
		for (int i=0; i<8; i++) {
			measurementSettings.limitsToggleAt(i).addValueListener(limitStateListener);
		}
		// Applies the current palette and vertical scale once, since the listeners react only to
		// later changes.
		updateCodogramPalette();
		updateChartVerticalRange();
	}

	public void dispose()
	{
		// Listeners come off first, so a settings change during teardown cannot reach the fields
		// cleared below.
		if (measurementSettings != null) {
			measurementSettings.getCodogramEnabled().removeValueListener(codogramEnabledListener);
			measurementSettings.getCodogramPalette().removeValueListener(codogramPaletteListener);
			for (int i=0; i<8; i++) {
				measurementSettings.limitsToggleAt(i).removeValueListener(limitStateListener);
			}
		}
		codogramEnabledListener = null;
		codogramPaletteListener = null;
		limitStateListener = null;
		if (chart != null) {
			chart.dispose();
			chart.removeAll();
			chart = null;
		}
		if (analyzerCard != null) {
			analyzerCard.removeAll();
			analyzerCard = null;
		}
		cdmaOverAirTopNPanel = null;
		topNChart = null;
		metrics = null;
		spectralChartPanel = null;
		traceCharts = null;
		measurementSettings = null;
		// measurement is disposed but not set to null. super.dispose runs last, after this class's
		// own parts are released.
		if (measurement != null) {
			measurement.dispose();
		}
		super.dispose();
	}

	private Container makeCodogramCard()
	{
		// One column and two rows: marker description on top, RF input loss below.
		JPanel statusPanel = new JPanel(new TableLayout(new float[][] {{-1.0F}, {
				-2.0F, -2.0F}}));
		statusPanel.add(createMarkerDescriptionLabel(), "0,0");
		statusPanel.add(createRFInLossLabel(), "0,1");
		statusPanel.setBackground(null);
		// 128 slots, matching the 128-entry arrays built in updateChartMeasurements. A second
		// CdmaChart instance backs the codogram's trace view.
		spectralChartPanel = new SpectralChartPanel(new SpectralChart(128), new CdmaChart(this), null, null);
		spectralChartPanel.getSpectralChart().setXAxisLinearity(false);
		JPanel codogramPanel = new JPanel(new BorderLayout());
		codogramPanel.setBackground(Color.black);
		codogramPanel.add(statusPanel, "North");
		codogramPanel.add(spectralChartPanel, "Center");
		return codogramPanel;
	}

	private Container makeCdmaOverAirChartPanel(boolean isOverAir)
	{
		// Create the Chart
		
		chart = new CdmaChart(this);
		// Over-air charts leave y-axis labels off and show the reference and scale labels above
		// them instead. The other mode draws y-axis labels on the chart itself.
		if (isOverAir) {
			chart.addDLabel(new AverageDynamicLabel(33, 34, 49), 388, 8);
			}
			else {
			chart.setDrawYAxisLabels(true);

			chart.setyAxisStrategy(dbStrategy0);
			chart.addDLabel(new AverageDynamicLabel(22, 23, 31), 392, 12);
		}			
		
		// Two rows of labels above the chart
		JPanel labelPanel = new JPanel(new TableLayout(new float[][] {
				{
						75F, -1F, -1F
				}, {
						-2F, -2F, -1F
				}
		}));

		// Reference and scale labels
		if (isOverAir) {
			// Shows yTop in dBm when absolute, or in dB when relative, where yTop is 0.
			ELabel channelPowerLabel = addLabel(new DynamicLabel(3, VALUE_COLOR,
					VALUE_FONT) {
				protected String formatValue(Measurement m)
				{
					if (!isRelative()) {
						return Text.Ref + " " + dbmStrategy.format(yTop);
					} else {
						return Text.Ref + " " + dbStrategy0.format(yTop);
					}
				}
			});
			
			ELabel verticalScaleLabel = addLabel(new DynamicLabel(3, VALUE_COLOR,
					VALUE_FONT) {
				protected String formatValue(Measurement m)
				{
					// Text is the per-division step, e.g. the scale-division setting followed by
					// "/".
					return dbStrategy0
							.format(measurementSettings.getScaleDiv().intValue())
							+ "/";
				}
			});

			labelPanel.add(channelPowerLabel, "0,0");
			labelPanel.add(verticalScaleLabel, "0,1");
		}
		ELabel thresholdLabel = addLabel(new DynamicLabel(4, VALUE_COLOR, VALUE_FONT) {
			protected String formatValue(Measurement m)
			{
				CdmaMeasurement ma = (CdmaMeasurement) m;
				// Relative mode shows the CDP threshold in dB. Absolute mode shows the absolute
				// threshold in dBm.
				if (isRelative()) {
					return Text.Threshold
							+ " "
							+ dbStrategy1.format(ma.getCdpTraceThreshold());
				} else {
					return Text.Threshold
							+ " "
							+ dbmStrategy.format(ma.getAbsCdpTraceThreshold());
				}
			}
		});

		labelPanel.add(thresholdLabel, "1,1");

		// Marker description and RF input loss
		labelPanel.add(createMarkerDescriptionLabel(), "1,0,2,0");

		labelPanel.add(createRFInLossLabel(), "2,1");
		
		// The chart spans all three columns of the bottom row, under the two label rows.
		labelPanel.add(chart, "0,2,2,2");

		return labelPanel;
	}

	private ELabel createMarkerDescriptionLabel()
	{
		return addLabel(new DynamicLabel("marker", 4, VALUE_COLOR, VALUE_FONT) {
			protected String formatValue(Measurement m)
			{
				return getCurrentMarkerDescription();
			}
		});
	}

	private ELabel createRFInLossLabel()
	{
		return addLabel(new DynamicLabel(4, VALUE_COLOR, VALUE_FONT) {
			protected String formatValue(Measurement m)
			{
				// The loss setting is formatted with one-decimal dB precision and no dBm unit.
				return Text.RF_IN_Loss	+ " "
						+ rfInStrategy.format(measurementSettings.getRfInLoss().longValue());
			}
		});
	}

	protected TraceChart[] getCharts()
	{
		return traceCharts;
	}

	private Component createBottomPanel()
	{
		// The metrics table type follows the over-air flag. createReadingFields later copies its
		// tab-delimited rows.
		if (isOverAirMeasurement()) {
			metrics = new CdmaOverAirMetricsTable(this);
		} else {
			metrics = new CdmaMetricsTable(this);
		}
		return new BorderWrapper(metrics,
						MeasurementMetrics.BORDER, true);
	}
	
	private Component createBottomLimitsPanel()
	{

		Container c = new JPanel();
		passFailLabel = new JLabel();
		c.add(passFailLabel);
		return new BorderWrapper(c, MeasurementMetrics.BORDER, true);
	}

	/**
	 * Only the limits row changes visibility. The metrics panel above it always stays shown.
	 */
	public void swapBottomPanel(boolean limitsSummaryOn) {
		bottomLimitsPanel.setVisible(limitsSummaryOn);
	}

	protected void setPassFailLabel()
	{
		// areAllWithinLimits reads the current measurement, so a measurement must be set whenever
		// any limit toggle is on.
		if (areAllWithinLimits()) {
			passFailLabel.setForeground(MeasurementMetrics.DARK_GREEN);
			passFailLabel.setText("ALL PASS");
		} else {
			passFailLabel.setForeground(Color.red);
			passFailLabel.setText("FAILURE");
		}
	}

	private Container createTopNSection()
	{
		topNChart = new CdmaTopNChart();
		// Fixed range of 10000 down to 0, independent of the scale-division setting.
		topNChart.setVerticalRange(10000, 0);
		cdmaOverAirTopNPanel = new CdmaOverAirTopNPanel(this, topNChart, this);
		return new BorderWrapper(
				cdmaOverAirTopNPanel,
				Resources.getResources("britevan.measurement.cdma.topn")
						.getBorderConfig("border"), true);
	}

	public boolean isRelative()
	{
		// A reference setting of 0 means relative (dB) mode. Any other value means absolute (dBm)
		// mode, anchored at channel power.
		return measurementSettings.getReference().intValue()==0;
	}

	public void updateChartVerticalRange()
	{
		// Without a measurement the chart is drawn as relative even in absolute mode, because no
		// channel power is known yet.
		if (measurement == null | isRelative()) {
			yTop = 0;
			chart.setyAxisStrategy(dbStrategy1);
		} else {
			yTop = measurement.getChannelPower();
			chart.setyAxisStrategy(dbmStrategy);
		}
		// The range spans ten scale divisions below the top. For example, yTop -2000 with a scale
		// division of 1000 gives yBottom -12000.
		yBottom = yTop - (measurementSettings.getScaleDiv().intValue() * 10);
		chart.setVerticalRange(yTop, yBottom);
		chart.setReference(isRelative());

		// The codogram keeps its data range at 0 down to minus ten divisions. Only its legend is
		// offset, by channel power in absolute mode or by 0 otherwise.
		if(!isRelative() & measurement != null) {
			spectralChartPanel.setVerticalLegendOffset(measurement.getChannelPower(), dbmStrategy);
		} else {
			spectralChartPanel.setVerticalLegendOffset(0, dbStrategy1);
		}
		spectralChartPanel.setVerticalRange(0, -(measurementSettings.getScaleDiv().intValue() * 10));
	}

	public Measurement getMeasurement()
	{
		return measurement;
	}

	protected void setMeasurement(Measurement measurementValue)
	{
		// The previous measurement is recycled before it is replaced. The cast makes any non-CDMA
		// measurement fail here.
		if (measurement != null) {
			measurement.recycle();
		}
		measurement = ((CdmaMeasurement) measurementValue);
	}

	protected void updateChartMeasurements()
	{
		super.updateChartMeasurements();
		// The interval setting is in seconds, so it is multiplied to milliseconds. An interval of
		// 0 captures on every update.
		long interval = measurementSettings.getCodogramCaptureInterval().longValue() * 1000;
		long now = System.currentTimeMillis();
		long last = lastcodogramTraceCapturedAt;
		// Example: an interval of 5 gives 5000 ms. With last at 10000, the time 14999 skips and
		// 15000 captures. A last value of 0 always captures.
		boolean captureTrace = (interval == 0) || (last <= 0) ||
								(now >= (last+interval));
								
		if (captureTrace) {
			lastcodogramTraceCapturedAt = now;
			int channelLevels[] = new int[128];
			int channelPowers[] = new int[128];
			int numBars = measurement.getNumBars();
			int pos = 0;
			// Each bar is expanded into as many slots as its channel width. For example, widths
			// 64, 32 and 32 fill slots 0-63, 64-95 and 96-127.
			for (int bar = 0; bar < numBars && pos < channelLevels.length; bar++) {
				int w = measurement.getChannelWidths()[bar];
				int level = measurement.getChannelLevels()[bar];
				int power = measurement.getAbsBarPower(bar);
				int nextPos = pos + w;
				// A bar that would run past slot 127 stops the fill. That bar and every later slot
				// stay at 0.
				if (nextPos > channelLevels.length) {
					break;
				}
				for (; pos < nextPos; pos++) {
					channelLevels[pos] = level;
					channelPowers[pos] = power;
				}
			}
			spectralChartPanel.addTrace(channelLevels, channelPowers, measurement.getChannelPower());
			// The vertical range is refreshed only on capture, so in absolute mode the top follows
			// channel power at the capture rate.
			updateChartVerticalRange();
		}
	}

	protected void doUpdateChartMarkers()
	{
		super.doUpdateChartMarkers();
		// The codogram gets the same markers as the bar chart after the superclass updates them.
		spectralChartPanel.getSpectralChart().setMarkers(getMarkerButtonFactory().getMarkers());
	}

	private void updateCodogramPalette()
	{
		SpectralChart.PaletteMaker[] palettes = SpectralChart.getAllPalettes();
		int selectedPalette = measurementSettings.getCodogramPalette().intValue();
		// The palette setting is used directly as an index into the list of available palettes.
		spectralChartPanel.getSpectralChart().setPalette(palettes[selectedPalette].createPalette());
	}

	public void clearCodogramHistory()
	{
		spectralChartPanel.clearSpectrogramHistory();
	}

	protected Component getPane()
	{
		return cardPanel;
	}

	protected TraceChart getChart()
	{
		return chart;
	}

	protected Color getDataBackgroundColor()
	{
		return MenuPanel.BG_COLOR;
	}

	public MeasurementMetrics getMeasurementMetrics()
	{
		return metrics;
	}

	Container getMainPane()
	{
		return analyzerCard;
	}

	public boolean isOverAirMeasurement()
	{
		return isOverAir;
	}

	public TabDelimitable[] createReadingFields()
	{
		// Over-air mode also collects the top PN offsets and their relative pilot powers. The two
		// arrays are indexed in parallel.
		int barCount = 0;
		int topPnCount = 0;
		int pnOffsets[] = null;
		int relPowers[] = null;
		if (isOverAir) {
			barCount = measurement.getNumBars();
			pnOffsets = ((CdmaOverAirMeasurement) measurement).getTopPnOffsets();
			relPowers = ((CdmaOverAirMeasurement) measurement).getTopNPilotsValues();
			topPnCount = pnOffsets.length;
		} else {
			barCount = measurement.getNumBars();
		}
		int fc = 0;
		int i0 = 0;
		TabDelimitable rs0 [] = metrics.getTabDelimitables();
		int restLen = rs0.length;
		TabDelimitable[] rs;
		// A setting of 1 adds trace rows after the metrics rows. Any other value returns only a
		// copy of the metrics rows.
		if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1) {
			if (isOverAir) {
				// The extra 8 are five trace header rows plus three PN header rows. Example: 10
				// metric rows, 20 bars and 3 PNs give 41 entries.
				rs = new TabDelimitable[restLen + barCount + 8 + topPnCount];
			} else {
				rs = new TabDelimitable[restLen + barCount + 5];
			}
			for (int j = 0; j < restLen; ) {
				rs[i0++] = rs0[j++];
			}
			
			float threshold;
			boolean relative = isRelative();
			String powerUnit;
			String powerTitle;
			if (relative) {
				// Relative threshold comes from reading value 11. Absolute uses the CDP threshold
				// in dBm, matching the power unit of the bar rows.
				threshold = convertPowerToFloat(measurement.getIntegerReadingValue(11));
				powerTitle = "Channel Power (dB)";
				powerUnit = "dB";
			} else {
				threshold = convertPowerToFloat(((CdmaMeasurement) measurement).getAbsCdpTraceThreshold());
				powerTitle = "Channel Power (dBm)";
				powerUnit = "dBm";
			}

			rs[i0++] = new TraceSaveTabDelimitable("");
			rs[i0++] = new TraceSaveTabDelimitable("Trace Data");
			rs[i0++] = new TraceSaveTabDelimitable("Bar Count\t" + String.valueOf(barCount));
			rs[i0++] = new TraceSaveTabDelimitable("CDP Power Threshold\t" + String.valueOf(threshold) + '\t' + powerUnit);
			rs[i0++] = new TraceSaveTabDelimitable("Bar #\tChannel Number\t" + powerTitle + "\tChannel Width\tChannel Type");

			int channelTypes [] = measurement.getChannelTypes();
			int channelWidths [] = measurement.getChannelWidths();
			int channelNumbers [] = measurement.getChannelNumbers();

			for (int i = 0; i < barCount; i++) {
				float v;
				if (relative){
					v = convertPowerToFloat(measurement.getRelBarPower(i));
				} else {
					v = convertPowerToFloat(measurement.getAbsBarPower(i));
				}
				// Each bar row is its 1-based number, channel number, power, width and type name.
				// The type code is used as an index into channelTypeNames.
				String s = String.valueOf(i + 1) + '\t' + String.valueOf(channelNumbers [i]) + '\t' + String.valueOf(v) + '\t' + String.valueOf(channelWidths [i]) + '\t' + channelTypeNames [channelTypes [i]];
				rs[i0++] = new TraceSaveTabDelimitable(s);
			}

			if (isOverAir) {
				rs[i0++] = new TraceSaveTabDelimitable("");
				rs[i0++] = new TraceSaveTabDelimitable("PN Offsets (3 strongest)");
				rs[i0++] = new TraceSaveTabDelimitable("Bar #\tPN Offset\tRelative Powers (dB)");
				for (int i = 0; i < topPnCount; i++) {
					float v = convertPowerToFloat(relPowers[i]);
					String s = String.valueOf(i + 1) + '\t' + String.valueOf(pnOffsets[i]) + '\t' + String.valueOf(v);
					rs[i0++] = new TraceSaveTabDelimitable(s);
				}
			}

		} else {
			rs = new TabDelimitable[restLen];
			for (int j = 0; j < restLen; ) {
				rs[i0++] = rs0[j++];
			}
		}
		return rs;
	}

	public NumberFieldStrategy getYAxisNormalStrategy()
	{
		return isRelative() ? dbStrategy1 : dbmStrategy;
	}

	public NumberFieldStrategy getYAxisDeltaStrategy()
	{	
		return dbStrategy1;
	}
	
	private CdmaMeasurement getCdmaMeasurement() {
		return (CdmaMeasurement)getMeasurement();
	}
	/**
	 * Order follows the channel type codes 0 to 7 that the channel type arrays hold.
	 */
	public static final String[] channelTypeNames = { Text.Unknown, Text.IS95, Text.CDMA2K, Text.Pilot, Text.Page, Text.Sync, Text.QPage, Text.Noise };
	/**
	 * Formats an x position as its channel and type text, e.g. "12, Pilot". It finds the bar under
	 * x, then names its type.
	 */
	private final NumberFieldStrategy channelStrategy = new NumberFieldStrategy() {
		public String format(long value)
		{
			int x = (int) value;
			int i = getCdmaMeasurement().getIndexForXValue(x);
			// Spreading factor is 128 divided by channel width. For example, width 16 gives 16,
			// and width 8 gives 16 as well.
			int sf = 128 / getCdmaMeasurement().getChannelWidths()[i];
			int type = getCdmaMeasurement().getChannelTypes()[i];
			StringBuffer s = new StringBuffer(32);
			String typeText;
			switch (type) {
				case 1:
					typeText = Text.IS_dash_95_Traffic;
					break;
				case 2:
					typeText = Text.cdma2000_Traffic;
					break;
				case 3:
					typeText = Text.Pilot;
					break;
				case 4:
					typeText = Text.Page;
					break;
				case 5:
					typeText = Text.Sync;
					break;
				case 6:
					typeText = Text.QPage;
					break;
				case 7:
					typeText = Text.Noise;
					break;
				default:
					typeText = Text.Unknown;
			}
			s.append(x).append(", ").append(typeText);
			// Only type 2 shows its spreading factor.
			if (type == 2) {
				s.append(" sf ").append(sf);
			}
			return s.toString();
		}
	};

	public NumberFieldStrategy getXAxisStrategy() {
		return channelStrategy;
	}

	public Image filterPrintImage(Image theImage, Rectangle rect) {
		// Codogram prints get a grayscale colour-flip filter over the given area. The bar-chart
		// view instead delegates with the chart panel's bounds.
		if (currentCard == CODOGRAM_CARD) {
			GrayScaleColorFlipFilter filter = new GrayScaleColorFlipFilter(rect, true, false);
			Toolkit t = Toolkit.getDefaultToolkit();
			return t.createImage(new FilteredImageSource(theImage.getSource(), filter));
		}
		int left = rect.x;
		int top = rect.y;
		Rectangle b = chartPanel.getBounds();
		// Chart bounds are made relative to the print area's origin. For example, a rect at
		// (10,20) and chart bounds at (0,30) give (10,50).
		b.x += left;
		b.y += top;
		return super.filterPrintImage(theImage, b);
	}
	
	public boolean isLimitOn(int which) {
		// Only a selected value of exactly 1 counts as on.
		return measurementSettings.limitsToggleAt(which).getSelectedValue().longValue() == 1;	
	}

	/**
	 * Each enabled toggle from 0 to 7 is checked in order, and the first failure returns false.
	 * With every toggle off, the result is true.
	 */
	public boolean areAllWithinLimits() {

 		if (isLimitOn(0) && !isFreqErrorWithinLimits()) {return false;}
 		if (isLimitOn(1) && !isTimeOffsetWithinLimits()) {return false;}
 		if (isLimitOn(2) && !isEstRhoWithinLimits()) {return false;}
 		if (isLimitOn(3) && !isCarrFeedthruWithinLimits()) {return false;}
 		if (isLimitOn(4) && !isNoiseFloorWithinLimits()) {return false;}
 		if (isLimitOn(5) && !isPilotPowerWithinLimits()) {return false;}
 		if (isLimitOn(6) && !isPagePowerWithinLimits()) {return false;}
 		if (isLimitOn(7) && !isSyncPowerWithinLimits()) {return false;}

		return true;
	}

	public boolean isFreqErrorWithinLimits() {
		// Integer division truncates toward zero before comparison, so -1500 becomes -1. Both
		// bounds are inclusive.
		int freqError = measurement.getFreqError()/1000;
		// Every limit check also requires valid CDP data, so an invalid measurement fails any
		// enabled limit.
		return measurement.isCdpValid() &&
				measurementSettings.getFreqErrorUpperLimit().longValue() >= freqError &&
				freqError >= measurementSettings.getFreqErrorLowerLimit().longValue();
	}

	public boolean isTimeOffsetWithinLimits() {
		// Pilot delay is converted from chips to nanoseconds before being compared with the
		// nanosecond limits.
		long timeOffset = UIHelper.chipsToNanoseconds(measurement.getPilotDelay());
		return measurement.isCdpValid() &&
				measurementSettings.getTimeOffsetUpperLimit().longValue() >= timeOffset &&
				timeOffset >= measurementSettings.getTimeOffsetLowerLimit().longValue();
	}

	public boolean isEstRhoWithinLimits() {
		// The upper bound is fixed at 1000. The lower setting is divided by 100 first, so 91200
		// becomes 912.
		return measurement.isCdpValid() &&
			1000 >= measurement.getEstimatedRho() &&
			measurement.getEstimatedRho() >= measurementSettings.getEstRhoLowerLimit().longValue()/100;	
	}

	public boolean isCarrFeedthruWithinLimits() {
		return measurement.isCdpValid() &&
			measurement.getCarrierFeedthrough() <= measurementSettings.getCarrFeedthruUpperLimit().longValue();	
	}

	public boolean isNoiseFloorWithinLimits() {
		return measurement.isCdpValid() &&
			measurement.getNoiseFloor() <= measurementSettings.getNoiseFloorUpperLimit().longValue();	
	}

	public boolean isPilotPowerWithinLimits() {
		int pilotPower = measurement.getPilotPower();
		return measurement.isCdpValid() &&
				measurementSettings.getPilotPowerUpperLimit().longValue() >= pilotPower &&
				pilotPower >= measurementSettings.getPilotPowerLowerLimit().longValue();	
	}

	public boolean isPagePowerWithinLimits() {
		// Page and sync limits compare the differential powers, not absolute ones, against
		// inclusive upper and lower bounds.
		return measurement.isCdpValid() &&
			measurementSettings.getPagePowerUpperLimit().longValue() >= measurement.getDiffPagePower() &&
			measurement.getDiffPagePower() >= measurementSettings.getPagePowerLowerLimit().longValue();	
	}

	public boolean isSyncPowerWithinLimits() {
		return measurement.isCdpValid() &&
			measurementSettings.getSyncPowerUpperLimit().longValue() >= measurement.getDiffSyncPower() &&
			measurement.getDiffSyncPower() >= measurementSettings.getSyncPowerLowerLimit().longValue();	
	}

	public static int getChannelType(String name) {
		int ret = -1;
		// Linear scan. It returns the last index whose name is equal, or -1 when the name is not
		// found.
		for (int i = 0; i < channelTypeNames.length; i++) {
			if (channelTypeNames[i].equals(name)) {
				ret = i;
			}
		}
		return ret;
	}
	
	/**
	 * Adapts over-air measurements to TopNPanel by casting. Passing any other measurement type
	 * raises a ClassCastException.
	 */
	private static class CdmaOverAirTopNPanel extends TopNPanel
	{

		private final CdmaAnalyzer analyzer;

		CdmaOverAirTopNPanel(CdmaAnalyzer owner, TopNChart topNChart, TraceAnalyzer traceAnalyzer)
		{
			super(topNChart, traceAnalyzer);
			this.analyzer = owner;
		}

		public int getPilotDominance(Measurement m)
		{
			return ((CdmaOverAirMeasurement) m).getPilotDominance();
		}

		public boolean isPilotDominanceAboveLimit(Measurement m)
		{
			return ((CdmaOverAirMeasurement) m).isPilotDominanceAboveLimit();
		}

		public int getMultipathPower(Measurement m)
		{
			return ((CdmaOverAirMeasurement) m).getMultipathPower();
		}

		public boolean isMultipathPowerBelowLimit(Measurement m)
		{
			return ((CdmaOverAirMeasurement) m).isMultipathPowerBelowLimit();
		}

	}
	
	private static class LimitStateListener implements ValueListener {
		/**
		 * Holds only a suffix until the first getListenerName call adds the analyzer's base name.
		 */
		private String listenerName = ".limitsSummaryListener";
		private String baseName = null;
		private CdmaAnalyzer analyzer;

		public LimitStateListener(CdmaAnalyzer analyzer) {
			this.analyzer = analyzer;
		}

		public String getListenerName() {
			// The prefixed name is built once and cached. Later base-name changes do not alter it.
			if (this.baseName == null)
			{
				this.baseName = analyzer.getListenerBaseName();
				this.listenerName = (baseName + listenerName);
			}
			return this.listenerName;
		}

		public void valueChanged(ValueInterface value) {
			// Reacts to any of the eight limit toggles by showing or hiding the limits row from
			// the summary state.
			analyzer.swapBottomPanel(analyzer.measurementSettings.getLimitsSummaryState());
		}
	}

	private static class CodogramPaletteListener implements ValueListener {
		private String listenerName = ".codogramPaletteListener";
		private String baseName = null;
		private CdmaAnalyzer analyzer;

		public CodogramPaletteListener(CdmaAnalyzer analyzer) {
			this.analyzer = analyzer;
		}

		public String getListenerName() {
			if (this.baseName == null)
			{
				this.baseName = analyzer.getListenerBaseName();
				this.listenerName = (baseName + listenerName);
			}
			return this.listenerName;
		}

		public void valueChanged(ValueInterface value) {
			// Re-reads the palette setting, so the value passed in is not used.
			analyzer.updateCodogramPalette();
		}
	}

	private static class CodogramEnabledListener implements ValueListener {
		private String listenerName = ".codogramEnabledListener";
		private String baseName = null;
		private CdmaAnalyzer analyzer;

		public CodogramEnabledListener(CdmaAnalyzer analyzer) {
			this.analyzer = analyzer;
		}

		public String getListenerName() {
			if (this.baseName == null)
			{
				this.baseName = analyzer.getListenerBaseName();	
				this.listenerName = (baseName + listenerName);
			}
			return this.listenerName;
		}

		public void valueChanged(ValueInterface value) {
			// Selects and shows the codogram card when the setting is true, or the analyzer card
			// otherwise. It records the choice in currentCard for printing.
			if (value.booleanValue()) {
				analyzer.currentCard = CODOGRAM_CARD;
			} else {
				analyzer.currentCard = ANALYZER_CARD;
			}
			analyzer.cardLayout.show(analyzer.cardPanel, analyzer.currentCard);
		}
	}
}
