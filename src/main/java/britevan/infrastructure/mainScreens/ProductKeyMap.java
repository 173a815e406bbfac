/*
 * Defines product key codes in the range 19000 to 19100, outside the standard Swing virtual-key
 * codes, and a static test of whether a key code plus modifier mask is one the product handles.
 * Subclasses supply the conversions from incoming key codes to these product codes. The test
 * accepts letters with no modifier or Shift alone, and digits, the whole product range and a fixed
 * list of editing, arrow and punctuation keys only with no modifiers.
 */
package britevan.infrastructure.mainScreens;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public abstract class ProductKeyMap {
	public abstract int convertToProductKeyCode(int ProductKeyEvent);
	public abstract int convertToProductKeyCode(int swingKeyEvent, int modifiers);
	/**
	 * Lower bound of the range that isProductKeyMap accepts; the named codes are grouped by tens
	 * within it.
	 */
	public static final int KEY_PRODUCT_BASE = 19000;
	public static final int KEY_SPLIT_WINDOW = 19001;
	public static final int KEY_ZOOM_WINDOW = 19002;
	public static final int KEY_NEXT_WINDOW = 19003;
	public static final int KEY_MUTE = 19004;
	public static final int KEY_VOLUME_DOWN = 19005;
	public static final int KEY_VOLUME_UP = 19006;
	public static final int KEY_FULL_SCREEN = 19007;
	public static final int KEY_RETURN = 19008;
	
	public static final int KEY_SOFTKEY1 = 19011;
	public static final int KEY_SOFTKEY2 = 19012;
	public static final int KEY_SOFTKEY3 = 19013;
	public static final int KEY_SOFTKEY4 = 19014;
	public static final int KEY_SOFTKEY5 = 19015;
	public static final int KEY_SOFTKEY6 = 19016;
	public static final int KEY_SOFTKEY7 = 19017;
	
	public static final int KEY_FREQUENCY = 19020;
	public static final int KEY_SPAN = 19021;
	public static final int KEY_AMPLITUDE = 19022;
	public static final int KEY_AUTO_TUNE = 19023;
	
	public static final int KEY_VIEW_DISPLAY = 19024;
	public static final int KEY_TRACE_DETECTOR = 19025;
	public static final int KEY_DEMOD = 19026;
	public static final int KEY_BW = 19027;
	public static final int KEY_SOURCE = 19028;
	
	public static final int KEY_MARKER = 19030;
	public static final int KEY_PEAK_SEARCH = 19031;
	public static final int KEY_MARKER_TO = 19032;
	
	public static final int KEY_MODE = 19040;
	public static final int KEY_MEAS = 19041;
	public static final int KEY_MEAS_SETUP = 19042;
	
	public static final int KEY_CONTROL_SWEEP = 19050;
	public static final int KEY_SINGLE = 19051;
	public static final int KEY_CONTINUOUS = 19052;
	
	public static final int KEY_SYSTEM = 19060;
	public static final int KEY_SAVE = 19061;
	public static final int KEY_RECALL = 19062;
	public static final int KEY_MODE_PRESET = 19063;
	public static final int KEY_USER_PRESET = 19064;
	public static final int KEY_PRINT = 19065;
	
	public static final int KEY_LOCAL_ESC_CANCEL = 19066;
	public static final int KEY_PLUS_MINUS = 19067;
	public static final int KEY_SELECT = 19070;
	
	/**
	 * Inclusive upper bound for isProductKeyMap, so any code from 19000 through 19100 is accepted
	 * even if no constant names it, for example 19099.
	 */
	public static final int KEY_PRODUCT_END_CODE = 19100; // or hardkey/softkey range +100.
	/**
	 * These aliases are compile-time constants copied from KeyEvent, so they can be used as case
	 * labels below.
	 */
	public static final int KEY_STD_VK_UNDERSCORE = java.awt.event.KeyEvent.VK_UNDERSCORE;
	public static final int KEY_STD_VK_PLUS = java.awt.event.KeyEvent.VK_PLUS; 
	public static final int KEY_STD_VK_MINUS = java.awt.event.KeyEvent.VK_MINUS;
	
	// convenience method
	static public boolean isProductKeyMap(int Code)
	{
		// Passes a zero modifier mask, so every category in the two-argument check can match.
		return isProductKeyMap(Code, 0);
	}
	
	/**
	 * Modifiers are compared with ==, so Shift combined with any other bit fails: VK_A with
	 * SHIFT_MASK gives true, VK_A with CTRL_MASK gives false, and VK_1 with SHIFT_MASK gives
	 * false.
	 */
	static public boolean isProductKeyMap(int Code, int modifiers)
	{
		// letters count with or without shift; everything else only without modifiers
		if ((modifiers == InputEvent.SHIFT_MASK || modifiers == 0) && ((Code >= KeyEvent.VK_A) && (Code <= KeyEvent.VK_Z))) {
			return true;
		} else if (modifiers != 0) {
			return false;
		} else if ((Code >= KeyEvent.VK_0) && (Code <= KeyEvent.VK_9)) {
			return true;
		} else if ((Code >= KEY_PRODUCT_BASE) && (Code <= KEY_PRODUCT_END_CODE))
		{
			return true;
		} else
		switch (Code) {
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_HELP:
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_SLASH:  // on some keyboards it's KEY_DIVIDE, ie numeric keypad.
			case KeyEvent.VK_DECIMAL: // on some keyboards it's KEY_PERIOD.
			case KeyEvent.VK_PERIOD:
			case KEY_STD_VK_UNDERSCORE:
			case KEY_STD_VK_PLUS:
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				return true;
			default:
				return false;
		}
	}
}
