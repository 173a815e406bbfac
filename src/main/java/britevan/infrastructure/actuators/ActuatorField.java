/*
 * Formats one actuator as a single tab-separated row of its long label and its displayed value,
 * for example "label", a tab, then the value's toString.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.mainScreens.TabDelimitable;

public class ActuatorField  implements TabDelimitable {

	protected AbstractActuator actuator;
	
	public ActuatorField(AbstractActuator actuator) {
		this.actuator = actuator;
	}
	
	/* (non-Javadoc)
	 * @see britevan.infrastructure.mainScreens.TabDelimitable#toTabDelimitedString()
	 */
	public String toTabDelimitedString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(actuator.getLongLabel()).append('\t').append(actuator.toString());
		
		return buffer.toString();
	}

}
