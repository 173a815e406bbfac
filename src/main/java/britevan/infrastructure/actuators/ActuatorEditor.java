/*
 * A menu button that shows a value's label and current text and, when focused, reveals a
 * ValueField for editing that value. A click focuses the button through its menu panel. Focus
 * changes show or hide the lazily created field. While attached to a panel it listens to the
 * value, so the button text and any existing field stay current.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.menu.ActionListener;
import britevan.infrastructure.menu.MenuPanel;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.widgets.ValueField;

public class ActuatorEditor extends ActuatorButton implements ActionListener {

	private final ValueInterface actuator;
	private ValueField valueField;

	public ActuatorEditor(ValueInterface actuator, String helpText, String listenerName) {
		super(actuator.getLabel(), actuator.toString(), helpText, listenerName);
		this.actuator = actuator;
		addActionListener(this);
	}

	public void actionPerformed() {
		if(!isFocused() && getMenuPanel() != null)
			getMenuPanel().focusButton(this);
		
		repaintNow();
	}
	
	public void setFocused(boolean focused) {
		// The field is shown or hidden only when focus actually changes, so repeated calls with
		// the same state leave it alone.
		if (focused != isFocused()) {
			if (focused) {
				getField().showField();
			} else {
				getField().hideField();
			}
		}

		super.setFocused(focused);
	}

	public void addNotify(MenuPanel mp) {
		// Detaching first means that adding the button again does not register the listener twice.
		removeNotify();
		super.addNotify(mp);
		actuator.addValueListener(this);
		updateValue();
	}
	
	public void removeNotify() {
		actuator.removeValueListener(this);
		super.removeNotify();
	}

	protected ValueField createValueField(){
		return new ValueField(getActuator(), getListenerName());
	}
	
	public ValueField getField() {
		if(valueField == null)  
			valueField = createValueField();

		return valueField;
	}

	public void valueChanged(ValueInterface changedValue) {
		updateValue();
	}

	private void updateValue() {
		setBodyText(actuator.toString());
		setText(actuator.getLabel());
		// Only a field that already exists is refreshed; getField is not used here, so a value
		// change never creates one.
		if (valueField != null) {
			valueField.valueChanged(null);
		}
	}

	public ValueInterface getActuator() {
		return actuator;
	}

}
