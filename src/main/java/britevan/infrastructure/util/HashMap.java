package britevan.infrastructure.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Hash map is used to map strings to strings in much the same way Java's hashmap
 * does. That is, string key values are mapped to string values.
 */
public class HashMap {

  /**
   * Lookups are linear scans. elements() keeps insertion order because put() never reorders
   * entries.
   */
  private Vector map = new Vector(); // vector
                                                                 // of
                                                                 // KeyValuePairs

  public int index(String key) {
    Enumeration e = map.elements();
    for (int i = 0; e.hasMoreElements(); i++) {
      // Returns the first match. put() ensures that each key occurs at most once.
      if (((KeyValuePair) e.nextElement()).getKey().equals(key))
        return i;
    }

    return -1;
  }

  public String get(String key) {
    int index = index(key);
    if (index == -1)
      return null;

    return ((KeyValuePair) map.elementAt(index)).getValue();
  }

  public void put(String key, String value) {
    KeyValuePair kv = new KeyValuePair(key, value);
    int index = -1;

    if ((index = index(key)) >= 0) { // if updating existing value
      // Replacing the entry keeps the key's original position.
      map.setElementAt(kv, index);
    } else { // adding new value to hash map
      map.addElement(kv);
    }
  }

  public Enumeration elements() {
    // The enumeration yields KeyValuePair objects, not the value strings.
    return map.elements();
  }

  public int count() {
    return map.size();
  }

}
