package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.Text;

//This class implements a center frequency actuator with webplug conversions that set/get an associated span property.

/**
 * This actuator is used then a center frequency was computed from 
 * a span and start/stop frequencies.  It can change the center frequency
 * without changing the span property.
 *
 */
public class CenterFrequencyActuator extends FrequencyActuator {
	
	public static FrequencyActuator createCenterFrequencyActuator(String listenerName, String label) {
		return new CenterFrequencyActuator(listenerName, label);
	}

	protected CenterFrequencyActuator(String listenerName, String label) {
		super(listenerName, label, Text.Frequency);
		setWebPlugConversion(WebplugConversions.createCenterFrequency(this, listenerName, label));
	}

	/**
	 * The text is converted with the given conversion before being stored and sent.
	 */
	public void send(Conversion conversion, String value) {
		setValue (conversion.longValue(value));
		send();
	}

	/**
	 * This must match the property name of the offset to be sent up with the center frequency.
	 */
	String getOffsetPropertyName() {
		// The cast holds as long as the conversion installed by the constructor has not been
		// replaced; any other conversion type throws ClassCastException.
		WebplugConversions.CenterFrequencyConversion conversion = 
			(WebplugConversions.CenterFrequencyConversion)getWebPlugConversion();
		return conversion.getPropertyOffsetName();
	}
}
