/*
 * Stand-in for a class of the CEE-J embedded virtual machine, which only that VM provides. It
 * exists so that CEEJPlatform, loaded by name on that VM alone, compiles elsewhere; off that VM
 * no key event passes through a registered filter.
 */
package ceej.awt;

import java.awt.event.KeyEvent;

public abstract class KeyEventFilter {

  public static void registerFilter(KeyEventFilter filter) {
  }

  public abstract KeyEvent filterKey(KeyEvent event);
}
