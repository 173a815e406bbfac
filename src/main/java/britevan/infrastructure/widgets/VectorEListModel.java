/*
 * Wraps a Vector supplied by the caller as a list model: reads go straight to that Vector, and
 * each insert or delete checks the index, edits the Vector in place, then fires a list-data
 * change.
 */
package britevan.infrastructure.widgets;

import java.util.Vector;

public class VectorEListModel extends AbstractEListModel {
  private final Vector items;

  public VectorEListModel(Vector items) {
    this.items = items;
  }

  public int size() {
    return items.size();
  }

  public Object getItem(int i) {
    return items.elementAt(i);
  }

  public void insertItem(int index, Object element) {
    // Insert accepts index equal to size(), which appends; delete below requires index < size().
    if (index < 0 || index > size()) {
      throw new IndexOutOfBoundsException("index " + index + " invalid, size=" + size());
    }

    items.insertElementAt(element, index);
    fireListDataChanged();
  }

  public void deleteItem(int index) {
    if (index < 0 || index >= size()) {
      throw new IndexOutOfBoundsException("index " + index + " invalid, size=" + size());
    }
    items.removeElementAt(index);
    fireListDataChanged();
  }
}
