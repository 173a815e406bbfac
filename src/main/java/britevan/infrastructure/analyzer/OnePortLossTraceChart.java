package britevan.infrastructure.analyzer;

import java.awt.Graphics;

public class OnePortLossTraceChart extends AntennaTraceChart
{

    /**
     * Draws nothing, so this chart shows no limit line.
     */
    protected void showLimits(Graphics g, int chartHeight, int chartWidth)
    {
    }
}
