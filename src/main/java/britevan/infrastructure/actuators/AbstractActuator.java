package britevan.infrastructure.actuators;

import britevan.infrastructure.commChannel.Command;
import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.valueobject.ValueChangeSupport;
import britevan.infrastructure.valueobject.ValueInterface;
import britevan.infrastructure.valueobject.ValueListener;

/*
 * An actuator is a UI object that interacts with a remote webplug property. An
 * actuator has a value which can be manipulated and a UI component for coming
 * in contact with an operator. When the operator has defined when through the
 * UI when the value should be send to the server in a hardware independent way
 * by calling the 'send' method when appropriate. 'send' on the interface is not
 * to be confused with the send method on the commChannel.
 */
public abstract class AbstractActuator implements Actuator {	
   /**
    * has an instance of a value
    */
   private ValueInterface value;

	protected ValueChangeSupport valueChangeSupport = new ValueChangeSupport(this);
   
	/**
	 * A null value is refused here, so until dispose() every value call has an object to forward
	 * to.
	 */
	AbstractActuator(ValueInterface value) {
	   if (value == null) {
		   throw new IllegalArgumentException("cannot construct an actuator with a null value");
	   }
	   this.value = value;
	}
   
	/**
	 * After this the actuator is unusable: value and change support are both null, and
	 * isSafeToChange() reports false.
	 */
	public void dispose() {
		valueChangeSupport.Dispose();
		valueChangeSupport = null;
		value = null;
	}
   
	protected ValueInterface getValueObject() {
	   return value;
	}
   
   /**
    * False only after dispose() has cleared the value.
    */
   public boolean isSafeToChange() {
      if (value == null) {
		   return false;
		}
		else {
		   return true;
		}
   }
   
   
   public void increment(int steps) {
      value.increment(steps);
   }
   
   public void decrement(int steps) {
      value.decrement(steps);
   }
   

   public Palette getPalette() {
      return value.getPalette();
   }
   

   public void setPalette(Palette palette) {
      value.setPalette(palette);
   }
   

   public Conversion[] getConversions() {
      return value.getConversions();
   }
   

   public int intValue() {
      return value.intValue();
   }
   

   public long longValue() {
      return value.longValue();
   }
   

   public boolean booleanValue() {
      return value.booleanValue();
   }
   

   /**
    * The label, text and long-label methods go through getValueObject(), so a subclass overriding
    * it changes them; the other methods use the field directly.
    */
   public String getLabel() {
      return getValueObject().getLabel();
   }
   
	public String toString() {
	      return getValueObject().toString();
	}

	public void setValue(String value) {
	      getValueObject().setValue(value);
	}

	public void setLabel(String label) {
	      getValueObject().setLabel(label);
	}

	public void setLongLabel(String longLabel) {
		getValueObject().setLongLabel(longLabel);
	}
	
	public String getLongLabel() {
		return getValueObject().getLongLabel();
	}

	/**
	 * Listeners are notified after the swap, so they see the new value object.
	 */
	public void setValueObject(ValueInterface value) {
		this.value = value;
		valueChangeSupport.fireValueChanged(this.value);
	}

	public boolean isValid(String str) {
      return value.isValid(str);
	}

	public boolean isValid() {
		return value.isValid();
	}
	
	// PURE VIRTUAL METHODS
	public abstract Command buildInitialGet(Command command);
	public abstract void send();
	public abstract void receive(Command commandFromQueue);
	public abstract void addValueListener(ValueListener listener);
	public abstract void removeValueListener(ValueListener listener);
	public abstract boolean hasListener(ValueListener listener);
	public abstract void fireValueChanged();
	public abstract void setValue(long value);
	public abstract void setValue(int value);
	public abstract String getTopic();
	public abstract String getPropertyName();
}
