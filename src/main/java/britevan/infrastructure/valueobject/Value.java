/*
 * Base for labelled, observable values: subclasses store an Integer, Long or String in the shared
 * value field and supply the conversions and setters. This class holds the label, an optional long
 * label, the display palette and the listener list. Subclass setters call changeValue, which
 * replaces the object and then notifies every listener through ValueChangeSupport. Static
 * factories pick the subclass from the argument type, so callers can work against Value.
 */
package britevan.infrastructure.valueobject;

import britevan.infrastructure.measurement.Palette;
import britevan.infrastructure.units.Conversion;
import britevan.infrastructure.util.LogManager;
import britevan.infrastructure.util.Logger;

public abstract class Value implements ValueInterface {
    private Palette palette = Palette.createDefault();
    /**
     * Each instance has its own listener list, and fireValueChanged hands this instance to it when
     * notifying.
     */
    private ValueChangeSupport valueChangeSupport = new ValueChangeSupport(this);
    
    private String label;
    private String longLabel;
    private Object value;

    /**
     * Left null until the logger initializer below loads the class by name and caches it.
     */
    static Class valueClass;

    /**
     * The class object is cached in the static field on first use and loaded by name through
     * loadClass.
     */
    private static final Logger logger = LogManager.getLogger(valueClass == null ? (valueClass = loadClass("britevan.infrastructure.valueobject.Value")) : valueClass);
	protected Object getValueObject() {
        return value;
    }
    
    /**
     * A license key is plain text shown with a hex palette instead of the default one.
     */
    public static Value createLicenseKeyValue(String label, String value) {
        Value value2 = new StringValue(label, value);
        value2.setPalette(Palette.createHex());
        return value2;
    }
    
    public static Value createIpAddressValue(String label, String value) {
    	return new IpAddressValue(label, value);
    }
    
    public static Value createValue(String label, String value) {
        return new StringValue(label, value);
    }

    public static Value createValue(String label, int value) {
        return new IntegerValue(label, value);
    }
    
    public static Value createValue(String label, String longLabel, int value) {
        return new IntegerValue(label, longLabel, value);
    }
    
    /**
     * The boolean becomes an IntegerValue holding 1 or 0.
     */
    public static Value createValue(String label, boolean value) {
        return new IntegerValue(label, value);
    }
    
    public static Value createValue(String label, long value) {
        return new LongValue(label, value);
    }
    
    protected Value(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    protected Value(String label, String longLabel, Object value) {
        this.label = label;
        this.longLabel = longLabel;
        this.value = value;
    }
    
    public void fireValueChanged() {
        valueChangeSupport.fireValueChanged(this);
    }
    
    public void addValueListener(ValueListener policy) {
        valueChangeSupport.addValueListener(policy);
    }
    
    public void removeValueListener(ValueListener policy) {
        valueChangeSupport.removeValueListener(policy);
    }
    
    public boolean hasListener(ValueListener policy) {
        return valueChangeSupport.hasListener(policy);
    }
    
    public int getNumListeners() {
        return valueChangeSupport.getNumListeners();
    }

    public String getLabel() {
        return label;
    }
    
    public void setLabel(String string) {
        label = string;
    }
    
    public Palette getPalette() {
        return palette;
    }
    
    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public String getLongLabel() {
        // With no long label set, the short label is returned.
        return longLabel == null ? label : longLabel;
    }
    
    public void setLongLabel(String string) {
        longLabel = string;
    }

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Value)) {
			return false;
		}
		Value value = (Value) obj;
		// Two values are equal when the value, label and long label all match, with null equal
		// only to null.
		return !((this.value != null ? !this.value.equals(value.value) : value.value != null) || (this.label != null ? !this.label.equals(value.label) : value.label != null) || (this.longLabel != null ? !this.longLabel.equals(value.longLabel) : value.longLabel != null));
	}

	public int hashCode() {
		// Uses the same three fields as equals, combined with a multiplier of 29. StringValue and
		// LongValue override this with a label-plus-value hash.
		int hash = 29 * (label != null ? label.hashCode() : 0);
		hash = 29 * hash + (longLabel != null ? longLabel.hashCode() : 0);
		hash = 29 * hash + (value != null ? value.hashCode() : 0);
		return hash;
	}

	public String toString() {
		return value.toString();
	}
    
    public void send() {
    }

    public abstract void setValue(int i) ;

    public abstract void setValue(String string);

    public abstract void setValue(long l);
    
    public abstract boolean booleanValue();

    public abstract int intValue();

    public abstract long longValue();

    public abstract boolean isValid(String string);
	public abstract boolean isValid();

    /**
     * The object is replaced before listeners run, so they read the new value.
     */
    protected void changeValue(Object object) {
        value = object;
        fireValueChanged();
    }

	public void increment(int i) {
		// The new Exception only supplies a stack trace for the log; nothing is thrown and the
		// value is unchanged.
		logger.error("Expected an implementation for increment() in " + getClass().getName(), new Exception());
	}
	
	public void decrement(int i) {
		logger.error("Expected an implementation for decrement() in " + getClass().getName(), new Exception());
	}
	
	public Conversion[] getConversions() {
		return new Conversion[0];
	}
	
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so static initialization of Value fails
			// instead of going on with a null class.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
