/*
 * Paints a shaded rectangular border with a graphics object, using images built once per
 * configuration, size and orientation and then reused. paintBorder asks getBorder for a
 * RenderedBorder, which is looked up in a two-level table keyed by config, then by size and the
 * inverted flag. On a miss, renderBorder fills a shared pixel buffer with the background, blends a
 * colour gradient into each edge and cuts four edge strips into images. Each store first evicts
 * the least recently painted border once the running size estimate reaches the limit.
 */
package britevan.infrastructure.widgets;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Paints a shaded border around a component and caches the rendered images
 * to reduce paint time.
 */
public class HydroBorderPainter {

	private static final Logger logger = LogManager.getLogger(HydroBorderPainter.class);

	/**
	 * Read once when the class loads; when the property is "true", paintBorder still checks the
	 * size but draws nothing.
	 */
	private static final boolean disableBorders = "true".equals(System.getProperty("disableBorders"));
	
	/**
	 * Max cache size in bytes.
	 */
	private final static int MAX_CACHE_SIZE = 200000;
	
	public static void paintBorder(Graphics g, int x, int y, int w, int h, boolean inverted,
			HydroBorderPainterConfig config) {

		// OR-ing keeps the sign bit if either value is negative, so one test rejects a negative
		// width or height.
		if ((w | h) < 0) {
			throw new IllegalArgumentException("Invalid dimension: " + w + "," + h);
		}
		
		if (disableBorders) {
			return;
		}

		getBorder(config, w, h, inverted).paint(g, x, y);
	}

	/**
	 * Scratch buffer shared by every render; it grows only when w * h exceeds its length and is
	 * otherwise reused.
	 */
	private static int[] pix;

	/**
	 * Maps each config to an inner table of rendered borders keyed by the packed size and inverted
	 * key.
	 */
	private static Hashtable cache = new Hashtable();
	private static int cachedImages = 0;
	/**
	 * Running sum of estimatedSizeBytes over all cached borders; store, cleanup and flushCache
	 * keep it in step.
	 */
	private static int cacheSize = 0;

	/**
	 * LRU cache for images
	 */
	private static RenderedBorder getBorder(HydroBorderPainterConfig config, int w, int h, boolean inverted) {
		
		Hashtable forConfig = (Hashtable) cache.get(config);
		int invertedMask = (inverted ? Integer.MIN_VALUE : 0);
		// Width goes in the upper 16 bits, height in the lower ones, and the sign bit marks
		// inverted, e.g. w=100, h=20 gives 6553620.
		Object key = new Integer((w << 16) + h | invertedMask);

		if (forConfig == null) {
			forConfig = new Hashtable(4);
			cache.put(config, forConfig);
		}

		RenderedBorder renderedBorder = (RenderedBorder)forConfig.get(key);

		if (renderedBorder == null) {
			renderedBorder = renderBorder(w, h, inverted, config);
			storeInCache(forConfig, key, renderedBorder);
		}

		return renderedBorder;
	}

	/**
	 * Stores a border in the table for its config, evicting the oldest
	 * border first if the cache is full.
	 */
	private static void storeInCache(Hashtable configTable, Object key, RenderedBorder border) {
		// Eviction runs before the put, so the total can end up above the limit by the size of the
		// new border.
		cleanupCache();
		configTable.put(key, border);
		cachedImages++;
		cacheSize += border.estimatedSizeBytes();
		if (logger.isDebugEnabled()) {
			logger.debug("created new image, cachedImages=" + cachedImages + " cacheSize=" + cacheSize);
		}
	}

	/**
	 * Discard the least recently used item from the cache.
	 */
	private static void cleanupCache() {
		// At most one border is removed per store, and only once the running total reaches the
		// limit.
		if (cacheSize < getMaxCacheSizeBytes()) {
			return;
		}

		// we have to find the oldest entry, not only by looking at the
		// outer hashtable but by looking at the inner hashtables
		long oldest = Long.MAX_VALUE;
		HydroBorderPainterConfig oldestConfig = null;
		Hashtable oldestTable = null;
		Object oldestKey = null;

		for (Enumeration configs = cache.keys(); configs.hasMoreElements();) {
			HydroBorderPainterConfig config = (HydroBorderPainterConfig) configs.nextElement();
			Hashtable forSize = (Hashtable) cache.get(config);
			for (Enumeration configSizes = forSize.keys(); configSizes.hasMoreElements();) {
				Object key = configSizes.nextElement();
				RenderedBorder renderedBorder = (RenderedBorder)forSize.get(key);
				if (renderedBorder.getLastUsedTime() < oldest) {
					oldest = renderedBorder.getLastUsedTime();
					oldestConfig = config;
					oldestTable = forSize;
					oldestKey = key;
				}
			}
		}

		// Stays null only when no border is cached.
		if (oldestKey != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("cleanupCache() removing oldest border from cache");
			}
			RenderedBorder oldestBorder = (RenderedBorder) oldestTable.remove(oldestKey);
			oldestBorder.flushImages();
			cachedImages--;
			cacheSize -= oldestBorder.estimatedSizeBytes();
			// Drops empty inner tables so the scan does not keep visiting configs that have no
			// borders.
			if (oldestTable.size() == 0) {
				cache.remove(oldestConfig);
			}
		}
	}

	/**
	 * Remove all cached images.
	 */
	public static void flushCache() {
		// Drops the tables without flushing their images, unlike cleanupCache.
		cache.clear();
		cachedImages = 0;
		cacheSize = 0;
	}

	public static int getNumberOfImagesInCache() {
		return cachedImages;
	}
	
	public static int getCacheSizeBytes() {
		return cacheSize;
	}

	public static int getMaxCacheSizeBytes() {
		return MAX_CACHE_SIZE;
	}
	
	private static RenderedBorder renderBorder(int w, int h, boolean inverted, HydroBorderPainterConfig config) {

		if (pix == null || pix.length < w * h) {
			pix = new int[w * h];
		}

		// Fills the whole buffer, which may be longer than w * h when an earlier render was
		// larger.
		for (int i = 0; i < pix.length; i++) {
			pix[i] = config.backgroundColor;
		}

		// Caps the strip width at half the shorter side so the side strips get a height of zero or
		// more, e.g. width 5 with w=100, h=6 gives 3.
		int s = Math.min(config.borderWidth, Math.min(w, h) / 2);
		// XOR with 1 swaps colour index 0 with 1 and 2 with 3, so inverting exchanges top with
		// bottom and left with right.
		int invert = inverted ? 1 : 0;

		// Weights are fractions of 0x10000 because blend shifts by 16; bottom and right are shaded
		// first, so the top and left passes blend over the corners last, and each edge's weight
		// grows toward the outer rim.
		shadeH(h - s, s, config.colors[1 ^ invert], 0x0000, 0xfde8, pix, w);
		shadeV(w - s, s, config.colors[3 ^ invert], 0x0000, 0xafc8, pix, w, h);
		shadeH(0, s, config.colors[0 ^ invert], 0xfde8, 0x0000, pix, w);
		shadeV(0, s, config.colors[2 ^ invert], 0xafc8, 0x0000, pix, w, h);

		int doubleS = s * 2;
		// Left and right strips start s rows down and are h - 2s tall so they do not overlap the
		// top and bottom strips.
		return new RenderedBorder(w, h, config.getBackgroundColor(), s,
				createSubImage(0, 0, w, s, pix, w), // top
				createSubImage(0, h - s, w, s, pix, w), // bottom
				createSubImage(0, s, s, h - doubleS, pix, w), // left
				createSubImage(w - s, s, s, h - doubleS, pix, w)); // right
	}

	private static Image createSubImage(int x, int y, int w, int h, int[] pix, int origW) {
		// The offset picks the strip's top-left pixel and the scan width origW moves one full
		// buffer row per image row.
		MemoryImageSource mis = new MemoryImageSource(w, h, pix, y * origW + x, origW);
		return Toolkit.getDefaultToolkit().createImage(mis);
	}

	private static void shadeH(int y, int h, int color, int start, int end, int[] pix, int pixW) {
		int ix = (y * pixW);
		// Clamped to 1 so a one-pixel strip does not divide by zero; with h=3 the rows get start,
		// the midpoint, then end.
		int stepCount = h - 1;
		if (stepCount < 1) {
		  stepCount = 1;
		}

		int deltaStep = end - start;
		for (int i = 0; i < h; ++i) {
			int newI = start + (deltaStep * i / stepCount);
			for (int dx = 0; dx < pixW; ++dx) {
				pix[ix] = blend(pix[ix], color, newI);
				++ix;
			}
		}
	}

	private static void shadeV(int x, int w, int color, int start, int end, int[] pix, int pixW, int pixH) {
		int deltaStep = end - start;
		int stepCount = w - 1;
		if (stepCount < 1) {
			stepCount = 1;
		}

		for (int i = 0; i < w; i++) {
			int newI = start + (deltaStep * i / stepCount);
			int dx = x + i;
			// Walks one column top to bottom by stepping a full row width each time.
			for (int y = 0; y < pixH; y++) {
				pix[dx] = blend(pix[dx], color, newI);
				dx += pixW;
			}
		}
	}

	private static int blend(int pixel1, int pixel2, int merge) {
		// Each channel moves from pixel1 toward pixel2 by merge/65536, e.g. 0 to 255 at 0x8000
		// gives 127; alpha is forced opaque.
		return ((pixel1 & 0xFF) + ((((pixel2 & 0xFF) - (pixel1 & 0xFF)) * merge) >> 16))
				| (((pixel1 >> 8 & 0xFF) + ((((pixel2 >> 8 & 0xFF) - (pixel1 >> 8 & 0xFF)) * merge) >> 16)) << 8)
				| (((pixel1 >> 16 & 0xFF) + ((((pixel2 >> 16 & 0xFF) - (pixel1 >> 16 & 0xFF)) * merge) >> 16)) << 16)
				| 0xff000000;
	}

	private static class RenderedBorder {
		private final int w;
		private final int h;
		private final Color background;
		private final int s;
		private final Image top;
		private final Image bottom;
		private final Image left;
		private final Image right;
		private long lastUsedTime;

		public RenderedBorder(final int w, final int h, final Color background, final int s, final Image top,
				final Image bottom, final Image left, final Image right) {
			super();
			this.w = w;
			this.h = h;
			this.background = background;
			this.s = s;
			this.top = top;
			this.bottom = bottom;
			this.left = left;
			this.right = right;
			updateTime();
		}

		private void updateTime() {
			this.lastUsedTime = System.currentTimeMillis();
		}

		void paint(Graphics g, int x, int y) {
			int doubleS = 2 * s;
			g.setColor(background);
			// Only the inner rectangle is filled; the four strips cover the frame around it.
			g.fillRect(x + s, y + s, w - doubleS, h - doubleS);
			g.drawImage(top, x, y, null);
			g.drawImage(left, x, y + s, null);
			g.drawImage(bottom, x, y + h - s, null);
			g.drawImage(right, x + w - s, y + s, null);
			// Marks the border as used so the least-recently-used eviction keeps it longer.
			updateTime();
		}

		public void flushImages() {
			left.flush();
			right.flush();
			top.flush();
			bottom.flush();
		}
		
		/**
		 * Estimates the size based upon the box minus the middle, which is
		 * not part of the images.
		 */
		public int estimatedSizeBytes() {
			int doubleS = 2 * s;
			// Counts 4 bytes per pixel, e.g. w=100, h=20, s=3 gives 8000 - 5264 = 2736.
			int fullImageSize = w * h * 32 / 8;
			int missingMiddleSize = (w - doubleS) * (h - doubleS) * 32 / 8;
			return fullImageSize - missingMiddleSize;
		}

		public long getLastUsedTime() {
			return lastUsedTime;
		}
	}	
}
