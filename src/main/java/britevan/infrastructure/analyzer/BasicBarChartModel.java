package britevan.infrastructure.analyzer;

import britevan.infrastructure.measurement.TraceMeasurement;

import java.awt.Color;
import java.awt.Image;

/**
 * Interface for model supplying data for BasicBarChart
 */

public interface BasicBarChartModel
{
    /**
     * Number of bars in this chart.
     */
    public int getNumBars();

    /**
     * Value of bar 'index'.
     */
    public int getValue(int index);

    /**
     * Determines whether the given item is active or not. If it is not
     * active, it won't be painted by the BarChart.
     */
    public boolean isActive(int index);

    /**
     * Gets color for bar with given index.
     */
    public Color getColor(int index);

    /**
     * Gets label for bar with given index.
     */
    public String getLabel(int index);

    /**
     * Gets image to paint just beneath the given bar, or null if no such image.
     */
    public Image getBottomOfBarImage(int index);

    /** Get the units of the data values */
    public String getValueUnits();

    /** Set the measurement for this model */
    public void setMeasurement(TraceMeasurement measurement);

}
