package britevan.infrastructure.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Static helpers for the user interface: number formatting, small string utilities, version
 * comparison and window geometry.
 * <p>
 * All decimal numbers use {@link Text#DECIMAL_SEPARATOR}. A minus sign is printed only for a
 * value that is still non-zero at the displayed precision, so -0.04 shown with one decimal is
 * "0.0", not "-0.0". Where digits are dropped, the value is rounded half away from zero.
 */
public final class UIHelper {

    /**
     * CDMA chip rate in chips per second (1.2288 Mcps). One chip lasts 1e9 / 1228800 =
     * 78125 / 96 ns, about 813.8 ns.
     */
    private static final long CHIP_NS_NUMERATOR = 78125L;
    private static final long CHIP_NS_DENOMINATOR = 96L;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Bytes shown on one line of a hex dump.
     */
    private static final int HEX_DUMP_LINE = 16;

    private UIHelper() {
    }

    // ---------------------------------------------------------------------------------------
    // Number formatting

    /**
     * Formats a value with exactly the given number of decimal places. For example,
     * format(3.14159, 2) gives "3.14", format(2.5, 0) gives "3" and format(-1.25, 1) gives "-1.3".
     * NaN and the infinities are returned as Java prints them.
     *
     * @param value the value to show
     * @param decimals number of digits after the decimal separator, 0 for none
     */
    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        double scaled = Math.abs(value) * powerOfTen(decimals);
        long units = Math.round(scaled);
        return formatUnits(value < 0 ? -units : units, decimals);
    }

    /**
     * Formats a value held in thousandths, as readings and actuator values are, with the given
     * number of decimal places. For example, formatFixed(-500, 1) gives "-0.5", formatFixed(1234,
     * 3) gives "1.234" and formatFixed(42000, 0) gives "42".
     *
     * @param value the value in thousandths
     * @param decimals the number of decimal places to show
     */
    public static String formatFixed(int value, int decimals) {
        return formatFixedByPower(value, decimals, 3);
    }

    /**
     * As formatFixed(int, int), for a value in thousandths that was widened to double; it is
     * first rounded to a whole number of thousandths.
     */
    public static String formatFixed(double value, int decimals) {
        return formatFixed((int) Math.round(value), decimals);
    }

    /**
     * Formats a fixed-point value that has <code>power</code> implied decimal places, showing
     * <code>decimals</code> of them. Extra digits are rounded half away from zero and missing ones
     * are filled with zeros. For example, formatFixedByPower(5750, 0, 2) gives "58",
     * formatFixedByPower(1234, 1, 2) gives "12.3" and formatFixedByPower(12, 3, 2) gives "0.120".
     *
     * @param value the fixed-point value, in units of 10^-power
     * @param decimals the number of decimal places to show
     * @param power the number of implied decimal places in value
     */
    public static String formatFixedByPower(int value, int decimals, int power) {
        long units = value;
        if (decimals > power) {
            units *= powerOfTen(decimals - power);
        } else if (decimals < power) {
            units = roundedDivide(units, powerOfTen(power - decimals));
        }
        return formatUnits(units, decimals);
    }

    /**
     * Formats a value in scientific notation: one digit before the separator, the given number of
     * decimals, then "E" and the exponent. For example, formatScientific(0.000012345, 2) gives
     * "1.23E-5", formatScientific(-2500, 1) gives "-2.5E3" and formatScientific(0, 2) gives
     * "0.00E0". NaN and the infinities are returned as Java prints them.
     *
     * @param value the value to show
     * @param decimals number of mantissa digits after the decimal separator
     */
    public static String formatScientific(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        double magnitude = Math.abs(value);
        long scale = powerOfTen(decimals);
        int exponent = 0;
        long mantissa = 0;
        if (magnitude != 0.0) {
            exponent = (int) Math.floor(Math.log10(magnitude));
            mantissa = Math.round(magnitude / Math.pow(10, exponent) * scale);
            // log10 and the rounding can leave the mantissa just outside 1 <= m < 10, for example
            // 9.996 with two decimals rounds to 10.00. Move to the neighbouring exponent then.
            if (mantissa >= 10 * scale) {
                exponent++;
                mantissa = Math.round(magnitude / Math.pow(10, exponent) * scale);
            } else if (mantissa < scale) {
                exponent--;
                mantissa = Math.round(magnitude / Math.pow(10, exponent) * scale);
            }
        }
        return formatUnits(value < 0 ? -mantissa : mantissa, decimals) + "E" + exponent;
    }

    /**
     * Fills in the placeholders of a message pattern. A placeholder is "ARG" followed by a
     * one-based argument number: ARG1 stands for args[0], ARG2 for args[1] and so on. All digits
     * after "ARG" belong to the number, so ARG12 is argument 12, not ARG1 followed by "2". A
     * placeholder whose number has no argument is left as it is, and every other character is
     * copied unchanged (no quoting rules). For example, "Backlight turning off in ARG1 seconds..."
     * with {"5"} gives "Backlight turning off in 5 seconds...".
     *
     * @param pattern the message text with placeholders
     * @param args the replacement texts; may be empty
     */
    public static String formatMessage(String pattern, String[] args) {
        StringBuffer buf = new StringBuffer(pattern.length() + 16);
        int length = pattern.length();
        int i = 0;
        while (i < length) {
            if (pattern.startsWith("ARG", i)) {
                int digitsEnd = i + 3;
                while (digitsEnd < length && Character.isDigit(pattern.charAt(digitsEnd))) {
                    digitsEnd++;
                }
                if (digitsEnd > i + 3) {
                    int argNumber;
                    try {
                        argNumber = Integer.parseInt(pattern.substring(i + 3, digitsEnd));
                    } catch (NumberFormatException e) {
                        argNumber = 0; // more digits than an int holds: no such argument
                    }
                    if (argNumber >= 1 && argNumber <= args.length) {
                        buf.append(args[argNumber - 1]);
                    } else {
                        buf.append(pattern.substring(i, digitsEnd));
                    }
                    i = digitsEnd;
                    continue;
                }
            }
            buf.append(pattern.charAt(i));
            i++;
        }
        return buf.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Strings and data

    /**
     * Splits text at a separator into the caller's array. Each element but the last takes the
     * text up to the next separator; the last element takes the whole remainder, separators
     * included. Elements for which no text is left are set to "", never null. For example,
     * "12.5 dBm" split at ' ' into two elements gives {"12.5", "dBm"}, and "----" gives
     * {"----", ""}.
     *
     * @param text the text to split
     * @param separator the separating character
     * @param out receives the parts; its length sets how many parts are made
     */
    public static void split(String text, char separator, String[] out) {
        int start = 0;
        boolean exhausted = false;
        for (int i = 0; i < out.length; i++) {
            if (exhausted) {
                out[i] = "";
                continue;
            }
            int end = (i == out.length - 1) ? -1 : text.indexOf(separator, start);
            if (end < 0) {
                out[i] = text.substring(start);
                exhausted = true;
            } else {
                out[i] = text.substring(start, end);
                start = end + 1;
            }
        }
    }

    /**
     * Turns a multi-line label into one line: each line break (CR, LF or CRLF) becomes a single
     * space, unless a space is already next to it. For example, "Ref\nLevel" gives "Ref Level".
     * A null text is returned as null.
     */
    public static String stripNewlines(String text) {
        if (text == null || (text.indexOf('\n') < 0 && text.indexOf('\r') < 0)) {
            return text;
        }
        StringBuffer buf = new StringBuffer(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n') {
                if (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') {
                    i++; // CRLF counts as one break
                }
                boolean spaceBefore = buf.length() > 0 && buf.charAt(buf.length() - 1) == ' ';
                boolean spaceAfter = i + 1 < length && text.charAt(i + 1) == ' ';
                if (!spaceBefore && !spaceAfter) {
                    buf.append(' ');
                }
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Returns a readable dump of part of a byte array, 16 bytes to a line. Each line starts with
     * the offset from <code>offset</code> as four hex digits, then the bytes in hex, then the
     * printable ASCII characters (others shown as '.'). Lines are separated by '\n'.
     *
     * @param data the bytes
     * @param offset index of the first byte to show
     * @param length number of bytes to show
     */
    public static String hexDump(byte[] data, int offset, int length) {
        StringBuffer buf = new StringBuffer((length / HEX_DUMP_LINE + 1) * 76);
        for (int line = 0; line < length; line += HEX_DUMP_LINE) {
            if (line > 0) {
                buf.append('\n');
            }
            appendHex(buf, line >> 8, 2);
            appendHex(buf, line, 2);
            buf.append(": ");
            int count = Math.min(HEX_DUMP_LINE, length - line);
            for (int i = 0; i < HEX_DUMP_LINE; i++) {
                if (i < count) {
                    appendHex(buf, data[offset + line + i], 2);
                    buf.append(' ');
                } else {
                    buf.append("   ");
                }
            }
            buf.append(' ');
            for (int i = 0; i < count; i++) {
                int b = data[offset + line + i] & 0xff;
                buf.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
            }
        }
        return buf.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Other

    /**
     * Compares two dotted version numbers field by field, numerically, so "0.10" is newer than
     * "0.9" and "18" equals "18.0". Each field counts by its leading digits; a field without any
     * (such as "Beta") counts as 0, and missing fields count as 0.
     *
     * @return a negative number, zero or a positive number as the first version is older than,
     *         equal to or newer than the second
     */
    public static int compareVersionNumbers(String version1, String version2) {
        String[] fields1 = splitVersion(version1);
        String[] fields2 = splitVersion(version2);
        int count = Math.max(fields1.length, fields2.length);
        for (int i = 0; i < count; i++) {
            long n1 = i < fields1.length ? leadingNumber(fields1[i]) : 0;
            long n2 = i < fields2.length ? leadingNumber(fields2[i]) : 0;
            if (n1 != n2) {
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Converts a time in CDMA chips (1.2288 Mcps, one chip about 813.8 ns) to nanoseconds, rounded
     * half away from zero. For example, 1 chip gives 814 ns and -3 chips give -2441 ns.
     */
    public static long chipsToNanoseconds(int chips) {
        return roundedDivide(chips * CHIP_NS_NUMERATOR, CHIP_NS_DENOMINATOR);
    }

    /**
     * Adjusts a window location to the display. On a desktop the location is left as it is, since
     * the caller centres or offsets the window itself. On the embedded instrument the location is
     * moved onto the screen: negative coordinates become 0 and coordinates past the screen edge
     * are moved back to it.
     */
    public static void fixWindowLocation(Point location) {
        if (!RuntimeConfiguration.isEmbedded()) {
            return;
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        location.x = Math.max(0, Math.min(location.x, screen.width - 1));
        location.y = Math.max(0, Math.min(location.y, screen.height - 1));
    }

    /**
     * Adjusts a window size to the display. On a desktop the size is left as it is (the main window
     * stays 640x480). On the embedded instrument the size is limited to the screen size.
     */
    public static void fixWindowSize(Dimension size) {
        if (!RuntimeConfiguration.isEmbedded()) {
            return;
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        size.width = Math.min(size.width, screen.width);
        size.height = Math.min(size.height, screen.height);
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    /**
     * Formats a long fixed-point value with the given number of implied decimals.
     */
    private static String formatUnits(long value, int decimals) {
        boolean negative = value < 0;
        // Long.MIN_VALUE has no positive counterpart; its digits are taken from the string form.
        String digits = (value == Long.MIN_VALUE) ? Long.toString(value).substring(1)
                                                  : Long.toString(Math.abs(value));
        StringBuffer buf = new StringBuffer(digits.length() + decimals + 3);
        if (negative) {
            buf.append('-');
        }
        if (decimals <= 0) {
            buf.append(digits);
            return buf.toString();
        }
        // Pad with leading zeros so there is at least one digit before the separator.
        StringBuffer padded = new StringBuffer(decimals + 1);
        for (int i = digits.length(); i <= decimals; i++) {
            padded.append('0');
        }
        digits = padded.append(digits).toString();
        int wholeDigits = digits.length() - decimals;
        buf.append(digits.substring(0, wholeDigits));
        buf.append(Text.DECIMAL_SEPARATOR);
        buf.append(digits.substring(wholeDigits));
        return buf.toString();
    }

    /**
     * Divides and rounds half away from zero: 15 / 10 gives 2 and -15 / 10 gives -2.
     */
    private static long roundedDivide(long dividend, long divisor) {
        long half = divisor / 2;
        return dividend >= 0 ? (dividend + half) / divisor : (dividend - half) / divisor;
    }

    private static long powerOfTen(int exponent) {
        long result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= 10;
        }
        return result;
    }

    private static void appendHex(StringBuffer buf, int value, int digits) {
        for (int shift = (digits - 1) * 4; shift >= 0; shift -= 4) {
            buf.append(HEX_DIGITS[(value >> shift) & 0xf]);
        }
    }

    private static String[] splitVersion(String version) {
        Vector fields = new Vector();
        int start = 0;
        int dot;
        while ((dot = version.indexOf('.', start)) >= 0) {
            fields.addElement(version.substring(start, dot));
            start = dot + 1;
        }
        fields.addElement(version.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /**
     * The value of the digits at the start of a version field, after leading blanks; 0 when the
     * field does not start with a digit.
     */
    private static long leadingNumber(String field) {
        String s = field.trim();
        long n = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }
}
