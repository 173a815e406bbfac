package britevan.infrastructure.strategies;

import britevan.infrastructure.util.FastMath;

/**
 * Percentage increment/decrement adjustment strategy.
 * <p>
 * <b><u>z_Metrics</u></b>
 * <ul>
 * <li> Type        :  Technical Infrastructure
 * <li> Oper            :  No
 * <li> Data        :  None
 * <li> Mutable     :  No
 * <li> Static      :  No
 * </ul>
 */
public class PercentageAdjustmentStrategy
    implements AdjustmentStrategy {

    private final int stepSizeLog10;

    /**
     * Construct for default % scaling step size of 10.
     */
    public PercentageAdjustmentStrategy() {
        this(10);
    }

    /**
     * @param stepSize Determine the scaling of the adjustment strategy.  With 10 the step is the decade of the
     * value; each further factor of 10 makes the step ten times finer.
     */
    public PercentageAdjustmentStrategy(int stepSize) {
        // A step size of 10 gives 0 and 100 gives 1; each extra decade makes steps ten times
        // finer.
        stepSizeLog10 = FastMath.log10(stepSize) - 1;
    }

    public long stepUp(long value) {
        return doStep(value, false, 1);
    }

    public long stepDown(long value) {
        return doStep(value, true, 1);
    }

    /**
     * Near a decade boundary the full step can overshoot. For example, stepping down from 1000 Hz
     * (1000000 mHz) by the full step of 1000000 mHz would give 0. The tenth step lands on 900 Hz,
     * whose step is smaller, so 900 Hz is returned.
     */
    private long doStep(long frequencyMillihz, boolean minus, int numTimes) {
        long step = calcStepAndDivide(frequencyMillihz, numTimes);
        long step10th = step / 10;

        // try a tenth of the step first
        long f2 = minus ? frequencyMillihz - step10th : frequencyMillihz + step10th;
        long step2 = calcStepAndDivide(f2, numTimes);

        // if the smaller move already lands in a lower decade, stop there; otherwise take the full step.
        if (step2 < step) {
            return f2;
        } else {
            return minus ? frequencyMillihz - step : frequencyMillihz + step;
        }
    }

    private long calcStepAndDivide(long freq, int numTimes) {
        long step = calcStep(freq);
        return step / numTimes;
    }

    private long calcStep(long frequencyMillihz) {
        // the step is the power of ten of the value in Hertz, scaled back to milli-Hertz
        long frequencyHertz = Math.abs(frequencyMillihz / 1000);
        // Values under 1 Hz, including zero and small negatives, are treated as 1 Hz. With step
        // size 10 the smallest step is then 1000 mHz.
        if (frequencyHertz < 1) {
            frequencyHertz = 1;
        }
        int base10 = FastMath.log10((int)frequencyHertz);
        base10 -= stepSizeLog10; // larger step size gives a finer step
        // Converts the power of ten from Hertz to milli-Hertz. With step size 10, 123 Hz gives 2 +
        // 3 = 5, a step of 100000 mHz.
        base10 += 3;
        long step = FastMath.pow10(base10);
        return step;
    }

    /**
     * Each scroll notch moves a tenth of a stepUp; zero notches return the value unchanged.
     */
    public long scroll(long value, int numTimes) {
        long retval;
        int step = Math.abs(numTimes);
        boolean minus = numTimes < 0;
        retval = value;
        while (step > 0) {
            retval = doStep(retval, minus, 10);
            step--;
        }
        return retval;
    }
}
