/*
 * Stand-in for a class of the CEE-J embedded virtual machine, which only that VM provides. It
 * exists so that CEEJPlatform, loaded by name on that VM alone, compiles elsewhere.
 */
package ceej.cwt;

public class Attribute {
  private int flags;

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }
}
