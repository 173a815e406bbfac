package britevan.infrastructure.wheel;

/**
 * ScrollWheelListener is an interface that allows clients to listen for
 * scroll wheel events.<p>
 */
public interface ScrollWheelListener {

    /** Called to indicate that the delta amounts contained in the event should
        be processed by listeners. */
    void scrollWheelMoved(ScrollWheelEvent event);

    /** Called to indicate the end of wheel movement. */
    void scrollWheelMoveComplete();
}
