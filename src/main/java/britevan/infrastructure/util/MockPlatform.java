/*
 * Test double for Platform that records display brightness writes and reads, counting how often
 * each is called; the other hooks do nothing.
 */
package britevan.infrastructure.util;

import java.awt.Component;
import java.awt.Graphics;

public class MockPlatform extends Platform {
  
  public int displayBrightness;
  /**
   * Counters let tests assert how many times the brightness hooks were called.
   */
  public int setDisplayBrightness_calls = 0;
  public int getDisplayBrightness_calls = 0;
  
  protected void do_initializeScrollWheelManager(Component component) {
  }  
	
	protected void do_setAntialias(Graphics graphics, boolean turnOn) {
	}
	
	protected void do_setTextAntialias(Graphics graphics, boolean turnOn) {
	}
	
	protected void do_setDisplayBrightness(int percentage) {
    displayBrightness = percentage;
    setDisplayBrightness_calls++;
	}
	
	protected int do_getDisplayBrightness() {
    getDisplayBrightness_calls++;
		return displayBrightness;
	}

  protected void do_setDisplayBacklightEnabled(boolean tf) {
    
  }
  
  protected boolean do_isDisplayBacklightEnabled() {
    // Always reports the backlight as on, whatever do_setDisplayBacklightEnabled was given.
    return true;
  }
  
  protected boolean do_initializeKeyEventFilter() {
    return false; // we do not have a supported key event filter
  }

}
