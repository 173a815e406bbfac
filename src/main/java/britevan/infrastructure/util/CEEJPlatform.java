package britevan.infrastructure.util;

import ceej.awt.CEEJGraphics;
import ceej.awt.KeyEventFilter;
import ceej.cwt.Attribute;

import britevan.infrastructure.mainScreens.GlobalKeyManager;
import britevan.infrastructure.wheel.NullScrollWheelManager;
import britevan.infrastructure.wheel.RPGManager;
import britevan.infrastructure.wheel.ScrollWheelManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

/*
 * Platform support for the CEEJ runtime: display brightness and backlight
 * through the native guiutil library, the RPG scroll wheel device and a
 * key event filter.
 */
final class CEEJPlatform extends Platform {

	/** True if our native library is loaded and we can therefore call into it. */
	private static final boolean nativeLibraryLoaded;
       
	static {
		// A failed loadLibrary throws an Error, hence the Throwable catch: the class still loads
		// and the native calls are skipped.
		boolean success = false;
		try {
			System.loadLibrary("guiutil");
			success = true;
		} catch (Throwable t) {
			logger.error("Unable to load guiutil library", t);
		} finally {
			// Assigned in finally so the final field is set exactly once, whether or not loading
			// succeeded.
			nativeLibraryLoaded = success;
		}
	}
	
	/** The display brightness set at start-up. */
	private static final int DEFAULT_DISPLAY_BRIGHTNESS = 128;
	        
	/** The display brightness last set. */
	private int displayBrightness;
	/** <tt>true</tt> if the display backlight was last set to enabled. */
	private boolean backlightEnabled;

	/**
	 * Pushes the start-up brightness and backlight to the display so the cached fields match from
	 * the start.
	 */
	CEEJPlatform() {
		do_setDisplayBrightness(DEFAULT_DISPLAY_BRIGHTNESS);
		do_setDisplayBacklightEnabled(true);
	}
	
	
	protected void do_initializeScrollWheelManager(Component consumer) {
		ScrollWheelManager manager;
		// Without /dev/rpg a NullScrollWheelManager is registered, so a manager is always
		// registered.
		if (new File("/dev/rpg").exists()) {  
			manager = new RPGManager();
		} else {
			CEEJPlatform.logger.warn("RPG device not accessible");
			manager = new NullScrollWheelManager();
		}
		ScrollWheelManager.registerInstance(manager);
	
	}

	protected void do_setAntialias(Graphics g, boolean antialias) {
		Attribute attr = CEEJGraphics.getExtendedGraphics(g).getAttribute();
		attr.setFlags(setBit(attr.getFlags(), antialias, 1));
	}
	
	
	protected void do_setTextAntialias(Graphics g, boolean antialias) {
		Attribute attr = CEEJGraphics.getExtendedGraphics(g).getAttribute();
		attr.setFlags(setBit(attr.getFlags(), antialias, 4096));
	}
	
	
	/**
	 * Clears the bit first so that clearing works too. Example: flags 5, bit 1, set false gives 4;
	 * set true gives 5.
	 */
	private static int setBit(int flags, boolean set, int bit) {
		flags = flags & ~bit;
		if (set) flags = flags | bit;
		return flags;
	}


	/**
	 * Set the display's brightness, if the native library is loaded.
	 */
	protected void do_setDisplayBrightness(int brightness) {
		// The cached value changes even when the native library is missing or the call fails, so
		// the getter returns the last requested value.
		displayBrightness = brightness;
		if (nativeLibraryLoaded) {
			try {
				native_setDisplayBrightness(brightness);
			} catch (IOException ioe) {
				logger.error("Unable to set display brightness", ioe);
			}
		}
	}

	protected int do_getDisplayBrightness() {
		return displayBrightness;
	}

	/**
	 * Set the backlight enable state for the display.
	 */
	protected void do_setDisplayBacklightEnabled(boolean show) {
		// As with brightness, the cached state is updated whether or not the native call runs or
		// succeeds.
		backlightEnabled = show;
		if (nativeLibraryLoaded) {
			try {
				native_setDisplayBacklightEnabled(show);
			} catch (IOException ioe) {
				logger.error("Unable to set display backlight enabled state", ioe);
			}
		}
	}

	/**
	 * @return <tt>true</tt> if the display backlight was last set to enabled.
	 */
	protected boolean do_isDisplayBacklightEnabled() {
		return backlightEnabled;
	}

	/**
	 * Create and register our key event filter object, which reports every
	 * key event to the global key manager and passes it on unchanged.
	 */
	protected boolean do_initializeKeyEventFilter() {
		KeyEventFilter.registerFilter(new KeyEventFilter() {
			public KeyEvent filterKey(KeyEvent kev) {
				// The event is returned unchanged, so the filter never alters or drops keys.
				GlobalKeyManager.incrementKeyPressInProcessCount(kev);
				return kev;
			}
		});
		return true;
	}


	/**
	 * Enable or disable the display's backlight.
	 */
	private static native void native_setDisplayBacklightEnabled(boolean enabled) throws IOException;
	
	
	/**
	 * Set the display's brightness immediately.
	 */
	private static native void native_setDisplayBrightness(int brightness) throws IOException;
}
