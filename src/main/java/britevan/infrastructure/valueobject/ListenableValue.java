package britevan.infrastructure.valueobject;

/**
 * A value that can be observed for changes.
 */
public interface ListenableValue {
	void addValueListener(ValueListener valueListener);
	
	void removeValueListener(ValueListener valueListener);

    boolean hasListener(ValueListener valueListener);
    
	/**
	 * Notifies every registered listener whether or not the value changed.
	 */
	void fireValueChanged();
}
