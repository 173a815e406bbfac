package britevan.infrastructure.actuators;

import britevan.infrastructure.measurement.MeasurementFactory;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.valueobject.ListenableValue;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListInterface;
import britevan.infrastructure.valueobject.ValueListener;
import britevan.infrastructure.widgets.ValueField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A multi-state actuator button that cycles through the values of a list
 * actuator and shows, and allows editing of, a display value for each state.
 */
public class TrimodeActuatorButton extends MultiStateActuatorButton {
	// list actuator states
	 static final int MANUAL = 0;
	 static final int AUTO = 1;
	protected ValueListInterface listActuator;
	private KeyListener keyListener;
	ValueField valueField;
	/** The values to display for each possible value list listActuator value */
	private ValueInterface[] displayValues;
	private ValueListener bodytextUpdater = new ValueListener() {
		/** 
		 * @see britevan.infrastructure.valueobject.ValueListener#getListenerName()
		 */
		public String getListenerName() {
			return listenerBaseName + ".bodytextUpdater";
		}
		public void valueChanged(ValueInterface vi) {
			updateBodyText();
			repaint();
		}
	};
	
	private ValueListener valueShowUpdater = new ValueListener() {
		/** 
		 * @see britevan.infrastructure.valueobject.ValueListener#getListenerName()
		 */
		public String getListenerName() {
			return listenerBaseName + ".valueShowUpdater";
		}
		public void valueChanged(ValueInterface vi) {
			updateValueField();
		}
	};
	private int readOnlyValueIndex = -1;
	
	private boolean  bLabelChange = false; 
	/**
		 * Create the actuator button
		 * 
		 * @param listActuator the list actuator whose states are cycled through
		 * @param name
		 * @param displayValue shown when the listActuator is AUTO
		 * @param title
		 */
		public TrimodeActuatorButton(ValueListInterface listActuator, String name, ValueInterface displayValue, String title) {
			super(listActuator, name, title);
			this.listActuator = listActuator;
			// Index MANUAL gets no display value and AUTO gets displayValue, so the list actuator
			// is expected to hold exactly two states.
			displayValues = new ValueInterface[] {null, displayValue};
			this.keyListener = createKeyListener();
		}
		
		/**
		 * Create the actuator button.
		 * 
		 * @param listActuator Must have exactly one state per index in the
		 *            displayValues array. A display value is only editable when
		 *            its associated listActuator index is selected.
		 * @param name
		 * @param displayValues At most one entry may be null; a null entry
		 *            shows no value and can't be edited.
		 * @param title
		 */
		public TrimodeActuatorButton(ValueListInterface listActuator, String name, ValueInterface[] displayValues, String title) {
			super(listActuator, name, title);
			TrimodeActuatorButtonBody( listActuator, name, displayValues, title);
		}
		
		public TrimodeActuatorButton(ValueListInterface listActuator, String name, ValueInterface[] displayValues, String title, boolean bLabelChange) {
			super(listActuator, name, title);
			this.bLabelChange = bLabelChange;
			TrimodeActuatorButtonBody( listActuator, name, displayValues, title);
		}
		
		protected void  TrimodeActuatorButtonBody(ValueListInterface listActuator, String name, ValueInterface[] displayValues, String title) {
			// displayValues is indexed by the actuator's selected index, so both arrays must have
			// the same length.
			if (displayValues.length != listActuator.getValueList().length) {
				throw new RuntimeException("editableValues.length must match number of values in the list actuator");
			}
			int nullCount = 0;
			for (int i = 0; i < displayValues.length; i++) {
				if (displayValues[i] == null) {
					nullCount++;
				}
			}
			// A null entry is a state with no value to show or edit; only one such state is
			// accepted.
			if (nullCount > 1) {
				throw new RuntimeException("A TriModeActuatorButton can only have 1, null displayValue");
			}
			this.listActuator = listActuator;
			this.displayValues = displayValues;
			this.keyListener = createKeyListener();   
		}

	protected KeyListener createKeyListener() {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				ValueInterface vi = getNextDisplayValue();
				// Only unmodified key presses can switch the mode; any Shift, Ctrl or Alt press is
				// left to other listeners.
				boolean noModifiers = (event.getModifiers() & (KeyEvent.SHIFT_MASK
						| KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)) == 0;
				// If the current state can't be edited and the next state's palette accepts the
				// typed character, the button switches to the next state. The key is then
				// forwarded to the value field, when one exists, so it becomes the first character
				// entered.
				if (!event.isConsumed() && !isCurrentValueEditable() && vi != null
						&& vi.getPalette().containsCharacter(event.getKeyChar()) && noModifiers) {
					goToNextValue();
					if (valueField != null) {
						valueField.keyPressed(event);
						event.consume();
					}
				}
			}
		};
	}

	public void addNotify(MenuPanel panel) {
		super.addNotify(panel);
		// add our own listener
		MeasurementFactory.instance().getScreenManager().addKeyListener(keyListener);
		// Each listener added here is removed again in removeNotify; the two must stay in step.
		for (int i = 0; i < displayValues.length; i++) {
			ListenableValue value = displayValues[i];
			if (value != null) {
				value.addValueListener(bodytextUpdater);
			}
		}
		listActuator.addValueListener(bodytextUpdater);
		listActuator.addValueListener(valueShowUpdater);
		updateBodyText();
		updateValueField();
	}
	/** 
	 * 
	 * @see britevan.infrastructure.menu.button.MenuButton#removeNotify()
	 */
	public void removeNotify() {
		// The field is hidden first, while the listeners that recreate it are still registered.
		hideField();
		MeasurementFactory.instance().getScreenManager().removeKeyListener(keyListener);
		for (int i = 0; i < displayValues.length; i++) {
			ListenableValue value = displayValues[i];
			if (value != null) {
				value.removeValueListener(bodytextUpdater);
			}
		}
		listActuator.removeValueListener(bodytextUpdater);
		listActuator.removeValueListener(valueShowUpdater);
		super.removeNotify();

	}
	public ValueInterface[] getDisplayValues() throws CloneNotSupportedException {
		return (ValueInterface[]) displayValues.clone();
	}
	private void updateBodyText() {
		// A state without a display value shows empty body text; the label is only changed when
		// bLabelChange is set.
		ValueInterface vi = displayValues[listActuator.getSelectedValueIndex()];
		String s;
		if (vi == null) {
			s = "";
		} else {
			s = vi.toString();
			if (bLabelChange) {
				setText( vi.getLabel() );
			}
		}
		setBodyText(s);
	}
	public int intValue() {
		ValueInterface vi = displayValues[listActuator.getSelectedValueIndex()];
		if (vi == null) {
			// Integer.MIN_VALUE means the selected state has no display value.
			return Integer.MIN_VALUE;
		} else {
			return vi.intValue();
		}
	}
	public void actionPerformed(ActionEvent event) {
		// The first press only focuses the button. It also advances the state if the current one
		// can't be edited, so the press lands on an editable state where it can.
		if (!isFocused()) {
			getMenuPanel().focusButton(this);
			if (!isCurrentValueEditable()) {
				goToNextValue();
			}
		} else {
			goToNextValue();
		}
		repaint();
	}
	/**
	 * Return true, iff the currently selected value is editable. A value is
	 * editable if it is a non-null value, and not the read-only value index.
	 * 
	 * @return true, iff the currently selected value is editable
	 */
	final boolean isCurrentValueEditable() {
		return displayValues[listActuator.getSelectedValueIndex()] != null && listActuator.getSelectedValueIndex() != readOnlyValueIndex;
	}
	final void goToNextValue() {
		ValueInterface nextListValue = getNextListValue();
		listActuator.setValueObject(nextListValue);
		// Send the new value immediately
		listActuator.send();
	}
	private ValueInterface getNextListValue() {
		return nextValue(listActuator.getValueList());
	}
	final ValueInterface getNextDisplayValue() {
		return nextValue(displayValues);
	}
	private ValueInterface nextValue(ValueInterface[] values) {
		// Wraps around the end of the list. With 3 values and index 2 selected, the next index is
		// (2 + 1) % 3 = 0.
		return values[(listActuator.getSelectedValueIndex() + 1) % values.length];
	}
	public boolean shouldValueShow() {
		return displayValues[listActuator.getSelectedValueIndex()] != null;
	}
	ValueField getValueField() {
		return valueField;
	}
	private void updateValueField() {
		// Any old field is dropped first, so a new field is built on each state or focus change
		// and two are never shown.
		hideField();
		showField();
	}
	private void showField() {
		int selectedValueIndex = listActuator.getSelectedValueIndex();
		ValueInterface vi = displayValues[selectedValueIndex];
		boolean focused = isFocused();
		if (focused && vi != null  && readOnlyValueIndex != selectedValueIndex) {
			valueField = new ValueField( vi, listenerBaseName);
			if (focused) {
				valueField.showField();
			}
		}
	}
	private void hideField() {
		if (valueField != null) {
			valueField.hideField();
			valueField = null;
		}
	}
	/**
	 * 
	 * @param focused
	 * @see britevan.infrastructure.menu.button.MenuButton#setFocused(boolean)
	 */
	public void setFocused(boolean focused) {
		super.setFocused(focused);
		updateValueField();
	}
	/**
	 * The default of -1 matches no index, so no state is read-only until this is set.
	 */
	public void setReadOnlyValueIndex(int readOnlyValueIndex) {
		this.readOnlyValueIndex = readOnlyValueIndex;
	}
	KeyListener getKeyListener() {
		return keyListener;
	}
}
