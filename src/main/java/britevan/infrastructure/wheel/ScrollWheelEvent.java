/*
 * Carries the fixed units and rotation for one scroll step. It also holds a one-way consumed flag
 * that fireScrollWheelMoved checks before passing the event to each further listener.
 */
package britevan.infrastructure.wheel;

/**
 * A simple event class containing units and rotations that have
 * been moved on a mouse-wheel.<p>
 */
public final class ScrollWheelEvent {

    //-------------------------------------------------------------------------
    private final int unitsMoved;
    private final int wheelRotation;
    /**
     * Starts false, and consume() sets it with nothing to clear it. Listeners later in the
     * dispatch order than the consuming one never see the event.
     */
    private boolean consumed;

    //-------------------------------------------------------------------------
    public ScrollWheelEvent (int unitsMoved, int wheelRotation) {
        this.unitsMoved = unitsMoved;
        this.wheelRotation = wheelRotation;
    }

    //-------------------------------------------------------------------------
    public int getUnitsMoved() {
        return unitsMoved;
    }

    //-------------------------------------------------------------------------
    public int getWheelRotation() {
        return wheelRotation;
    }

    //-------------------------------------------------------------------------
    public boolean isConsumed() {
        return consumed;
    }

    //-------------------------------------------------------------------------
    public void consume() {
        consumed = true;
    }
}
