package britevan.infrastructure.systemFunctions;

/**
 * A saved instrument state, by name, and whether it may be overwritten.
 */
public class SavedState {
    private final String name;
    private final boolean writable;

    public SavedState(String name, boolean writable) {
        this.name = name;
        this.writable = writable;
    }

    public String getName() {
        return name;
    }

    public boolean isWritable() {
        return writable;
    }
}
