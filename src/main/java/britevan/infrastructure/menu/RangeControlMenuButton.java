/*
 * Builds a range-control sub-menu with a hold toggle in slot 0, a step-up button in slot 1 and a
 * step-down button in slot 2. The up and down buttons write +1 or -1 to a shared long actuator and
 * send it at once. One listener on the hold list actuator enables both step buttons only while the
 * hold value is 1. The hold button attaches that listener when it is shown and detaches it when it
 * is removed, so the enabled state follows the menu's visibility. Both step buttons draw a filled
 * arrow whose points are computed on the first paint.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.actuators.ListActuator;
import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.actuators.MultiStateActuatorButton;
import britevan.infrastructure.mainScreens.Screen;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

/**
 * Button with a sub-menu to hold the range and step it up or down.
 */
public class RangeControlMenuButton extends SubMenuButton {
  /**
   * Read by RangeHoldButton through its owner reference to attach and detach the listener.
   */
  private ListActuator rangeHold;
  private ValueListener rangeHoldListener;

  public RangeControlMenuButton(final Screen screen, final ListActuator rangeHold, LongActuator actuator) {
    // The menu starts empty; SubMenuButton.setMenu then places its cancel button at slot 6.
    super(Text.Range_Ctrl, screen.getContextString("rangeContorl"), new Menu(Text.Range_Ctrl, new MenuItem[]{}));
    this.rangeHold = rangeHold;
    MultiStateActuatorButton holdButton = new RangeHoldButton(this, rangeHold, screen.getContextString("rangeHold"), screen.getListenerBaseName());
    final UpButton upButton = new UpButton(actuator, Text.Range_Up, screen.getContextString("range.up"));
    final DownButton downButton = new DownButton(actuator, "\n\n" + Text.Range_Down, screen.getContextString("range.down"));

    // Created once per menu button and shared, so add and remove always refer to the same listener
    // instance.
    rangeHoldListener = new ValueListener() {
      private final String listenerName = screen.getListenerBaseName() + ".rangeHoldListener";

      public String getListenerName() {
        return listenerName;
      }

      public void valueChanged(ValueInterface value) {
        // up/down stepping is only possible while the range is held
        boolean enabled = value.intValue() == 1;

        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
      }
    };

    // Slots 0 to 2 are filled after construction because the step buttons must exist before the
    // listener above can be built.
    Menu menu = getMenu();

    menu.setMenuItem(holdButton, 0);
    menu.setMenuItem(upButton, 1);
    menu.setMenuItem(downButton, 2);
    // Slot 6 holds the cancel button from SubMenuButton.setMenu; this relabels it as Back.
    menu.getItems()[6].setText(Text.Back);
  }

  /**
   * This class is static and reaches the outer fields through owner, which ties the listener's
   * registration to this button's presence on a panel.
   */
  private static class RangeHoldButton extends MultiStateActuatorButton {

    private final RangeControlMenuButton owner;

    public RangeHoldButton(RangeControlMenuButton owner, ValueListInterface vl, String contextString, String listenerBaseName) {
      super(vl, contextString, listenerBaseName + ".rangeHoldButton");
      this.owner = owner;
    }

    public void addNotify(MenuPanel menuPanel) {
      owner.rangeHold.addValueListener(owner.rangeHoldListener);
      // Update the up/down buttons based on the current value of the range hold button
      owner.rangeHold.fireValueChanged();
      super.addNotify(menuPanel);
    }

    public void removeNotify() {
      owner.rangeHold.removeValueListener(owner.rangeHoldListener);
      super.removeNotify();
    }
  }

  private class DownButton extends PushButton implements java.awt.event.ActionListener {
    LongActuator upDownActuator;

    public DownButton(LongActuator actuator, String title, String name) {
      super(title, name);
      upDownActuator = actuator;
      this.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      // A step of -1 is written and sent on each press, with no accumulation between presses.
      upDownActuator.setValue(-1);
      upDownActuator.send();
    }

    int[] xpts = null;
    int[] ypts = null;

    protected void drawExtras(Graphics g, int px, int py, int hPixels, int vPixels) {
      super.drawExtras(g, px, py, hPixels, vPixels);
      // The points are absolute (offset by px and py) and are computed only on the first draw,
      // then reused.
      if (xpts == null) {
        int arrowWidth = 32;
        int strokeWidth = arrowWidth / 4;
        int arrowheadHeight = 10;
        int taillength = arrowheadHeight / 2;
// center the arrow horizontally and place it just above the vertical middle of the button
        int arrowcenterx = ((hPixels - arrowWidth) / 2);
        int arrowcentery = vPixels / 2 - arrowheadHeight;
        int absx = arrowcenterx + px;
        int absy = arrowcentery + py;

        // With a 32-pixel width the stroke is 8, so the relative x points are 16,32,24,24,8,8,0
        // and the y points are 15,5,5,0,0,5,5: a shaft 16 wide and a head 32 wide whose tip points
        // down at (16,15).
        xpts = new int[]{absx + 2 * strokeWidth,
                absx + 4 * strokeWidth,
                absx + 3 * strokeWidth,
                absx + 3 * strokeWidth,
                absx + strokeWidth,
                absx + strokeWidth,
                absx};

        ypts = new int[]{absy + arrowheadHeight + taillength,
                absy + taillength,
                absy + taillength,
                absy,
                absy,
                absy + taillength,
                absy + taillength};
      }
      g.fillPolygon(xpts, ypts, xpts.length);
    }
  }

  private class UpButton extends PushButton implements java.awt.event.ActionListener {
    LongActuator upDownActuator;

    public UpButton(LongActuator actuator, String title, String name) {
      super(title, name);
      upDownActuator = actuator;
      this.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      // A step of +1 is written and sent on each press.
      upDownActuator.setValue(1);
      upDownActuator.send();
    }

    int[] xpts = null;
    int[] ypts = null;

    protected void drawExtras(Graphics g, int px, int py, int hPixels, int vPixels) {
      super.drawExtras(g, px, py, hPixels, vPixels);
      if (xpts == null) {
        int arrowWidth = 32;
        int strokeWidth = arrowWidth / 4;
        int arrowheadHeight = 10;
        int taillength = arrowheadHeight / 2;
// center the arrow horizontally and start it at the vertical middle of the button
        int arrowcenterx = ((hPixels - arrowWidth) / 2);
        // For vPixels 40 and hPixels 100, the arrow's left edge is at 34 and its tip is at y 20.
        int arrowcentery = vPixels / 2;
        int absx = arrowcenterx + px;
        int absy = arrowcentery + py;
        // The relative x points are 16,0,8,8,24,24,32 and the y points are 0,10,10,15,15,10,10,
        // giving a tip pointing up at (16,0), a head 32 wide at y 10 and a shaft down to y 15.
        xpts = new int[]{absx + 2 * strokeWidth,
                absx,
                absx + strokeWidth,
                absx + strokeWidth,
                absx + 3 * strokeWidth,
                absx + 3 * strokeWidth,
                absx + 4 * strokeWidth};

        ypts = new int[]{absy,
                absy + arrowheadHeight,
                absy + arrowheadHeight,
                absy + arrowheadHeight + taillength,
                absy + arrowheadHeight + taillength,
                absy + arrowheadHeight,
                absy + arrowheadHeight};
      }
      g.fillPolygon(xpts, ypts, xpts.length);
    }
  }
}
