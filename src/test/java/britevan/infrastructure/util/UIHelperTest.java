/*
 * Checks formatting helpers on values held in thousandths. These are FixedPointNumberFieldStrategy
 * and UIHelper rounding half away from zero, splitting a formatted value into number and units,
 * ARGn message placeholders, version comparison field by field, and chip counts converted to
 * nanoseconds.
 */
package britevan.infrastructure.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import britevan.infrastructure.strategies.FixedPointNumberFieldStrategy;
import britevan.infrastructure.strategies.NumberFieldStrategy;
import org.junit.jupiter.api.Test;

class UIHelperTest {

    @Test
    void fixedPointFieldsShowThousandthsRoundedHalfAwayFromZero() {
        NumberFieldStrategy dbm = new FixedPointNumberFieldStrategy(1, "dBm");
        // One decimal of thousandths: -500 is -0.5, and ±1250 is ±1.25, rounded away from zero to
        // ±1.3.
        assertEquals("-0.5 dBm", dbm.format(-500));
        assertEquals("-1.3 dBm", dbm.format(-1250));
        assertEquals("1.3 dBm", dbm.format(1250));
        // Rounds to zero at one decimal, so no minus sign.
        assertEquals("0.0 dBm", dbm.format(-40));
        // 42000 thousandths at no decimals is 42.
        assertEquals("42", UIHelper.formatFixed(42000, 0));
        // 12 divided by 10^2 is 0.12, shown with three decimals. 5750 divided by 10^2 is 57.5,
        // rounded at no decimals to 58.
        assertEquals("0.120", UIHelper.formatFixedByPower(12, 3, 2));
        assertEquals("58", UIHelper.formatFixedByPower(5750, 0, 2));
    }

    @Test
    void formattedValueSplitsIntoNumberAndUnits() {
        assertArrayEquals(new String[] {"-0.5", "dBm"},
            new FixedPointNumberFieldStrategy(1, "dBm").formatWithUnits(-500, new String[2]));
        String[] parts = new String[2];
        // Without the separator, the whole text goes to the first part and the second is empty;
        // with several spaces, only the first one splits.
        UIHelper.split("----", ' ', parts);
        assertArrayEquals(new String[] {"----", ""}, parts);
        UIHelper.split("12.5 dB m", ' ', parts);
        assertArrayEquals(new String[] {"12.5", "dB m"}, parts);
    }

    @Test
    void messagePlaceholdersTakeTheValuesInOrder() {
        // DefaultCommandProcessor passes a showMsg command's value1..valueN as the arguments.
        assertEquals("b before a; ARG3 stays; ARG12 too; ARGs",
            UIHelper.formatMessage("ARG2 before ARG1; ARG3 stays; ARG12 too; ARGs", new String[] {"a", "b"}));
        assertEquals("Backlight turning off in 5 seconds...",
            UIHelper.formatMessage(Text.Backlight_turning_off_in_ARG1_seconds_dotdotdot, new String[] {"5"}));
    }

    @Test
    void versionsCompareFieldByFieldNumerically() {
        // PowerSupplyMonitor needs revision 18 or later, the power detector receiver FPGA 0.3.
        assertTrue(UIHelper.compareVersionNumbers("9.5", "18") < 0);
        assertEquals(0, UIHelper.compareVersionNumbers("18.0", "18"));
        assertTrue(UIHelper.compareVersionNumbers("18.1", "18") > 0);
        assertTrue(UIHelper.compareVersionNumbers("0.2.9", "0.3") < 0);
        assertTrue(UIHelper.compareVersionNumbers("1.0 Beta", "0.3") > 0);
    }

    @Test
    void chipsConvertToRoundedNanoseconds() {
        // One chip at 1.2288 Mcps lasts 813.8 ns.
        assertEquals(814, UIHelper.chipsToNanoseconds(1));
        assertEquals(-2441, UIHelper.chipsToNanoseconds(-3));
        assertEquals(52083, UIHelper.chipsToNanoseconds(64));
    }
}
