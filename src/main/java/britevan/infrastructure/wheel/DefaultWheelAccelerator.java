/*
 * Neutral accelerator: both factor methods ignore their argument and return
 * ACCELERATION_FIXED_POINT_FACTOR (1000), and both weights are 1.
 */
package britevan.infrastructure.wheel;

public class DefaultWheelAccelerator implements WheelAccelerator {
    public int getRotationAccelerationFactor(int rotation) {
        return WheelAccelerator.ACCELERATION_FIXED_POINT_FACTOR;
    }

    public int getUnitAccelerationFactor(int units) {
        return WheelAccelerator.ACCELERATION_FIXED_POINT_FACTOR;
    }

    public int getCurrentWeight() {
        return 1;
    }
    
    public int getHistoryWeight () {
        return 1;
    }

}
