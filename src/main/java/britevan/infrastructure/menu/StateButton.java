package britevan.infrastructure.menu;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.MeasurementFactory;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * StateButton is a button that is part of a group of StateButtons. when a button in the group is
 * pressed it becomes the selected button which is eventually displayed differently (for example, reversed)
 */
public class StateButton extends MenuItem {
  private StateButtonGroup group;
  private Command commandToSend;

  public StateButton(String title, String listenerName, StateButtonGroup group, Command commandToSend) {
    super(title, listenerName);
    this.group = group;
    this.commandToSend = commandToSend;
  }

  public void press() {
    // The selection and its repaint happen before the command is sent.
    group.selectButton(this);
    MeasurementFactory.instance().getCommandProcessor().send(commandToSend);
  }

  public boolean isHighlighted() {
    return group.isSelected(this);
  }

  protected void drawExtras(Graphics g, int px, int py, int hPixels, int vPixels) {
    FontMetrics fm = g.getFontMetrics();
    // The baseline lies the ascent plus half the leading below py.
    int yraster = py + fm.getAscent() + fm.getLeading()/2;
    int xstart = px - 1;

    // Only the selected button draws anything here: a black box one pixel left of px and two
    // pixels larger than the text, with white text on it.
    if (isHighlighted()) {
      g.setColor(Color.black);
      String title = getText();
      g.fillRect(xstart, py, fm.stringWidth(title) + 2, fm.getHeight() + 2);
      g.setColor(Color.white);
      g.drawString(title, px, yraster);
    }
  }

  public StateButtonGroup getGroup() {
    return group;
  }

}
