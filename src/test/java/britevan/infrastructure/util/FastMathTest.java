/*
 * Checks the FastMath integer helpers the way their callers use them. These are angles in units
 * where a half turn is 0x8000, 16.16 fixed-point roots and quotients, integer decades and
 * multiples, the float logarithm behind watt display, and a moving average over part of a trace.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import britevan.infrastructure.units.DbmUnitsFactory;
import britevan.infrastructure.units.RelativeFactorConversion;
import org.junit.jupiter.api.Test;

class FastMathTest {

    @Test
    void dialAnglesMeasuredByAtan2MatchTheAnglesDrawnWithSinAndCos() {
        // PowerMeter's dial: straight up as atan2 reports it, and 0x3000 either side of it.
        int top = FastMath.atan2(-1000, 0);
        // -0x4000 is a quarter turn; a negative y is upward on screen.
        assertEquals(-0x4000, top);
        assertEquals(0x8000, FastMath.atan2(0, -5));
        // sin returns 16.16: 0x3000 is 67.5 degrees, and 0.9239 × 65536 is about 60547.
        assertEquals(60547, FastMath.sin(0x3000), 1);
        // Steps of 0x200 across ±0x3000 around the top: the 16.16 sin and cos are scaled by 200
        // into large integer coordinates, and atan2 must recover each angle within 3 units.
        for (int angle = top - 0x3000; angle <= top + 0x3000; angle += 0x200) {
            int x = 200 * FastMath.cos(angle);
            int y = 200 * FastMath.sin(angle);
            assertEquals(angle, FastMath.atan2(y, x), 3, "angle " + angle);
        }
    }

    @Test
    void fixedPointRootsAndQuotientsNormalizeAVector() {
        // KeyboardTestScreen's normalize: (3, 4) in 16.16 becomes (0.6, 0.8).
        int x = 3 << 16;
        int y = 4 << 16;
        // Each square is shifted right 16 to stay 16.16: (9 << 16) + (16 << 16) = 25 << 16, whose
        // root is 5 << 16.
        int magnitude = FastMath.fp1616sqrt((int) (((long) x * x) >> 16) + (int) (((long) y * y) >> 16));
        assertEquals(5 << 16, magnitude);
        // 3/5 = 0.6, and 0.6 × 65536 = 39321.6, so 39322; 0.8 gives 52428.8, so 52429.
        assertEquals(39322, FastMath.fp1616div(x, magnitude), 1);
        assertEquals(52429, FastMath.fp1616div(y, magnitude), 1);
        // The integer root truncates, √17 ≈ 4.12 giving 4, and a negative input gives 0.
        assertEquals(4, FastMath.sqrt(17));
        assertEquals(0, FastMath.sqrt(-4));
    }

    @Test
    void decadesAndMultiplesAsTheValueSteppingUsesThem() {
        // 10 percent of 1234 is 123.4, truncated to its decade 100. The sign is dropped, and 5
        // gives 1 rather than 0.
        assertEquals(100, RelativeFactorConversion.calculateTruncatedPercentIncrement(1234, 10));
        assertEquals(100, RelativeFactorConversion.calculateTruncatedPercentIncrement(-1234, 10));
        assertEquals(1, RelativeFactorConversion.calculateTruncatedPercentIncrement(5, 10));
        // LongActuator.createPercentActuator rounds to log10(percentModifier - 1) decimal places.
        assertEquals(2, FastMath.log10(999));
        assertEquals(3, FastMath.log10(1000));
        // log10 counts whole decades: 999 is 2, 1000 is 3, and 0 gives 0.
        assertEquals(0, FastMath.log10(0));
        assertEquals(1000, FastMath.pow10(3));

        // ceil and floor go to multiples of the second argument toward plus and minus infinity:
        // ceil(-7, 5) is -5 and floor(-4, 3) is -6; an exact multiple is kept.
        assertEquals(10, FastMath.ceil(7, 5));
        assertEquals(10, FastMath.ceil(10, 5));
        assertEquals(-5, FastMath.ceil(-7, 5));
        assertEquals(3, FastMath.floor(4, 3));
        assertEquals(-6, FastMath.floor(-4, 3));
        assertEquals(-6, FastMath.floor(-6, 3));
    }

    @Test
    void wattsShownForDbmUseTheDecadeOfTheFloatLogarithm() {
        assertEquals(-4f, FastMath.float_log10(1e-4f), 1e-5f);
        // The argument is dBm in thousandths: 30000 is 30 dBm = 1 W, -30000 is 1 μW, and -35000 is
        // 10^-6.5 W ≈ 316 nW.
        assertEquals("1.0 W", DbmUnitsFactory.getWattsConversion().toString(30000));
        assertEquals("1.0 \u03bcW", DbmUnitsFactory.getWattsConversion().toString(-30000));
        assertEquals("316.0 nW", DbmUnitsFactory.getWattsConversion().toString(-35000));
    }

    @Test
    void movingAverageSmoothsOnlyTheGivenRangeWithShortenedEnds() {
        // As EverestPeakFinder calls it: the same start in and out, the samples around the range
        // (1000) are never read.
        int[] trace = {1000, 0, 0, 9, 0, 0, 1000};
        int[] smooth = new int[trace.length];
        // Inside indices 1 to 5, the 9 averaged over three samples gives 3 at indices 2 to 4.
        // Indices 1 and 5 average only their two in-range samples, giving 0. Indices 0 and 6 of
        // the output are left untouched.
        FastMath.movingAverage(trace, 1, smooth, 1, 5, 1);
        assertArrayEquals(new int[] {0, 0, 3, 3, 3, 0, 0}, smooth);
    }
}
