package britevan.infrastructure.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps each key to a Vector of items, kept in the order they were added. Not synchronized:
 * callers lock around it where threads share it.
 */
public class VectorMap {

  private static final Vector EMPTY = new Vector();

  private final Hashtable map = new Hashtable();

  public void addItem(Object key, Object item) {
    Vector items = (Vector) map.get(key);
    if (items == null) {
      items = new Vector();
      map.put(key, items);
    }
    items.addElement(item);
  }

  /**
   * Never null: a key without items gives an empty Vector, which callers must not change.
   */
  public Vector getItems(Object key) {
    Vector items = (Vector) map.get(key);
    return items != null ? items : EMPTY;
  }

  /**
   * Removes the first occurrence of the item under the key and returns it, or null when it was
   * not there.
   */
  public Object removeItem(Object key, Object item) {
    Vector items = (Vector) map.get(key);
    if (items == null || !items.removeElement(item)) {
      return null;
    }
    if (items.isEmpty()) {
      map.remove(key);
    }
    return item;
  }

  public void removeAll(Object key) {
    map.remove(key);
  }

  /**
   * The number of keys that hold at least one item.
   */
  public int size() {
    return map.size();
  }
}
