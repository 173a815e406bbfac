package britevan.infrastructure.analyzer;

import britevan.infrastructure.marker.Marker;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;

/**
 * Display a spectral history chart.
 */
public class SpectralChart extends JComponent {
	/**
	 * Level value for an empty history cell; renderRow paints such cells with BG_COLOR instead of
	 * a palette colour.
	 */
	private static final int NO_DATA = Integer.MIN_VALUE;

	/**
	 * Opaque black, also used to clear pix before the first render.
	 */
	private static final int BG_COLOR = 0xff000000;

	public static final int VERTICAL_MARGIN = 11;

	private static final int BORDER_WIDTH = 1;

	private MemoryImageSource memSrc;

	private Image memImg;

	private int memImgH;

	private int memImgW;

	private int[] pix;

	private boolean pixDirty;

	/**
	 * Ring-buffer row in pix that receives the next trace; rows from here to the end of the buffer
	 * are the oldest on screen.
	 */
	private int pixHead;

	private int dataStartSlot;

	private int dataEndSlot;

	private static final int LOCATION_LABELS_HEIGHT = VERTICAL_MARGIN;

	private boolean drawLocationLabels;

	private boolean xAxisLinear = false;

	private SpectralDataHistory historyData;

	private int min;

	private int max;

	private Palette palette;

	private PaletteView paletteView = new PaletteView();

	private Marker[] markers;

	/**
	 * createPaletteValues numbers the palettes by their position in this array.
	 */
	private static PaletteMaker[] paletteMakers = {
			new PaletteMaker("Full Color") {
				protected int[] getPaletteData() {
					return makeBlendedPalette(new int[] { 0x000000,				// black
							0x0000ff,				// blue
							0x00e8d2,				// cyan
							0x00dd00,				// green
							0xffff00,				// yellow
							0xff0000,				// red
							0xffffff }, 1024);	// white
				}
			}, new PaletteMaker("Grayscale") {
				protected int[] getPaletteData() {
					return makeBlendedPalette(new int[] { 0x000000, // black
							0xffffff, // white
					}, 64);
				}
			} };

	/**
	 * Creates a new <code>SpectralChart</code> instance
	 * 
	 * @param numSlots
	 *            a <code>int</code> value
	 */
	public SpectralChart(int numSlots) {
		// dataEndSlot is inclusive, so slots 0 to numSlots-1 cover the whole trace.
		// configureBuffers must run before wipeData, which needs historyData.
		dataStartSlot = 0;
		dataEndSlot = numSlots - 1;
		configureBuffers(numSlots);
		historyData.wipeData();
	}

	public SpectralChart(SpectralDataHistory historyData) {
		this.historyData = historyData;
	}

	private void configureBuffers(int frequencyResolutionInSlots) {
		historyData = new SpectralDataHistory(frequencyResolutionInSlots);
	}

	/**
	 * set the spectral color palette
	 * 
	 * @param palette
	 *            to use to color the spectral image
	 */
	public void setPalette(Palette palette) {
		this.palette = palette;
		paletteView.setPalette(palette);
		markPixDirty();
		paletteView.repaint();
		repaint();
	}

	public Palette getPalette() {
		return palette;
	}

	/**
	 * set the linearity (or not) of the x axis used when drawing markers.
	 * 
	 * @param lin
	 *            the control value
	 */
	public void setXAxisLinearity(boolean lin) {
		xAxisLinear = lin;
	}

	/** Hook for painting extra elements on the plot surface. */
	public void drawExtras(Graphics g) {
	}

	/** @return true iff location labels are drawn */
	public boolean isDrawLocationLabels() {
		return drawLocationLabels;
	}

	/** @param drawLocationLabels true enables location labels */
	public void setDrawLocationLabels(boolean drawLocationLabels) {
		this.drawLocationLabels = drawLocationLabels;
	}

	/** @return 0 unless location labels are enabled; then the bar height */
	public int getLocationLabelsBarHeight() {
		if (isDrawLocationLabels())
			return LOCATION_LABELS_HEIGHT;
		return 0;
	}

	/**
	 * Implement JComponent's paintComponent method.
	 */
	protected void paintComponent(Graphics g) {
		// Runs first because it rebuilds pix and memSrc when the size changed, so render and
		// drawRows below use the current size.
		initPix();

		// draw the spectrogram buffer image
		// in two parts so that 'now' is always at the bottom of the display
		int h = memImgH;
		if (pixDirty)
			render();
		g.setColor(Color.white);
		g.drawRect(getImageLeft() - BORDER_WIDTH, getImageTop()
				- BORDER_WIDTH, getImageWidth(), getImageHeight() + BORDER_WIDTH);
		// Oldest rows go at the top, from pixHead to the end of the buffer, then rows 0 to
		// pixHead-1 below them. With 100 rows and pixHead 30, buffer rows 30..99 fill screen rows
		// 0..69.
		drawRows(g, pixHead, h - pixHead, getImageTop());
		if (pixHead != 0)
			drawRows(g, 0, pixHead, getImageTop() + h - pixHead);
		if (isDrawLocationLabels())
			paintLocationLabels(g, getImageLeft() - BORDER_WIDTH * 2, getImageTop(),
					getImageWidth() + 1, getImageHeight(), dataStartSlot,
					dataEndSlot);
		drawExtras(g);
		// draw markers over image and extras
		drawMarkers(g);
	}

	private void drawMarkers(Graphics g) {
		if (markers != null) {
			for (int i = 0; i < markers.length; i++)
				markers[i].paintUsingVerticalLine(this, g, getImageLeft(),
						getImageTop(), getImageWidth(), getImageHeight()
								+ getLocationLabelsBarHeight(), dataStartSlot,
						dataEndSlot, xAxisLinear);
		}
	}

	// Draw rows from memImg
	private void drawRows(Graphics g, int startRow, int rows, int dstY) {
		g.drawImage(memImg, getImageLeft(), dstY, getImageLeft() + memImgW, dstY + rows,
				0, startRow, memImgW, startRow + rows, null);
	}

	// Initially render all the pixel data
	private void render() {
		// Buffer row 0 gets history level -(memImgH-1), the oldest, and the last row gets level 0,
		// the newest; pixHead 0 then keeps row 0 at the top.
		for (int y = -(memImgH - 1), pixIndex = 0; y <= 0; y++) {
			renderRow(y, pixIndex);	// y here is the historyData level
			pixIndex += memImgW;
		}

		pixHead = 0;
		pixDirty = false;
		memSrc.newPixels();
	}

	// Renders a single row of history data into the pixel buffer.
	private void renderRow(int y, int pixIndex) {
		// Needs max >= min so pixMax is positive; the +1 keeps the palette index below pal.length.
		int pixMax = max - min + 1;
		int[] pal = palette.getRGB();
		for (int i = 0; i < memImgW; i++) {
			// Spreads the inclusive slot range over the width: slots 0..511 on 256 columns make
			// column i read slot 2*i.
			int level = historyData.getData(y, dataStartSlot + (dataEndSlot
					- dataStartSlot + 1)
					* i / memImgW);
			int pixVal;
			if (level == NO_DATA)
				pixVal = BG_COLOR;
			else {
				// if the data is < the min set it to the min
				if (level < min)
					level = min;

				// if the data is > the max set it to the max
				if (level > max)
					level = max;

				// With min 0, max 99 and 1024 entries, level 99 maps to 99*1024/100 = 1013.
				pixVal = pal[(level - min) * pal.length / pixMax];
			}
			pix[pixIndex++] = pixVal;
		}
	}

	/**
	 * Clear all the data
	 */
	public void clear() {
		// wipe the data store
		historyData.wipeData();
		releaseImageBuffer();
	}

	/**
	 * add Set of data points (a trace i.e. a single FFT result)
	 * 
	 * @param data
	 *            a <code>int[]</code> value
	 */
	public void addTrace(int[] data) {
		// A width change swaps in a new history and releases the image, so traceUpdated then does
		// nothing and the next paint rebuilds everything.
		if (data.length != historyData.getDataWidth()) {
			configureBuffers(data.length);
			clear();
		}
		historyData.storeData(data);
		traceUpdated();
	}

	/**
	 * add Set of data points (a trace i.e. a single FFT result)
	 * 
	 * @param data
	 *            a <code>int[]</code> value
	 */
	public void addTrace(int[] data, int[] auxData, int option) {
		if (data.length != historyData.getDataWidth()) {
			configureBuffers(data.length);
			clear();
		}
		historyData.storeData(data, auxData, option);
		traceUpdated();
	}

	public void traceUpdated() {
		// pix is null before the first paint and after releaseImageBuffer; initPix later renders
		// from the history instead.
		if (pix != null) {
			// Overwrites the oldest row with level 0, the newest trace, and sends only that row to
			// memSrc; advancing pixHead puts this row at the bottom.
			renderRow(0, (pixHead * memImgW));
			memSrc.newPixels(0, pixHead, memImgW, 1);
			pixHead = (pixHead + 1) % memImgH;
		}
	}

	/**
	 * returns the amount of time currently visible in the chart
	 */
	public long getVisibleDuration() {
		// Visible rows equal memImgH, which stays 0 until the first paint.
		return historyData.getDuration(memImgH);
	}

	/**
	 * Set the chart's spectral maximum for RGB scaling
	 */
	public void setMax(int max) {
		this.max = max;
		markPixDirty();
	}

	/**
	 * Set the chart's spectral minimum for RGB scaling
	 */
	public void setMin(int min) {
		this.min = min;
		markPixDirty();
	}

	/**
	 * The full re-render happens in the next paintComponent; setMin, setMax and setSlotRange do
	 * not request a repaint.
	 */
	private void markPixDirty() {
		pixDirty = true;
	}

	/**
	 * set the start and end slot for data rendering
	 */
	public void setSlotRange(int startSlot, int endSlot) {
		dataStartSlot = startSlot;
		dataEndSlot = endSlot;
		markPixDirty();
	}

	// Initializes pixel's array and MemoryImageSource.
	private boolean initPix() {
		int w = getImageWidth();
		int h = getImageHeight();
		// Rebuilds only when missing or resized; otherwise the existing ring and pixHead are kept.
		if (memImg == null || memImgW != w || memImgH != h) {
			memImgW = w;
			memImgH = h;

			// Initialize pixels and ImageProducer.
			pix = new int[memImgW * memImgH];
			for (int i = 0; i < pix.length; i++)
				pix[i] = BG_COLOR;
			memSrc = new MemoryImageSource(memImgW, memImgH, pix, 0, memImgW);
			// Animated so the later newPixels calls push updated rows into memImg.
			memSrc.setAnimated(true);
			memImg = createImage(memSrc);

			// Initialize objects for Spectral Display.
			pixHead = 0;
			render();
			return true;
		}
		return false;
	}

	/**
	 * Get width of the image of this display object.
	 * 
	 * @return the image width
	 */
	protected int getImageWidth() {
		return getWidth() - BORDER_WIDTH * 2;
	}

	/**
	 * Get height of the image of this display object.
	 * 
	 * @return the image height
	 */
	protected int getImageHeight() {
		// With a component height of 200 the image is 200 - 2 - 22 - 11 = 165 rows.
		return getHeight() - BORDER_WIDTH * 2
				- 22 - VERTICAL_MARGIN;
	}
	
	/**
	 * The top y of the spectral image within this component. The part above is
	 * the vertical margin and component border.
	 * 
	 * @return a <code>int</code> value
	 */
	protected int getImageTop() {
		return VERTICAL_MARGIN + BORDER_WIDTH;
	}
	
	/**
	 * The left x of the spectral image within this component.
	 * 
	 * @return a <code>int</code> value
	 */
	protected int getImageLeft() {
		return BORDER_WIDTH;
	}

	/**
	 * Will release the image buffer
	 */
	public void releaseImageBuffer() {
		// Nulling memImg makes the next initPix rebuild; nulling pix makes traceUpdated skip.
		memSrc = null;
		memImg = null;
		pix = null;
	}

	/**
	 * provide access to the plot's markers
	 * 
	 * @param markers
	 *            a <code>Marker[]</code> value
	 */
	public void setMarkers(Marker[] markers) {
		this.markers = markers;
	}

	/**
	 * Get the component for displaying the palette of this chart.
	 * 
	 * @return a <code>JComponent</code> value
	 */
	public javax.swing.JComponent getPaletteComponent() {
		return paletteView;
	}

	/**
	 * Dark top and left edges with bright bottom and right edges give a sunken look.
	 */
	private void fillNice3DRect(Graphics g, Color color, int x, int y, int w,
			int h) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(color.darker().darker());
		g.drawLine(x, y, x, y + h);
		g.drawLine(x, y, x + w, y);
		g.setColor(color.brighter().brighter());
		g.drawLine(x + w, y, x + w, y + h);
		g.drawLine(x, y + h, x + w, y + h);
	}

	private void paintLocationLabels(Graphics g, int x, int y, int w, int h,
			int startSlot, int endSlot) {
		g.setFont(new Font("SansSerif", Font.PLAIN, 9));
		FontMetrics fm = g.getFontMetrics();
		int labelHeight = LOCATION_LABELS_HEIGHT;
		int labelY = y + h + labelHeight - 2;
		fillNice3DRect(g, new Color(160, 160, 224), x, y + h, w,
				LOCATION_LABELS_HEIGHT);
		int numLabels = (endSlot - startSlot + 1);
		g.setColor(Color.black);
		int s;
		boolean done = false;
		boolean odd = true;
		final int labelCount = 8;
		// at least one slot per step so the loop always reaches endSlot
		int increment = Math.max(1, (endSlot - startSlot + 1) / labelCount);
		// Slots 0..255 give increment 32 and ticks at 0, 32, ..., 224; s then reaches 256 and is
		// clamped to 255, so the last slot always gets a tick.
		for (s = startSlot; !done; s += increment) {
			if (s >= endSlot) {
				done = true;
				s = endSlot;
			}
			String label = Integer.toString(s);
			// The +1 places the tick at the right edge of the slot's column.
			int lx = x + (s - startSlot + 1) * w / numLabels;
			// keep the tick marks off the edges
			if (lx <= 2)
				lx += 2;
			if (lx >= (w - 2))
				lx -= 2;
			g.drawLine(lx, y + h, lx, y + h - 3);
			int labelWidth = fm.stringWidth(label);
			int lxx = lx - labelWidth / 2;
			// Keeps the label text inside the bar.
			if (lxx < x)
				lxx = x + 2;
			else if (lxx + labelWidth > x + w)
				lxx = x + w - labelWidth;
			// Bars of 128 pixels or less label every other tick, but the last tick is always
			// labelled.
			if (done || odd)
				g.drawString(label, lxx, labelY);
			if (w <= 128)
				odd = !odd;
		}
	}

	/**
	 * Obtain the list of all available palettes.
	 * 
	 * @return the data
	 */
	public static PaletteMaker[] getAllPalettes() {
		return paletteMakers;
	}

	/**
	 * Create the values for specifying a choice of palettes.
	 * 
	 * @return the choices
	 */
	public static ValueInterface[] createPaletteValues() {
		final PaletteMaker[] ps = getAllPalettes();
		ValueInterface[] values = new ValueInterface[ps.length];
		for (int i = 0; i < ps.length; ++i)
			values[i] = Value.createValue(ps[i].getDescription(), i);
		return values;
	}

	/**
	 * Contains data on how to do a color spectral image palette.
	 */
	public static abstract class PaletteMaker {
		private final String description;

		/**
		 * Create the object described by the string.
		 * 
		 * @param description
		 *            the description
		 */
		public PaletteMaker(String description) {
			this.description = description;
		}

		/**
		 * Create the palette object.
		 * 
		 * @return the palette data
		 */
		public Palette createPalette() {
			return new Palette(getPaletteData());
		}

		/**
		 * @return the palette description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @return the palette data as an int array
		 */
		protected abstract int[] getPaletteData();

		/**
		 * Make a color palette from a small list of keys.
		 * 
		 * @param keys
		 *            the palette keys
		 * @param size
		 *            the resulting palette size
		 * @return an int array suitable as a palette
		 */
		protected int[] makeBlendedPalette(int[] keys, int size) {
			int[] palette = new int[size];
			for (int i = 0; i < palette.length; ++i) {
				// pos/size picks the key and pos%size is the fraction toward the next key, scaled
				// to 16 bits for blend. With 2 keys and size 64, i 32 gives key 0 and beta 32768,
				// halfway. Since pos < size*(keys-1), ki+1 never passes the last key; at least two
				// keys are needed.
				int pos = i * (keys.length - 1);
				int ki = pos / palette.length;
				int kf = pos % palette.length;
				palette[i] = blend(keys[ki], keys[ki + 1], (kf << 16)
						/ palette.length);
			}
			return palette;
		}
	}

	/**
	 * Contains palette data.
	 */
	public static class Palette {
		private int[] rgb;

		private Color[] colors;

		/**
		 * a palette of rgb values scaled from min to max;
		 * 
		 * @param rgb
		 *            the data
		 */
		public Palette(int[] rgb) {
			// The array is kept, not copied, and getRGB returns it; colors are built once here and
			// do not follow later changes to it.
			this.rgb = rgb;
			colors = new Color[this.rgb.length];
			for (int i = 0; i < this.rgb.length; ++i)
				colors[i] = new Color(this.rgb[i]);
		}

		/**
		 * Get the RGB values for this palette.
		 * 
		 * @return the values
		 */
		public int[] getRGB() {
			return rgb;
		}

		/**
		 * Get the colors for this palette.
		 * 
		 * @return the values
		 */
		public Color[] getColors() {
			return colors;
		}
	}

	private static class PaletteView extends JComponent {
		private Palette palette;

		public void setPalette(Palette palette) {
			this.palette = palette;
			repaint();
		}

		protected void paintComponent(Graphics g) {
			int w = getWidth(), h = getHeight();
			Color[] colors = palette.getColors();
			for (int y = 0; y < h; ++y) {
				// The top row shows the last palette entry and the bottom row the first; y < h
				// keeps the index at 0 or above. setPalette must be called before painting.
				g.setColor(colors[colors.length - 1 - y * colors.length / h]);
				g.drawLine(0, y, w, y);
			}
		}
	}

	/**
	 * Per channel: c1 + (c2 - c1) * beta16 / 65536 with beta16 in 0..65535, so each channel stays
	 * in 0..255; alpha is forced to 0xff. Blending 0x00 to 0xff at 32768 gives 0x7f.
	 */
	private static int blend(int color1, int color2, int beta16) {
		return (((color1 & 0xff) + (((color2 & 0xff) - (color1 & 0xff))
				* beta16 >> 16))
				| (((color1 >> 8 & 0xff) + (((color2 >> 8 & 0xff) - (color1 >> 8 & 0xff))
						* beta16 >> 16)) << 8)
				| (((color1 >> 16 & 0xff) + (((color2 >> 16 & 0xff) - (color1 >> 16 & 0xff))
						* beta16 >> 16)) << 16) | (0xff000000));
	}
}
