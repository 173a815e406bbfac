package britevan.infrastructure.widgets;

import java.util.Vector;

/**
 * Base list model that manages its own list of EListDataListeners.
 */
public abstract class AbstractEListModel implements EListModel 
{
	private Vector listDataListeners = new Vector(1);

	public void addListDataListener(EListDataListener l) {
		listDataListeners.addElement(l);
	}
	
	public void removeListDataListener(EListDataListener l) {
		listDataListeners.removeElement(l);
	}
	
	/**
	 * Fires an event to all registered listeners indicating that
	 * some part of the list changed.
	 */
	public void fireListDataChanged() {
		// Go through a clone of listDataListeners to avoid concurrency
		// problems. 
		Vector tmpListeners = (Vector) listDataListeners.clone();
		// A snapshot is iterated, so a listener may add or remove listeners during
		// contentsChanged. Each listener gets its own event.
		for (int i=0; i<tmpListeners.size(); i++) {
			EListDataListener listener = (EListDataListener) tmpListeners.elementAt(i);
			listener.contentsChanged(new EListDataEvent(this));
		}
	}
	
	
	public abstract void deleteItem(int index);
	public abstract void insertItem(int index, Object item);
	public abstract Object getItem(int index);
	public abstract int size();
	
}
