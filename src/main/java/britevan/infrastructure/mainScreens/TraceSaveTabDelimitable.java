package britevan.infrastructure.mainScreens;

import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.NumberFieldStrategy;

/**
 * A TabDelimitable representing one row of a trace: x value and units, y value and units.
 */
public class TraceSaveTabDelimitable implements TabDelimitable {

    /* Uses given X value in formatting output */
    public final static int USE_GIVEN_XVALUE = 0;
    /* Saves only the label and no data */
    public final static int LABEL_ONLY = 1;

    /**
     * Written to the output only in LABEL_ONLY mode; data rows store the label but never print it.
     */
    private String label;

    private NumberFieldStrategy strategyXaxis;
    private NumberFieldStrategy strategyYaxis;

    /**
     * Reused on every call: formatWithUnits fills index 0 with the value and index 1 with the
     * units. Calls on one instance overwrite each other's results.
     */
    private final String[] xResult = new String[2];
    private final String[] yResult = new String[2];

    private long xValue;
    private long yValue;

    private String xPrefix = "";

    /**
     * The format mode for the X value.
     */
    private int formatModeForX = USE_GIVEN_XVALUE;

    /**
     * Creates a TabDelimitable for the amplitude axis in relation to the x axis.
     *
     * @param label          which trace these 2 values represent.
     * @param strategyXaxis
     * @param xValue         corresponding to yAmplitude
     * @param xPrefix        prefix of xValue
     * @param strategyYaxis
     * @param yAmplitude     corresponding to xValue
     */
    public TraceSaveTabDelimitable(String label,
                                   NumberFieldStrategy strategyXaxis,
                                   long xValue,
                                   String xPrefix,
                                   NumberFieldStrategy strategyYaxis,
                                   int yAmplitude)
    {
        this.label = label;
        this.strategyXaxis = strategyXaxis;
        this.xValue = xValue;
        this.strategyYaxis = strategyYaxis;
        // The int amplitude is widened to long before formatting.
        this.yValue = yAmplitude;
        this.xPrefix = xPrefix;
        this.formatModeForX = USE_GIVEN_XVALUE;
    }

    /**
     * Creates a label only tabdelimiter with no data.
     * @param label
     */
    public TraceSaveTabDelimitable(String label) {
        this.label = label;
        // Both strategies stay null here, so the data branch must never run for a label-only
        // instance.
        formatModeForX = LABEL_ONLY;
    }

    /**
     * Returns the string representation of the columns of data described by this TabDelimitable.
     *
     * @return the label, or the x value and amplitude with their units for this row
     */
    public String toTabDelimitedString() {
        StringBuffer sb = new StringBuffer();

        if( formatModeForX == LABEL_ONLY ) {
            sb.append(label);
        } else {
            strategyXaxis.formatWithUnits(xValue, xResult);
            strategyYaxis.formatWithUnits(yValue, yResult);
            // Each data row has four tab-separated columns: prefixed x value, x units, y value, y
            // units.
            sb.append(xPrefix + xResult[0]).append( '\t' ).append(xResult[1]);
            sb.append( '\t' ).append(yResult[0]);
            sb.append( '\t' ).append(yResult[1]);
        }

        return sb.toString();
    }

    /**
     * For each point of the trace, places a TabDelimitable holding its x value
     * and amplitude into the specified <code>TabDelimitable[]</code>,
     * starting at the specified index.
     *
     * @param tm The TraceMeasurement used to get the trace data
     * @param label The label applied to this traces set of TabDelimitables
     * @param xFormatStrategy The format strategy to use for the x-axis values
     * @param xScale The scale factor applied to the x-axis values
     * @param yFormatStrategy The format strategy used for the y-axis values
     * @param tabDelimitables the array of <code>TabDelimitable</code>s into which
     *        the points describing the specified trace will be placed.
     * @param index the index into the array to begin copying the trace information;
     */
    public static void fillTabDelimitables(
            TraceMeasurement tm,
            String label,
            NumberFieldStrategy xFormatStrategy,
            int xScale,
            NumberFieldStrategy yFormatStrategy,
            TabDelimitable[] tabDelimitables,
            int index
    ) {
        // The array must have room for index + traceLength entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        long startFrequency = tm.getTraceStartValue();
        long tmspan = tm.getSpan();
        long span = 1L;                 // default to no span

        // A zero or negative span is replaced by 1 so that the step stays positive.
        if (tmspan > 0L)
            span = tmspan;

        int traceLength = tm.getTraceLength();

        // step is the number of x values between data points
        float step = (traceLength - 1 <= 0 ? 1.0F : (float) span / (traceLength - 1));

        long xValue;
        for (int i = 0; i < traceLength; i++) {
            // Computed in double and scaled, then rounded half up for non-negative results by
            // adding 0.5 before truncation. Example: start 100, i 2, step 2.5, xScale 10 gives
            // (100 + 5) * 10 + 0.5 = 1050.5, which becomes 1050.
            xValue = (long)(( (double)startFrequency + (double)i * step )*(double)xScale+0.5 );
            tabDelimitables[index++] = new TraceSaveTabDelimitable(
                label, xFormatStrategy, xValue, ""/*no prefix for xValue*/,
                yFormatStrategy, tm.getTrace()[i]
            );
        }
    }


    /**
     * Returns the step size (interval between value collections) for a given trace.
     * @param tm the trace measurement
     * @return the x distance between data points
     */
    public static float getStepSize(TraceMeasurement tm) {
        // Same span and step rule as in fillTabDelimitables; the two must stay in step. Example:
        // span 1000 over 11 points gives 100; a length of 0 or 1 gives 1.0.
        long tmspan = tm.getSpan();
        long span = 1L;                 // default to no span

        if (tmspan > 0L)
            span = tmspan;

        int traceLength = tm.getTraceLength();

        // step is the number of x values between data points
        float step = (traceLength - 1 <= 0 ? 1.0F : (float) span / (traceLength - 1));

        return step;
    }
}
