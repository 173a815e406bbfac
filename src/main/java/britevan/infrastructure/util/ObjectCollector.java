/*
 * Fixed-size ring buffer that overwrites the oldest entry and reads back entries counted from the
 * newest.
 */
package britevan.infrastructure.util;

import java.util.Vector;

public class ObjectCollector {
  private int storeSlot;
  private Vector collection;

  public ObjectCollector(int bufferSize) {
    setCapacity(bufferSize);
  }

  public void setCapacity(int bufferSize) {
    collection = new Vector(bufferSize);
    collection.setSize(bufferSize);
    // Starting at the end makes the first add wrap to slot 0; setCapacity also discards any
    // earlier contents.
    storeSlot = bufferSize;
  }

  public int getCapacity() {
    return collection.size();
  }

  public void add(Object o) {
    if (storeSlot >= collection.size()) storeSlot = 0;
    collection.setElementAt(o, storeSlot);
    storeSlot++;
  }

  public Object getLatest(int objectsBack) {
    if (objectsBack < 0) return null;
    if (objectsBack >= collection.size()) return null;
    // Example: capacity 3 after adding a and b, storeSlot is 2; getLatest(0) reads slot 1 (b), and
    // getLatest(2) wraps to slot 2, which is still null.
    int whichObject = storeSlot - objectsBack - 1;
    if (whichObject < 0) whichObject = collection.size() + whichObject;
    return collection.elementAt(whichObject);
  }
}
