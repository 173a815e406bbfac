package britevan.infrastructure.actuators;

import britevan.infrastructure.menu.ActionButton;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/**
 *  This class calls gets fired from the buttons of Actuators
 *  so this controls the viewable part of the actuator button
 */

public abstract class ActuatorButton extends ActionButton implements ValueListener {
		
	/**
	 * Name under which this button registers as a value listener.
	 */
	protected String listenerName;
	
	
	/**
	 * ActuatorButton constructor
	 * @param the label for the actuator button
	 * @param body text that shows to the side of the label in a smaller font
	 * @param the help text that will be shown at the bottom of the screen
	 * @param the name of this button as a value listener
	 */	
	protected ActuatorButton(String label, String bodyText, String helpText, String listenerName) {
		super(label, helpText);
		setBodyText(bodyText);
		this.listenerName = listenerName;
	}
	/**
	 * Returns the bodyText of the button 
	 * @return String
	 */
	public String getBodyText() {
		return super.getBodyText().trim();
	}
	/**
	 * Returns the listener name
	 * @return String
	 */
	public String getListenerName() {
		return listenerName;
	}
	public abstract void valueChanged(ValueInterface changedValue);
}
