/*
 * Swing view for spectrum measurements, built on TraceAnalyzer: the constructor builds two readout
 * rows above a CardLayout that switches between a line-chart card and a spectrogram card, and puts
 * one metrics panel (IA, OBW or SEM) in the bottom slot of mainPanel. Listeners on the shared
 * SpectrumMeasurementSettings singleton keep the frequency labels, chart X spans, palette and
 * shown card in step with the settings. Each incoming measurement goes through setMeasurement,
 * which recycles the previous one and refreshes the labels and metrics panel.
 * updateChartMeasurements then throttles spectrogram trace capture by time and chart refreshes by
 * frame count. dispose detaches everything from the settings singleton before emptying and nulling
 * the widgets, so no further call is valid after it.
 */
package britevan.measurement.spectrum;

import britevan.infrastructure.actuators.Actuator;
import britevan.infrastructure.analyzer.SpectralChart;
import britevan.infrastructure.analyzer.SpectralChartPanel;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.analyzer.TraceChart;
import britevan.infrastructure.mainScreens.TabDelimitable;
import britevan.infrastructure.mainScreens.TraceSaveTabDelimitable;
import britevan.infrastructure.marker.IndexSteppingValidator;
import britevan.infrastructure.measurement.Measurement;
import britevan.infrastructure.measurement.SystemMeasurementSettings;
import britevan.infrastructure.metrics.MeasurementMetrics;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.tablelayout.TableLayout;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.util.UIHelper;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.BorderWrapper;
import britevan.infrastructure.widgets.DynamicLabel;
import britevan.infrastructure.widgets.ELabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds exactly one current SpectrumMeasurement at a time and feeds it to both the line chart and
 * the spectrogram card.
 */
public class SpectrumAnalyzer extends TraceAnalyzer {
	/**
	 * Field measurement
	 */
	private SpectrumMeasurement measurement;

	/**
	 * Field chart
	 */
	private TraceChart chart;
	
	/**
	 * Line chart handed to SpectralChartPanel along with the spectrogram; it is separate from
	 * chart, which sits on the plain spectrum card.
	 */
	private SpectrumLineChart spectogramChart;

	private JPanel mainPanel;

	/**
	 * Field chartCard
	 */
	private JPanel chartCard;

	/**
	 * Field bottomPanel
	 */
	private JPanel bottomPanel;

	/**
	 * Field decibelStrategy
	 */
	private final NumberFieldStrategy decibelStrategy =
		new DecibelStrategy(1, true);

	/**
	 * Field deltaDecibelStrategy
	 */
	private final NumberFieldStrategy deltaDecibelStrategy =
		new DecibelStrategy(1, false);
		
	private final NumberFieldStrategy freqStrategyTraceSave = new NumberFieldStrategy("Hz");

	/**
	 * Card names passed to cardLayout.show by updateViewMode; they must match the names used when
	 * the cards were added.
	 */
	final private String CARD_SPECTRUM = "spectrum";
	final private String CARD_SPECTROGRAM = "spectrogram";
	private CardLayout cardLayout;
	private Container cardPanel;
	Container spectrumTracePanel;
	private Spectrogram spectrogram;
	private JComponent topView1;
	private JComponent topView2;
	private JComponent topView;
	private IaMetrics iaMetrics;
	private ObwMetrics obwMetrics;
	private SemMetrics semMetrics;
	private Container iaMetricsPanel;
	/**
	 * Field obwMetricsPanel
	 */
	private Container obwMetricsPanel;
	/**
	 * Field semMetricsPanel
	 */
	private Container semMetricsPanel;
	/**
	 * Chunk 0 of these labels is written both by the frequency listeners and by setMeasurement, so
	 * whichever ran last sets the shown text.
	 */
	private ELabel startFrequencyLabel;
	/**
	 * Field centerFrequencyLabel
	 */
	private ELabel centerFrequencyLabel;
	/**
	 * Field stopFrequencyLabel
	 */
	private ELabel stopFrequencyLabel;
	private JPanel spectrumCard;
	private SpectralChartPanel spectralChartCard;
	private ELabel spectrogramTraceChartStartFreqLabel;
	private ELabel spectrogramTraceChartStopFreqLabel;
	
	//used to decide if a new trace should be captured for the spectrogramTraceChart
	private long lastSpectrogramTraceCapturedAt;
	/**
	 * Counts calls skipped in spectrogram mode; reset to zero each time it reaches the frame-skip
	 * setting.
	 */
	private int spectrogramFrameCounter;
	
	//validator installed on the IA center frequency actuator
	IndexSteppingValidator iaCfValidatorIndexStepping;

	/**
	 * Field textHeight
	 */
	private static int textHeight = 15;
	/**
	 * Constructor SpectrumAnalyzer.
	 */
	SpectrumAnalyzer() {
		super("SpectrumAnalyzer");
		SpectrumMeasurementSettings settings =
			SpectrumMeasurementSettings.instance();
		// Routes changes to these four settings through the inherited listenToActuator.
		listenToActuator(settings.getRefLevel());
		listenToActuator(settings.getScaleDiv());
		listenToActuator(settings.getIaThreshold());
		listenToActuator(settings.getIaCf());
		startFrequencyLabel = new ELabel("", VALUE_COLOR, VALUE_FONT,
			3, 0);
		centerFrequencyLabel =
			new ELabel("", VALUE_COLOR, VALUE_FONT, 2, 0);
		stopFrequencyLabel = new ELabel("", VALUE_COLOR, VALUE_FONT,
			4, 0);
		Font font = new Font("SansSerif", Font.PLAIN, 9);
		spectrogramTraceChartStartFreqLabel = new ELabel("", VALUE_COLOR, font,
			3, 0);
		spectrogramTraceChartStopFreqLabel = new ELabel("", VALUE_COLOR, font,
			4, 0);

		
		// Bordered trace panel goes in CENTER; updateMetricsView places at most one metrics panel
		// in SOUTH.
		mainPanel = new JPanel(new BorderLayout());

	
		spectrumTracePanel = new JPanel();
		spectrumTracePanel.setLayout(new BorderLayout());
		

		mainPanel.add(new BorderWrapper(spectrumTracePanel, getChartBorder(),
				true), BorderLayout.CENTER);
		
		topView1 = makeTopPanel();
		topView2 = makeSecondPanel();
		
		// GridLayout(0, 1) makes one column, so the two readout rows stack vertically.
		topView = new JPanel(new GridLayout(0, 1));
		topView.setBackground(null);
		topView.add(topView1);
		topView.add(topView2);
		
		// Must run before the value listeners are registered, because it creates chart, which
		// those listeners and updateChartVerticalRange use right away.
		spectrumCard = makeSpectrumAnalyzerCard();
		spectrogram = new Spectrogram(256);
		spectogramChart = new SpectrumLineChart();
		spectralChartCard = new SpectralChartPanel(spectrogram, spectogramChart,
				spectrogramTraceChartStartFreqLabel, spectrogramTraceChartStopFreqLabel);
		
		// Spectrum card added first, so CardLayout shows it until updateViewMode picks a card.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setBackground(null);
		cardPanel.add(spectrumCard, CARD_SPECTRUM);
		cardPanel.add(spectralChartCard, CARD_SPECTROGRAM);
		
		spectrumTracePanel.add(topView, BorderLayout.NORTH);
		spectrumTracePanel.add(cardPanel, BorderLayout.CENTER);

		

		iaMetrics = new IaMetrics();
		obwMetrics = new ObwMetrics();
		semMetrics = new SemMetrics();
		iaMetricsPanel =
			new BorderWrapper(iaMetrics, MeasurementMetrics.BORDER, true);
		obwMetricsPanel =
			new BorderWrapper(obwMetrics, MeasurementMetrics.BORDER, true);
		semMetricsPanel =
			new BorderWrapper(semMetrics, MeasurementMetrics.BORDER, true);
		// Each listener is called once at once, so spectralChartCard and chart must already exist
		// by this point, since the start and stop listeners call setXStart and setXStop on both.
		addValueListenerAndInitialize(settings.getStartFreq(), startFrequencyValueListener);
		addValueListenerAndInitialize(settings.getCenterFrequency(), centerFrequencyValueListener);
		addValueListenerAndInitialize(settings.getStopFreq(), stopFrequencyValueListener);
		updateChartVerticalRange();
		settings.getSpectrogramEnabled().addValueListener(spectrogramEnabledListener);
		settings.getSpectrogramPalette().addValueListener(spectrogramPaletteListener);
		// The listeners just added only react to later changes, so the current palette and view
		// mode are applied here explicitly.
		updateSpectrogramPalette();
		updateViewMode();
		
		// Installed on the shared IA center-frequency setting; dispose removes it by setting the
		// validator back to null.
		iaCfValidatorIndexStepping = new IndexSteppingValidator(this);
		settings.getIaCf().setValidator(iaCfValidatorIndexStepping);
	}

	/**
	 * Method updateMetricsView.
	 */
	private void updateMetricsView() {
	
		// Each of the three blocks removes the other two panels before adding its own. If several
		// flags are 1, the last block checked wins, so the final order of precedence is IA, then
		// OBW, then SEM. The same order is used by getMeasurementMetrics.
		if (measurement.getSemOnOff() == 1) {
			if (!mainPanel.isAncestorOf(semMetricsPanel)) {
				mainPanel.remove(iaMetricsPanel);
				mainPanel.remove(obwMetricsPanel);
				mainPanel.add(semMetricsPanel, BorderLayout.SOUTH);
				mainPanel.validate();
				semMetricsPanel.repaint();
			}
		} else {
			if (mainPanel.isAncestorOf(semMetricsPanel)) {
				mainPanel.remove(semMetricsPanel);
				mainPanel.validate();
			}
		}
		if (measurement.getObwOnOff() == 1) {
			if (!mainPanel.isAncestorOf(obwMetricsPanel)) {
				mainPanel.remove(iaMetricsPanel);
				mainPanel.remove(semMetricsPanel);
				mainPanel.add(obwMetricsPanel, BorderLayout.SOUTH);
				mainPanel.validate();
				obwMetricsPanel.repaint();
			}
		} else {
			if (mainPanel.isAncestorOf(obwMetricsPanel)) {
				mainPanel.remove(obwMetricsPanel);
				mainPanel.validate();
			}
		}
		if (measurement.getIaOnOff() == 1) {
			if (!mainPanel.isAncestorOf(iaMetricsPanel)) {
				mainPanel.remove(obwMetricsPanel);
				mainPanel.remove(semMetricsPanel);
				mainPanel.add(iaMetricsPanel, BorderLayout.SOUTH);
				mainPanel.validate();
				iaMetricsPanel.repaint();
			}
		} else {
			if (mainPanel.isAncestorOf(iaMetricsPanel)) {
				mainPanel.remove(iaMetricsPanel);
				mainPanel.validate();
			}
		}
		
		// Every metrics panel whose flag is 1 gets the new measurement. In spectrogram mode its
		// panel is also repainted here, because
		// shouldMeasurementReceivedAutomaticallyPaintEverything returns false in that mode.
		if (measurement.getIaOnOff() == 1 && isSpectrogramMode()){
			iaMetrics.setMeasurement(measurement);
			iaMetricsPanel.repaint();
		} else if (measurement.getIaOnOff() == 1 ) {
			iaMetrics.setMeasurement(measurement);
		}
		
		if (measurement.getObwOnOff() == 1 && isSpectrogramMode()){
			obwMetrics.setMeasurement(measurement);
			obwMetricsPanel.repaint();
		} else if (measurement.getObwOnOff() == 1) {
			obwMetrics.setMeasurement(measurement);
		}
		
		if (measurement.getSemOnOff() == 1) {
			semMetrics.setMeasurement(measurement);
			
			if (isSpectrogramMode()){
				semMetricsPanel.repaint();
			}
		}

	}

	/**
	 * Method dispose.
	 */
	public void dispose() {
		// The validator and listeners are removed from the long-lived settings singleton first, so
		// no later settings change calls into the fields that are nulled below.
		SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
		settings.getIaCf().setValidator(null);
		settings.getStartFreq().removeValueListener(startFrequencyValueListener);
		settings.getCenterFrequency().removeValueListener(centerFrequencyValueListener);
		settings.getStopFreq().removeValueListener(stopFrequencyValueListener);
		settings.getSpectrogramEnabled().removeValueListener(spectrogramEnabledListener);
		settings.getSpectrogramPalette().removeValueListener(spectrogramPaletteListener);
		
		semMetrics.dispose();
		semMetrics = null;
		iaMetrics.removeAll();
		iaMetrics.dispose();
		iaMetrics = null;
		obwMetrics.dispose();
		obwMetrics = null;
		bottomPanel.removeAll();
		chartCard.removeAll();
		cardPanel.removeAll();
		semMetricsPanel.removeAll();
		obwMetricsPanel.removeAll();
		iaMetricsPanel.removeAll();
		spectogramChart.dispose();
		spectralChartCard.dispose();
		chart.dispose();
		topView1.removeAll();
		topView2.removeAll();
		topView.removeAll();
		spectrumTracePanel.removeAll();
		spectrogram.removeAll();
		spectrumCard.removeAll();
		mainPanel.removeAll();
		
		semMetricsPanel = null;
		obwMetricsPanel = null;
		iaMetricsPanel = null;
		spectogramChart = null;
		chart = null;
		topView1 = null;
		topView2 = null;
		topView = null;
		spectrumTracePanel = null;
		spectrogram = null;
		spectralChartCard = null;
		bottomPanel = null;
		chartCard = null;
		cardPanel = null;
		cardLayout = null;
		spectrumCard = null;
		mainPanel = null;

		// measurement stays null if setMeasurement was never called.
		if (measurement != null) {
			measurement.dispose();
			measurement = null;
		}
		startFrequencyValueListener = null;
		centerFrequencyValueListener = null;
		stopFrequencyValueListener = null;
		spectrogramEnabledListener = null;
		spectrogramPaletteListener = null;
		
		iaCfValidatorIndexStepping.dispose();
		iaCfValidatorIndexStepping = null;

		// Base cleanup runs last, after this class has released its own widgets and listeners.
		super.dispose();
	}

	/**
	 * Method makeSpectrumAnalyzerCard.
	 * @return JPanel
	 */
	private JPanel makeSpectrumAnalyzerCard() {
		// Manual X range, so the axis span follows the setXStart and setXStop calls from the
		// frequency listeners.
		chart = new SpectrumLineChart();
		chart.setManualXRange(true);
		AverageDynamicLabel averageDlabel = new AverageDynamicLabel(0, 1, 6);
		chart.addDLabel(averageDlabel, -5, 20);

		chart.addDLabel(new RangeControlDynamicLabel(2, 3), 5, 20);
		
		// Chart fills the card, with the start, center and stop frequency row below it.
		chartCard = new JPanel(new BorderLayout());
		chartCard.setBackground(null);
		
		chartCard.add(chart, BorderLayout.CENTER);
		chartCard.add(createBottomPanel(), BorderLayout.SOUTH);
		
		return chartCard;
	}
	
	/**
	 * Picks the card from the live setting. Whenever the plain spectrum card is shown, including
	 * at construction, the spectral chart's image buffer is released.
	 */
	private void updateViewMode() {
		String viewName;
		if (isSpectrogramMode()) {
			viewName = CARD_SPECTROGRAM;
		} else {
			viewName = CARD_SPECTRUM;
			spectralChartCard.getSpectralChart().releaseImageBuffer();
		}
		cardLayout.show(cardPanel, viewName);
	}
	
	private void updateSpectrogramPalette() {
		SpectralChart.PaletteMaker paletteMakers[] = SpectralChart.getAllPalettes();
		int paletteSelected = SpectrumMeasurementSettings.instance().getSpectrogramPalette().intValue();
		// The palette setting is used directly as an index into getAllPalettes, so it must lie
		// within that array or an ArrayIndexOutOfBoundsException is thrown.
		spectralChartCard.getSpectralChart().setPalette(paletteMakers[paletteSelected].createPalette());
	}
	
	/**
	 * Depends on isSpectrogramMode, which is read fresh from the settings on every call.
	 */
	protected boolean shouldMeasurementReceivedAutomaticallyPaintEverything() {
		// because the spectrum analyzer constantly updates in Spectrogram mode, we don't
		// have to do an overall painting call if it is enabled. 
		
		return !isSpectrogramMode();
	}
	
	private boolean isSpectrogramMode(){
		return SpectrumMeasurementSettings.instance().getSpectrogramEnabled().booleanValue();
	}
	
	/**
	 * Registers the listener and then fires it once with the actuator, so the labels and chart
	 * reflect the current value without waiting for a change.
	 */
	private void addValueListenerAndInitialize(Actuator actuator, ValueListener listener) {
		actuator.addValueListener(listener);
		//update the label once
		listener.valueChanged(actuator);
	}

	/**
	 * Method createBottomPanel.
	 * @return JComponent
	 */
	private JComponent createBottomPanel() {
		// GridLayout(1, 0) gives one row of equal cells: start, center and stop, left to right.
		this.bottomPanel = new JPanel(new GridLayout(1, 0));
		bottomPanel.setBackground(null);
		bottomPanel.add(configureLabel(startFrequencyLabel));
		bottomPanel.add(configureLabel(centerFrequencyLabel));
		bottomPanel.add(configureLabel(stopFrequencyLabel));
		return bottomPanel;
	}

	/**
	 * Method configureLabel.
	 * @param label ELabel
	 * @return ELabel
	 */
	private ELabel configureLabel(ELabel label) {
		
		// Fixed preferred size: 80 wide and the shared textHeight of 15 tall.
		label.setPreferredSize(new Dimension(80, textHeight));
		return label;
	}

	/**
	 * Method makeTopPanel.
	 * @return JComponent
	 */
	protected JComponent makeTopPanel() {
		float[][] spec = { { 80.0F, -1.0F, },
			{
					-2.0F, }
		};
		TableLayout layout = new TableLayout(spec);
		JPanel top = new JPanel(layout);
		// Constraint strings are "column,row": the reference level goes in the first column, and
		// the current marker description in the second.
		top.add(
			addLabel(
				new DynamicLabel(3, VALUE_COLOR, VALUE_FONT) {
					protected String formatValue(Measurement m) {
						return "Ref " + UIHelper.formatFixed(getRefLevel(), 1)
							+ " dBm";
					}
				}),
			"0,0");
		top.add(
			addLabel(
				new DynamicLabel(4, VALUE_COLOR, VALUE_FONT) {
					protected String formatValue(Measurement m) {

						// Text comes from the inherited marker state, not from the measurement
						// passed in.
						return getCurrentMarkerDescription();
					}
				}),
			"1,0");
		top.setBackground(null);
		return top;
	}

	/**
	 * Method makeSecondPanel.
	 * @return JComponent
	 */
	protected JComponent makeSecondPanel() {
		float[][] spec = { { -1.0F, -1.0F, -1.0F, },
			{
					-2.0F, }
		};
		TableLayout layout = new TableLayout(spec);
		JPanel top = new JPanel(layout);

		top.add(
			addLabel(
				new DynamicLabel(3, VALUE_COLOR, VALUE_FONT) {
					protected String formatValue(Measurement m) {
						// Reads the scale from the settings, not the measurement, with no
						// decimals: a scale of 10 shows "10 dB/".
						return UIHelper.formatFixed(
							SpectrumMeasurementSettings.instance().getScaleDiv().intValue(),
							0)
							+ " dB/";
					}
				}),
			"0,0");
		top.add(
			addLabel(
				new DynamicLabel(2, VALUE_COLOR, VALUE_FONT) {
					protected String formatValue(Measurement m) {
						// The cast assumes every measurement handed to these labels is a
						// SpectrumMeasurement.
						return "Res BW "
							+ freqStrategy.format(
								((SpectrumMeasurement) m).getResolutionBandwidth());
					}
				}),
			"1,0");
		top.add(
			addLabel(
				new DynamicLabel(4, VALUE_COLOR, VALUE_FONT) {
					protected String formatValue(Measurement m) {
						return Text.RF_IN_Loss
							+ " "
							+ UIHelper.formatFixed(
								((SpectrumMeasurement) m).getAttenuation(),
								1)
							+ " dB";
					}
				}),
				"2,0");
		top.setBackground(null);
		return top;
	}

	/**
	 * Method updateChartVerticalRange.
	 */
	public void updateChartVerticalRange() {
		// The bottom of the range is ten divisions below the reference level. For example, ref 0
		// with scale 10 gives 0 down to -100, and ref -20 with scale 5 gives -20 down to -70. Both
		// views get the same range.
		SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
		int refLevel = getRefLevel();
		int stopLevel = refLevel - settings.getScaleDiv().intValue() * 10;
		chart.setVerticalRange(refLevel, stopLevel);
		spectralChartCard.setVerticalRange(refLevel, stopLevel);
	}

	/**
	 * Method getRefLevel.
	 * @return int
	 */
	final int getRefLevel() {
		// Reads the reference level from the shared settings rather than from the current
		// measurement.
		return SpectrumMeasurementSettings.instance().getRefLevel().intValue();
	}

	/**
	 * Method getMeasurement.
	 * @return Measurement
	 */
	public Measurement getMeasurement() {

		return measurement;
	}

	/**
	 * Method getPane.
	 * @return Component
	 */
	protected Component getPane() {

		return mainPanel;
	}

	private ValueListener startFrequencyValueListener = new ValueListener(){
		private final String listenerName = "SpectrumAnalyzer.startFreqValueListener";
		
		public String getListenerName() {
			return listenerName;
		}
		
		// Updates both start labels and both charts' X start, but repaints only the line chart;
		// the spectrogram card is repainted from updateChartMeasurements.
		public void valueChanged(ValueInterface va) {
			long freq = va.longValue();
			String startFreq = freqStrategy.format(freq);
			startFrequencyLabel.setChunk(0, startFreq);
			spectrogramTraceChartStartFreqLabel.setChunk(0, startFreq);
			chart.setXStart(freq);
			spectralChartCard.setXStart(freq);
			chart.repaint();
		}
	};
	
	private ValueListener centerFrequencyValueListener = new ValueListener(){
		private final String listenerName = "SpectrumAnalyzer.ctrFreqValueListener";
		
		public String getListenerName() {
			return listenerName;
		}
		
		// Only the center label changes here; the X axes are driven by the start and stop
		// listeners alone.
		public void valueChanged(ValueInterface va) {
			long freq = va.longValue();
			centerFrequencyLabel.setChunk(
				0,
				Text.Center
					+ " "
					+ freqStrategy.format(freq));
		}
	};
	
	private ValueListener stopFrequencyValueListener = new ValueListener(){
		private final String listenerName = "SpectrumAnalyzer.stopFreqValueListener";
		
		public String getListenerName() {
			return listenerName;
		}
		
		public void valueChanged(ValueInterface va) {
			long freq = va.longValue();
			String stopFreq = freqStrategy.format(freq);
			stopFrequencyLabel.setChunk(0, stopFreq);
			spectrogramTraceChartStopFreqLabel.setChunk(0, stopFreq);
			chart.setXStop(freq);
			spectralChartCard.setXStop(freq);
			chart.repaint();
		}
	};
	
	private ValueListener spectrogramEnabledListener = new ValueListener() {
		
		private final String listenerName = "SpectrumAnalyzer.spectrogramEnabledListener";
		
		public String getListenerName() {
			return listenerName;
		}
		
		// Switches the shown card whenever the spectrogram setting flips.
		public void valueChanged(ValueInterface va) {
			updateViewMode();
		}
	};
	
	private ValueListener spectrogramPaletteListener = new ValueListener() {
		
		private final String listenerName = "SpectrumAnalyzer.spectogramPaletteListener";
		
		public String getListenerName() {
			return listenerName;
		}
		
		// Rebuilds and applies the palette from the newly selected index.
		public void valueChanged(ValueInterface va) {
			updateSpectrogramPalette();
		}
	};
	
	/**
	 * Method setMeasurement.
	 * @param inputMeasurement Measurement
	 */
	protected void setMeasurement(Measurement inputMeasurement) {
		// The analyzer owns one measurement at a time: the previous one is recycled before it is
		// replaced, and dispose() disposes the last one.
		if (measurement != null) {
			measurement.recycle();
		}
		// Throws ClassCastException if the input is not a SpectrumMeasurement.
		measurement = (SpectrumMeasurement) inputMeasurement;
		
		// Labels are taken from the measurement's own frequencies, which override any text the
		// settings listeners wrote earlier.
		String startFreqString = freqStrategy.format(measurement.getStartFrequency());
		String stopFreqString = freqStrategy.format(measurement.getStopFrequency());
		String centerFreq = freqStrategy.format(measurement.getCenterFrequency());
		
		startFrequencyLabel.setChunk(0, startFreqString);
		stopFrequencyLabel.setChunk(0, stopFreqString);
		centerFrequencyLabel.setChunk(0, Text.Center + " " + centerFreq);
		spectrogramTraceChartStartFreqLabel.setChunk(0, startFreqString);
		spectrogramTraceChartStopFreqLabel.setChunk(0, stopFreqString);
		
		// The unsupported-channel-standard notice is shown exactly when the settings flag
		// bSemChanStdSupported is false.
		semMetrics.unsupportedChanStdLabel.setVisible(!SpectrumMeasurementSettings.instance().bSemChanStdSupported);
		
		updateMetricsView();
		
		// Integer reading 5 of the measurement is passed, together with the emission-mask flag, to
		// setSemRefPwr.
		int maxPoint = measurement.getIntegerReadingValue(5);
		SpectrumMeasurementSettings.instance().setSemRefPwr(
			maxPoint, 
			SpectrumMeasurementSettings.instance().getSpectrumEmissionMask().booleanValue());
	}

	protected void doUpdateChartMarkers() {
		super.doUpdateChartMarkers();
		// Gives the spectral chart the same markers as the line charts, so both views show them.
		spectralChartCard.getSpectralChart().setMarkers(getMarkerButtonFactory().getMarkers());
	}

	protected void updateChartMeasurements() {
		SpectrumMeasurementSettings settings = SpectrumMeasurementSettings.instance();
		boolean shouldAddTrace;
		// The setting is multiplied by 1000 to compare it with currentTimeMillis, so it counts in
		// seconds. A value of 0 captures every measurement.
		long spectrogramCaptureInterval = settings.getSpectrogramCaptureInterval().longValue() * 1000;
		long currentTime = System.currentTimeMillis();
		if (spectrogramCaptureInterval == 0) {
			//always add trace
			shouldAddTrace = true;
		} else if (lastSpectrogramTraceCapturedAt <= 0) {
			// always add a trace if we haven't added one yet
			shouldAddTrace = true;
		} else {
			// For example, with an interval of 2 (2000 ms) and the last capture at 10000 ms, the
			// next trace is added at or after 12000 ms. Capture happens in both modes, so
			// spectrogram history builds up even while the spectrum card is shown.
			shouldAddTrace = currentTime >= lastSpectrogramTraceCapturedAt + spectrogramCaptureInterval; 
		}
		if (shouldAddTrace) {
			spectralChartCard.addTrace(measurement.getTrace());
			lastSpectrogramTraceCapturedAt = currentTime;
		}
		
		boolean shouldUpdate;
		if (isSpectrogramMode()) {
			int spectrogramSkipInterval = settings.getSpectrogramFrameSkip().intValue();
			// In spectrogram mode one call in skip+1 goes through. With a skip of 2, the counter
			// goes 0 to 1, then 1 to 2, and the third call updates and resets it. A skip of 0
			// updates on every call.
			if (spectrogramFrameCounter >= spectrogramSkipInterval) {
				shouldUpdate = true;
				spectrogramFrameCounter = 0;

				spectralChartCard.getTraceChart().repaint();
				spectralChartCard.getSpectralChart().repaint();
			} else {
				shouldUpdate = false;
				spectrogramFrameCounter++;
			}
		} else {
			shouldUpdate = true;
		}
		
		if (shouldUpdate) {
			// Runs only on the calls that are not skipped. A value of -1 clears the spectrogram's
			// OBW or IA marks.
			super.updateChartMeasurements();
			//update obw & sem
			if (measurement.getObwOnOff() == 1 || 
					measurement.getSemOnOff() == 1) {
				// The OBW band is marked whenever either OBW or SEM is on.
				spectrogram.setObw(measurement.getObwStart(), measurement.getObwStop());
			} else {
				// remove the marks for obw
				spectrogram.setObw(-1, -1);
			}

			// update Ia
			if (measurement.getIaOnOff() == 1) {
				long iaCf = measurement.getIaCf();
				// Converts the IA center frequency into the trace index the spectrogram marks.
				int iaCfIndex = measurement.getIndexForXValue(iaCf);

				spectrogram.setIa(iaCfIndex);
			} else {
				// remove the mark for IA 
				spectrogram.setIa(-1);
			}
		} 
	}

	/**
	 * Method getChart.
	 * @return TraceChart
	 */
	protected TraceChart getChart() {

		return chart;
	}

	/**
	 * Method getMeasurementMetrics.
	 * @return MeasurementMetrics
	 */
	public MeasurementMetrics getMeasurementMetrics() {

		// Same order of precedence as updateMetricsView: IA, then OBW, then SEM. Returns null when
		// none is on.
		if (measurement.getIaOnOff() == 1) {
			return iaMetrics;
		}
		if (measurement.getObwOnOff() == 1) {
			return obwMetrics;
		}
		if (measurement.getSemOnOff() == 1) {
			return semMetrics;
		}

		return null;
	}

	/**
	 * Method getCharts.
	 * @return TraceChart[]
	 */
	protected TraceChart[] getCharts() {

		// Both the spectrum chart and the spectrogram card's trace chart are returned.
		return new TraceChart[] { chart, spectralChartCard.getTraceChart() };
	}

	/**
	 * Method createReadingFields.
	 * @return TabDelimitable[]
	 */
	public TabDelimitable[] createReadingFields() {
		// Returns null whenever trace saving is off and both IA and OBW are off, whatever the SEM
		// flag. Otherwise the layout is the active metric rows, then, if trace saving is on, three
		// header rows and then the trace rows. For example, 4 metric rows and a 401-point trace
		// give 4 + 401 + 3 = 408 entries, with the headers at 4 to 6 and the trace from 7.
		TabDelimitable[] tabDelimitables=null;
		boolean hasTrace = false;

		if ((SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().
				intValue() == 0) && (measurement.getIaOnOff() == 0)
				&&(measurement.getObwOnOff() == 0)){
			tabDelimitables= null;
		}else{
           if (SystemMeasurementSettings.instance().getSaveIncludeTraceActuator().intValue() == 1){
        	   hasTrace = true;
           }
           int idx = 0;
           int traceLength = measurement.getTrace().length;
           if (measurement.getIaOnOff() == 1){
        	   int iaMetricsLenght =  iaMetrics.getTabDelimitables().length;
        	   if (hasTrace == true){
        		   tabDelimitables = new TabDelimitable[iaMetrics.getTabDelimitables().length + traceLength + 3];   
        	   } else {
        		   tabDelimitables = new TabDelimitable[iaMetrics.getTabDelimitables().length];        		   
        	   }
        	   for(int x=0; x < iaMetricsLenght; x++){
        		   tabDelimitables[x] = iaMetrics.getTabDelimitables()[x];
        	   }
        	   idx = iaMetricsLenght;
           }else if (measurement.getObwOnOff() == 1){
        	   int obwMetricsLenght = obwMetrics.getTabDelimitables().length;
    		   if (hasTrace == true){
    			   tabDelimitables = new TabDelimitable[obwMetrics.getTabDelimitables().length + traceLength + 3]; 
    		   } else {
    			   tabDelimitables = new TabDelimitable[obwMetrics.getTabDelimitables().length];
    		   }       
        	   for(int x=0; x < obwMetricsLenght; x++){
        		   tabDelimitables[x] = obwMetrics.getTabDelimitables()[x];
        	   }
        	   idx = obwMetricsLenght;
           }else if (measurement.getSemOnOff() == 1){
        	   int semMetricsLenght = semMetrics.getTabDelimitables().length;
    		   if (hasTrace == true){
    			   tabDelimitables = new TabDelimitable[semMetrics.getTabDelimitables().length + traceLength + 3];
    		   } else {
    			   tabDelimitables = new TabDelimitable[semMetrics.getTabDelimitables().length];  
    		   }        	   
        	   for(int x=0; x < semMetricsLenght; x++){
        		   tabDelimitables[x] = semMetrics.getTabDelimitables()[x];
        	   }
        	   idx = semMetricsLenght;
           }else{
        	   // Reached only when no metric is on, which means trace saving must be on here, so
        	   // only the header rows and the trace are written.
        	   tabDelimitables = new TabDelimitable[traceLength+3];
           }
          
           if (hasTrace == true){
        	   tabDelimitables[idx++] = new TraceSaveTabDelimitable("");
    		   tabDelimitables[idx++] = new TraceSaveTabDelimitable("Trace Data");
    		   tabDelimitables[idx++] = new TraceSaveTabDelimitable(
    		   	"X-AXIS\t\tY-AXIS");
    		   
    		   // Fills the rest of the array from idx onward: frequency in Hz on X and the decibel
    		   // strategy on Y.
    		   TraceSaveTabDelimitable.fillTabDelimitables(measurement, "Trace", freqStrategyTraceSave, 1, decibelStrategy, tabDelimitables, idx);
           }
		}
        
		return tabDelimitables;
	}

	/**
	 * Method getYAxisNormalStrategy.
	 * @return NumberFieldStrategy
	 */
	public NumberFieldStrategy getYAxisNormalStrategy() {

		return decibelStrategy;
	}

	/**
	 * Method getYAxisDeltaStrategy.
	 * @return NumberFieldStrategy
	 */
	public NumberFieldStrategy getYAxisDeltaStrategy() {

		return deltaDecibelStrategy;
	}

	/**
	 * Method getXAxisStrategy.
	 * @return NumberFieldStrategy
	 */
	public NumberFieldStrategy getXAxisStrategy() {

		return freqStrategy;
	}

	/**
	 * Clears the spectrogram history.
	 */
	public void clearSpectrogramHistory() {
		// Delegates to the spectrogram card, which holds the trace history.
		spectralChartCard.clearSpectrogramHistory();
	}

	/**
	 * In spectrum mode the print region becomes the trace panel's bounds, shifted by the origin of
	 * the bounds passed in. getBounds returns a new Rectangle, so shifting it leaves the panel
	 * unchanged. In spectrogram mode the given bounds pass through unchanged.
	 */
	public Image filterPrintImage(Image image, Rectangle bounds) {
		if (!isSpectrogramMode()) {
			int offsetX = bounds.x;
			int offsetY = bounds.y;
			bounds = spectrumTracePanel.getBounds();
			// shift the panel bounds by the origin of the given bounds
			bounds.x += offsetX; 
			bounds.y += offsetY; 
		}
		return super.filterPrintImage(image, bounds);
	}
}
