/*
 * Draws a numbered fault marker icon: an image with the one-based peak number centered across its
 * top.
 */
package britevan.measurement.dtf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PeakIndicator implements Icon  {

	public PeakIndicator(int peakIndex) {
		this(peakIndex, true);
	}
	public PeakIndicator(int peakIndex, boolean passingLimitCheck) {
		this.peakIndex = peakIndex;

		// The pass or fail flag picks the image and text colour only when limits are shown;
		// otherwise the field defaults stay, the pass image with blue text.
		if(DtfMeasurementSettings.instance().showLimits())
		{
			imageIcon = (passingLimitCheck)?(new ImageIcon(ClassLoader.getSystemResource("images/FaultIndicator.png"))):(new ImageIcon(ClassLoader.getSystemResource("images/FaultIndicator_Fail.png")));
			imageIconFontColor = (passingLimitCheck)?(Color.blue):(Color.white);
		}
	}

	public int getIconHeight() {
		return imageIcon.getIconHeight();
	}

	public int getIconWidth() {
		return imageIcon.getIconWidth();
	}

	public void paintIcon(Component component, Graphics graphics, int xOffset, int yOffset) {
			imageIcon.paintIcon(component,graphics,xOffset,yOffset);
			graphics.setFont(font);
			String label = Integer.toString(peakIndex+1);
			FontMetrics metrics = graphics.getFontMetrics();
			// The label is centered horizontally and its baseline sits one ascent below the top;
			// for example, peak index 0 draws 1.
			int x = xOffset+getIconWidth()/2-metrics.stringWidth(label)/2;
			int y = yOffset+metrics.getAscent();
			graphics.setColor(imageIconFontColor);
			graphics.drawString(label,x,y);
	}
	private static final Font font = new Font("SansSerif",Font.PLAIN,8);

	private int peakIndex;
	private ImageIcon imageIcon = new ImageIcon(ClassLoader.getSystemResource("images/FaultIndicator.png"));
	private Color imageIconFontColor = Color.blue;
}
