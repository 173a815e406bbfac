package britevan.infrastructure.menu;

import britevan.infrastructure.html.HTMLHelpScreen;
import britevan.infrastructure.util.Text;

import java.awt.event.ActionEvent;

/**
 * SubMenuButton implements a MenuButton that displays a sub menu on selection.
 */
public class SubMenuButton extends SimpleMenuButton {
  /**
   * Subclasses rely on this slot; RangeControlMenuButton reads slot 6 directly.
   */
  static final int CANCEL_BUTTON_MENU_LOCATION = 6;

  private Menu previousMenu;  // The menu to switch back to on cancel.


  private PushButton cancelButton;

  private MenuItem coveredItem;  // Item meant for the cancel location; installMenu moves it to a free slot.

  private java.awt.event.ActionListener cancelButtonListener;

  private PushButton listenedCancelButton;  // The cancel button that already carries the restore listener.

  private boolean suppliedListenerAdded = false;

  private MenuPanel cancelMenuPanel;  // The panel that the restore listener installs the previous menu on.

  private boolean helpEnabled = false;


  /**
   * Initialize a SubMenuButton with the given textual descriptors.
   */
  public SubMenuButton(String title, String listenerName, Menu menu) {
    this(title, listenerName, menu, false);
  }

  /**
   * Initialize a SubMenuButton with the given textual descriptors.
   */
  public SubMenuButton(String title, String listenerName, Menu menu, boolean helpEnabled) {
    super(title, listenerName, menu);
    this.helpEnabled = helpEnabled;
  }

  /**
   * Initialize a SubMenuButton with the given textual descriptors; the sub-menu is set later.
   */
  public SubMenuButton(String title, String listenerName) {
    super(title, listenerName);
  }
//--- Initialization -------------------------------

  /**
   * Set the Menu associated with this MenuButton.
   */
  protected void setMenu(Menu menu) {
    super.setMenu(menu);
    ensureNoItemAtCancelLocation();
    // Help is set from helpEnabled, false unless a constructor says otherwise, while the cancel
    // button is shown, and set back to true when it is removed.
    cancelButton = new PushButton(Text.Cancel, "cancel") {
      public void addNotify(MenuPanel menuPanel) {
        HTMLHelpScreen.setHelpEnabled(helpEnabled);
        super.addNotify(menuPanel);
      }

      public void removeNotify() {
        HTMLHelpScreen.setHelpEnabled(true);
        super.removeNotify();
      }
    };
    menu.setMenuItem(cancelButton, CANCEL_BUTTON_MENU_LOCATION);
  }

  public void installMenu(final MenuPanel menuPanel) {
    // Any listener from setCancelButtonActionListener must be set before this call, because it is
    // attached here.
    addCancelListeners(menuPanel);
    // Saved before the new menu is installed; the cancel listener reads this field when pressed,
    // so it returns to the menu shown before the latest install.
    previousMenu = menuPanel.getMenu();
    coveredItem = moveToFreeSlot(getMenu(), coveredItem);
    menuPanel.installMenu(getMenu());
  }

  private void addCancelListeners(final MenuPanel menuPanel) {
    cancelMenuPanel = menuPanel;
    // install a listener that will restore previous menu, once per cancel button
    if (listenedCancelButton != cancelButton) {
      listenedCancelButton = cancelButton;
      suppliedListenerAdded = false;
      cancelButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent ev) {
          cancelMenuPanel.installMenu(previousMenu);
        }
      });
    }
    //install any supplied listeners
    if (cancelButtonListener != null && !suppliedListenerAdded) {
      suppliedListenerAdded = true;
      cancelButton.addActionListener(cancelButtonListener);
    }
  }


  private void ensureNoItemAtCancelLocation() {
    // the item at the cancel location is kept; installMenu moves it to a free slot
    if (getMenu().getItems().length == CANCEL_BUTTON_MENU_LOCATION + 1) {
      coveredItem = getMenu().getItems()[CANCEL_BUTTON_MENU_LOCATION];
    }
  }

  /**
   * An item added at the cancel location is kept, as setMenu keeps the one it finds there.
   */
  public void addMenuItem(int pos, MenuItem item) {
    if (pos == CANCEL_BUTTON_MENU_LOCATION) {
      coveredItem = item;
    } else {
      super.addMenuItem(pos, item);
    }
  }

  /**
   * Puts the item in the free slot nearest above the cancel location. Returns the item when the
   * menu has no free slot, and null otherwise.
   */
  static MenuItem moveToFreeSlot(Menu menu, MenuItem item) {
    for (int i = CANCEL_BUTTON_MENU_LOCATION - 1; item != null && i >= 0; i--) {
      if (menu.getItems()[i] == null) {
        menu.setMenuItem(item, i);
        return null;
      }
    }
    return item;
  }

  public String getSubText() {
    return super.getBodyText();
  }

  public void setSubText(String txt) {
    // Null is stored as an empty string.
    if (txt == null) txt = "";
    super.setBodyText(txt);
    repaint();
  }

  public void setCancelButtonTitle(String title) {
    // Requires setMenu to have run; before that, cancelButton is null.
    cancelButton.setText(title);
  }

  public void setCancelButtonActionListener(java.awt.event.ActionListener listener) {
    // Only one extra cancel listener is allowed per button.
    if (cancelButtonListener != null) {
      throw new IllegalStateException("A cancel listener has already been set on this SubMenuButton");
    }
    cancelButtonListener = listener;
  }

  public PushButton getCancelButton() {
    return cancelButton;
  }

}
