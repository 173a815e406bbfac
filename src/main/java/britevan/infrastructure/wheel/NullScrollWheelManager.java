package britevan.infrastructure.wheel;

/**
 * An implementation of ScrollWheelManager that is not attached to any
 * wheel device.
 */
public class NullScrollWheelManager extends ScrollWheelManager {
}
