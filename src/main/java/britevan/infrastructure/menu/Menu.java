/*
 * Holds a titled array of menu items, where a null entry leaves a slot empty, plus a default item
 * index that is -1 when none is given. setMenuItem replaces a single slot from 0 to 6, growing the
 * array when needed and moving panel notification from the old item to the new one.
 */
package britevan.infrastructure.menu;

public class Menu {
  public static final int MAXIMUM_MENU_SIZE = 7;

  private String title;
  private MenuItem[] items;
  private int defaultItem;

  public Menu(String t, MenuItem[] i) {
    this(t, i, -1);
  }

  public Menu(String t, MenuItem[] i, int defaultItem) {
    if (t == null || i == null) {
      throw new NullPointerException();
    }

    this.title = t;
    this.items = i;
    this.defaultItem = defaultItem;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle (String title) {
    this.title = title;
  }

  public MenuItem[] getItems() {
    return items;
  }

  public int getDefaultItem() {
    return defaultItem;
  }

  public void setDefaultItem(int defaultItem) {
    this.defaultItem = defaultItem;
  }
  
  public boolean contains (MenuItem item) {
    return itemIndex(item) >= 0;
  }
  
  /**
   * Returns the first index whose item equals item, skipping empty slots, or -1 when none matches.
   */
  public int itemIndex (MenuItem item) {
    int length = this.items.length;
    for (int i = 0; i < length; i++) {
        MenuItem anItem = this.items[i];
        if (anItem != null && anItem.equals(item)) {
          return i;
        }
    }
    return -1;
  }
  
  public MenuItem setMenuItem (MenuItem item, int index) {
    // Only slots 0 to 6 are accepted; any other index returns null and changes nothing.
    if (index < 0 || index >= MAXIMUM_MENU_SIZE) {
      return null;
    }
    if (this.items != null & this.items.length > index && this.items [index] != null) {
      // The item being replaced is detached from its panel first.
      this.items [index].removeNotify ();
    }
    if (this.items == null) {
      this.items = new MenuItem [index + 1];
    }
    // Example: a three-item array and index 5 give a new six-slot array with the old items copied
    // and slots 3 and 4 left null.
    if (this.items.length < index + 1) {
      MenuItem[] aMenuItemArray = new MenuItem [index + 1];
      for (int i = 0; i < this.items.length; i++) {
          aMenuItemArray [i] = this.items [i];
        }
      this.items = aMenuItemArray;
    }
    this.items [index] = item;
    if (item != null) {
      // The new item is attached to the panel of the first item in the array that reports one; if
      // none does, it stays unattached.
      for (int i = 0; i < this.items.length; i++) {
        if (this.items [i] != null && this.items [i].getMenuPanel () != null) {
          item.addNotify (this.items [i].getMenuPanel ());
          break;
        }
      }
    }
    return item;
  }

  //-----------------------------------------------------------------------
  public void setEnabled(boolean val) {
    MenuItem[] items = this.getItems();
    for ( int i = 0; i < items.length; ++i) {
      if (items[i] != null) {
        items[i].setEnabled(val);
      }
    }
  }
}
