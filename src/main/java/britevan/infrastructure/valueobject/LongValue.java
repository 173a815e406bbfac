/*
 * Keeps a labelled Long in Value. Setters widen ints and parse strings, then changeValue stores
 * the new Long and notifies listeners.
 */
package britevan.infrastructure.valueobject;

public class LongValue extends Value {
    public LongValue(String label, long l) {
        super(label, new Long(l));
    }
    
    public void setValue(String string) {
        // Text that is not a decimal long throws NumberFormatException here, so call
        // isValid(String) first to check it.
        changeValue(Long.parseLong(string));
    }

    public void setValue(int i) {
        changeValue(i);
    }

    public void setValue(long l) {
        changeValue(l);
    }

    public boolean isValid(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A null value object reads as zero, and larger longs lose their high bits, so 4294967297L
     * gives 1.
     */
    public int intValue() {
        return castedValue() == null ? 0 : castedValue().intValue();
    }

    public long longValue() {
        return castedValue() == null ? 0L : castedValue().longValue();
    }
    
    public boolean booleanValue() {
    	return longValue() != 0L;
    }

    public boolean isValid() {
        return true;
    }
    
    public int hashCode() {
        return intValue() + getLabel().hashCode();
    }
    
    public String toString() {
        return getValueObject().toString();
    }
    
    private void changeValue(long l) {
        changeValue(new Long(l));
    }
    
    protected Long castedValue() {
        return (Long) getValueObject();
    }
}
