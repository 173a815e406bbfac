/*
 * Supplies the platform hooks for graphics, scroll wheel and display. A MouseWheelManager for the
 * target component is registered as the scroll-wheel instance. Antialiasing is set through
 * Graphics2D rendering hints. The display brightness and backlight hooks do nothing, and the key
 * event filter reports that it was not installed.
 */
package britevan.infrastructure.util;

import britevan.infrastructure.wheel.MouseWheelManager;
import britevan.infrastructure.wheel.ScrollWheelManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

final class Java14Platform extends Platform {

	protected void do_initializeScrollWheelManager(Component target) {
		ScrollWheelManager.registerInstance(new MouseWheelManager(target));
	}

	/**
	 * The Graphics passed in must be a Graphics2D, or the cast throws ClassCastException; the same
	 * holds for the text hint below.
	 */
	protected void do_setAntialias(Graphics g, boolean antialias) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	protected void do_setTextAntialias(Graphics g, boolean antialias) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias ? 
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	/**
	 * Brightness requests are ignored, so the getter reports 0 whatever was set.
	 */
	protected void do_setDisplayBrightness(int percentFull) { }
	
	protected int  do_getDisplayBrightness() { 
		return 0;
	}
	
	protected void do_setDisplayBacklightEnabled(boolean enabled) { }
	
	protected boolean do_isDisplayBacklightEnabled() { 
		return true;
	}
	
	/**
	 * Returning false reports that no key event filter was installed.
	 */
	protected boolean do_initializeKeyEventFilter() {
		return false;
	}

}
