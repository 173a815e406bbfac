/*
 * Draws a numbered, coloured marker pointer. getIcon builds an icon whose label is markerIndex+1,
 * with a delta sign in front for delta markers. Its colour comes from a four-entry table, and its
 * pointer image is loaded, recoloured by colorize and cached per index in a static array.
 * paintIcon draws the label centred above the pointer. paintIconText draws only the label, at one
 * of four TEXT_ positions, and clamps it to the component's size.
 */
package britevan.infrastructure.marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MarkerIcon implements Icon
{
	public static final int TEXT_ABOVE = 0;
	public static final int TEXT_RIGHT = 1;
	public static final int TEXT_BELOW = 2;
	public static final int TEXT_LEFT = 3;

	/**
	 * Both tables are indexed by marker index, so markerIndex must be 0 to 3. The normal and delta
	 * icons of an index share one cached image.
	 */
	private static final int[] markerColors = new int[] {
		0xffffff, 0xffaaaa, 0xffffaa, 0xaaaaff };
	private static final Image[] markerImages = new Image[] { null, null,
		null, null };

	private static final Font font = new Font("SansSerif", Font.PLAIN, 10);
	private static final int textHeight = 12;
	private static final int spaceAbovePointer = 1;
	private static final int stringWidthFudgeFactor = 1;

	private final Color color;
	private final String label;
	private final ImageIcon pointer;

	public static MarkerIcon getIcon(int markerIndex, boolean isDeltaMarker,
		Component component)
	{
		return new MarkerIcon(markerIndex, isDeltaMarker, component);
	}

	private MarkerIcon(int markerIndex, boolean isDeltaMarker,
		Component component)
	{
		String lbl = String.valueOf(markerIndex+1);
		if (isDeltaMarker)
			lbl = "\u0394" + lbl;
		label = lbl;

		int rgb = markerColors[markerIndex];
		color = new Color(rgb);

		if (markerImages[markerIndex] == null)
		{
			Image image = britevan.infrastructure.widgets.ImageIcon.loadImage(
				"images/Marker.png", component);

			// set the image to the correct color:
			image = colorize(image, rgb);
			britevan.infrastructure.widgets.ImageIcon.waitForImage(image, component);
			markerImages[markerIndex] = image;
			pointer = new ImageIcon(image);
		}
		else pointer = new ImageIcon(markerImages[markerIndex]);
	}

	private static Image colorize(Image image, int rgb)
	{
		final int w = image.getWidth(null);
		final int h = image.getHeight(null);

		final int [] pixels = new int [w*h];
		// Pixels are grabbed as default-RGB ints, so the loop below keeps the alpha byte and
		// replaces the rest. For example, 0x80123456 with colour 0xffaaaa becomes 0x80ffaaaa.
		final PixelGrabber grabber = new PixelGrabber(image
			, 0, 0, w, h, pixels, 0, w);
		try
		{
			grabber.grabPixels();
		}
		catch (InterruptedException ex)
		{
			throw new RuntimeException("Interrupted while grabbing pixels "
				+ "from marker image");
		}

		// keep the alpha, replace the color
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (pixels[i] & 0xff000000) | rgb;

		image = Toolkit.getDefaultToolkit().createImage(
			new MemoryImageSource(w, h, pixels, 0, w));

		return image;
	}

	public String getLabel()
	{
		return label;
	}

	public int getIconHeight()
	{
		// Adds 12 rows for the label text drawn above the pointer.
		return pointer.getIconHeight() + textHeight;
	}

	public int getIconWidth()
	{
		return pointer.getIconWidth();
	}

	public void paintIcon(Component component, Graphics graphics, int left,
		int top)
	{
		graphics.setFont(font);
		final FontMetrics fm = graphics.getFontMetrics();
		graphics.setColor(color);
		// Centres the label over the pointer. With an 11-pixel icon and a 6-pixel label, x is left
		// + (11 - 6 + 1) / 2 = left + 3. The baseline sits one pixel above the pointer, which
		// starts at top + 12.
		final int x = left + (getIconWidth() - fm.stringWidth(label)
			+ stringWidthFudgeFactor) / 2;
		graphics.drawString(label, x, top + textHeight - spaceAbovePointer);
		pointer.paintIcon(component, graphics, left, top + textHeight);
	}

	/**
	 * To simulate icon text, this method is similar to paintIcon
	 * but allows the icon text to be drawn above, below, left, or
	 * right of the icon.
	 *
	 * @param textPosition one of the TEXT_XXX constants.
	 */
	public void paintIconText(Component component, Graphics graphics, int left,
		int top, int textPosition)
	{
		graphics.setFont(font);
		final FontMetrics fm = graphics.getFontMetrics();
		graphics.setColor(color);
		final int width = fm.stringWidth(label) - stringWidthFudgeFactor;

		// position the label so it points at x, y
		int x, y;

		// Any textPosition other than RIGHT, BELOW or LEFT is placed as TEXT_ABOVE.
		switch (textPosition) {
		case TEXT_RIGHT:
			x = left;
			y = top - spaceAbovePointer + textHeight/2;
			break;

		case TEXT_BELOW:
			x = left - width/2;
			y = top + textHeight - spaceAbovePointer;
			break;

		case TEXT_LEFT:
			x = left - width;
			y = top - spaceAbovePointer + textHeight/2;
			break;

		default: // TEXT_ABOVE
			// horizontal: center on given left
			// vertical: move up a little to "point" to (left, top)
			x = left - width / 2;
			y = top - 2;
		}

		// prevent our text from running off the screen
		final Dimension size = component.getSize();
		final int w = size.width;
		final int h = size.height;

		// On a 200-pixel-wide component, a label with width 9 at x 195 gives 195 + 9 + 1 > 200, so
		// x becomes 190.
		if (x < 0)
			x = 0;
		else if ((x + width + 1) > w)
			x = w - width - 1;

		if (y < 0)
			y = 0;
		else if (y > h)
			y = h - textHeight;

		graphics.drawString(label, x, y);
	}

	public Color getColor()
	{
		return color;
	}
}
