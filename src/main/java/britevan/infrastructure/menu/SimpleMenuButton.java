package britevan.infrastructure.menu;

/**
 * SimpleMenuButton implements a MenuButton that holds a menu which can be set only once.
 */
public class SimpleMenuButton extends MenuButton {
  private Menu menu;          // The menu of controls to display on push.

  /**
   * Initialize a SimpleMenuButton with the given textual descriptors and menu.
   */
  public SimpleMenuButton(String title, String contextString, Menu menu) {
    super(title, contextString);
    setMenu(menu);
  }

  /**
   * Initialize a SimpleMenuButton with the given textual descriptors; the menu is set later.
   */
  public SimpleMenuButton(String title, String listenerName) {
    super(title, listenerName);
  }
//--- Initialization -------------------------------

  /**
   * Set the Menu associated with this MenuButton.
   */
  protected void setMenu(Menu menu) {
    // A null menu is rejected, and a second call throws, so setMenu runs at most once per button.
    if (menu == null) {
      throw new NullPointerException();
    } else if (this.menu != null) {
      throw new IllegalStateException("setMenu() should only be called once");
    } else {
      this.menu = menu;
    }
  }

  /**
   * Return the menu associated with this button.
   */
  public Menu getMenu() {
    // Returns null until setMenu has run, when the two-argument constructor was used.
    return menu;
  }
}
