/*
 * Supplies one plain Conversion that reads and prints longs unchanged, which setDefaultUnits may
 * replace; getUnits builds a new one-element array holding whichever conversion is current.
 */
package britevan.infrastructure.units;

/**
 * The default units factory is basically a no-op, normally it does nothing
 */
public class DefaultUnitsFactory extends UnitsFactory {
    private Conversion defaultUnits;

    public DefaultUnitsFactory() {
        defaultUnits = new Conversion();
    }

    public Conversion[] getUnits() {
        return new Conversion[] {defaultUnits};
    }

    public String toString(long value) {
        return getDefaultUnits().toString(value);
    }

    public Conversion getDefaultUnits() {
        return defaultUnits;
    }

    public void setDefaultUnits(Conversion defaultUnits) {
        this.defaultUnits = defaultUnits;
    }
}
