package britevan.infrastructure.marker;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.analyzer.TraceAnalyzer;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.measurement.cdma.CdmaAnalyzer;
import britevan.measurement.cdma.CdmaMeasurement;
import britevan.measurement.cdma1xev.Cdma1xevAnalyzer;
import britevan.measurement.cdma1xev.Cdma1xevMeasurement;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A marker.  The display of the marker and the marker data depends on the marker mode.
 * If in normal mode only the normal information is displayed.  If in Delta mode both
 * normal and delta markers are displayed.  Delta information is displayed in parenthesis.
 *
 * A marker listens to changes to the marker trace in the model.  When the trace data
 * changes the power is reread to account for the change.
 *
 * a Marker also listens to changes to its model.  When the normal or delta value changes
 * the marker is repositioned correctly.
 *
 * Delta markers are specified in one of two ways, absolute and relative.  Absolute
 * delta markers display the absolute amplitude of a point on the trace
 * displayed as a delta in parenthesis.  Relative markers specify
 * the delta from the normal mode marker.
 *
 */
public class Marker
{
	protected static final Logger logger =
		LogManager.getLogger(Marker.class);

	//------------------------------------------------------------------------
	// Constants

	// This is an "impossible dBm value" that is used to indicate no data.
	// If you use this for real data, expect no legible results from the marker.
	private static final int NO_DATA	= Integer.MIN_VALUE;

	/**
	 * An entry in traceXpts equal to this value makes paint skip the marker.
	 */
	public static final int NOT_DRAWN = Integer.MIN_VALUE;

	//------------------------------------------------------------------------
	// Attributes
	private MarkerIcon normalIcon;
	private MarkerIcon deltaIcon;
	protected TraceAnalyzer analyzer;
	private Vector markerListeners = new Vector();
	/**
	 * Holds the normal marker's last power level. It is reused while a delta is shown on a line
	 * chart.
	 */
	private int lockedNormalValue;   /** minimize number of power level queries */
	protected TraceMeasurement measurement;
	private boolean relativeDelta;

	private MarkerModel markerModel;

	ValueListener markerUpdatedListener;
	long    yTop;
	long    yRange;
	int     h;
	int     y;
	boolean bLineChart;

	/**
	 * Creates a marker.
	 * @param markerModel	containing the pointer to the trace model, the DeltaMode and the values for the marker.
	 * @param deltaMarker	determines whether this marker is an absolute or relative deltamarker
	 */
	public Marker(TraceAnalyzer analyzer, MarkerModel markerModel, boolean deltaMarker)
	{
		this.analyzer = analyzer;
		// The marker index selects an entry in MarkerIcon's four-entry colour table, so it must be
		// 0 to 3.
		normalIcon	  = MarkerIcon.getIcon(markerModel.getMarkerIndex(), false, analyzer);
		deltaIcon	  = MarkerIcon.getIcon(markerModel.getMarkerIndex(), true, analyzer);
		this.markerModel = markerModel;
		relativeDelta = deltaMarker;
		bLineChart = false;
		yTop = 0;
		yRange = 1;
		h = 1;

		// One listener is shared by the normal, delta, mode and trace values. Any of them changing
		// notifies every MarkerListener. dispose removes it from the same four values.
		markerUpdatedListener = new ValueListener()
		{
			private final String listenerName
				= analyzer.getMarkerListenerBaseName() +
					".markerUpdatedListener";

			public String getListenerName()
			{
				return listenerName;
			}

			public void valueChanged(ValueInterface source)
			{
				fireMarkerUpdated();
			}
		};

		// Add listeners that notify that the marker has changed.
		markerModel.getNormalValue().addValueListener(markerUpdatedListener);
		markerModel.getDeltaValue().addValueListener(markerUpdatedListener);
		markerModel.getMode().addValueListener(markerUpdatedListener);
		if (markerModel.getMarkerTrace() != null)
			markerModel.getMarkerTrace().addValueListener(markerUpdatedListener);
	}

	public void dispose()
	{
		// The trace is checked for null here as well, because the listener was added only when it
		// existed. After dispose every field is null, so the marker must not be used again.
		markerModel.getNormalValue().removeValueListener(markerUpdatedListener);
		markerModel.getDeltaValue().removeValueListener(markerUpdatedListener);
		markerModel.getMode().removeValueListener(markerUpdatedListener);
		if (markerModel.getMarkerTrace() != null)
			markerModel.getMarkerTrace().removeValueListener(markerUpdatedListener);
		markerUpdatedListener = null;

		if (! markerListeners.isEmpty())
			markerListeners.removeAllElements();
		markerListeners = null;
		normalIcon = null;
		deltaIcon = null;
		markerModel = null;
		analyzer = null;
		measurement = null;
	}


	/**
	 * Returns the MarkerModel associated with this Marker instance.
	 * @return MarkerModel		The marker model.
	 */
	public MarkerModel getModel()
	{
		return markerModel;
	}

	protected TraceAnalyzer getAnalyzer()
	{
		return analyzer;
	}

	public boolean isVisible()
	{
		return showingNormal();
	}

	public boolean isDeltaVisible()
	{
		return showingDelta();
	}

	/**
	 * Restrict the value passed to be within the normal range of the captured trace.
	 * @param widgetValue long	The value to be bounded within the valid range.
	 * @return	long	The bounded value.
	 */
	public long boundValue(long widgetValue)
	{
		// For example, with start 100 and stop 200, 250 becomes 200 and 50 becomes 100.
		long startValue = getStartValueFromTrace();
		long stopValue	= getStopValueFromTrace();

		if (widgetValue < startValue)
			widgetValue = startValue;
		if (widgetValue > stopValue)
			widgetValue = stopValue;

		return widgetValue;
	}

	/**
	 * Ensure that the marker's values are inside the valid range (the measurement's range)
	 * If values are out of range, they are bounded.
	 */
	void boundMarker()
	{
		// The delta is bounded as an absolute position, and setDeltaValue converts it back to an
		// offset when relativeDelta is set.
		setNormalValue(boundValue(getNormalValue()));
		setDeltaValue(boundValue(getAbsoluteDeltaValue()));
	}

	/**
	 * Sets either the normal marker or the delta marker to the given value depending
	 * upon the Delta mode.
	 */
	public void setAbsoluteValue(long val)
	{
		if (showingDelta())
			setDeltaValue(val);
		else										// showing normal and hidden delta
			setNormalValue(val);
	}

	public long getAbsoluteValue()
	{
		return showingDelta() ? getAbsoluteDeltaValue() : getNormalValue();
	}

	/**
	 * Returns the value of the normal marker (not delta).
	 * @return	long	The normal value.
	 */
	protected long getNormalValue()
	{
		return markerModel.getNormalValue().longValue();
	}

	/**
	 * Sets the normal marker value.  This will trigger a refresh of the widgets that show the
	 * normal delta markers.
	 * @param value		The value for the normal marker.
	 */
	public void setNormalValue(long value)
	{
		setIfChanged(markerModel.getNormalValue(), value);
	}

	/**
	 * Sets the delta value on the model.
	 * @param val	value for the delta marker
	 */
	public void setDeltaValue(long val)
	{
		// A relative delta is stored as an offset from the normal marker. For example, normal 1000
		// and val 1250 store 250, and getAbsoluteDeltaValue rebuilds 1250 from them.
		long localValue = val;
		if (relativeDelta)
			localValue -= getNormalValue();
		setIfChanged(markerModel.getDeltaValue(), localValue);
	}

	/**
	 * Returns the delta value from the model.
	 * @return long		This returns the absolute value of the delta marker.
	 */
	protected long getAbsoluteDeltaValue()
	{
		long value = markerModel.getDeltaValue().longValue();
		if (relativeDelta)
			value = value + getNormalValue();
		return value;
	}

	/**
	 * Sends the value to the actuator only if it differs from the actuator's
	 * current value.
	 */
	private void setIfChanged(LongActuator actuator, long val)
	{
		// boundMarker runs on every paint. This check keeps an unchanged value from being sent,
		// and so from notifying listeners, each time.
		if (actuator.longValue() != val)
			actuator.send(val);
	}

	/**
	 * Returns the current power level of trace being shown.
	 * If in marker mode this method returns the appropriate delta or middle
	 * marker based on the delta mode.
	 * @return int	power level of the appropriate marker in dbm.
	 */
	int getAbsolutePowerLevel()
	{
		if (showingDelta())
			return getDeltaPowerLevel();
		else
			return getPowerLevel();
	}

	/**
	 * Returns the current power level of the normal marker in dbm.
	 * @return int	Power level of the trace point being marked.
	 */
	private int getPowerLevel()
	{
		// While a delta is shown on a line chart, the trace is not reread. The locked value keeps
		// the normal marker's level fixed.
		if (!showingDelta() || !bLineChart)
			lockedNormalValue = getTraceValue(getNormalValue());
		return lockedNormalValue;
	}

    /**
     * Returns the current power level of the delta marker relative to the normal marker,
     * or 0 if the delta marker is not shown.
     * @return long power level difference.
     */
    long getRelativeDeltaPowerLevel()
    {
        // For example, a delta at -40 and a normal at -30 give -10.
        if (showingDelta())
            return getDeltaPowerLevel() - getPowerLevel();
        else
            return 0;
    }

    /**
     * Returns the current power level of the delta marker, absolute or relative.
     * @return int		Power level of the trace point being marked.
     */
    private int getDeltaPowerLevel()
    {
        return getTraceValue(getAbsoluteDeltaValue());
    }

    /**
     * Returns the current power level of the trace point specified by the current state.
     * @return int	Power level of the trace point being marked.
     */
    private int getTraceValue(long value)
    {
        // Requires setMeasurement to have been called. Positions outside the trace give NO_DATA,
        // and the level is read from the trace the model selects.
        int index = measurement.getIndexForXValue(value);

        if ((index >= 0) && (index < measurement.getTraceLength()))
            return measurement.getMarkerTrace(markerModel.getMarkerTraceIndex())[index];
        else
            return NO_DATA;
    }

	/**
	 * Returns the MarkerModel associated with this Marker instance.
	 * @return MarkerModel		The marker model.
	 */
	public MarkerModel getMarkerModel()
	{
		return markerModel;
	}

	public void addMarkerListener(MarkerListener listener)
	{
		markerListeners.addElement(listener);
	}

	public void removeMarkerListener(MarkerListener listener)
	{
		markerListeners.removeElement(listener);
	}

	private void fireMarkerUpdated()
	{
		// Listeners are called in the order they were added. A listener added twice is called
		// twice.
		for (int i = 0; i < markerListeners.size(); i++)
			((MarkerListener)markerListeners.elementAt(i)).markerUpdated();
	}

	/**
	 * Returns the lowest value in the current trace.
	 * This is used to determine the absolut range of the values allowed.
	 * @return long	lowest value in the captured trace.
	 */
	protected long getStartValueFromTrace()
	{
		return analyzer.getTraceStartValue();
	}

	/** as per getStartValueFromTrace, but for a subrange of the trace.
	 */
	protected long getStartValueFromTrace(long offset)
	{
		return analyzer.getTraceStartValue(offset);
	}

	/**
	 * Returns the highest value in the current trace.
	 * This is used to determine the absolut range of the values allowed.
	 * @return long	highest value in the captured trace.
	 */
	protected long getStopValueFromTrace()
	{
		return analyzer.getTraceStopValue();
	}

	/** as per getStopValueFromTrace, but for a subrange of the trace.
	 */
	protected long getStopValueFromTrace(long width)
	{
		return analyzer.getTraceStopValue(width);
	}

	private boolean showingNormal()
	{
		return markerModel.showingNormal();
	}

	private boolean showingDelta()
	{
		return markerModel.showingDelta();
	}

	/**
	 * Sets the associated trace measurement used for getting x and y values based on index.
	 * @param measurement	The trace measurement associated with this marker.
	 */
	public void setMeasurement(TraceMeasurement measurement)
	{
		// The markers are re-clamped to the trace range right away, so they are never left outside
		// it.
		this.measurement = measurement;
		boundMarker();
	}

	/**
	 * Returns the description of the marker as a string sutitable for display on a fixed sized button.
	 * The string is formatted as follows:
	 *     MKR<label>: NormalValue, PowerLevel (delta symbol RelOrAbsValue, DeltaPowerLevel)
	 * @return String the description
	 */
	public String getDescription()
	{
		StringBuffer descBuff = new StringBuffer(64);

		// Using the analyzer before it has a measurement is not safe.
		if (showingNormal() && (analyzer != null) && (analyzer.getMeasurement() != null))
		{
			long normalValue = getNormalValue();
			long powerLevel = getPowerLevel();

			descBuff.append(Text.MKR).append(normalIcon.getLabel()).append(": ");
			if (powerLevel == NO_DATA)
			{
				descBuff.append("?");
			}
			else
			{
				formatValue(descBuff, normalValue, analyzer.getYAxisNormalStrategy(), powerLevel, false);

				if (showingDelta())
				{
					// This is the stored value: an offset for a relative delta, an absolute x
					// otherwise. Only an offset gets the leading '+'.
					long deltaValue = markerModel.getDeltaValue().longValue();
					if (getDeltaPowerLevel() == NO_DATA)
					{
						descBuff.append(" (").
							append(Text.DELTA_SYMBOL).
							append("?").
							append(")");
					}
					else
					{
						// The delta power is always shown relative to the normal marker's power,
						// even for an absolute delta marker.
						long deltaPowerLevel = getRelativeDeltaPowerLevel();
						descBuff.append(" (").append(Text.DELTA_SYMBOL).append(" ");
						if (relativeDelta && deltaValue >= 0)
							descBuff.append('+');
						formatValue(descBuff, deltaValue, analyzer.getYAxisDeltaStrategy(),
							deltaPowerLevel, true);
						descBuff.append(")");
					}
				}
			}
		}

		return descBuff.toString();
	}

	private void formatValue(StringBuffer descBuff, long value, NumberFieldStrategy yStrategy, long powerLevel,
			boolean isDelta)
	{
		descBuff.append(analyzer.getXAxisStrategy().format(value));
		descBuff.append(", ");
        // non-negative delta values get a leading +
		if (isDelta && powerLevel >= 0)
		    descBuff.append('+');

		// In absolute mode only the normal level is converted. A delta is a difference of two
		// levels and stays as it is.
		boolean isCdmaInAbsoluteMode = (analyzer instanceof CdmaAnalyzer &&
				! ((CdmaAnalyzer)analyzer).isRelative());
		if (isCdmaInAbsoluteMode && ! isDelta)
			powerLevel = ((CdmaMeasurement)analyzer.getMeasurement()).convertToAbsolutePower((int)powerLevel);

		boolean is1xevInAbsoluteMode = (analyzer instanceof Cdma1xevAnalyzer &&
				! ((Cdma1xevAnalyzer)analyzer).isRelative());
		if (is1xevInAbsoluteMode && ! isDelta)
			powerLevel = ((Cdma1xevMeasurement)analyzer.getMeasurement()).convertToAbsolutePower((int)powerLevel);

		descBuff.append(yStrategy.format(powerLevel));
	}

	//------------------------------------------------------------------------
	/**
	 * Sets the vertical values of the list this marker is drawn upon.
	 * This method must always be called before paint.
	 */
	public void setGraphicInfo(long yTop, int h, int y, long yRange, boolean bLineChart)
	{
		// The line chart paint uses these fields to place the normal marker in delta mode.
		this.h = h;
		this.y = y;
		this.yTop = yTop;
		this.yRange = yRange;
		this.bLineChart = bLineChart;
	}

	//------------------------------------------------------------------------
	/**
	 * Paints the marker for line chart amplitude display.
	 */
	public void paint(final Component component, final Graphics graphics,
		final int [] traceXpts, final int [] traceYpts)
	{
		drawMarker(component, graphics, new Painter()
		{
			public void paint(Component component, Graphics graphics,
				long markerValue, int markerIndex, boolean isDelta)
			{
				// align with trace X and Y values
				int x = traceXpts[markerIndex];
				int y = traceYpts[markerIndex];

				// In delta mode on a line chart, the normal marker's y comes from its locked power
				// level scaled into the plot, not from the trace point under it.
				if (bLineChart && !isDelta
					&& Marker.this.getModel().getMode().intValue() == MarkerModel.DELTA.intValue())
				{
					// draw correctly when in delta mode and both markers are on the same
					// spectrum line.
					y = (int) (Marker.this.y + (Marker.this.getPowerLevel() - yTop) * h / yRange);
				}
				// The trace point at this index is flagged as not drawn, so no icon is painted.
				if (x == Marker.NOT_DRAWN)
					return;

				MarkerIcon icon = isDelta ? deltaIcon : normalIcon;

				// draw point so that it centers horizontally,
				// with its tip at the Y value:
				icon.paintIcon(component, graphics,
					x - icon.getIconWidth() / 2,
					y - icon.getIconHeight());
			}
		});
	}

	//------------------------------------------------------------------------
	/** Paints the marker for vertical line chart drawing such as bar or missing pulse.
	 */
	public void paintUsingVerticalLine(final Component component, final Graphics graphics,
		final int x0, final int y0, final int w, final int h,
		final int dataStart, final int dataEnd, final boolean xAxisLinear)
	{
		drawMarker(component, graphics, new Painter()
		{
			public void paint(Component component, Graphics graphics,
				long markerValue, int markerIndex, boolean isDelta)
			{
				// half the width of one data point:
				final int extra = w / (dataEnd - dataStart + 1)/2;
				int xOffset = 0;

				// shift by at least one pixel
				if (extra == 0)
					xOffset++;

				// map the index onto a linear x axis if necessary
				if (!xAxisLinear)
					markerIndex = measurement.linearizeXValue(markerIndex);

				// The index is linearized first, because dataStart and dataEnd are positions on
				// the linear axis.
				if (markerIndex < dataStart || markerIndex > dataEnd) return;

				// For example, x0 10, extra 2, dataStart 10, index 30, w 400 and 100 points give
				// 10 + 2 + 20*4 = 92.
				final int x = x0 + extra +
					(markerIndex - dataStart) * w / (dataEnd - dataStart + 1) + xOffset;

				final int bottom = y0 + h;
				graphics.setColor(normalIcon.getColor());
				if (isDelta)
				{
					// The normal colour set above is replaced for a delta marker.
					graphics.setColor(deltaIcon.getColor());

					// dotted line, 3-pixels on, 3-off
					for (int y = y0+2; y < bottom; y += 6)
						graphics.drawLine(x, y, x, y + 2);
				}
				else // normal only
				{
					graphics.drawLine(x, y0, x, y0 + h);
				}

				MarkerIcon icon = isDelta ? deltaIcon : normalIcon;
				// draw point so that it centers at the top:
				icon.paintIconText(component, graphics, x, y0,
					MarkerIcon.TEXT_ABOVE);
				// draw point so that it centers at the bottom:
				icon.paintIconText(component, graphics, x, bottom,
					MarkerIcon.TEXT_BELOW);
			}
		});
	}

	/**
	 * Draws the actual marker.  Nothing is drawn unless the normal marker is shown;
	 * the delta marker is drawn as well when it is shown.
	 * @param component		The component through with which graphics can be drawn if necessary.
	 * @param graphics		The graphics model to draw the marker with.
	 * @param painter		The painter used to actually draw a delta or normal marker.
	 */
	private void drawMarker(Component component, Graphics graphics, Painter painter)
	{
		// same guard as in getDescription()
		if (showingNormal() && (analyzer != null) && (analyzer.getMeasurement() != null))
		{
			// The loop body runs once. The breaks only skip the delta part. Bounding on every
			// paint keeps both markers inside the trace range before they are drawn.
			while (true)
			{
				boundMarker();
				drawMarkerPart(component, graphics, false, painter);
				if (! showingDelta())
					break;
				drawMarkerPart(component, graphics, true, painter);
				break;
			}
		}
	}

	/**
	 * Draws a normal or delta marker.
	 * @param graphics		The graphics model to draw the marker with.
	 * @param delta		Flag, whether or not the marker is a normal or a delta marker.
	 */
	protected void drawMarkerPart(Component component, Graphics graphics, boolean delta, Painter painter)
	{
		// The view check uses absolute values, so a relative delta is converted first.
		long value = delta ? getAbsoluteDeltaValue() : getNormalValue();

		// Not in view, don't draw.
		if ((value < analyzer.getViewStartValue()) || (value > analyzer.getViewStopValue()))
			return;

		int markerIndex = measurement.getIndexForXValue(value);
		// A value inside the view that still has no index is logged and not drawn.
		if (markerIndex < 0)
		{
			logger.warn("Value " + value
				+ " not found in measurement with getIndexForXValue(), "
				+ "most likely the measurement is invalid.");
			return;
		}

		painter.paint(component, graphics, value, markerIndex, delta);
	}

	/* ------------------------------------------------------------------------
	 */
	public interface Painter
	{
		void paint(Component component, Graphics graphics, long markerValue, int markerIndex, boolean isDelta);
	}
}
