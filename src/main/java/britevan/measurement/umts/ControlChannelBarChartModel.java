/*
 * Supplies a bar chart with one bar per UMTS control channel reading, plus trace colors and labels
 * for individual code-domain channels. The constructor builds the bars once, in a fixed order, and
 * every per-bar query indexes that array by bar number. Values come from the measurement set
 * through setMeasurement. They are shown absolute or, when the settings say relative, minus the
 * measurement's CDP power. Some bars are also trace bars that claim a spread factor and channel,
 * which getColorForChannel uses to paint matching trace points in the bar's color.
 */
package britevan.measurement.umts;

import britevan.infrastructure.analyzer.BarChart;
import britevan.infrastructure.analyzer.BasicBarChartModel;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.util.Text;

import java.awt.Color;
import java.awt.Image;

class ControlChannelBarChartModel implements BasicBarChartModel {
	// Bar colors match the colors used for the trace
	static final Color niceGreen = new Color(0, 220, 0);
	static final Color purple = new Color(170, 0, 192);
	static final Color lightBlue = new Color(140, 160, 255);
	static final Color mediumGray = new Color(96, 96, 96);
	static final Color lightYellow = new Color(255, 255, 153);
	static final Color brown = new Color(153, 51, 0);

	/**
	 * Offset added to get the reading ids that control the S-CCPCH and PICH bars: channel at +10
	 * and +11, spread factor at +12, enabled flag at +13 and +14.
	 */
	private int actuatorIDBase;
	/**
	 * The index into this array is the bar number used by every BasicBarChartModel method, so the
	 * order set in createBars fixes the chart order.
	 */
	private Bar[] bars;

	boolean relative = true;

	CommonUMTSMeasurementSettings settings;

	/**
	 * Null until setMeasurement is called; ReadingBar.isActive returns false while it is null.
	 */
	private UMTSMeasurement measurement;

	ControlChannelBarChartModel(int actuatorIDBase,
			CommonUMTSMeasurementSettings settings) {
		this.actuatorIDBase = actuatorIDBase;
		this.settings = settings;

		bars = createBars();
	}

	/**
	 * Four bars are trace bars: CPICH at spread factor 256 channel 0, P-CCPCH at 256 channel 1,
	 * and S-CCPCH and PICH, whose channels come from actuator readings. P-SCH and S-SCH are plain
	 * bars with no trace location.
	 */
	private Bar[] createBars() {
		return new Bar[] {
				new CPICHReadingBar(Text.CPICH, Color.red),
				new FixedTraceLocationCPICHRelativeReadingBar(Text.P_CCPCH,
						Color.yellow, 12, 1),
				new ConfigurableTraceLocationCPICHRelativeReadingBarWithVariableSF(
						Text.S_CCPCH, niceGreen, 13,
						actuatorIDBase + 10,
						actuatorIDBase + 13,
						actuatorIDBase
								+ 12),
				new ConfigurableTraceLocationCPICHRelativeReadingBarWithFixedSF(
						Text.PICH, lightBlue, 9,
						actuatorIDBase + 11,
						actuatorIDBase + 14, 256),
				// PICH uses a fixed spread factor of 256
		
				new CPICHRelativeReadingBar(Text.P_SCH, Color.blue,
						10),
				new CPICHRelativeReadingBar(Text.S_SCH, purple,
						11),
		};
	}

	public int getNumBars() {
		return bars.length;
	}

	public int getValue(int barNum) {
		return bars[barNum].getValue();
	}

	/**
	 * A bar counts as active only if it has a valid reading and is enabled, so a disabled
	 * configurable bar is never reported active.
	 */
	public boolean isActive(int barNum) {
		Bar bar = bars[barNum];
		return bar.isActive() && bar.isEnabled();
	}

	public Color getColor(int barNum) {
		Bar bar = bars[barNum];
		// Disabled bars are drawn gray instead of their own color.
		return bar.isEnabled() ? bar.color : mediumGray;
	}

	public String getLabel(int barNum) {
		return bars[barNum].label;
	}

	public Image getBottomOfBarImage(int barNum) {
		return null;
	}

	public String getValueUnits() {
		// Units follow the same settings flag that ReadingBar.getValue uses to decide whether to
		// subtract the CDP power.
		return settings.isRelative() ? "dB" : "dBm";
	}

	public void setMeasurement(TraceMeasurement measurement) {
		this.measurement = (UMTSMeasurement) measurement;
	}

	/**
	 * Maps channel types 1 to 9 to fixed colors; any other value, including 0 or negatives, falls
	 * through to the noise color.
	 */
	public Color getColorForChannelType(int channelType) {
		Color color = null;

		switch (channelType) {
		case 1:
			color = Color.red;
			break;
		case 2:
			color = Color.yellow;
			break;
		case 3:
			color = niceGreen;
			break;
		case 4:
			color = lightBlue;
			break;
		case 5:
			color = Color.orange;
			break;
		case 6:
			color = Color.pink;
			break;
		case 7:
			color = lightYellow;
			break;
		case 8:
			color = brown;
			break;
		case 9:
			color = BarChart.UNKNOWN_COLOR;
			break;
		default:
			color = BarChart.NOISE_COLOR;
		}
		return color;
	}

	public Color getColorForChannel(int spreadFactor, int channel) {
		Bar bar = findTraceBar(spreadFactor, channel);
		// Returns null when no enabled trace bar claims this spread factor and channel.
		return (bar != null) ? bar.color : null;
	}

	public String getLabelForChannel(int channel) {
		return measurement.getLabelForChannel(channel);
	}

	/**
	 * Scans in bar order and returns the first enabled trace bar whose spread factor and channel
	 * both match.
	 */
	private Bar findTraceBar(int spreadFactor, int channel) {
		for (int i = 0; i < bars.length; ++i) {
			Bar bar = bars[i];
			if (bar instanceof TraceBar && ((TraceBar) bar).matches(spreadFactor, channel)
					&& bar.isEnabled()) {
				return bar;
			}
		}
		return null;
	}

	private abstract class Bar {
		final String label;
		final Color color;

		public Bar(String label, Color color) {
			this.label = label;
			this.color = color;
		}

		public abstract boolean isActive();

		public abstract boolean isEnabled();

		public abstract int getValue();
	}

	private interface TraceBar {
		int getSpreadFactor();

		int getChannel();

		boolean matches(int spreadFactor, int channel);
	}

	private abstract class ReadingBar extends Bar {
		protected final int readingId;

		public ReadingBar(String label, Color color, int readingId) {
			super(label, color);
			this.readingId = readingId;
		}

		/**
		 * In relative mode the CDP power is subtracted, e.g. an absolute power of -12000 with a
		 * CDP power of -2000 gives -10000.
		 */
		public int getValue() {
			int absPower = getAbsPower();
			return settings.isRelative() ? absPower - measurement.getCdpPower() : absPower;
		}

		public boolean isActive() {
			if (measurement == null) {
				return false;
			}
			int value = measurement.getIntegerReadingValue(readingId);
			// These sentinel values mean there is no valid reading
			if ((value == Integer.MIN_VALUE) || (value == -333)
					|| (value == -333000)) {
				return false;
			}
			return true;
		}

		public boolean isEnabled() {
			return true;
		}

		protected abstract int getAbsPower();
	}

	private class CPICHReadingBar extends ReadingBar implements TraceBar {
		public CPICHReadingBar(String label, Color color) {
			super(label, color, 8);
		}

		/**
		 * Reading 8 holds the CPICH power itself, the same reading the CPICH-relative bars add
		 * their own readings to.
		 */
		protected int getAbsPower() {
			return measurement.getIntegerReadingValue(readingId);
		}

		public int getChannel() {
			return 0;
		}

		public int getSpreadFactor() {
			return 256;
		}

		public boolean matches(int spreadFactor, int channel) {
			return (getSpreadFactor() == spreadFactor && getChannel() == channel);
		}
	}

	private class CPICHRelativeReadingBar extends ReadingBar {
		public CPICHRelativeReadingBar(String label, Color color, int readingId) {
			super(label, color, readingId);
		}

		/**
		 * The bar's own reading is an offset from the CPICH reading, so the absolute power is
		 * their sum, e.g. CPICH -8000 plus offset -3000 gives -11000.
		 */
		protected int getAbsPower() {
			return measurement.getIntegerReadingValue(8)
					+ measurement.getIntegerReadingValue(readingId);
		}
	}

	private class FixedTraceLocationCPICHRelativeReadingBar
			extends CPICHRelativeReadingBar implements TraceBar {
		final private int channel;

		public FixedTraceLocationCPICHRelativeReadingBar(String label, Color color, int readingId,
				int channel) {
			super(label, color, readingId);
			this.channel = channel;
		}

		public int getChannel() {
			return channel;
		}

		public int getSpreadFactor() {
			return 256;
		}

		public boolean matches(int spreadFactor, int channel) {
			return (getSpreadFactor() == spreadFactor && (getChannel() == channel));
		}
	}

	private abstract class ConfigurableTraceLocationCPICHRelativeReadingBar
			extends CPICHRelativeReadingBar implements TraceBar {
		final private int channelActuatorReadingId;
		final private int enabledReadingId;

		public ConfigurableTraceLocationCPICHRelativeReadingBar(String label, Color color,
				int readingId, int channelActuatorReadingId, int enabledReadingId) {
			super(label, color, readingId);
			this.channelActuatorReadingId = channelActuatorReadingId;
			this.enabledReadingId = enabledReadingId;
		}

		@Override
		public boolean isEnabled() {
			// Enabled state comes from a boolean reading, so it can change between refreshes; when
			// false the bar turns gray and stops matching trace points.
			return measurement.getBooleanReadingValue(enabledReadingId);
		}

		public int getChannel() {
			// The channel is read from the actuator reading on each call, so matches follows the
			// current setting.
			return measurement.getIntegerReadingValue(channelActuatorReadingId);
		}

		public abstract int getSpreadFactor();

		public boolean matches(int spreadFactor, int channel) {
			return (getSpreadFactor() == spreadFactor && (getChannel() == channel));
		}
	}

	private class ConfigurableTraceLocationCPICHRelativeReadingBarWithFixedSF
			extends ConfigurableTraceLocationCPICHRelativeReadingBar {
		final private int sf;

		public ConfigurableTraceLocationCPICHRelativeReadingBarWithFixedSF(String label, Color color,
				int readingId, int channelActuatorReadingId, int enabledReadingId, int sf) {
			super(label, color, readingId, channelActuatorReadingId, enabledReadingId);
			this.sf = sf;
		}

		public int getSpreadFactor() {
			return sf;
		}
	}

	private class ConfigurableTraceLocationCPICHRelativeReadingBarWithVariableSF
			extends ConfigurableTraceLocationCPICHRelativeReadingBar {
		final private int sfReadingId;

		public ConfigurableTraceLocationCPICHRelativeReadingBarWithVariableSF(String label, Color color,
				int readingId, int channelActuatorReadingId, int enabledReadingId, int sfReadingId) {
			super(label, color, readingId, channelActuatorReadingId, enabledReadingId);
			this.sfReadingId = sfReadingId;
		}

		public int getSpreadFactor() {
			// The spread factor is likewise read from a reading on each call, so the S-CCPCH trace
			// location can move between spread factors.
			return measurement.getIntegerReadingValue(sfReadingId);
		}
	}
}
