/*
 * An actuator holding a text value that is exchanged with the command channel through a webplug
 * mapping built for its topic and property. Instances come only from makeStringActuator, which
 * rejects a null default. countItems and getItem split the value's toString into tokens with a
 * caller-chosen set of separators.
 */
package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.commChannel.WebplugConversion;
import britevan.infrastructure.commChannel.WebplugConversions;
import britevan.infrastructure.valueobject.Value;
import britevan.infrastructure.valueobject.ValueListener;

import java.util.StringTokenizer;

public class StringActuator extends AbstractActuator {
	private WebplugConversion webPlug;

    
	private StringActuator(String topic, String propertyName, Value value) {
		super(value);
		this.webPlug = WebplugConversions.create(this, topic, propertyName);
	}

	public static StringActuator makeStringActuator(String topic, String propertyName, String labelText, String defaultValue) {
		if (defaultValue == null) {
			throw new IllegalArgumentException("initialValue cannot be null");
		}
		return new StringActuator(topic, propertyName, Value.createValue(labelText, defaultValue));
	}

	public String getTopic() {
		return webPlug.getTopic();
    }
	
	public String getPropertyName() {
		return webPlug.getPropertyName();
	}

	public Command buildInitialGet(Command packager) {
		return webPlug.buildInitialGet(packager);
	}

	public void send() {
		webPlug.send();
	}

	public void receive(Command command) {
		webPlug.receive(command);
	}

	public void setValue(int value) {throw new RuntimeException("not implemented");}
	public void setValue(long value) {throw new RuntimeException("not implemented");}
	public void addValueListener(ValueListener listener) {throw new RuntimeException("not implemented");}
	public void removeValueListener(ValueListener listener) {throw new RuntimeException("not implemented");}
	public boolean hasListener(ValueListener listener) {throw new RuntimeException("not implemented");}
	public void fireValueChanged() {throw new RuntimeException("not implemented");}
	public int intValue() {throw new RuntimeException("not implemented");}
	public long longValue() {throw new RuntimeException("not implemented");}
	public boolean booleanValue() {throw new RuntimeException("not implemented");}

	/**
	 * Adjacent separators collapse because StringTokenizer skips empty tokens, so "a,,b" with ","
	 * counts 2.
	 */
	public int countItems(String separators) {
		return new StringTokenizer(toString(), separators).countTokens();
    }

	/**
	 * The index is zero-based: it is shifted to one-based and checked against the token count, so
	 * a negative or too-large index yields an empty string; e.g. "a,b,c" with "," and i of 1
	 * returns "b".
	 */
	public String getItem(String separators, int i) {
        StringTokenizer s = new StringTokenizer(toString(), separators);
        i += 1;
        if (i <= 0 | i > s.countTokens()) {
            return "";
        }
        for (;;) {
            String result = s.nextToken();
            // Counts down once per token read and returns the token at which the one-based index
            // reaches zero.
            if (--i <= 0) {
                return result;
            }
        }
    }
}
