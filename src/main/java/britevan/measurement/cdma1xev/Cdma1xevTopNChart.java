/*
 * Top-N pilot chart for the 1xEV-DO measurement: it reads the strongest pilot values and their PN
 * offsets from the current Cdma1xevMeasurement and shows one slot per PN offset on a single x-axis
 * row. Each setMeasurement sets reference validity again from the time/frequency reference
 * setting, and drawing limits only asks the analyzer to update its pass/fail label.
 */
package britevan.measurement.cdma1xev;

import britevan.infrastructure.analyzer.TopNChart;
import britevan.infrastructure.measurement.TraceMeasurement;
import britevan.infrastructure.strategies.DecibelStrategy;
import britevan.measurement.timeFreqRef.TimeFreqRefMeasurementSettings;

import java.awt.Graphics;

public class Cdma1xevTopNChart extends TopNChart
{
    private Cdma1xevAnalyzer analyzer;

    public Cdma1xevTopNChart(Cdma1xevAnalyzer az)
    {
        setBottomRangeForChart(-20000);
        // The chart draws its values with a one-decimal decibel strategy.
        dbStrategy = new DecibelStrategy(1);
        analyzer = az;
    }

    public void setMeasurement(TraceMeasurement measurement)
    {
        super.setMeasurement(measurement);
        // only time/frequency reference settings 30 and 31 give a valid reference
        if ((TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().intValue() == 30) ||
            (TimeFreqRefMeasurementSettings.instance().getTimeFreqRef().intValue() == 31))
            setValidReference(true);
        else
            setValidReference(false);
    }

    /**
     * After dispose, showLimits would throw because it dereferences the cleared analyzer.
     */
    public void dispose()
    {
        analyzer = null;
    }

    protected int getXAxisRows()
    {
        return 1;
    }

    public int[] getTopNPilotsValues()
    {
        Cdma1xevMeasurement m = (Cdma1xevMeasurement)getMeasurement();
        return m.getTopNPilotsValues();
    }


    public int[] getTopPnOffsets()
    {
        Cdma1xevMeasurement m = (Cdma1xevMeasurement)getMeasurement();
        return m.getTopPnOffsets();
    }

    /**
     * The slot count follows the measurement's PN offset array, so an empty array gives zero
     * slots.
     */
    protected int getSlotCount()
    {
        return getTopPnOffsets().length;
    }

    protected void showLimits(Graphics g, int startX, int endX)
    {
        analyzer.setPassFailLabel();
    }
}
