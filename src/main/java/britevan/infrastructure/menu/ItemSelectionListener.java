package britevan.infrastructure.menu;

/**
 * Interface for receiving events issued when an item is selected from a popup list.
 */
public interface ItemSelectionListener {
	/**
	 * Called when the user selects an item from the popup list.
	 * @param event the selection event
	 */
	public abstract void itemSelected(ItemSelectionEvent event) ;
}
