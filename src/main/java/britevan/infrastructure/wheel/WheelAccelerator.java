/*
 * Contract for acceleration strategies: rotation and unit factors in fixed-point form on the
 * ACCELERATION_FIXED_POINT_FACTOR scale of 1000, plus current and history weights.
 */
package britevan.infrastructure.wheel;

public interface WheelAccelerator {

    //-------------------------------------------------------------------------
    public static final int ACCELERATION_FIXED_POINT_FACTOR = 1000;

    //-------------------------------------------------------------------------
    public int getRotationAccelerationFactor (int rotation);
    public int getUnitAccelerationFactor (int units);
    public int getCurrentWeight ();
    public int getHistoryWeight ();

}
