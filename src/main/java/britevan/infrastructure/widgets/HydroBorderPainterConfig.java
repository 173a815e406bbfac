/*
 * Holds a border's background colour, width and four side colours as packed RGB ints, with equals
 * and hashCode based on those values. The painter uses instances as cache keys, so any two equal
 * configs share their rendered borders.
 */
package britevan.infrastructure.widgets;

import java.awt.Color;

/**
 * Immutable configuration.
 */
public class HydroBorderPainterConfig {

	public final int backgroundColor;
	public final int borderWidth;
	public final int[] colors;

	/**
	 * Create a new border configuration.
	 * @param background background color
	 * @param width border width
	 * @param colors colors for the top, bottom, left and right sides
	 */
	public HydroBorderPainterConfig(Color background, int width, Color[] colors) {
		super();
		this.backgroundColor = background.getRGB();
		this.borderWidth = width;
		// Exactly four colours are required, in the order top, bottom, left, right, since the
		// painter indexes them 0 to 3.
		if (colors.length != 4) {
			throw new IllegalArgumentException();
		}
		this.colors = new int[4];
		for (int i = 0; i < colors.length; i++) {
			this.colors[i] = colors[i].getRGB();
		}
	}
	
	public boolean equals(Object obj) {
		if (obj.getClass() != getClass()) {
			return false;
		}
		HydroBorderPainterConfig other = (HydroBorderPainterConfig) obj;
		// Compares values rather than identity so a config built anew still finds its cached
		// borders.
		return other.backgroundColor == backgroundColor && other.borderWidth == borderWidth
				&& arraysEqual(other.colors, colors);
	}

	public int hashCode() {
		// Sums the same fields equals compares, so equal configs get equal hashes.
		return backgroundColor + borderWidth + colors[0] + colors[1] + colors[2] + colors[3];
	}

	private static boolean arraysEqual(int[] a, int[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public Color getBackgroundColor() {
		return new Color(backgroundColor);
	}
	
	public Color[] getBorderColors() {
		// Builds new Color objects so callers get copies rather than the stored int array.
		Color[] ret = new Color[colors.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Color(colors[i]);
		}
		return ret;
	}
}
