/*
 * Line chart base for antenna traces: clears bLineChart, stores a show-limits flag, and leaves
 * limit drawing to subclasses.
 */
package britevan.infrastructure.analyzer;

import java.awt.Graphics;

public abstract class AntennaTraceChart extends LineChart {
    protected boolean showLimits = false;
public AntennaTraceChart() {
    super();
    bLineChart = false;
}
public void setShowLimits( boolean b )
{
    showLimits = b;
}
protected abstract void showLimits( Graphics gC, int x, int y);
}
