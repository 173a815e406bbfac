package britevan.infrastructure.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.RGBImageFilter;

/**
 * This is a modified color flipping filter. It flips gray scale colors and
 * darkens light colors so that images remain visible on a light colored
 * background.
 */
public class GrayScaleColorFlipFilter extends RGBImageFilter {

	private boolean flipLightColors;

	private boolean flipGray;

	private Rectangle area;

	/**
	 * @param area
	 *          the area that needs to be filtered; if null is passed, the entire
	 *          image will be filtered.
	 * @param filterGray
	 *          set to true to flip gray scale colors.
	 * @param filterColors
	 *          set to true to flip different colors
	 */
	public GrayScaleColorFlipFilter(Rectangle area, boolean filterGray,
			boolean filterColors) {
		flipLightColors = filterColors;
		flipGray = filterGray;
		this.area = area;
	}

	/**
	 * @see RGBImageFilter#filterRGB(int, int, int)
	 */
	public int filterRGB(int x, int y, int rgb) {
		int newRgb = rgb;

		// Pixels outside the area are returned unchanged.
		if (area == null || area.contains(x, y)) {

			/* get the component values */
			int red = (rgb & 0x00FF0000) >> 16;
			int green = (rgb & 0x0000FF00) >> 8;
			int blue = (rgb & 0x000000FF);

			// Gray pixels are inverted per channel and keep their alpha byte. For example,
			// 0x202020 becomes 0xDFDFDF. This test runs first, so light grays are inverted rather
			// than darkened.
			if (flipGray && (red == green) && (red == blue) && (blue == green)) {
				newRgb = (rgb & 0xFF000000)
						| (((0xFF - red) << 16) & 0x00FF0000)
						| (((0xFF - green) << 8) & 0x0000FF00)
						| ((0xFF - blue) & 0x000000FF);
			} else if (flipLightColors && (red > 160) && (green > 160)
					&& (blue > 160)) {
				// Color(int) drops alpha, so the original alpha byte is ORed back in.
				newRgb = (rgb & 0xFF000000) | ((new Color(rgb)).darker().getRGB() & 0x00FFFFFF);
			} else if (flipLightColors && (red == 255) && (green == 255)
					&& (blue == 0)) {
				// Pure yellow 0xFFFF00 becomes magenta 0xFF00FF, keeping alpha.
				newRgb = (rgb & 0xFF000000) | (0xFF00FF);
			}
		}

		return newRgb;
	}

}
