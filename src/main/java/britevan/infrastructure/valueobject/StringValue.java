/*
 * Holds a labelled String in Value. Numeric setters store their decimal text, and numeric getters
 * parse it back.
 */
package britevan.infrastructure.valueobject;

public class StringValue extends Value {
    protected StringValue(String label, String string) {
        super(label, string);
    }
    
    public String toString() {
        return getValueObject().toString();
    }
    
    public void setValue(String string) {
        changeValue(string);
    }

    public void setValue(long l) {
        changeValue(Long.toString(l));
    }
    
    public boolean booleanValue() {
    	// Only exactly "0" reads as false, so "00" and "" both read as true.
    	return !getValueObject().equals("0"); 
    }

    public void setValue(int i) {
        changeValue(Integer.toString(i));
    }

    public int intValue() {
        return (int)longValue();
    }

    public long longValue() {
        // An empty string reads as 0, and any other text that is not a decimal long throws
        // NumberFormatException.
        return castedValue().length() > 0 ? Long.parseLong(castedValue()) : 0L;
    }
    
    public int hashCode() {
        return getValueObject().hashCode() + getLabel().hashCode();
    }

    public boolean isValid() {
		return isValid(castedValue());
	}
    
    public boolean isValid(String string) {
        return true;
    }
    
    private String castedValue() {
        return (String)getValueObject();
    }
}
