/*
 * Stores a label and an Integer in Value and converts it to int, long, boolean or text. Every
 * setter goes through changeValue, so listeners hear of each change.
 */
package britevan.infrastructure.valueobject;

public class IntegerValue extends Value {
    
    protected IntegerValue(String label, int value) {
        this(label, (String)null, value);
    }

    /**
     * Booleans are kept as 1 for true and 0 for false, and booleanValue reads any non-zero value
     * back as true.
     */
    protected IntegerValue(String label, boolean value) {
        this(label, value ? 1 : 0);
    }
    
    protected IntegerValue(String label, String longLabel, int value) {
        super(label, longLabel, new Integer(value));
    }

    public String toString() {
        return getValueObject().toString();
    }
    
    public int intValue() {
        return castedValue().intValue();
    }
    
    public long longValue() {
        return intValue();
    }
    
    public boolean booleanValue() {
    	return intValue() != 0;
    }
    
    public void setValue(String string) {
        changeValue(Integer.parseInt(string));
    }

    public void setValue(int i) {
        changeValue(i);
    }

    /**
     * The cast keeps only the low 32 bits, so 4294967297L is stored as 1.
     */
    public void setValue(long i) {
        changeValue((int)i);
    }
    
    private void changeValue(int i) {
        changeValue(new Integer(i));
    }
    
    public boolean isValid(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    private Integer castedValue() {
        return (Integer) getValueObject();
    }

    public boolean isValid() {
		return this.isValid(toString());
	}
}
