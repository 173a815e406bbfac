/*
 * Stand-in for a class of the CEE-J embedded virtual machine, which only that VM provides. It
 * exists so that CEEJPlatform, loaded by name on that VM alone, compiles elsewhere.
 */
package ceej.awt;

import java.awt.Graphics;

import ceej.cwt.Attribute;

public class CEEJGraphics {
  private final Attribute attribute = new Attribute();

  public static CEEJGraphics getExtendedGraphics(Graphics g) {
    return new CEEJGraphics();
  }

  public Attribute getAttribute() {
    return attribute;
  }
}
