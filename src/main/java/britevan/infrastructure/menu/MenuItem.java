/*
 * Abstract menu button that paints itself from a border, one or more name lines, optional body
 * lines and a subclass hook for extra drawing. Its enabled and focused flags decide which border,
 * colour and press offset are used, and focus is always cleared while disabled. Text is split on
 * newlines once when set, and each line is cut with an ellipsis at paint time. Repaints go through
 * the owning MenuPanel, which is attached by addToPanel and detached by removeFromPanel, so an
 * item with no panel does not repaint.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;
import britevan.infrastructure.util.Resources;
import britevan.infrastructure.util.RuntimeConfiguration;
import britevan.infrastructure.widgets.HydroBorderPainter;
import britevan.infrastructure.widgets.HydroBorderPainterConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.SwingUtilities;

public abstract class MenuItem {
	private static final Logger logger = LogManager.getLogger(MenuItem.class);

	private String text;
	private String[] lines;
	private String bodyText;
	private String[] bodyLines;
	private String paintedBodyText;
	private String contextId;
	private MenuPanel menuPanel;
	private boolean focused;
	private boolean enabled = true;
	/**
	 * Per-item copies of the shared static defaults; the setters below can override them for one
	 * item without touching the others.
	 */
	private Font bodyFont = res.getFont("bodyTextFont");
	private HydroBorderPainterConfig borderConfig = BORDER_CONFIG;
	private HydroBorderPainterConfig borderConfigPressed = BORDER_CONFIG_PRESSED;
	private HydroBorderPainterConfig borderConfigDisabled = BORDER_CONFIG_DISABLED;
	private Color nameColor = NAME_COLOR;
	private Color nameColorDisabled = NAME_COLOR_DISABLED;
	private static final Resources res = Resources.getResources(MenuItem.class.getName());

	// ========== Static Config Data ============================================
	public static final HydroBorderPainterConfig BORDER_CONFIG =
				res.getBorderConfig("border.enabled");
	public static final HydroBorderPainterConfig BORDER_CONFIG_PRESSED =
				res.getBorderConfig("border.enabled.pressed");
	public static final HydroBorderPainterConfig BORDER_CONFIG_DISABLED =
				res.getBorderConfig("border.disabled");

	private static final Color NAME_COLOR = res.getColor("name.color");
	protected static final Color NAME_COLOR_DISABLED = res.getColor("name.color.disabled");

	private static final Font NAME_FONT = res.getFont("name.font");
	private static final int MARGIN = res.getInt("margin");
	private static final int PRESS_DEPTH = res.getInt("pressDepth");

	// ==========================================================================

	protected MenuItem(String text, String contextId) {
		// The text must be non-null, because splitLines calls indexOf on it.
		this.text = text;
		lines = splitLines(text);
		this.contextId = contextId;
	}

	public String getContextId() {
		return contextId;
	}

	public void paint(Graphics g, int w, int h) {
		drawBorder(g, w, h);

		// Text starts one pixel inside the margin; a focused item shifts it by PRESS_DEPTH on both
		// axes so it looks pushed in along with the pressed border.
		int x = MARGIN - 1;
		int y = MARGIN - 1;

		if (focused) {
			// pressed button style look
			x += PRESS_DEPTH;
			y += PRESS_DEPTH;
		}

		g.setColor(enabled ? nameColor : nameColorDisabled);
		drawText(g, x, y, w, NAME_FONT, lines);

		// Body and extras get the width left after a margin on each side, while the name gets the
		// full width w.
		int textW = w - MARGIN * 2;
		int textH = h - MARGIN * 2;

		if (bodyText != null)
			drawBodyString(g, x, y, textW);

		drawExtras(g, x, y, textW, textH);
	}

	private void drawBorder(Graphics g, int w, int h) {
		// A disabled item always uses the disabled border, whatever its focus; otherwise focus
		// picks the pressed border over the normal one.
		HydroBorderPainterConfig borderConfig = enabled ?
			(focused ? borderConfigPressed : this.borderConfig) :
			borderConfigDisabled;

		HydroBorderPainter.paintBorder(g, 0, 0, w, h, focused, borderConfig);
	}

	private void drawText(Graphics g, int x, int y, int w,
		Font font, String[] strings) {

		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		// drawString takes a baseline, so the first line moves down by the ascent and each
		// following line by the full font height.
		y += fm.getAscent();

		for (int i = 0; i < strings.length; i++) {
			String s = truncateToWidth(fm, w, strings[i]);
			g.drawString(s, x, y);
			y += fm.getHeight();
		}
	}

	protected int getNameHeight(Graphics g) {
		// Body text is drawn this far below the name, so a name of two lines pushes the body down
		// two line heights.
		return g.getFontMetrics(NAME_FONT).getHeight() * lines.length;
	}

	public abstract void press();

	public void setEnabled(boolean b) {
		enabled = b;
		// Enabling again does not restore focus; it must be set again with setFocused.
		if (!b) {
			focused = false; // disabled items cannot get focus
		}

		repaint();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFocused(boolean b) {
		if (enabled) {
			focused = b;
		} else {
			focused = false; // disabled items cannot get focus
		}
	}

	public boolean isFocused() {
		return focused;
	}

	public MenuPanel getMenuPanel() {
		return menuPanel;
	}

	public String getText() {
		return text;
	}

	public void setText(String t) {
		text = t;
		lines = splitLines(t);
		repaint();
	}

	public void repaint() {
		if (menuPanel != null) {
			menuPanel.repaintItem(this);
		}
	}

	public void repaintNow() {
		// Painting at once is only done on the Swing event thread; elsewhere it falls back to a
		// queued repaint and logs an error, except in unit test mode.
		if (!SwingUtilities.isEventDispatchThread()) {
			if (!RuntimeConfiguration.isUnitTestMode()) {
				logger.error("repaintNow() not invoked from EventDispatchThread, invoking repaint() instead");
			}
			repaint(); // do safe repaint for release
			return;
		}
		if (menuPanel != null) {
			menuPanel.repaintItemNow(this);
			if (logger.isDebugEnabled()) {
				logger.debug("repaintNow() complete");
			}
		}
	}

	private static String[] splitLines(String s) {
		int count = 0;
		int cr = -1;
		// Counts newlines to size the array, which always has one more entry than there are
		// newlines. For example "a\nb" gives ["a", "b"], "a\n" gives ["a", ""] and "" gives [""].
		while ((cr = s.indexOf('\n', cr + 1)) >= 0) {
			++count;
		}

		String[] lines = new String[count + 1];
		int lineStart = 0;

		for (int i = 0; i < lines.length - 1; ++i) {
			cr = s.indexOf('\n', lineStart);
			lines[i] = s.substring(lineStart, cr);
			lineStart = cr + 1;
		}
		lines[lines.length - 1] = s.substring(lineStart);

		return lines;
	}


	protected void drawExtras(Graphics g, int x, int y, int w, int h) {}

	void addToPanel(MenuPanel menuPanel) {
		if (menuPanel == null) {
			// Rejected here, because a null panel would leave repaint() silently doing nothing.
			throw new NullPointerException("menuPanel is null");
		}
		addNotify(menuPanel);
	}

	void removeFromPanel() {
		removeNotify();
	}

	public void addNotify(MenuPanel p) {
		menuPanel = p;
	}

	public void removeNotify() {
		menuPanel = null;
	}

	private void drawBodyString(Graphics g, int x, int y, int w) {
		Color c = enabled ? getBodyColor() : nameColorDisabled;
		g.setColor(c);

		// Records what was actually painted, which can lag bodyText because setBodyText does not
		// repaint.
		paintedBodyText = bodyText;

		y += getNameHeight(g);

		drawText(g, x, y, w, bodyFont, bodyLines);
	}

	protected static String truncateToWidth(FontMetrics fm, int width,
		String whole) {

		if (fm.stringWidth(whole) > width) {
			String ellipsis = "...";
			int ellWidth = fm.stringWidth(ellipsis);

			// Drops one trailing character at a time until the rest plus "..." fits the width.
			while (fm.stringWidth(whole) + ellWidth > width) {
				whole = whole.substring(0, whole.length() - 1);
			}

			return whole + ellipsis;
		}
		else {
			return whole;
		}
	}

	public String getPaintedBodyText() {
		return paintedBodyText;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String s) {
		bodyText = s;
		// A null body clears the lines too, and paint then skips the body.
		bodyLines = (s == null) ? null : splitLines(s);
	}

	protected void setBodyFont(Font bodyFont) {
		this.bodyFont = bodyFont;
	}

	protected Font getBodyFont() {
		return bodyFont;
	}

	protected Color getBodyColor() {
		return res.getColor("bodyTextColor");
	}

	public HydroBorderPainterConfig getBorderConfig() {
		return borderConfig;
	}

	public void setBorderConfig(HydroBorderPainterConfig borderConfig) {
		this.borderConfig = borderConfig;
	}

	public HydroBorderPainterConfig getBorderConfigPressed() {
		return borderConfigPressed;
	}

	public void setBorderConfigPressed(HydroBorderPainterConfig borderConfigPressed) {
		this.borderConfigPressed = borderConfigPressed;
	}

	public HydroBorderPainterConfig getBorderConfigDisabled() {
		return borderConfigDisabled;
	}

	public void setBorderConfigDisabled(HydroBorderPainterConfig borderConfigDisabled) {
		this.borderConfigDisabled = borderConfigDisabled;
	}

	public Color getNameColor() {
		return nameColor;
	}

	public void setNameColor(Color nameColor) {
		this.nameColor = nameColor;
	}

	public Color getNameColorDisabled() {
		return nameColorDisabled;
	}

	public void setNameColorDisabled(Color nameColorDisabled) {
		this.nameColorDisabled = nameColorDisabled;
	}
}
