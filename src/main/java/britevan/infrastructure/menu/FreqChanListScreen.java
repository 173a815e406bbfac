/*
 * Edits a list of values on a list screen. The selected item appears in a ValueField labelled with
 * its 1-based position. Insert Row and Delete Row buttons in the right menu add or remove items.
 * Whenever the selection changes or a row is inserted or deleted, showValueField takes down the
 * old field and its listener and then attaches a new one to the newly selected value, so at most
 * one value is listened to at a time. When that value changes, the list is refreshed and the field
 * is rebuilt later on the event dispatch thread.
 */
package britevan.infrastructure.menu;

import britevan.infrastructure.mainScreens.ScreenManager;
import britevan.infrastructure.util.EventDispatchThread;
import britevan.infrastructure.util.Text;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.DefaultEListCellRenderer;
import britevan.infrastructure.widgets.EListModel;
import britevan.infrastructure.widgets.ValueField;

import java.awt.event.ActionEvent;

public class FreqChanListScreen extends ListScreen {

	private ValueField valueField;
	MenuItem insertButton;
	MenuItem deleteButton;

	/** Listens to value changes of the currently shown item. */
	private ValueListener changeListenerForCurrentValue = new ValueListener() {

		private final String listenerName = "FreqChanListScreen.changeListener";

		public String getListenerName() {
			return listenerName;
		}

		public void valueChanged(ValueInterface vi) {
			// The list is redrawn so the edited value's new text shows. The field is rebuilt
			// later, not here, so that removing and re-adding this listener on the value happens
			// outside that value's own notification call.
			listModel.fireListDataChanged();
			EventDispatchThread.invokeLater(new Runnable() {
				public void run() {
					showValueField();
				}
			}, "FreqChanListScreen.changeListenerForCurrentValue");
		}
	};

	

	/**
	 * Supplies each new item that Insert Row puts into the model.
	 */
	private NewItemCreator newItemCreator;

	/**
	 * Constructor
	 */
	public FreqChanListScreen(EListModel model, int selectedIndex, ItemSelectionListener itemSelectionListener, String title, NewItemCreator newItemCreator) {
		super(model, selectedIndex, itemSelectionListener, title, new DefaultEListCellRenderer());
		this.newItemCreator = newItemCreator;
	
	}

	public void installScreen(ScreenManager screenManager) {
		super.installScreen(screenManager);
		// This relies on makeRightMenu having already assigned insertButton and deleteButton.
		updateButtonStates();
	}

	public void uninstallScreen(ScreenManager screenManager) {
		// Detaches the listener from the current value and hides the field before the screen
		// leaves.
		hideValueField();
		super.uninstallScreen(screenManager);
	}

	private void showValueField() {
		// The previous value always loses the listener first; with no selection (-1) no field is
		// shown.
		hideValueField();
		if (list.getSelectedIndex() != -1) {
			ValueInterface valueInterface = (ValueInterface) listModel.getItem(list.getSelectedIndex());
			// The label is 1-based: selected index 2 gets Chan_Index followed by " 3".
			valueInterface.setLabel(Text.Chan_Index + " " + (list.getSelectedIndex() + 1));
			valueField = new ValueField(valueInterface,getListenerBaseName());
			valueField.showField();
			// hideValueField later removes this listener through valueField.getValue(), which is
			// the same value.
			valueInterface.addValueListener(changeListenerForCurrentValue);
		}
	}
	
	private void hideValueField() {
		if (valueField != null) {
			valueField.getValue().removeValueListener(changeListenerForCurrentValue);
			valueField.hideField();
			valueField = null;
		}
	}
	
	private void updateButtonStates() {
		int size = listModel.size();
		// With one item Delete is disabled; with 40 items Insert is disabled.
		deleteButton.setEnabled(size > 1);
		insertButton.setEnabled(size < 40);
	}
	
	protected Menu makeRightMenu() {
		// The slots are Ok, Insert, Delete, three empty slots and Cancel. The assignments keep the
		// button references for updateButtonStates.
		return new Menu("", new MenuItem[] { makeSelectButton(Text.Ok),
				insertButton = makeInsertRowButton(),
				deleteButton = makeDeleteRowButton(), null, null, null,
				makeCancelButton() });
	}

	protected void selectedItemChanged() {
		super.selectedItemChanged();
		showValueField();
	}
	
	private MenuItem makeInsertRowButton() {
		return new PushButton(Text.Insert_Row, "", new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int index = list.getSelectedIndex();


				// The new item goes after the selection. Selected 3 of 5 gives insertion at 4; no
				// selection on an empty list gives 0; no selection on a non-empty list gives 1.
				if (index == -1)
					index = 0;
				if (listModel.size() > 0 )
				   index = index + 1;
				listModel.insertItem(index,
						newItemCreator.createNewItem());
				list.select(index);

				showValueField();
				updateButtonStates();
			}

		});
	}

	private MenuItem makeDeleteRowButton() {
		return new PushButton(Text.Delete_Row, "", new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int index = list.getSelectedIndex();
				if (index == -1)
					return;
				listModel.deleteItem(index);
				// After the last row is deleted the selection moves to the new last row: with 4
				// items, deleting index 3 selects 2.
				list.select((index >= listModel.size()) ? listModel.size() - 1 : index);
				showValueField();
				updateButtonStates();
			}
		});
	}
}
