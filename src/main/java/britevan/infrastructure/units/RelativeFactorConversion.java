package britevan.infrastructure.units;

import britevan.infrastructure.actuators.LongActuator;
import britevan.infrastructure.util.FastMath;

/**
 * A FactorConversion whose increment is derived from the value of a linked actuator.
 */
public class RelativeFactorConversion extends FactorConversion {
    protected LongActuator actuator;

    public RelativeFactorConversion(String label, String factor, LongActuator actuator) {
        super(label, factor);
        this.actuator = actuator;
    }

    /**
     * The increment passed in is replaced by a step that scales with the actuator's current value.
     */
    public long increment(int number, int increment) {
        return super.increment(number, getStep());
    }

    /**
     * Returns an increment value derived from the linked actuators value. For example if the linked
     * value is 1234 then the step returned will be 100.
     * 
     * @return the step for this unit.
     */
    protected int getStep() {
        return calculateTruncatedPercentIncrement(actuator.intValue(), 10);
    }

    /**
     * Accepts <CODE>int</CODE> value that represents a naturally occurring base 10 range. For
     * example, 1234 has a range of 1000 to 10000, and 220 has a range of 100 to 1000.
     * 
     * @param value the <CODE>int</CODE> to calculate truncated percent increment.
     * @param percentOfRange number between 1 and 10 indicates what percent of value's range is used
     *        to calculate the increment.
     * @return an <CODE>int</CODE> value whose value truncated percentage of value.
     */
    public static int calculateTruncatedPercentIncrement(int value, int percentOfRange) {
        // With a range of 10, 1234 gives 10^(3-1) = 100.
        int valueLog = FastMath.log10(Math.abs(value));
        int percentOfRangeLog = FastMath.log10(percentOfRange);

        // Values smaller than percentOfRange are clamped, so the step is 10^0.
        if (valueLog < percentOfRangeLog) {
            valueLog = percentOfRangeLog;
        }

        return FastMath.pow10(valueLog - percentOfRangeLog);
    }
}
