package britevan.infrastructure.util;

/**
 * Integer and fixed-point math for drawing and for value stepping.
 * <p>
 * Angles are in units of 1/65536 of a turn: 0x4000 is a quarter turn (90 degrees), 0x8000 a half
 * turn and 0x10000 a full turn. Any int is a valid angle; only its low 16 bits matter to sin and
 * cos. Trigonometric results are 16.16 fixed point, so 65536 stands for 1.0: a caller multiplies
 * by a radius and shifts right by 16 to get pixels.
 * <p>
 * The sine and arctangent tables are built when the class is initialized. MainWindow loads this
 * class by name at start-up so that the cost is paid before the first drawing.
 */
public final class FastMath {

    /** A quarter turn in angle units. */
    private static final int QUARTER_TURN = 0x4000;
    /** A half turn in angle units. */
    private static final int HALF_TURN = 0x8000;

    /**
     * Sine of the first quadrant in 16.16: SINE[i] = sin(i / 65536 turn) * 65536, for i from 0
     * to a quarter turn inclusive (SINE[QUARTER_TURN] = 65536).
     */
    private static final int[] SINE = new int[QUARTER_TURN + 1];

    /** Number of steps of the arctangent table over the ratios 0..1. */
    private static final int ATAN_STEPS = 1024;
    /** Fraction bits of a 16.16 ratio below one table step (65536 / 1024 = 64 = 2^6). */
    private static final int ATAN_FRACTION_BITS = 6;

    /**
     * Arctangent in angle units: ATAN[i] = atan(i / 1024) / (2 pi) * 65536, from 0 up to
     * ATAN[1024] = 8192 (an eighth of a turn).
     */
    private static final int[] ATAN = new int[ATAN_STEPS + 1];

    /** Powers of ten that fit in an int: 10^0 to 10^9. */
    private static final int[] POWERS_OF_TEN = {
        1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000
    };

    static {
        for (int i = 0; i <= QUARTER_TURN; i++) {
            SINE[i] = (int) Math.round(Math.sin(i * (2.0 * Math.PI / 65536.0)) * 65536.0);
        }
        for (int i = 0; i <= ATAN_STEPS; i++) {
            ATAN[i] = (int) Math.round(Math.atan((double) i / ATAN_STEPS) * (65536.0 / (2.0 * Math.PI)));
        }
    }

    private FastMath() {
    }

    // ---------------------------------------------------------------------------------------
    // Trigonometry

    /**
     * Sine of an angle in 1/65536 turn units, as 16.16 fixed point. For example, sin(0x4000)
     * gives 65536 and sin(-0x4000) gives -65536.
     */
    public static int sin(int angle) {
        int a = angle & 0xffff;
        int index = a & (QUARTER_TURN - 1);
        switch (a >> 14) {
            case 0:
                return SINE[index];
            case 1:
                return SINE[QUARTER_TURN - index];
            case 2:
                return -SINE[index];
            default:
                return -SINE[QUARTER_TURN - index];
        }
    }

    /**
     * Cosine of an angle in 1/65536 turn units, as 16.16 fixed point. For example, cos(0) gives
     * 65536 and cos(0x8000) gives -65536.
     */
    public static int cos(int angle) {
        return sin(angle + QUARTER_TURN);
    }

    /**
     * Angle of the vector (x, y) in 1/65536 turn units, measured from the positive x axis towards
     * the positive y axis, like Math.atan2. The result lies in -0x8000 (exclusive) to 0x8000
     * (inclusive); atan2(0, 0) is 0. With screen coordinates (y growing downwards) a point above
     * the centre therefore has a negative angle: atan2(-1, 0) gives -0x4000.
     */
    public static int atan2(int y, int x) {
        if (x == 0 && y == 0) {
            return 0;
        }
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        int angle;
        if (ay <= ax) {
            angle = atanOfRatio((int) ((ay << 16) / ax));
        } else {
            angle = QUARTER_TURN - atanOfRatio((int) ((ax << 16) / ay));
        }
        if (x < 0) {
            angle = HALF_TURN - angle;
        }
        return y < 0 ? -angle : angle;
    }

    /**
     * Arctangent of a 16.16 ratio between 0 and 1.0 inclusive, interpolated linearly between the
     * table entries.
     */
    private static int atanOfRatio(int ratio) {
        int index = ratio >> ATAN_FRACTION_BITS;
        if (index >= ATAN_STEPS) {
            return ATAN[ATAN_STEPS];
        }
        int fraction = ratio & ((1 << ATAN_FRACTION_BITS) - 1);
        return ATAN[index] + (((ATAN[index + 1] - ATAN[index]) * fraction) >> ATAN_FRACTION_BITS);
    }

    // ---------------------------------------------------------------------------------------
    // Roots and division

    /**
     * Integer square root, rounded down: sqrt(17) gives 4. Zero and negative values give 0.
     */
    public static int sqrt(int value) {
        return (int) sqrt((long) value);
    }

    /**
     * Square root of a 16.16 fixed-point value, as 16.16: fp1616sqrt(4 << 16) gives 2 << 16 and
     * fp1616sqrt(0x4000) (0.25) gives 0x8000 (0.5). Zero and negative values give 0.
     */
    public static int fp1616sqrt(int value) {
        return (int) sqrt(((long) value) << 16);
    }

    /**
     * Divides two 16.16 fixed-point values, giving 16.16: fp1616div(1 << 16, 4 << 16) gives
     * 0x4000 (0.25). The quotient is truncated towards zero; a zero divisor throws
     * ArithmeticException.
     */
    public static int fp1616div(int dividend, int divisor) {
        return (int) ((((long) dividend) << 16) / divisor);
    }

    /**
     * Integer square root of a long, rounded down, computed bit by bit.
     */
    private static long sqrt(long value) {
        if (value <= 0) {
            return 0;
        }
        long remainder = value;
        long root = 0;
        long bit = 1L << 62;
        while (bit > remainder) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (remainder >= root + bit) {
                remainder -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }

    // ---------------------------------------------------------------------------------------
    // Logarithms and powers

    /**
     * Integer base-10 logarithm, rounded down: the number of decimal digits minus one. For example,
     * log10(9) gives 0, log10(10) gives 1 and log10(1234) gives 3. Values below 1 (including zero
     * and negative values) give 0.
     */
    public static int log10(long value) {
        int exponent = 0;
        while (value >= 10) {
            value /= 10;
            exponent++;
        }
        return exponent;
    }

    /**
     * Ten to the given power, for exponents 0 to 9: pow10(3) gives 1000. Other exponents have no
     * int result and throw ArrayIndexOutOfBoundsException.
     */
    public static int pow10(int exponent) {
        return POWERS_OF_TEN[exponent];
    }

    /**
     * Base-10 logarithm of a float: float_log10(1000f) gives 3.0 and float_log10(0.5f) about
     * -0.301. Zero gives negative infinity and negative values NaN.
     */
    public static float float_log10(float value) {
        return (float) Math.log10(value);
    }

    // ---------------------------------------------------------------------------------------
    // Rounding to multiples

    /**
     * Smallest multiple of resolution that is greater than or equal to value: ceil(7, 5) gives 10,
     * ceil(10, 5) gives 10 and ceil(-7, 5) gives -5. The resolution must be positive.
     */
    public static long ceil(long value, int resolution) {
        long remainder = value % resolution;
        if (remainder == 0) {
            return value;
        }
        return remainder > 0 ? value - remainder + resolution : value - remainder;
    }

    /**
     * Largest multiple of multiple that is less than or equal to value: floor(4, 3) gives 3,
     * floor(-4, 3) gives -6 and floor(-3, 3) gives -3. The multiple must be positive.
     */
    public static int floor(int value, int multiple) {
        int remainder = value % multiple;
        if (remainder == 0) {
            return value;
        }
        return remainder > 0 ? value - remainder : value - remainder - multiple;
    }

    // ---------------------------------------------------------------------------------------
    // Filtering

    /**
     * Smooths <code>length</code> samples of <code>in</code>, starting at <code>inStart</code>,
     * into <code>out</code> from <code>outStart</code>. Each output sample is the integer mean of
     * the input samples within <code>width</code> positions on either side of it (a window of
     * 2 * width + 1 samples), cut short at both ends of the range, so no sample outside the range
     * is read. A width of 0 copies the samples.
     */
    public static void movingAverage(int[] in, int inStart, int[] out, int outStart, int length, int width) {
        long sum = 0;
        int low = 0;       // first index of the current window, relative to inStart
        int high = -1;     // last index of the current window, relative to inStart
        for (int i = 0; i < length; i++) {
            int newLow = Math.max(0, i - width);
            int newHigh = Math.min(length - 1, i + width);
            while (high < newHigh) {
                sum += in[inStart + ++high];
            }
            while (low < newLow) {
                sum -= in[inStart + low++];
            }
            out[outStart + i] = (int) (sum / (high - low + 1));
        }
    }
}
