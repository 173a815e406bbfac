package britevan.infrastructure.menu;

import britevan.infrastructure.widgets.EListModel;

/**
 * An event describing the selection of an item from a list.
 */
public class ItemSelectionEvent {

	/**
	 * All fields are final, so an event never changes after it is built.
	 */
	private final int index;
	private final Object value;
	private final EListModel model;
	private final int oldIndex;

	/**
	 * Constructor
	 * 
	 * @param index
	 *            The index selected by the user.
	 * @param value
	 *            The value of the item selected by the user.
	 * @param model
	 *            The EListModel from which the selection was made.
	 * @param oldIndex
	 *            The previously selected index.
	 */
	public ItemSelectionEvent(int index, Object value, EListModel model,
			int oldIndex) {
		super();
		this.index = index;
		this.value = value;
		this.model = model;
		this.oldIndex = oldIndex;
	}

	/**
	 * Constructor
	 * 
	 * @param index
	 *            The index selected by the user.
	 * @param value
	 *            The value of the item selected by the user.
	 * @param model
	 *            The EListModel from which the selection was made.
	 */
	public ItemSelectionEvent(int index, Object value, EListModel model) {
		// -1 marks "no previous index", so reallyChanged treats any selection of 0 or more as a
		// change.
		this(index, value, model, -1);
	}

	/**
	 * @return The index selected by the user.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return The value selected by the user.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @return The model used by the sender of this event.
	 */
	public EListModel getModel() {
		return model;
	}

	public int getOldIndex() {
		return oldIndex;
	}

}
