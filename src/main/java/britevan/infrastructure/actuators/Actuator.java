package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.valueobject.ValueInterface;

/**
 * A value bound to a remote webplug property, named by its topic and property name.
 */
public interface Actuator extends ValueInterface {

	String getTopic();
	
	String getPropertyName();
	
	/**
	 * Send the value of the actuator to the server in a hardware independant
	 * way. This will queue up the value to be send on the webplug
	 */
	void send();
	
	void receive(Command command);
	
	boolean isSafeToChange();
	
	Command buildInitialGet(Command command);
	

}
