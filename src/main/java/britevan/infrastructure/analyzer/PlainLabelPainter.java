package britevan.infrastructure.analyzer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class PlainLabelPainter extends AbstractLabelPainter
{

    protected Label createLabel(String s, Color color, Font font)
    {
        return new Label(s, color, font);
    }

    /**
     * Tallest font height among the labels, or 0 when there are none.
     */
    public int getMaximumHeight()
    {
        int maxHeight = 0;
        for(int i = 0; i < labels.size(); i++)
        {
            FontMetrics fm = BarChart.getFontMetricsForFont(((Label)labels.elementAt(i)).font);
            if(fm.getHeight() > maxHeight)
                maxHeight = fm.getHeight();
        }

        return maxHeight;
    }

    public void paintLabel(int index, Component owner, Graphics g, int xSection, int ySection, int width, int height)
    {
        Label label = (Label)labels.elementAt(index);
        g.setFont(label.font);
        g.setColor(label.color);
        String s = label.text;
        FontMetrics fm;
        fm = g.getFontMetrics();
        // Centers the text horizontally in the section and puts its top at ySection. For example,
        // width 100 and text width 40 give xSection + 30.
        g.drawString(s, xSection + (int)((double)(width - fm.stringWidth(s)) / 2D), ySection + fm.getAscent());
        return;
    }

}
