package britevan.infrastructure.analyzer;

import britevan.measurement.returnLoss.ReturnLossMeasurementSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

public class ReturnLossTraceChart extends AntennaTraceChart
{

    /**
     * Draws a yellow line at the lower limit when showLimits is set. It uses a fixed 14 px
     * vertical offset.
     */
    protected void showLimits(Graphics g, int chartWidth, int chartHeight)
    {
        if(showLimits)
        {
            Insets insets = getInsets();
            int height = chartHeight - (insets.top + insets.bottom + 2);
            int margin = getGridTopMargin() + getGridBottomMargin();
            height -= margin;
            ReturnLossMeasurementSettings settings = ReturnLossMeasurementSettings.instance();
            double yTop = getYTop();
            double yBottom = getYBottom();
            double range = yBottom - yTop;
            // For example, yTop 0, yBottom 100, height 200 and limit 25 give yPos 14 + 50 = 64.
            double yPos = 14D + (((double)settings.getLowerLimit().longValue() - yTop) * (double)height) / range;
            g.setColor(Color.yellow);
            g.drawLine(insets.left, (int)yPos, (chartWidth - insets.right) - 1, (int)yPos);
        }
    }
}
