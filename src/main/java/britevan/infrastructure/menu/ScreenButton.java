package britevan.infrastructure.menu;

import britevan.infrastructure.commChannel.HardwareEventListener;
import britevan.infrastructure.mainScreens.ProductFactory;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

/**
 * ScreenButton implements a button that pushes or loads another screen when pressed.
 */

public abstract class ScreenButton extends PushButton implements java.awt.event.ActionListener, HardwareEventListener {
  private final boolean push;       // whether the screen is pushed onto the ScreenManager rather than loaded
  private final boolean bOverAirButton; // if it is an over-the-air button or not

  private ScreenButton(String title, boolean push, boolean bOverAirButton) {
    super(title, "");
    this.push = push;
    this.bOverAirButton = bOverAirButton;
    addActionListener(this);
  }

  /**
   * The same as the three-argument constructor, with bOverAirButton fixed to false.
   */
  private ScreenButton(String title, boolean push) {
    super(title, "");
    this.push = push;
    this.bOverAirButton = false;
    addActionListener(this);
  }

  /**
   * Create a new lazy loading screen button, say, for where the screen has not yet been built until it is needed.
   */
  public static ScreenButton newLoadingButton(String title, final String measurementType) {
    MeasurementFactory mf = MeasurementFactory.instance();
    // Returns null for an unknown measurement type, so callers must check the result.
    if (!mf.validMeasurementType(measurementType))
      return null;

    // push is false, so a press loads the screen rather than pushing it.
    return new MeasurementScreenButton(title, false, measurementType, false);
  }

  /**
   * Create a new lazy loading screen button, say, for where the screen has not yet been built until it is needed.
   */
  public static ScreenButton newLoadingButton(String title, final String measurementType, boolean bOverAirButton) {
    MeasurementFactory mf = MeasurementFactory.instance();
    if (!mf.validMeasurementType(measurementType))
      return null;

    return new MeasurementScreenButton(title, false, measurementType, bOverAirButton);
  }

  /**
   * The enabled state mirrors measurementAvailable at the moment of the call.
   */
  private static void enabledBasedOnAvailability(ScreenButton button, String measurementType) {
    button.setEnabled(MeasurementFactory.instance().measurementAvailable(measurementType));
  }

  public static ScreenButton newPushingButton(String title, Screen screen) {
    return new NonMeasurementScreenButton(title, true, screen);
  }

  /**
   * Create a new pushing screen button that also draws the menu symbol.
   */
  public static ScreenButton newPushingButtonWithArrow(String title, Screen screen) {
    return new NonMeasurementScreenButton(title, true, screen) {
      protected void drawExtras(Graphics g, int px, int py, int hPixels, int vPixels) {
        super.drawExtras(g, px, py, hPixels, vPixels);
        MenuSymbol.draw(g, px, py, hPixels, vPixels);
      }
    };
  }

  public void actionPerformed(ActionEvent e) {
    Screen screen = getScreen();
    // A null screen makes the press do nothing.
    if (screen != null) {
      ScreenManager sm = getMenuPanel().getScreenManager();

      // This static flag is overwritten on every press before the screen changes, and
      // non-measurement buttons always set it to false.
      ProductFactory.bOverAirTest = bOverAirButton;

      if (push)
        sm.pushScreen(screen);
      else
        sm.loadScreen(screen);
    }
  }

  protected abstract Screen getScreen();

  public abstract void hardwareFailed();

  private static class MeasurementScreenButton extends ScreenButton {
    private final String measurementType; // The measurement type used to look up the screen and its availability

    public MeasurementScreenButton(String title, boolean push, String measurementType, boolean bOverAirButton) {
      super(title, push, bOverAirButton);
      this.measurementType = measurementType;
    }

    /**
     * Availability is rechecked each time the button is shown; the failure listener re-evaluates
     * it while the button stays visible.
     */
    public void addNotify(MenuPanel menuPanel) {
      super.addNotify(menuPanel);
      enabledBasedOnAvailability(this, measurementType);
      MeasurementFactory.instance().getCommandProcessor().addHardwareFailureListener(this);
    }

    public void removeNotify() {
      super.removeNotify();
      // Unregisters the listener added in addNotify.
      MeasurementFactory.instance().getCommandProcessor().removeHardwareFailureListener(this);
    }

    protected Screen getScreen() {
      // The screen is looked up on every press rather than being stored in the button.
      return MeasurementFactory.instance().getScreenForMeasurementType(measurementType);
    }

    public void hardwareFailed() {
      enabledBasedOnAvailability(this, measurementType);
      repaint();
    }
  }

  private static class NonMeasurementScreenButton extends ScreenButton {

    private final Screen screen;

    public NonMeasurementScreenButton(String title, boolean push, Screen screen) {
      super(title, push);
      this.screen = screen;
    }

    protected Screen getScreen() {
      return screen;
    }

    public void hardwareFailed() {
      // ignore since not relevant to anything
    }
  }

}
